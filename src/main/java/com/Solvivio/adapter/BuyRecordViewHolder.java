/*
 * Caches the three text views of one purchase-record row.
 */
package com.Solvivio.adapter;

import android.widget.TextView;

public class BuyRecordViewHolder {
	TextView usernameView;

	TextView buyTimeView;

	TextView buyNumView;
}
