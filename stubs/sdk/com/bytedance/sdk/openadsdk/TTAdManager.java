// Stand-in for the Pangle SDK's ad manager (not served on Maven Central): reports its version only.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        return "1.0.0-standin";
    }
}
