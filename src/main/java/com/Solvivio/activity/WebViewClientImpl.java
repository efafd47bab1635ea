/*
 * Follows WebActivity's page loads. A finished page or a load error dismisses the progress dialog,
 * and a finished page also logs its URL and the activity's title.
 */
package com.Solvivio.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Solvivio.util.LogUtils;

class WebViewClientImpl extends WebViewClient {
	final WebActivity activity;

	WebViewClientImpl(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.dismissProgress();

		LogUtils.print("WebActivity----------", "onPageFinished url=" + url);
		LogUtils.print("WebActivity----------", "onPageFinished merchantUrl=" + activity.title);

		// The match is by substring, so any finished URL that contains this callback path
		// anywhere, even with extra path parts or a query string, makes WebActivity close the
		// page.
		if (url.contains("wap_payment_plugin_malipay/callback")) {
			activity.closePage();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.dismissProgress();
	}
}
