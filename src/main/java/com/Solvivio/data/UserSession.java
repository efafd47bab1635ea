/*
 * Holds the logged-in member id and per-member settings in the app's package-named shared
 * preferences. Every setting key is prefixed with the member id and a colon, so each member keeps
 * separate values, and with no member the keys start with a bare colon. The id itself is stored
 * unprefixed under "member_id". Price clocks are reached through a lazily built PriceClockStore
 * that reads and writes through this session's prefixed accessors.
 */
package com.Solvivio.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.Solvivio.model.FastbuyGoods;
import com.Solvivio.model.Goods;
import com.Solvivio.util.CommonUtils;
import com.Solvivio.util.LogUtils;

public class UserSession {
	Context context;
	SharedPreferences prefs;
	
	private String memberId ;
	
	public UserSession(Context context) {
		super();
		this.context = context;
		this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if (prefs != null) {
			// An empty id means logged out, as isLoggedIn reports.
			memberId = prefs.getString("member_id", "");
		}
	}
	
	public String getMemberId() {
		return memberId;
	}
	
	public void saveMemberId() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("member_id", memberId);
		editor.commit();
	}
	
	public void logout() {
		SharedPreferences.Editor editor = prefs.edit();
		memberId = "";
		clockStore = null;
		// Values written under the old id stay stored, so logging in again as that member reads
		// them back.
		editor.remove("member_id");
		editor.commit();
	}
	
	public void setMemberId(String memberId) {
		this.memberId = memberId;
		clockStore = null;
		
		saveMemberId();
	}
	
	PriceClockStore clockStore;
	/**
	 * Created on first use. It loads clock entries under the member id current at that moment;
	 * logout and setMemberId drop it, so the next use loads the new member's entries.
	 */
	public PriceClockStore getClockStore() {
		if (clockStore == null) {
			clockStore = new PriceClockStore(this);
		}
		return clockStore;
	}
	
	public Boolean isLoggedIn() {
		return !CommonUtils.isEmpty(memberId);
	}
	
	public int getIntSetting(String key, int defVal) {
		try {
			// getInt on a key holding another type throws, and defVal is returned instead.
			return this.prefs.getInt(memberId + ":" + key, defVal);
		}
		catch (Exception ex) {
			
		}
		return defVal;
	}
	
	public String getWxOpenid() {
		return getString("wx_openid", "");		
	}
	
	public String getWxNickname() {
		return getString("wx_nickname", "");
	}
	
	public String getWxHeadImgUrl() {
		return getString("wx_headimgurl", "");
	}
	
	public String getGetuiClientId() {
		return getString("getui_clientid", "");
	}
	
	/**
	 * Stores the shared flag for the given id.
	 * @param goodId
	 */	
	public void markShared(int goodId) {
		putBoolean("share_" + goodId, true);
	}
	
	
	public void removeClockValue(int fastbuyId) {
		getClockStore().removeClock(fastbuyId);
	}
	
	
	public void saveClockValue(int fastbuyId, String value) {
		try {
			// Exceptions from the store, including from its service call, are printed and not
			// rethrown.
			LogUtils.print("priceclock", "fastbuy_id:" + fastbuyId + " Value:" + value);
			getClockStore().saveClock(fastbuyId, value);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public FastbuyGoods getClockEntry(int fastbuyId) {
		return getClockStore().getClock(fastbuyId);
	}
	
	public void saveWxUser(Goods user) {
		// Reads openid, nickname and headimgurl from the given object and stores them under this
		// member's prefix.
		this.putString("wx_openid", user.getString("openid"));
		this.putString("wx_nickname", user.getString("nickname"));
		this.putString("wx_headimgurl", user.getString("headimgurl"));
	}
	
	public String getArea() {
		return getString("area", "");
	}

	public void setArea(String area) {
		this.putString("area", area);
	}
	
	public String getPhoneNum() {
		return getString("phone_num", "");
	}
	
	public void setPhoneNum(String phone) {
		putString("phone_num", phone);
	}
	
	public void setGetuiClientId(String clientId) {
		putString("getui_clientid", clientId);
	}
	
	public boolean isNewOrder() {
		return getBoolean("new_order", false);
	}
	
	public void setNewOrder(boolean isNewOrder) {
		putBoolean("new_order", isNewOrder);
	}
	
	public void putString(String key, String value) {
		// The key is built from memberId at call time, so values written before setMemberId stay
		// under the old prefix.
		this.prefs.edit().putString(memberId + ":" + key, value).commit();
	}
	
	public void putBoolean(String key, boolean value) {
		this.prefs.edit().putBoolean(memberId + ":" + key, value).commit();
	}
	
	
	public void removeSetting(String key) {
		this.prefs.edit().remove(memberId + ":" + key).commit();
	}
	
	public String getString(String key, String defVal) {
		try {
			return this.prefs.getString(memberId + ":" + key, defVal);
		}
		catch (Exception ex) {
			
		}
		return defVal;
	}

	public boolean getBoolean(String key, boolean defVal) {
		try {
			return this.prefs.getBoolean(memberId + ":" + key, defVal);
		}
		catch (Exception ex) {
			
		}
		return defVal;
	}
	
}
