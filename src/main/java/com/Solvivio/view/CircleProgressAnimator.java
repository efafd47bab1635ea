/*
 * Holds the state of a step-by-step progress animation on a CircleProgress: the running flag,
 * current progress, timer task and the handler that applies each step. stop() acts only while
 * running: it clears the flag, sets the view's max to targetProgress, zeroes both progress values
 * and cancels any scheduled task, so a second call does nothing.
 */
package com.Solvivio.view;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.util.Timer;

@SuppressLint("HandlerLeak")
class CircleProgressAnimator{
	public CircleProgressAnimator(CircleProgress circleProgress) {
		progressView=circleProgress;
		handler=new AnimHandler(this);
		running = false;
		timer = new Timer();
		targetProgress = 0;
		interval = 50;
		currentProgress=0;
	}

	public boolean running;
	public Handler handler;
	final CircleProgress progressView;
	public Timer timer;
	public AnimTask animTask; 
	public int targetProgress;
	public int interval;
	public float currentProgress;
	long lastTime;

	public synchronized void stop() {
		if (running) {
			running = false;
			progressView.max = targetProgress;
			progressView.setMainProgress(0);
			progressView.setSubProgress(0);
			if (animTask != null) {
				animTask.cancel();
				animTask = null;
			}
		}
	}
}
