/*
 * Carries one finished/total snapshot from UpdateCallback and applies it to the download
 * notification when run. Note that updateProgress takes total before finished.
 */
package com.Solvivio.app;

class ProgressUpdateTask implements Runnable {
	final UpdateCallback owner;
	private final long finished;
	private final long total;

	ProgressUpdateTask(UpdateCallback owner, long finished, long total) {
		this.owner = owner;
		this.finished = finished;
		this.total = total;
	}

	@Override
	public void run() {
		owner.updateService.downloadNotification.updateProgress(total, finished);
	}
}
