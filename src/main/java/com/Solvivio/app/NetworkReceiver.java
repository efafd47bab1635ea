/*
 * Reconnects MsService's push socket from broadcasts. An intent whose action is not a connectivity
 * change reconnects at once. A connectivity change reconnects only when the active network reports
 * connected.
 */
package com.Solvivio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.Solvivio.task.NetworkState;

class NetworkReceiver extends BroadcastReceiver {
	final MsService service;

	NetworkReceiver(MsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 网络恢复或屏幕点亮时重连推送
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				|| NetworkState.getInstance(context).isConnected()) {
			service.connectSocket();
		}
	}
}
