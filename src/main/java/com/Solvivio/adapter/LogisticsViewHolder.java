/*
 * Caches the marker, connector line and two texts of one shipment step row.
 */
package com.Solvivio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LogisticsViewHolder {

	View dottedLine;

	ImageView timeAxis;

	TextView timeText;

	TextView addressText;
}
