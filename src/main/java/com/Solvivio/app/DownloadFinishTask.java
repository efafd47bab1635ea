/*
 * Runs on the update service's UI handler after the download succeeds. It strips the temporary
 * suffix from the file and marks the notification complete. It then either launches the package
 * installer directly or broadcasts the update-complete action, and finally stops the service.
 */
package com.Solvivio.app;

import android.content.Intent;
import android.widget.Toast;

import com.Solvivio.util.LogUtils;

class DownloadFinishTask implements Runnable {
	final UpdateCallback owner;

	DownloadFinishTask(UpdateCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
        LogUtils.print("UPDATE","update file name " );
		// The rename must run before buildInstallIntent, because the installer path is read from
		// the shared file name that renameTempFile rewrites.
		owner.updateService.renameTempFile();
		owner.updateService.downloadNotification.showComplete();
		if (owner.updateService.isAppInForeground()) {
			owner.updateService
					.startActivity(UpdateService.buildInstallIntent(owner.updateService));
			Toast.makeText(owner.updateService, "下载完成，准备安装", Toast.LENGTH_SHORT)
					.show();
			LogUtils.print("UPDATE", "start install");
		} else{
			Intent intent = new Intent("com.Solvivio.app.action_updatedownload_complete");
            owner.updateService.sendBroadcast(intent);
            LogUtils.print("UPDATE", "send broadcast to install");
		}
		owner.updateService.stopSelf();
	}
}
