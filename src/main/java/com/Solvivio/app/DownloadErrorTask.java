/*
 * Runs on the update service's UI handler after a download fails. It shows the failure
 * notification, toasts only when the app is in the background, and then stops the service.
 */
package com.Solvivio.app;

import android.widget.Toast;

class DownloadErrorTask implements Runnable {
	final UpdateCallback owner;

	DownloadErrorTask(UpdateCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateService.downloadNotification.showFailure(owner.updateService.downloadUrl);
		if (!owner.updateService.isAppInForeground()) {
			Toast.makeText(owner.updateService, "下载更新失败", Toast.LENGTH_SHORT)
					.show();
		}
		owner.updateService.stopSelf();
	}
}
