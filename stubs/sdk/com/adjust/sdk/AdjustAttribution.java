// Stand-in for the Adjust SDK's AdjustAttribution (not served on Maven Central): the attributed network.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
}
