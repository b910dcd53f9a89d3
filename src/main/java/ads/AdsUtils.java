package ads;

import android.content.Context;

import app.device.AppUtils;
import app.device.PackageUtils;

public class AdsUtils {

    public static boolean isDebuggable(Context context) {
        return PackageUtils.isDebug(context);
    }

    /**
     * @return the manifest meta-data value of that name, or "" when there is none
     */
    public static String getManifestString(Context context, String name) {
        return AppUtils.getMetaData(context, name);
    }
}
