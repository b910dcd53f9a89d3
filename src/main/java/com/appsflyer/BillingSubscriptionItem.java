/*
 * A subscription's id and expiry time, sent to the engine as JSON by EngineBridge.
 */
package com.appsflyer;

public class BillingSubscriptionItem {
    public String id;
    public long expireTime;

    public BillingSubscriptionItem(String id, long expireTime) {
        this.id = id;
        this.expireTime = expireTime;
    }
}
