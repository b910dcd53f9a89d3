/*
 * An unconsumed in-app item, sent to the engine as JSON by EngineBridge.
 */
package com.appsflyer;

public class BillingIapUnconsumedItem {
    public String id;
    public String orderId;

    public BillingIapUnconsumedItem(String id, String orderId) {
        this.id = id;
        this.orderId = orderId;
    }
}
