/*
 * Returned by MsService.onBind so that in-process clients can reach the service object directly.
 */
package com.Solvivio.app;

import android.os.Binder;

public class LocalBinder extends Binder {
	final MsService service;

	public LocalBinder(MsService service) {
		this.service = service;
	}

	public MsService getService() {
		return service;
	}

}
