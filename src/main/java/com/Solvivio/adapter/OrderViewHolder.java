/*
 * Caches the clickable state area, seven text views and the thumbnail of one order row.
 */
package com.Solvivio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderViewHolder {

	View stateLayout;

	TextView stateText;

	TextView timeText;

	TextView nameText;

	TextView numberText;

	TextView moneyText;

	TextView trackingText;

	TextView qrCodeText;

	ImageView thumbImage;
}
