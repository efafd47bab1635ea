/*
 * Registers MsService's binder with Robolectric before MsApplication.onCreate binds to it, so the
 * bind delivers a connection with a binder; the service's own onCreate runs after the
 * application's.
 */
package com.Solvivio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * MsApplication as Android hosts it: for its bindService the system creates MsService and hands
 * its binder to the connection, which Robolectric does only when told which service answers.
 */
public class HostedApplication extends MsApplication {
	@Override
	public void onCreate() {
		ServiceController<MsService> service = Robolectric.buildService(MsService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MsService.class),
				service.get().onBind(new Intent(this, MsService.class)));
		super.onCreate();
		service.create();
	}
}
