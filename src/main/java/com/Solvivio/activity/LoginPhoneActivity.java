/*
 * Phone-only sign-in: the user enters a number, requests a one-time code, then logs in or binds
 * the phone to a stored member. The screen opens with the phone field focused and the soft
 * keyboard toggled. A 60-step countdown thread with PhoneCountdownHandler blocks repeated code
 * requests. onResponse dispatches by tag; a successful login saves the member id and phone number
 * and closes the screen, and every failure ends in the server's errmsg toast.
 */
package com.Solvivio.activity;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.R;
import com.Solvivio.data.CellLocator;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.util.ParseUtils;

public class LoginPhoneActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener,ResponseListener {
	/**
	 * Set to 60 when a code is requested; while it is positive, the code button ignores taps.
	 */
	int countdown = 0;
	String nonceStr;

	TextView closeButton;
	TextView codeButton;
	EditText phoneEdit;
	EditText codeEdit;
	TextView loginButton;
	Handler countdownHandler=new PhoneCountdownHandler(this);

	@Override
	public void onResponse(int code, Object content, String tag) {
		dismissProgress();
		// Same handling as LoginActivity, except that a successful login carries its account under
		// "member" rather than "data" and no success toast or redirect follows.
		Goods result=new Goods(content.toString());
		if (tag.equals("login_code")) {
			// Succeeds only with code 1 and a non-empty nonceStr: the nonce is kept and focus
			// moves to the code field. Anything else falls through to the toast.
			if (code==1&&!TextUtils.isEmpty(result.getString("nonceStr"))) {
				nonceStr=result.getString("nonceStr");
				codeEdit.requestFocus();
				return;
			}
		}else if (tag.equals("login")) {
			if (code==1&&!TextUtils.isEmpty(result.getString("member"))) {
				Goods data=new Goods(result.getString("member"));
				UserSession userSession=new UserSession(this);
				userSession.setMemberId(data.getString("member_id"));
				userSession.setPhoneNum(phoneEdit.getText().toString());
				finish();
				return;
			}
		}
		Toast.makeText(this, result.getString("errmsg"), Toast.LENGTH_LONG).show();
	}

	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_login_phone);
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
		closeButton = (TextView) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		codeButton = (TextView) findViewById(R.id.btn_verification_code);
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);
		codeEdit = (EditText) findViewById(R.id.et_verification_code);
		loginButton = (TextView) findViewById(R.id.btn_login);

		codeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(this);
		codeEdit.addTextChangedListener(this);
		codeButton.setSelected(true);
		loginButton.setSelected(true);
		// Focus goes to the phone field before the keyboard is toggled, so typing starts there and
		// onTextChanged treats the first input as the phone number.
		phoneEdit.requestFocus();
		InputMethodManager imm=(InputMethodManager)phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_verification_code:
			// Taps during a countdown are ignored. A valid number shows the loading indicator,
			// sends the code request and starts the countdown thread.
			if (countdown <= 0) {
				if (!ParseUtils.isMobileNumber(phoneEdit.getText().toString())) 
					showToast("输入手机号");
				else {
					showLoading();
					TaskRequest request=new TaskRequest(this,2, this, "login_code");
					request.setUrl(ApiUrls.authCodeUrl);
					request.putParam("loginname", phoneEdit.getText().toString());
					TaskManager.getInstance().execute(request);
					countdown = 60;
					new Thread(new PhoneCountdownRunnable(this)).start();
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
				// With a stored member id, the phone is bound to it using the stored WeChat
				// openid; otherwise the number is the login name. The channel and the typed code
				// are added in both cases.
				if(!TextUtils.isEmpty(userSession.getMemberId())){
						request.setUrl(ApiUrls.bindingUrl);
						request.putParam("member_id", userSession.getMemberId());
						request.putParam("openid",userSession.getWxOpenid());
						request.putParam("tel", phoneEdit.getText().toString());
				}else {
					request.setUrl(ApiUrls.loginUrl);
					request.putParam("loginname", phoneEdit.getText().toString());
				}
				request.putParam("qrcode", new CellLocator(this).getUmengChannel());
				request.putParam("pass", codeEdit.getText().toString());
				TaskManager.getInstance().execute(request);
				showLoading();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Focus decides which field s belongs to: the phone field when it is focused, the code
		// field otherwise. A valid number clears the code button's selection only when countdown
		// is zero; a code longer than three characters clears the login button's selection.
		if (phoneEdit.isFocused()) {
			if (ParseUtils.isMobileNumber(s.toString())) {
				if (countdown == 0) {
					codeButton.setSelected(false);
				}
			} else {
				codeButton.setSelected(true);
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
