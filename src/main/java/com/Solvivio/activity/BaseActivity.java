/*
 * Base for the app's screens. onCreate registers the activity with the application object and runs
 * initPage, which calls the subclass hooks initData, initListeners and initViews in that order. It
 * also offers a reusable loading dialog, a tip dialog that a posted DismissDialogRunnable closes
 * after three seconds, toasts for numeric error codes, and keyboard hiding. Lifecycle overrides
 * force portrait on resume, report pause and resume to MobclickAgent, unregister the activity and
 * drop the loading dialog on destroy, and let subclasses take the back key through handleBackKey.
 */
package com.Solvivio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

	/**
	 * Set in onCreate by casting getApplication(). It is used to add this activity on create and
	 * remove it again on destroy.
	 */
	private MsApplication app;
	/**
	 * progressDialog is built once and shown again on each showProgress call. tipDialog is built
	 * anew for every message and nulled when it is dismissed.
	 */
	protected Dialog progressDialog, tipDialog;

	/**
	 * 生成progressdialog
	 * @param context
	 * @param msg
	 * @return Dialog
	 */
	private Dialog createProgressDialog(Context context, String msg) {
		LayoutInflater inflater  = LayoutInflater.from(context);
		// The layout is inflated without a parent. The dialog_view LinearLayout found inside it
		// becomes the dialog's content.
		View view  = inflater.inflate(R.layout.dialog_progress, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView loadingImage = (ImageView)view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		// The rotation starts on the image before the dialog is shown, so it is already spinning
		// when the dialog appears.
		Animation operatingAnim= AnimationUtils.loadAnimation(context, R.anim.rotate);
		loadingImage.startAnimation(operatingAnim);
		tipTextView.setText(msg);
		Dialog loadingDialog  = new Dialog(context, R.style.praise_dialog);
		// setCancelable(false) below only turns off the default cancel; this key listener still
		// dismisses the dialog when back is pressed.
		loadingDialog.setOnKeyListener(new DialogBackKeyListener(this));
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * 生成tipDialog
	 * @param context
	 * @param msg
	 * @return Dialog
	 */
	private Dialog createTipDialog(Context context, String msg) {
		LayoutInflater inflater  = LayoutInflater.from(context);
		View view  = inflater.inflate(R.layout.dialog_tips, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_tips_view);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog dialog  = new Dialog(context, R.style.praise_dialog);
		// Unlike the loading dialog, this one can also be cancelled with back before its
		// three-second timer runs out.
		dialog.setCancelable(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return dialog;

	}

	/**
	 * 初始化页面布局
	 */
	protected void initPage() {
		// initData runs first, so initListeners and initViews can rely on data it prepared.
		// BaseTopBarActivity overrides this method to install its frame before calling it.
		initData();
		initListeners();
		initViews();
	}

	/**
	 * 初始化数据
	 *
	 */
	protected abstract void initData();

	/**
	 * 初始化界面
	 */
	protected abstract void initViews();

	/**
	 * 初始化监听器
	 */
	protected abstract void initListeners();

	/**
	 * 拦截返回键
	 * @return boolean
	 */
	protected abstract boolean handleBackKey();

	/**
	 * 处理错误信息
	 * @param error
	 */
	public void showErrorMessage(int error) {
		// Codes -3 and 9 show the same message. Any code not listed here shows no toast.
		switch (error) {
			case -3:
				showToast("用户名或密码错误");
				break;
			case 0:
				showToast("服务出错啦");
				break;
			case 4:
				showToast("---");
				break;
			case 9:
				showToast("用户名或密码错误");
				break;
			case 11:
				showToast("网络错误，请检查您的网络设置");
				break;
			case 12:
				showToast("网络超时");
				break;
			default:
				break;
		}
	}

	/**
	 * 显示progressdialog
	 * @param context
	 */
	public void showProgress(Context context) {
		// Skipped while the activity is finishing, so no dialog gets attached to a window that is
		// going away.
		if (!isFinishing()) {
			// Built lazily, only once, with a fixed loading text. The context argument matters
			// only on this first call; later calls just show the same dialog again.
			if (progressDialog == null) {
				progressDialog = createProgressDialog(context, "加载中……");
			}
			progressDialog.show();
		}
	}

	/**
	 * 显示toast
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示提示dialog
	 * @param msg
	 */
	public void showTipDialog(String msg) {
		if (!isFinishing()) {
			// Each call builds a fresh dialog and overwrites tipDialog, so the timer and
			// dismissTipDialog act on whichever dialog is stored at that moment.
			tipDialog = createTipDialog(this, msg);
			tipDialog.show();
			// The Handler is bound to the calling thread's looper. After 3000 ms,
			// DismissDialogRunnable calls dismissTipDialog.
			new Handler().postDelayed(new DismissDialogRunnable(this), 3000);
		}
	}

	/**
	 * 截图
	 * @return Bitmap
	 */
	protected Bitmap captureScreen() {
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap screenBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Returns the drawing cache of the window's decor view. The cache is enabled here so that
		// getDrawingCache can build it.
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

	/**
	 * 显示加载中的Progress
	 */
	public void showLoading() {
		showProgress(this);
	}

	/**
	 * 关闭正在加载中的dialog
	 */
	public void dismissProgress() {
		// progressDialog is left set, so a later showProgress can show the same dialog again.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/*
	 * hide the keyboard
	 */
	public void hideKeyboard() {
		View view = getCurrentFocus();
		// Both checks are needed: with no focused view, or a view with no window token, there is
		// no window to hide the keyboard from.
		if ((view != null) && (view.getWindowToken() != null)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 关闭tipDialog
	 */
	public void dismissTipDialog() {
		if (tipDialog != null) {
			tipDialog.dismiss();
			// Nulled so that a later timer run, or another call, finds nothing to dismiss.
			tipDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application before the page is built; onDestroy removes it again.
		app = (MsApplication) getApplication();
		app.addActivity(this);
		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		// The loading dialog is dismissed and dropped so that it does not outlive this activity's
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when handleBackKey returns true; otherwise the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && handleBackKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void  onResume() {
		// Portrait is forced on every resume, and it is requested only when a different
		// orientation is currently set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The keyboard is hidden each time the activity stops.
		this.hideKeyboard();
	}
}
