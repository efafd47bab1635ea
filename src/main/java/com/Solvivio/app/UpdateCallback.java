/*
 * Receives FileDownloader events and posts one task per event to the update service's uiHandler.
 * The notification and service work therefore runs on the thread that created that handler. Start
 * creates the notification, progress updates it, and finish or failure ends the service.
 */
package com.Solvivio.app;

import com.Solvivio.task.ProgressListener;
import com.Solvivio.util.LogUtils;

class UpdateCallback implements ProgressListener{
	final UpdateService updateService;

	UpdateCallback(UpdateService updateService) {
		this.updateService = updateService;
	}

	@Override
	public void onStart() {
		updateService.uiHandler.post(new StartDownloadTask(this));
	}

	@Override
	public void onProgress(long total, long finished) {
		// ProgressUpdateTask takes finished before total, the reverse of this callback's parameter
		// order.
		updateService.uiHandler.post(new ProgressUpdateTask(this, finished, total));
	}


	public void onDownloadFinished(Void result) {
		LogUtils.print("UPDATE", "download finish");
		updateService.uiHandler.post(new DownloadFinishTask(this));
	}

	@Override
	public void onFailure(Throwable error) {
		LogUtils.printError("UPDATE", "download error", error);
		updateService.uiHandler.post(new DownloadErrorTask(this));
	}

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        // The result is only cast and then ignored. The finish task works from the file already
        // written to disk.
        onDownloadFinished((Void)result);
    }
	

}
