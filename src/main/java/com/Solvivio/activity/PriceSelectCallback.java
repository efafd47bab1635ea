/*
 * Passes a chosen price position to ProductActivity.setPriceClock, then refreshes the alarm and
 * buy buttons so both follow the new choice.
 */
package com.Solvivio.activity;

import com.Solvivio.view.OnPriceSelectListener;

class PriceSelectCallback implements OnPriceSelectListener {
	final ProductActivity activity;

	PriceSelectCallback(ProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position) {
		ProductActivity.setPriceClock(activity, position);
		// The alarm button refreshes before the buy button.
		activity.updateAlarmButton();
		activity.updateBuyButton();
	}
}
