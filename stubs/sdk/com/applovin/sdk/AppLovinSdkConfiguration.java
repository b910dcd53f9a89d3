// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (not served on Maven Central): handed to the init listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
