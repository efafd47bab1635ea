/*
 * Shows a customer-service screen under a fixed title with a QR code image view; the view is
 * looked up but given no content or listener, and clicks do nothing.
 */
package com.Solvivio.activity;

import android.view.View;
import android.widget.ImageView;

import com.Solvivio.app.R;

public class Customer7DiscountActivity extends BaseTopBarActivity implements View.OnClickListener{
	private ImageView qrCodeView;
	
	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_wx_customer);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initListeners() {
		setTitle("联系客服");
		qrCodeView=(ImageView)findViewById(R.id.iv_QRCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
