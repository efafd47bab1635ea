/*
 * Places each subclass layout inside a shared master layout that has a top bar. initPage installs
 * that master layout, makes the left button finish the activity, and then runs BaseActivity's init
 * sequence. setContentView inflates the subclass layout into the touch container, and findViewById
 * searches only that layout, so setContentView must come before any findViewById.
 */
package com.Solvivio.activity;

import android.view.View;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.view.TouchLinearLayout;

public abstract class BaseTopBarActivity extends BaseActivity {
	public TextView leftButton;
	public TextView rightButton;
	public TextView titleView;
	public boolean swipeEnabled;
	private View contentView;
	private TouchLinearLayout contentLayout;

	protected void setTitle(String title) {
		titleView.setText(title);
	}

	public BaseTopBarActivity() {
		this.swipeEnabled = true;
	}

	@Override
	protected void initPage() {
		// The super versions are called because the overridden findViewById searches contentView,
		// which is still null at this point.
		super.setContentView(R.layout.activity_master);
		contentLayout = (TouchLinearLayout)super.findViewById(R.id.content);
		leftButton = (TextView)super.findViewById(R.id.top_left_button);
		titleView = (TextView)super.findViewById(R.id.app_title);
		rightButton = (TextView)super.findViewById(R.id.top_right_button);

		leftButton.setOnClickListener(new TopLeftClickListener(this));

		super.initPage();
	}

	@Override
	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		contentView = getLayoutInflater().inflate(layoutResID, null);
		contentLayout.removeAllViews();
		contentLayout.addView(contentView);
		contentLayout.setOnRightTouchListener(new RightSwipeListener(this));
	}
}
