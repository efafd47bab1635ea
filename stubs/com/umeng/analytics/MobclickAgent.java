/*
 * All bodies empty: nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's MobclickAgent: the calls the app makes, with no effect.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
