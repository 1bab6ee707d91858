/*
 * Immutable: the id is fixed at construction and returned as given, null included.
 */
package com.jz.overseasdk.info;

/** The order a store payment is made for; its id goes with the purchase as the developer payload. */
public class KuOrderInfo {
    private final String orderId;

    public KuOrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() { return orderId; }
}
