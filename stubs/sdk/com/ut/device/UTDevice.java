// Stand-in for the UTDID library's UTDevice (not served on Maven Central): a random device id made once per process.
package com.ut.device;

import android.content.Context;

import java.util.UUID;

public class UTDevice {
    private static final String UTDID = UUID.randomUUID().toString().replace("-", "");

    private UTDevice() {
    }

    public static String getUtdid(Context context) {
        return UTDID;
    }
}
