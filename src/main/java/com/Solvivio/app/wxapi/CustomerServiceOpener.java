/*
 * Constructing an instance is the whole action: the constructor starts Customer7DiscountActivity
 * from the given activity, and the object keeps no state.
 */
package com.Solvivio.app.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.Solvivio.activity.Customer7DiscountActivity;

/**
 * Opens the customer service screen as soon as it is created.
 */
public class CustomerServiceOpener {
	public CustomerServiceOpener(Activity activity) {
		activity.startActivity(new Intent(activity, Customer7DiscountActivity.class));
	}
}
