/*
 * A price tier backed by a Goods, giving its id, order, price and time-to-live. mode starts at 1
 * and is overwritten by callers such as FastbuyRecord.
 */
package com.Solvivio.model;

public class PriceItem {
    Goods goods;
    private int mode = 1;

    public PriceItem(Goods goods) {
        this.goods = goods;
    }

    public String getId() {
        return goods.getString("id");
    }

    public int getOrderBy() {
        return goods.getInt("order_by");
    }

    public int getPrice() {
        return goods.getInt("price");
    }

    public long getTtlMillis() {
        // ttl is in seconds and is returned in milliseconds; a missing ttl gives -1000.
        return goods.getLong("ttl") * 1000;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


}
