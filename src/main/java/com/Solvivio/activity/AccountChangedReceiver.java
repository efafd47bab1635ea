/*
 * Refreshes the UI of the owning MyActivity when a broadcast arrives, but only for the app's
 * account-changed action.
 */
package com.Solvivio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountChangedReceiver extends BroadcastReceiver {
	final MyActivity activity;

	AccountChangedReceiver(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first in equals, so an intent with no action just fails the match
		// instead of throwing.
		if ("com.Solvivio.app.action.account_changed".equals(intent.getAction())) {
			activity.refreshUi();
		}
	}
}
