/*
 * Shows the splash layout, sets the analytics agent's online config and debug mode, and after 3000
 * ms runs StartMainRunnable for this activity.
 */
package com.Solvivio.activity;

import android.os.Handler;

import com.Solvivio.app.R;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void initViews() {
        new Handler().postDelayed(new StartMainRunnable(this), 3000);
	}

	@Override
	protected void initListeners() {
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(true);
	}
}
