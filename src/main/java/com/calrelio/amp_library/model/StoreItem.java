package com.calrelio.amp_library.model;

/**
 * One premium subscription offered in the store: its product id (SKU) and the period and price
 * texts shown on its card.
 */
public class StoreItem {

    private final String productId;
    private final CharSequence period;
    private final CharSequence price;

    public StoreItem(String productId, CharSequence period, CharSequence price) {
        this.productId = productId;
        this.period = period;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public CharSequence getPeriod() {
        return period;
    }

    public CharSequence getPrice() {
        return price;
    }
}
