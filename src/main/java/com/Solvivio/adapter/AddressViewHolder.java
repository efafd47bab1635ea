/*
 * Holds the three views of one address row, cached in the row's tag.
 */
package com.Solvivio.adapter;

import android.widget.TextView;

public class AddressViewHolder {
	/**
	 * 收货人
	 */
	TextView nameView;
	
	/**
	 * 收货地址
	 */
	TextView addressView;
	
	/**
	 * 编辑按钮
	 */
	TextView editView;
}
