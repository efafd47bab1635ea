/*
 * Shows a web page in a WebView with JavaScript enabled, taking the page and title from the "url"
 * and "title" extras. The back key walks the page history before leaving the activity. onStart and
 * onStop call the WebView's onResume and onPause through reflection, and onDestroy destroys the
 * view.
 */
package com.Solvivio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Solvivio.app.R;
import com.Solvivio.util.LogUtils;

public class WebActivity extends BaseTopBarActivity implements View.OnClickListener{

	WebView webView;
	private WebChromeClient chromeClient = new WebProgressClient(this);
	private WebViewClient webClient = new WebViewClientImpl(this);
	String title = "";

	/**
	 * Reads webView, which initListeners assigns, so this needs initListeners to have run before
	 * initViews.
	 */
	private void loadPage() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		webView.loadUrl(url);
		setTitle(title);
		showLoading();
	}

    /**
     * The keyboard is hidden while the window still has focus, before finish closes the activity.
     */
    final void closePage() {
        hideKeyboard();
        finish();    
    }

	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.web_activity);
	}

	@Override
	protected void initViews() {
		loadPage();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initListeners() {
		webView = (WebView) findViewById(R.id.webClient);
		webView.getSettings().setJavaScriptEnabled(true);		
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);
	}

	@Override
	public void hideKeyboard() {
	    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
	    	InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    	manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        try {
            if (webView != null) {
                // Set to null after destroy, so the null check stops a second destroy.
                webView.destroy();
                webView = null;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
        // While the page has history, back goes one page back and consumes the key. Only without
        // history does the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
	    try {
	        // Looks up WebView.onResume by name and invokes it on webView. Any exception, such as
	        // a missing method, is logged and the lifecycle continues.
	        Class.forName("android.webkit.WebView")
	            .getMethod("onResume", (Class[]) null)
	            .invoke(webView, (Object[]) null);
        } catch (Exception e) {
        	LogUtils.printError("WebActivity", "Error", e);
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
	    try {
	        // Same reflective call as in onStart, but for onPause.
	        Class.forName("android.webkit.WebView")
	            .getMethod("onPause", (Class[]) null)
	            .invoke(webView, (Object[]) null);
        } catch (Exception e) {
        	LogUtils.printError("WebActivity", "Error", e);
        }
	}
}
