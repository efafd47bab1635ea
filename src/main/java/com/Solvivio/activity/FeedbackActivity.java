/*
 * Sends free-text feedback to the server. A send tap with non-empty text shows a loading indicator
 * and posts the member id and the text to the advise URL as a "feedBack" task. onResponse then
 * receives the result. On success it shows a tip and finishes the screen after a delay.
 */
package com.Solvivio.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.R;
import com.Solvivio.data.UserSession;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;

public class FeedbackActivity extends BaseTopBarActivity implements
		View.OnClickListener,ResponseListener{

	TextView sendButton;
	EditText infoEdit;

	@Override
	public void onResponse(int code, Object content, String tag) {
		// Code 1 is success: a tip is shown and a FinishRunnable is posted five seconds later; any
		// other code goes to showErrorMessage. The progress indicator is dismissed in both cases.
		if (code==1) {
			showTipDialog("已发送");
			new Handler().postDelayed(new FinishRunnable(this), 5000);
		}else {
			showErrorMessage(code);
		}
		dismissProgress();
	}

	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		setTitle("意见反馈");
		sendButton = (TextView) findViewById(R.id.btn_send);
		infoEdit = (EditText) findViewById(R.id.et_info);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			if (TextUtils.isEmpty(infoEdit.getText().toString())) 
				Toast.makeText(this, "总得写点啥吧，您的意见很重要哒", Toast.LENGTH_SHORT).show();
			else {
				showLoading();
				// The activity is both the request's context and its response listener, so the
				// result comes back to onResponse.
				TaskRequest request=new TaskRequest(this,2, this, "feedBack");
				request.setUrl(ApiUrls.adviseUrl);
				request.putParam("member_id", new UserSession(this).getMemberId());
				request.putParam("word", infoEdit.getText().toString());
				TaskManager.getInstance().execute(request);
			}
			break;
		default:
			break;
		}
	}
}
