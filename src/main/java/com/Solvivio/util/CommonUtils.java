/*
 * Static helpers for several jobs: dp-to-pixel conversion using the application's display metrics,
 * coarse relative-time text, pattern-based date formatting, weekday numbers and lowercase hex MD5
 * digests.
 */
package com.Solvivio.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.Solvivio.app.MsApplication;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

	public static int dipToPx(int dip) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, MsApplication.getInstance().getResources().getDisplayMetrics());
	}

	public static Boolean isEmpty(String str) {

		return TextUtils.isEmpty(str);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatTimeAgo(long datetime) {

		long now = System.currentTimeMillis();
		// The difference is in whole seconds, and taking the absolute value below treats past and
		// future times alike.
		long diff = (datetime - now) / 1000;
		long abs = Math.abs(diff);
		String result = "";

		// For example, 90000 seconds gives "1天". Exactly 86400 is not greater, so it falls to the
		// hour branch and gives "24小时".
		if (abs > 86400) {

			result = (int) Math.floor(abs / 86400) + "天";
		} else if (abs > 3600) {

			result = (int) Math.floor(abs / 3600.0F) + "小时";
		} else if (abs > 60) {

			result = (int) Math.floor(abs / 60) + "分钟";
		} else if (abs >= 0) {

			// Any gap of up to 60 seconds, including zero, is reported as "1分钟".
			result = "1分钟";
		}

		return result;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long time, String format) {

		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	public static int getWeekDay(long time) {

		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Calendar counts Sunday as 1, so the result runs from 0 for Sunday to 6 for Saturday.
		return  calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static String md5(String str) {

		String result = null;

		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			final byte[] resultByte = messageDigest.digest(str.getBytes("utf-8"));
			StringBuilder md5StrBuff = new StringBuilder(32);

			for (int i = 0; i < resultByte.length; i++) {

				// OR-ing with 0x100 forces three hex digits, and substring(1,3) keeps the low two
				// with their leading zero. For example, byte 0x0a becomes "10a", which is trimmed
				// to "0a".
				md5StrBuff.append(Integer.toHexString(0x100 | resultByte[i] & 0xff).toLowerCase().substring(1, 3));
			}

			result = md5StrBuff.toString();

		} catch (Exception e) {

		}

		// This stays null if the digest or the UTF-8 encoding throws.
		return result;
	}
}
