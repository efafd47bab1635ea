package com.Solvivio.model;

import java.util.List;

public class OrderDetail extends JsonEntity {
    public OrderDetail() {
        super("");
    }

    /**
     * Reads the object stored under key in json. Bad json or a missing key leaves every field
     * empty.
     */
    public OrderDetail(String json, String key) {
        super(json, key);
    }

    public String getOrderId() {
        return getString2("order_id");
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
        return getString2("order_type");
    }

    public String getShipArea() {
        return getString2("ship_area");
    }

    public String getShipName() {
        return getString2("ship_name");
    }

    public String getShipAddr() {
        return getString2("ship_addr");
    }

    public String getShipMobile() {
        return getString2("ship_mobile");
    }

    public String getLogiNo() {
        return getString2("logi_no");
    }

    public String getLogName() {
        return getString2("log_name");
    }

    /**
     * Parses the log array with the default Goods parser, so each entry is a Goods. An empty or
     * malformed log gives an empty list.
     */
    public List getLogList() {
        return parseGoodsList(getString2("log"));
    }

    /**
     * A new Goods is parsed from the nested good text on every call.
     */
    public Goods getGoods() {
        return new Goods(getString2("good"));
    }

    public String getGoodsName() {
        return getGoods().getString2("name");
    }

    public String getGoodsImage() {
        return getGoods().getString2("image");
    }

    public String getImgStr() {
        return getString2("img_str");
    }


    public String getSupplier() {
        return getString2("supplier");
    }
}
