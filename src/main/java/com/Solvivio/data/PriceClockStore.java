/*
 * Keeps a member's watched price-clock goods in memory by id and mirrors them into UserSession:
 * each entry's JSON goes under "priceclock:<id>", and the id list goes as comma-joined text under
 * "__clockKey". The constructor reloads the entries named in that list. saveClock and removeClock
 * update the map, the stored entry and the list together, and register or drop a watch with the
 * app service.
 */
package com.Solvivio.data;

import android.text.TextUtils;

import com.Solvivio.app.MsApplication;
import com.Solvivio.model.FastbuyGoods;
import com.Solvivio.util.ParseUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PriceClockStore {
	Map clocks;
	final UserSession session;

	public PriceClockStore(UserSession session) {
		super();
		this.session = session;
		this.clocks = new HashMap();
		
		String clockKeys = session.getString("__clockKey", "");
		
		String[] keys = clockKeys.split(",");
		for (String key: keys) {
			// Blank, unparsable or non-positive ids are skipped, so "3,,7" loads ids 3 and 7.
			if (!TextUtils.isEmpty(key) && ParseUtils.parseInt(key, 0) > 0) {
				clocks.put(ParseUtils.parseInt(key, 0),
						new FastbuyGoods(session.getString("priceclock:" + key, "{}")));

			}
		}
	}
	
	private String buildClockKeys() {
		String keys = "";
		for (Object k: clocks.keySet()) {
			int id = (Integer)k;
			keys += "," + id;
		}
		if (TextUtils.isEmpty(keys)) {
			return "";
		}
		// Ids {3, 7} build ",3,7" and return "3,7"; an empty map gives "".
		return keys.substring(1);
		
	}
	
	public FastbuyGoods getClock(int id) {
		return clocks.containsKey(id)?(FastbuyGoods)clocks.get(id):null;
	}
	
	public Set getClockIds() {
		return clocks.keySet();
	}
	
	public void saveClock(int id, String value) {
		clocks.put(id, new FastbuyGoods(value));
		session.putString("priceclock:" + id, value);
		session.putString("__clockKey", buildClockKeys());		
		MsApplication.getInstance().getService().watchProduct(new FastbuyGoods(value));
	}
	
	public void removeClock(int id) {
		session.removeSetting("priceclock:" + id);
		MsApplication.getInstance().getService().removeWatcher((FastbuyGoods)clocks.get(id));
		clocks.remove(id);		
		session.putString("__clockKey", buildClockKeys());
	}

	
}
