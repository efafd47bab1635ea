/*
 * Process-wide holder of the ConnectivityManager, created on the first getInstance call. It is
 * taken from the application context, so no activity is held. Both checks ask for the active
 * network on every call instead of caching it.
 */
package com.Solvivio.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
	private static NetworkState instance;
	private final ConnectivityManager connectivityManager;

	private NetworkState(Context context) {
		connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * synchronized, so concurrent first calls still create a single instance; contexts passed
	 * after the first call are ignored.
	 */
	public static synchronized NetworkState getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkState(context);
		}
		return instance;
	}

	public boolean isAvailable() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A null active network means no network at all. isAvailable reports only that a
		// connection is possible; isConnected requires one to be up.
		return info != null && info.isAvailable();
	}

	public boolean isConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
