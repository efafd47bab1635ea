/*
 * Stores strings in the app's package-named shared preferences, under keys prefixed with keyPrefix
 * and a colon.
 */
package com.Solvivio.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsBase {
	Context context;
	SharedPreferences prefs;
	String keyPrefix = "com-7discount-app";
	
	public PrefsBase(Context context) {
		super();
		this.context = context;
		this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	public void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		this.prefs.edit().putString(keyPrefix + ":" + key, value).commit();
	}
	
	public String getString(String key, String defVal) {
		try {
			// A value of another type stored under the key throws here, and defVal is returned
			// instead.
			return this.prefs.getString(keyPrefix + ":" + key, defVal);
		}
		catch (Exception ex) {
			
		}
		return defVal;
	}
	
}
