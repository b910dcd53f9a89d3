// Stand-in for the Unity Ads SDK's UnityAds class (not served on Maven Central): reports its version only.
package com.unity3d.ads;

public class UnityAds {
    private UnityAds() {
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }
}
