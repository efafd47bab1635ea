/*
 * Signs the user in through WeChat or by phone number and one-time code. Choosing phone login
 * slides the first layout up and fades the phone layout in. While inPhoneMode is true, back
 * reverses this instead of leaving. Requesting a code sends the number with tag "login_code" and
 * starts a 60-step countdown thread. Logging in sends tag "login", to the binding URL when a
 * member id is already stored and to the login URL otherwise. onResponse dispatches on the tag and
 * saves the member id and phone on success; every failure ends in an error toast.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.Solvivio.app.wxapi.WxLoginHandler;
import com.Solvivio.data.CellLocator;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.util.ParseUtils;

public class LoginActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener,ResponseListener {

	/**
	 * True while the phone-code layout is showing; the phone-login click and handleBackKey keep it
	 * in step with the animations.
	 */
	Boolean inPhoneMode = false;
	/**
	 * Set to 60 when a code is requested; while it is positive, the code button ignores taps.
	 */
	int countdown = 0;
	String nonceStr;
	/**
	 * Static, so other classes can set it; when it is false, onResume dismisses any progress
	 * indicator, including the one shown by a WeChat login tap.
	 */
	public static Boolean shouldRefresh = false;

	TextView wechatLoginButton;
	TextView phoneLoginButton;
	TextView closeButton;
	TextView backButton;
	View loginLayout;
	View phoneLayout;
	TextView verifyButton;
	EditText phoneEdit;
	EditText codeEdit;
	TextView loginButton;
	AnimationSet phoneEnterAnim;
	AnimationSet phoneExitAnim;
	Animation loginEnterAnim;
	Animation loginExitAnim;
	/**
	 * Built with this activity, as is CountdownRunnable; together they drive the code-button
	 * countdown.
	 */
	Handler countdownHandler = new CountdownHandler(this);

	/**
	 * Builds four 600 ms animations. The first layout slides up by half the parent height and
	 * back, with fill-after so it stays where it ends. The phone layout fades and slides in from
	 * half a parent height below, or out the same way. Its enter and exit sets carry
	 * ShowInputAnimationListener and HideAnimationListener.
	 */
	private  void initAnimations() {
		loginExitAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, -0.5F);
		loginExitAnim.setFillAfter(true);
		loginExitAnim.setDuration(600L);
		loginEnterAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -0.5F,
				Animation.RELATIVE_TO_PARENT, 0.0F);
		loginEnterAnim.setFillAfter(true);
		loginEnterAnim.setDuration(600L);
		phoneEnterAnim = new AnimationSet(true);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.5F,
				Animation.RELATIVE_TO_PARENT, 0.0F);
		phoneEnterAnim.addAnimation(fadeIn);
		phoneEnterAnim.addAnimation(slideIn);
		phoneEnterAnim.setDuration(600L);
		phoneEnterAnim.setAnimationListener(new ShowInputAnimationListener(this));
		phoneExitAnim = new AnimationSet(true);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.5F);
		phoneExitAnim.addAnimation(fadeOut);
		phoneExitAnim.addAnimation(slideOut);
		phoneExitAnim.setDuration(600L);
		phoneExitAnim.setAnimationListener(new HideAnimationListener(this));
	}

	@Override
	public void onResponse(int code, Object content, String tag) {
		dismissProgress();
		// Every response body is parsed as a Goods object, and toString is called on content for
		// both tags.
		Goods result=new Goods(content.toString());
		if (tag.equals("login_code")) {
			// A code request succeeds only with code 1 and a non-empty nonceStr; the nonce is kept
			// and focus moves to the code field. Any other result falls through to the toast
			// below.
			if (code==1&&!TextUtils.isEmpty(result.getString("nonceStr"))) {
				nonceStr=result.getString("nonceStr");
				codeEdit.requestFocus();
				return;
			}
		}else if (tag.equals("login")) {
			// A login succeeds with code 1 and a non-empty "data" object. Its member_id is saved
			// with the typed phone number, and the server's errmsg is still toasted. When the
			// shared activityClass flag is set, the user is sent on to MyActivity and the flag is
			// cleared.
			if (code==1&&!TextUtils.isEmpty(result.getString("data"))) {
				Goods data=new Goods(result.getString("data"));
				UserSession userSession=new UserSession(this);
				userSession.setMemberId(data.getString("member_id"));
				userSession.setPhoneNum(phoneEdit.getText().toString());
				Toast.makeText(this, result.getString("errmsg"), Toast.LENGTH_LONG).show();
				finish();
				if (MsApplication.activityClass!=null) {
					startActivity(new Intent(this, MyActivity.class));
					MsApplication.activityClass=null;
				}
				return;
			}
		}
		Toast.makeText(this, result.getString("errmsg"), Toast.LENGTH_LONG).show();
	}

	@Override
	protected boolean handleBackKey() {
		boolean isHandled = false;
		// In phone mode, back returns to the first layout and reports the key as handled;
		// otherwise it only clears the shared flag and returns false.
		if (inPhoneMode) {
			isHandled=true;
			inPhoneMode = false;
			loginLayout.startAnimation(loginEnterAnim);
			phoneLayout.startAnimation(phoneExitAnim);
		}else MsApplication.activityClass=null;
		return isHandled;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		setTitle("登录");
		wechatLoginButton = (TextView) findViewById(R.id.btn_login_wechat);
		phoneLoginButton = (TextView) findViewById(R.id.tv_login_phone);
		backButton = (TextView)findViewById(R.id.top_left_button);
		closeButton = (TextView) findViewById(R.id.btn_close);
		wechatLoginButton.setOnClickListener(this);
		phoneLoginButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		loginLayout = findViewById(R.id.loginView);
		phoneLayout = findViewById(R.id.phoneView);
		verifyButton = (TextView) findViewById(R.id.btn_verification_code);
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);
		codeEdit = (EditText) findViewById(R.id.et_verification_code);
		loginButton = (TextView) findViewById(R.id.btn_login);
		verifyButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(this);
		codeEdit.addTextChangedListener(this);
		// Both buttons start selected; onTextChanged clears the selection once the matching input
		// qualifies.
		verifyButton.setSelected(true);
		loginButton.setSelected(true);
		initAnimations();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_button:
			// Runs the back-key logic but ignores its return value, so outside phone mode the tap
			// clears the flag without finishing the screen.
			handleBackKey();
			break;
		case R.id.btn_close:
			MsApplication.activityClass=null;
			finish();
			break;
		case R.id.btn_login_wechat:
			// The indicator shown after the WeChat call is dismissed in onResume unless
			// shouldRefresh is true.
			new WxLoginHandler(this).login();
			showLoading();
			break;
		case R.id.tv_login_phone:
			loginLayout.startAnimation(loginExitAnim);
			phoneLayout.startAnimation(phoneEnterAnim);
			inPhoneMode = true;
			break;
		case R.id.btn_verification_code:
			// A tap during the countdown is ignored; otherwise the number must pass isMobileNumber
			// before the request is sent and the countdown starts.
			if (countdown <= 0) {
				if (!ParseUtils.isMobileNumber(phoneEdit.getText().toString())) 
					showToast("输入手机号");
				else {
					TaskRequest request=new TaskRequest(this,2, this, "login_code");
					request.setUrl(ApiUrls.authCodeUrl);
					request.putParam("loginname", phoneEdit.getText().toString());
					TaskManager.getInstance().execute(request);
					countdown = 60;
					new Thread(new CountdownRunnable(this)).start();
				}
			}
			break;
		case R.id.btn_login:
			if (!ParseUtils.isMobileNumber(phoneEdit.getText().toString())) 
				showToast("输入正确的手机号");
			else if (TextUtils.isEmpty(codeEdit.getText())) 
				showToast("验证码不正确");
			 else {
				TaskRequest request=new TaskRequest(this,2, this, "login");
				UserSession userSession=new UserSession(this);
				// A stored member id switches to the binding URL, sending that id, the stored
				// WeChat openid and the phone as "tel"; without one, the number is sent as the
				// login name.
				if(!TextUtils.isEmpty(userSession.getMemberId())){
						request.setUrl(ApiUrls.bindingUrl);
						request.putParam("member_id", userSession.getMemberId());
						request.putParam("openid",userSession.getWxOpenid());
						request.putParam("tel", phoneEdit.getText().toString());
				}else {
					request.setUrl(ApiUrls.loginUrl);
					request.putParam("loginname", phoneEdit.getText().toString());
				}
				// Both paths also send the CellLocator channel as "qrcode" and the typed code as
				// "pass".
				request.putParam("qrcode", new CellLocator(this).getUmengChannel());
				request.putParam("pass", codeEdit.getText().toString());
				TaskManager.getInstance().execute(request);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		if (!shouldRefresh) {
			dismissProgress();
		}
		super.onResume();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Focus decides which field s belongs to: the phone field when it is focused, otherwise
		// the code field. A valid number clears the code button's selection only when no countdown
		// is running. A code longer than three characters, such as "1234", clears the login
		// button's selection.
		if (phoneEdit.isFocused()) {
			if (ParseUtils.isMobileNumber(s.toString())) {
				if (countdown == 0) {
					verifyButton.setSelected(false);
				}
			} else {
				verifyButton.setSelected(true);
			}
		} else {
			if (s.toString().length() > 3) {
				loginButton.setSelected(false);
			}else {
				loginButton.setSelected(true);
			}
		}
	}
}
