/*
 * Runs on the update service's UI handler when the download begins. It creates the notification
 * that later tasks update and finish.
 */
package com.Solvivio.app;

import com.Solvivio.task.DownloadNotification;

class StartDownloadTask implements Runnable {
	final UpdateCallback owner;

	StartDownloadTask(UpdateCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		owner.updateService.downloadNotification = new DownloadNotification(
				owner.updateService);
		owner.updateService.downloadNotification.show();
	}
}
