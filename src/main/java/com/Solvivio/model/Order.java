/*
 * An order summary read from a JSON object, with its goods record stored as JSON text under
 * "good". getGoodsName and getGoodsImage each parse that text again into a new Goods, so repeated
 * calls repeat the parse. A missing "good" gives an empty Goods whose fields read as "".
 */
package com.Solvivio.model;

import org.json.JSONObject;

public class Order extends JsonEntity {
    public static JsonParser factory() {
        // Gives JsonEntity.parseList a parser that turns each array element into an Order.
        return new OrderFactory();
    }

    public Order() {
        super("");
    }

    public Order(JSONObject orderData) {
        super(orderData);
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
     * 下单时间
     */
    public long getCreateTime() {
        return getLong("createtime");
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

    public Goods getGoods() {
        return new Goods(getString("good"));
    }

    public String getGoodsName() {
        return getGoods().getString("name");
    }

    public String getGoodsImage() {
        return getGoods().getString("image");
    }
}
