/*
 * A product page built from the object stored under one key of a response. Start and end times
 * arrive in seconds and are returned in milliseconds. The "prices" text is parsed once into
 * PriceItem tiers and cached, while the nested "good" text is parsed again on every call to the
 * image and intro getters.
 */
package com.Solvivio.model;

import java.util.LinkedList;
import java.util.List;

public class Product extends JsonEntity {
    List<PriceItem> prices;

    public Product() {
        super("");
    }

    public Product(String json, String key) {
        // key chooses which field of the outer JSON holds this product's object.
        super(json, key);
    }

    /**
     * 活动类型
     */
    public String getSnapType() {
        return getString("snap_type");
    }

    public int getId() {
        return getInt("id");
    }

    public String getBanner() {
        return getString("banner");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getWxTitle() {
        return getString("wx_title");
    }

    public String getIntro() {
        return getString("intro");
    }

    public String getUrl() {
        return getString("url");
    }

    public int getMax() {
        return getInt("max");
    }

    public int getUnitMax() {
        return getInt("unit_max");
    }

    public long getStartTime() {
        // uptime is in seconds, so 1500000000 becomes 1500000000000; a missing value gives -1000.
        return getLong("uptime") * 1000;
    }

    public long getEndTime() {
        return getLong("downtime") * 1000;
    }

    public int getMaxPrice() {
        return getInt("max_price");
    }

    /** 是否自提
     *
     */
    public boolean isZiti() {
        return getBoolean("ziti");
    }

    public List<PriceItem> getPrices() {
        // Built on the first call and then reused, so later changes to "prices" made through put
        // are not picked up. The cast to Goods holds because parseGoodsList uses the default
        // GoodsFactory.
        if (prices == null) {
            prices = new LinkedList();
            List items = parseGoodsList(getString("prices"));
            for (Object o : items) {
                Goods item = (Goods) o;
                prices.add(new PriceItem(item));
            }
        }
        return prices;
    }

    public Goods getGoods() {
        return new Goods(getString("good"));
    }

    /** 获取商品详情图片列表
     */
    public List getImgIntro() {
        // img_intro must be array text inside the good object; otherwise the error is printed and
        // an empty list is returned.
        return getGoods().getList("img_intro");
    }

    /** 获取商品故事图片列表
     */
    public List getImgStory() {
        return getGoods().getList("img_story");
    }

    public String getImage() {
        return getGoods().getString("image");
    }

    /** 获取商品主图所有链接
     */
    public String getImages() {
        return getGoods().getString("images");
    }
}
