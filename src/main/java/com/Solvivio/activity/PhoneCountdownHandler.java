/*
 * Applies ticks from PhoneCountdownRunnable to LoginPhoneActivity. A positive value shows the
 * seconds left on codeButton and selects it; 0 restores its label and clears the selection and the
 * countdown.
 */
package com.Solvivio.activity;

import android.os.Handler;
import android.os.Message;

class PhoneCountdownHandler extends Handler {
	final LoginPhoneActivity activity;

	PhoneCountdownHandler(LoginPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			activity.countdown = msg.what;

			activity.codeButton.setText(msg.what + "");
			activity.codeButton.setSelected(true);
		} else {
			activity.countdown = 0;

			activity.codeButton.setText("验证码");
			activity.codeButton.setSelected(false);
		}
	}
}
