/*
 * Receives the result of the bind started in MsApplication.onCreate and stores the service in the
 * application's service field. A binder of any other class is ignored, and a disconnect leaves the
 * field unchanged.
 */
package com.Solvivio.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MsServiceConnection implements ServiceConnection {
	final MsApplication app;

	MsServiceConnection(MsApplication app) {
		this.app = app;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder service) {
		if (service.getClass() == LocalBinder.class) {

			app.service = ((LocalBinder) service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}
}
