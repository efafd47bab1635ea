/*
 * Timer task that posts message code 16 to its owner animator's handler on each run.
 */
package com.Solvivio.view;

import java.util.TimerTask;

class AnimTask extends TimerTask {
	CircleProgressAnimator owner;

	@Override
	public void run() {
		owner.handler.obtainMessage(16)
				.sendToTarget();
	}
}
