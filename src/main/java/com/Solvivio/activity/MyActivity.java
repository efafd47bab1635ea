/*
 * Personal-center screen that shows the user's phone number, WeChat nickname and avatar, a
 * new-order dot and a logout entry, and opens the order, address, share, feedback and
 * customer-service screens. Everything shown is read from a new UserSession in refreshUserInfo,
 * which runs after the views are bound and again on every resume. A receiver for the
 * account-changed broadcast is registered in initViews and unregistered in onDestroy, so the two
 * must stay paired.
 */
package com.Solvivio.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.Solvivio.app.wxapi.CustomerServiceOpener;
import com.Solvivio.app.wxapi.WxLoginHandler;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.UserSession;

public class MyActivity extends BaseTopBarActivity implements View.OnClickListener {
	
	ImageView avatarView;              //个人中心头像
	TextView nicknameView, phoneView;  //个人中心昵称与电话号码
	
	LinearLayout orderLayout,          //个人中心的各个tab
		addressLayout, shareLayout,     
		customerLayout, feedbackLayout,
		quitLayout;
	
	ScrollView scrollView;  //布局的scroll
	
	/**
	 * 用户切换帐号，重新刷新
	 */
	BroadcastReceiver accountReceiver = new AccountChangedReceiver(this);
	
	
	private void loadAvatar(ImageView imageView, String url) {  //加载头像图片
		// ImageLoader fetches the image at url and gets a RoundImageLoader built around imageView
		// as its callback.
		ImageLoader.getInstance(this).loadDrawable(url, new RoundImageLoader(this, imageView));
	}
	
	@Override
	protected boolean handleBackKey() {
		return false;
	}
	
	@Override
	protected void initData() {
		setContentView(R.layout.activity_my);  //加载activity
	}
	
	@Override
	protected void initViews() {
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDestroy; the action string must match the one used
		// by whoever sends the broadcast.
		filter.addAction("com.Solvivio.app.action.account_changed");  //帐号变更广播
		registerReceiver(this.accountReceiver, filter);
	}
	
	@Override
	protected void initListeners() {
		setTitle("我");  //设置TopBar的标题
		
		avatarView = (ImageView) this.findViewById(R.id.photo);
		nicknameView = (TextView) this.findViewById(R.id.tv_wxnickname_txt);
		phoneView = (TextView) this.findViewById(R.id.tv_phonenum_txt);
		
		orderLayout = (LinearLayout) this.findViewById(R.id.order);
		addressLayout = (LinearLayout) this.findViewById(R.id.address);
		shareLayout = (LinearLayout) this.findViewById(R.id.share);
		feedbackLayout = (LinearLayout) this.findViewById(R.id.feedback);
		customerLayout = (LinearLayout) this.findViewById(R.id.customer);		
		quitLayout = (LinearLayout) this.findViewById(R.id.quit);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		orderLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		customerLayout.setOnClickListener(this);
		quitLayout.setOnClickListener(this);
		
		// Called only after every view field is bound, since refreshUserInfo writes to them.
		refreshUi();
	}
	
	public void refreshUi() {  //刷新UI界面
		refreshUserInfo();
	}
	
	@SuppressWarnings("deprecation")
	protected void refreshUserInfo() {  //刷新用户信息
		UserSession userSession = new UserSession(MyActivity.this);
		
		if (userSession.isNewOrder()){  //是否有新的订单 -- 是，便显示提醒点
			findViewById(R.id.neworder_dot).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.neworder_dot).setVisibility(View.GONE);
		}
		
		if (userSession.isLoggedIn()) {  //已登录才显示退出按钮
			quitLayout.setVisibility(View.VISIBLE);
		} else {
			quitLayout.setVisibility(View.GONE);
		}

		// With no phone number the phone line becomes a tap target carrying the bind icon; onClick
		// checks the number again, so a listener left from an earlier refresh does nothing once a
		// number exists.
		if (!TextUtils.isEmpty(userSession.getPhoneNum())) {  //设置电话号码，以及自定义的添加图标
			this.phoneView.setText(userSession.getPhoneNum());
		} else {
			this.phoneView.setOnClickListener(this);
			Drawable drawable = getResources().getDrawable(R.drawable.ic_binding_mobilephone);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			this.phoneView.setCompoundDrawables(drawable, null, null, null);
			this.phoneView.setCompoundDrawablePadding(10);
		} 

		// The WeChat openid, not the nickname, decides whether the account counts as bound.
		if (!TextUtils.isEmpty(userSession.getWxOpenid())) {    //设置微信号，以及自定义的添加图标
			this.nicknameView.setText(userSession.getWxNickname());
			loadAvatar(this.avatarView, userSession.getWxHeadImgUrl());
		} else {
			this.avatarView.setOnClickListener(this);
			this.nicknameView.setOnClickListener(this);
			Drawable drawable = getResources().getDrawable(R.drawable.ic_binding_wechat);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			this.nicknameView.setCompoundDrawables(drawable, null, null, null);
			this.nicknameView.setCompoundDrawablePadding(10);
		}
	}
	
	@Override
	public void onClick(View v) {
		//获取用户的登录状态
		UserSession userSession = new UserSession(MyActivity.this);
		
		switch (v.getId()) {
		case R.id.photo:
		case R.id.tv_wxnickname_txt://微信号
			if(TextUtils.isEmpty(userSession.getWxOpenid())){
				//调用微信接口登陆
				new WxLoginHandler(this).login();
				// The loading shown here is dismissed by onResume when the user comes back.
				showLoading();
			}
			break;
		case R.id.tv_phonenum_txt:
			//获取用户中的电话号码值
			if(TextUtils.isEmpty(userSession.getPhoneNum())){
				//调用电话登录
				MsApplication.bitmap = captureScreen();
				
				startActivity(new Intent(MyActivity.this, LoginPhoneActivity.class));
			}
			break;
		case R.id.order:
				startActivity(new Intent(MyActivity.this, OrderListActivity.class));
			break;
		case R.id.address:
				startActivity(new Intent(MyActivity.this, AddressActivity.class));
			break;
		case R.id.customer:
			new CustomerServiceOpener(this);
			// As with WeChat login, the loading stays until onResume calls dismissProgress.
			showLoading();
			break;
		case R.id.feedback:
				startActivity(new Intent(MyActivity.this, FeedbackActivity.class));
			break;
		case R.id.share:
				startActivity(new Intent(MyActivity.this, Share7DiscountActivity.class));
			break;
			
		case R.id.quit:  //退出登录
			// The screen closes right after logging out.
			userSession.logout();
			finish();
			break;
			
		}
	}
	
	@Override
	protected void onResume() {
		// Refreshing on resume picks up a login or binding finished in another screen, and
		// dismissProgress ends the loading started before WeChat login or customer service.
		this.refreshUi();
		this.dismissProgress();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(this.accountReceiver);
		super.onDestroy();
	}
}
