/*
 * Keeps OrderConfirmationActivity's paymentMethod in step with the radio group. Checking wxRadio
 * sets "wxapppay" and checking aliRadio sets "aliapppay"; any other checked id leaves the value
 * unchanged.
 */
package com.Solvivio.activity;

import android.widget.RadioGroup;

class PaymentMethodListener implements RadioGroup.OnCheckedChangeListener {
	final OrderConfirmationActivity activity;

	PaymentMethodListener(OrderConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (activity.wxRadio.getId() == checkedId) {
			activity.paymentMethod = "wxapppay";
		} else if (activity.aliRadio.getId() == checkedId) {
			activity.paymentMethod = "aliapppay";
		}
	}
}
