/*
 * Details of one store item (id, type, price and original price), sent to the engine as a JSON
 * list by EngineBridge.
 */
package com.appsflyer;

public class BillingItemDetails {
    public String id;
    public String type;
    public String price;
    public String originalPrice;

    public BillingItemDetails(String id, String type, String price, String originalPrice) {
        this.id = id;
        this.type = type;
        this.price = price;
        this.originalPrice = originalPrice;
    }
}
