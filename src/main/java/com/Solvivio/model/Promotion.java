/*
 * A promotion read from a JSON object, plus local view state (selected, paused, reminded, hidden)
 * that is never written to the values map. Status and countdown texts compare the start and end
 * times, converted from seconds to milliseconds, against the clock on every call. getRemaining
 * supplies the stock figure those checks use, falling back to max or 0 when "lastnum" is absent.
 * setDetail links this promotion and a GoodsViewHolder to each other.
 */
package com.Solvivio.model;

import com.Solvivio.adapter.GoodsViewHolder;
import com.Solvivio.util.CommonUtils;

import org.json.JSONObject;

public class Promotion extends JsonEntity {
    private Boolean selected = false;
    private boolean paused = false;
    private boolean reminded = false;
    private boolean hidden = false;
    private GoodsViewHolder detail;

    public Promotion() {
        super("");
    }

    public Promotion(JSONObject object) {
        super(object);
    }

    public static JsonParser factory() {
        return new PromotionFactory();
    }

    public int getId() {
        return getInt("id");
    }

    /**
     * Returns 1 if not started, 2 if ended, 3 if running and sold out, else 0. With start 1000,
     * end 5000, now 3000 and none remaining, the result is 3. At exactly the start time the strict
     * comparisons fall through to 0.
     */
    public int getStatusCode(long currentTime) {
        int statusCode = 0;
        if (getStartTime() > currentTime) {
            statusCode = 1;
        } else if (getEndTime() < currentTime) {
            statusCode = 2;
        } else if (getStartTime() < currentTime && getEndTime() > currentTime && getRemaining() == 0) {
            statusCode = 3;
        }
        return statusCode;
    }

    public String getBanner() {
        return getString("banner");
    }

    public String getTitle() {
        return getString("title");
    }

    public int getMax() {
        return getInt("max");
    }

    public long getStartTime() {
        return getLong("uptime") * 1000;
    }

    public long getEndTime() {
        return getLong("downtime") * 1000;
    }

    public String getMaxPrice() {
        return getString("max_price");
    }

    /**
     * 获取当前价格
     */
    public String getPrice() {
        return getString("price");
    }

    public int getRemaining() {
        // A lastnum below 0, including a missing one, means there is no count. Ended or paused
        // promotions then report 0 and others report max; for example, with max 50 and still
        // running, the result is 50.
        int lastNum = getInt("lastnum");
        if (lastNum < 0) {
            if (getEndTime() < System.currentTimeMillis() || paused) {
                lastNum = 0;
            } else {
                lastNum = getMax();
            }
        }
        return lastNum;
    }

    public String getImage() {
        return getString("image_default");
    }

    public String getStatusText() {
        // The order of checks matters: ended wins over sold out, and sold out wins over not yet
        // started, so an upcoming promotion with no stock shows "已抢光".
        if (getEndTime() < System.currentTimeMillis()) {
            return "已结束";
        } else if (getRemaining() <= 0) {
            return "已抢光";
        } else if (getStartTime() > System.currentTimeMillis()) {
            return "即将开始";
        } else {
            return "正在进行";
        }
    }

    public String getCountdownText() {
        String result = "";
        // Ended or paused promotions get empty text. Otherwise the HTML counts down to the start
        // before it begins, and to the end after it begins.
        if (getEndTime() >= System.currentTimeMillis() && !isPaused()) {
            long startTime = getStartTime();
            if (startTime > System.currentTimeMillis()) {
                result = "<b>" + CommonUtils.formatTimeAgo(startTime) + "后</b><br>开始";
            } else {
                result = "还剩<br><b>" + CommonUtils.formatTimeAgo(getEndTime()) + "</b>";
            }
        }
        return result;
    }

    public boolean isReminded() {
        return reminded;
    }

    public void setReminded(boolean reminded) {
        this.reminded = reminded;
    }

    public void setPrice(int price) {
        // The int is stored as text, so after setPrice(1999) getPrice returns "1999".
        put("price", price);
    }

    public GoodsViewHolder getDetail() {
        return detail;
    }

    public void setDetail(GoodsViewHolder detail) {
        this.detail = detail;
        // Points the holder's goods field back at this promotion; a null holder throws
        // NullPointerException here.
        this.detail.goods = this;
    }

    public void setLastNum(int lastNum) {
        put("lastnum", lastNum);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
