/*
 * Wraps a fast-buy record read from JSON, exposing its id, remaining count, buy flag, time and
 * status.
 */
package com.Solvivio.model;

import android.text.TextUtils;

public class FastbuyRecord extends JsonEntity {
    PriceItem priceInfo;

    public FastbuyRecord() {
        super("");
    }

    public FastbuyRecord(String json) {
        super(json);
    }

    public int getFastbuyId() {
        return getInt("fastbuyid");
    }

    public int getLastNum() {
        return getInt("lastnum");
    }

    /**
     * 是否已下单
     */
    public boolean isHasBuy() {
        return getBoolean("hasbuy");
    }

    /**
     * hasbuy 字段是否为空
     */
    public boolean isNotBought() {
        return TextUtils.isEmpty(getString("hasbuy"));
    }

    public long getTime() {
        // The stored time is in seconds and is returned in milliseconds; a missing time gives -1 *
        // 1000 = -1000.
        return getLong("time") * 1000;
    }

    public PriceItem getPriceInfo() {
        // Built once from the "currprice" text and then cached, with mode set to the remaining
        // count at that moment; later changes to "lastnum" are not reflected.
        if (priceInfo == null) {
            priceInfo = new PriceItem(new Goods(getString("currprice")));
            priceInfo.setMode(getLastNum());
        }
        return priceInfo;
    }

    public FastbuyStatus getStatus() {
        String status = getString("status");
        // Only the two suffixes are checked, so any other text, the empty string included, maps to
        // active.
        return status.endsWith("unactive") ? FastbuyStatus.unactive : status.endsWith("history") ? FastbuyStatus.history : FastbuyStatus.active;
    }
}
