/*
 * Handles message code 16 on the handler's thread. While the owning animator is running, each
 * message raises its progress by one, pushes it to the view and records the time. Once progress
 * reaches the view's max, the animator is stopped.
 */
package com.Solvivio.view;

import android.os.Handler;
import android.os.Message;

class AnimHandler extends Handler{ 
	final CircleProgressAnimator owner;
  AnimHandler(CircleProgressAnimator animator){
	  owner=animator;
   }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 16:
			if (owner.running) { 
				owner.currentProgress++;
				owner.progressView.setMainProgress((int)owner.currentProgress); 
				owner.lastTime = System.currentTimeMillis();
				if(owner. currentProgress>=owner.progressView.max){
					// 达到最大进度后停止
					owner.stop();
				}
			}

		default:
			break;
		}
	}

}
