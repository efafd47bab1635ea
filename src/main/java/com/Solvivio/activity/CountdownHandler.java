/*
 * Applies ticks from CountdownRunnable to LoginActivity. A positive value shows the seconds left
 * and marks verifyButton selected; 0 restores its label and clears both the selection and the
 * countdown.
 */
package com.Solvivio.activity;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final LoginActivity activity;

	CountdownHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			activity.countdown = msg.what;

			activity.verifyButton.setText(msg.what + "");
			activity.verifyButton.setSelected(true);
		} else {
			activity.countdown = 0;

			activity.verifyButton.setText("验证码");
			activity.verifyButton.setSelected(false);
		}
	}
}
