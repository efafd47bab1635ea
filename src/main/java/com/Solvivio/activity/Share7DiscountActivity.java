/*
 * Shows a share screen. A click on either share view builds the title, text, link and launcher
 * icon, hands them to WxShare with target 0 or 1, and shows a loading indicator that onResume
 * dismisses when the activity returns.
 */
package com.Solvivio.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.R;
import com.Solvivio.app.wxapi.WxShare;
import com.Solvivio.model.Goods;

public class Share7DiscountActivity extends BaseTopBarActivity implements View.OnClickListener{

	private TextView weixinView, weixinFriendView;
	private ImageView qrCodeView;
	WxShare shareHelper;
	Goods shareParams;

	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_share_7discount);
	}

	@Override
	protected void initViews() {
		shareHelper = new WxShare(this);
	}

	@Override
	protected void initListeners() {
		
		setTitle("推荐7天拍");
		
		weixinView = (TextView) findViewById(R.id.iv_weixin);
		weixinFriendView = (TextView) findViewById(R.id.iv_weixin_friend);
		qrCodeView = (ImageView) findViewById(R.id.iv_QRCode);
        weixinView.setOnClickListener(this);
        weixinFriendView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rebuilt on every click, so each share starts from fresh parameters.
		shareParams = new Goods("");		
		shareParams.put("wx_title", "最刺激新奇的抢拍玩法，7次降价帮你省钱，邀请吃货们一起体验7天拍吧！");
		shareParams.put("wx_send", "所有商品，最低1块钱啦~");
		shareParams.put("share_url", ApiUrls.welcomeUrl);
		shareParams.put("share_img_id", R.drawable.ic_launcher);
		
		switch (v.getId()) {
		case R.id.iv_weixin: {
			shareHelper.share(this, 0, shareParams);
			showLoading();
			break;
		}
		case R.id.iv_weixin_friend: {
			shareHelper.share(this, 1, shareParams);
			showLoading();
			break;
		}
		}
	}
	
	@Override
	protected void onResume() {
		// Dismissed on every resume, which clears the loading that the share click left showing.
		dismissProgress();
		super.onResume();
	}
}
