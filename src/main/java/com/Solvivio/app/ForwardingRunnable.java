package com.Solvivio.app;

class ForwardingRunnable implements Runnable {
	final UpdateCallback owner;
	private final long finished;
	private final long total;

	ForwardingRunnable(UpdateCallback owner, long finished, long total) {
		this.owner = owner;
		this.finished = finished;
		this.total = total;
	}

	@Override
	public void run() {
		owner.updateService.installer.updateProgress(total, finished);
	}
}
