package com.Solvivio.view;

import com.Solvivio.model.Goods;

public interface ShareListener {
	/**
	 * scene is 0 or 1, depending on which share button was pressed.
	 */
	void onShareSelected(Goods goods, int scene);
}
