/*
 * A detailed order view built from the object stored under one key of a larger JSON response. If
 * that key is missing, the detail is empty and its getters return defaults: -1 for numbers and ""
 * for text. The shipping fields are plain text, while "log" and "good" hold nested JSON text that
 * is parsed again on each call.
 */
package com.Solvivio.model;

import java.util.List;

public class OrderDetail extends JsonEntity {
    public OrderDetail() {
        super("");
    }

    public OrderDetail(String json, String key) {
        // key names the field of the outer JSON whose object becomes this detail's values.
        super(json, key);
    }

    public String getOrderId() {
        return getString("order_id");
    }

    public int getNum() {
        return getInt("num");
    }

    public int getTotalAmount() {
        return getInt("total_amount");
    }

    /**
     * 订单状态
     */
    public int getShipStatus() {
        return getInt("ship_status");
    }

    /**
     * 购买类型
     */
    public String getOrderType() {
        return getString("order_type");
    }

    public String getShipArea() {
        return getString("ship_area");
    }

    public String getShipName() {
        return getString("ship_name");
    }

    public String getShipAddr() {
        return getString("ship_addr");
    }

    public String getShipMobile() {
        return getString("ship_mobile");
    }

    public String getLogiNo() {
        return getString("logi_no");
    }

    public String getLogName() {
        return getString("log_name");
    }

    public List getLogList() {
        // Log entries go through the default goods parser, so each comes back as a Goods. An array
        // or a single object both work, and missing text gives an empty list.
        return parseGoodsList(getString("log"));
    }

    public Goods getGoods() {
        // Each call parses "good" anew, so getGoodsName and getGoodsImage each build a separate
        // Goods.
        return new Goods(getString("good"));
    }

    public String getGoodsName() {
        return getGoods().getString("name");
    }

    public String getGoodsImage() {
        return getGoods().getString("image");
    }

    public String getImgStr() {
        return getString("img_str");
    }


    public String getSupplier() {
        return getString("supplier");
    }
}
