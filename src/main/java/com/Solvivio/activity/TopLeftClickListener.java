/*
 * Click listener that BaseTopBarActivity attaches to its top-left button; a click finishes the
 * activity.
 */
package com.Solvivio.activity;

import android.view.View;

class TopLeftClickListener implements View.OnClickListener {
	final BaseTopBarActivity activity;

	TopLeftClickListener(BaseTopBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
