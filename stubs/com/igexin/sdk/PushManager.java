package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the push SDK's PushManager. initialize hands the app a client id the way the SDK
 * does: a broadcast with action code 10002 and "clientid", which getui.PushDemoReceiver takes.
 */
public class PushManager {
	public static final String ACTION = "com.igexin.sdk.action.PUSH";
	private static PushManager instance = new PushManager();
	/**
	 * A random UUID per process, not an id the push service issues.
	 */
	private final String clientId = UUID.randomUUID().toString();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
