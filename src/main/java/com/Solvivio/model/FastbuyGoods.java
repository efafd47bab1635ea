/*
 * Read-only view of a fast-buy item parsed from JSON. The numeric getters return -1 when their key
 * is missing or not an integer, and the price stays as text.
 */
package com.Solvivio.model;

public class FastbuyGoods extends JsonEntity {
    public FastbuyGoods() {
        super("");
    }

    public FastbuyGoods(String json) {
        super(json);
    }

    public int getFastbuyId() {
        return getInt("fastbuy_id");
    }

    public String getGoodsTitle() {
        return getString("goods_title");
    }

    public String getPrice() {
        return getString("price");
    }

    public int getOrderBy() {
        return getInt("orderby");
    }
}
