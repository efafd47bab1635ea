/*
 * Reads the serving GSM cell's location area code and cell id from the telephony service, and a
 * channel string from the app's manifest meta-data.
 */
package com.Solvivio.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class CellLocator {

	private Context context;
	private TelephonyManager telephony;
	private static final String UMENG_CHANNEL_META = "UMENG_CHANNEL"; 

	public CellLocator(Context context) {
		this.context = context;

		this.telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public int getLac() {
		try {
			GsmCellLocation loc = (GsmCellLocation) this.telephony.getCellLocation();
			// -1 means no location; a location that is not a GsmCellLocation fails the cast and
			// also yields -1 through the catch.
			return loc != null ? loc.getLac() : -1;
		} catch (Exception ex) {

		}
		return -1;
	}

	public int getCid() {
		try {
			GsmCellLocation loc = (GsmCellLocation) this.telephony.getCellLocation();
			return loc != null ? loc.getCid() : -1;
		} catch (Exception ex) {

		}
		return -1;
	}

	public String getUmengChannel() {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

			// Only NameNotFoundException is caught and mapped to "unknown"; any other failure here
			// reaches the caller.
			return ai.metaData.get(UMENG_CHANNEL_META).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "unknown";
		}
	}

}
