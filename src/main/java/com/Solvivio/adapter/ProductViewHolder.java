/*
 * Caches the single image view of a product row.
 */
package com.Solvivio.adapter;

import android.widget.ImageView;

public class ProductViewHolder {
	ImageView productImage;
}
