/*
 * Builds a configurable confirm dialog. Chained setters store a title, a message and up to two
 * button labels with listeners, and the views are filled only when onCreate runs on first show.
 * onCreate inflates the base layout, sizes the window to the screen and the body to 90% of its
 * width, then bindViews adds the content and shows or hides each button. Button taps go through
 * LeftButtonListener and RightButtonListener.
 */
package com.Solvivio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solvivio.app.R;

/**
 * 自定义弹窗控件
 */
public class ConfirmDialog extends Dialog {
	private String message; // 对话框的内容信息
	private String leftText; // 左按钮文字
	private String rightText; // 右按钮文字
	private String title = "提示"; // 标题
	/**
	 * Package-visible so the button listener classes can call them; when null, the button only
	 * dismisses.
	 */
	DialogInterface.OnClickListener leftListener; // 左按钮监听器
	DialogInterface.OnClickListener rightListener; // 右按钮监听器
	private boolean cancelable = true; // 触摸对话框时是否取消对话框
	protected android.content.Context context;
	protected LayoutInflater inflater;

	/***
	 * 消息提示对话框
	 * 
	 * @param context
	 */
	public ConfirmDialog(Context context) {
		this(context, true, null);
	}

	/***
	 * 消息提示对话框
	 * 
	 * @param context
	 *            上下文
	 * @param cancelable
	 *            对话框是否可取消
	 * @param cancelListener
	 *            对话框取消时触发事件
	 */
	public ConfirmDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		// The setCancelable call below goes through the override further down, which keeps the
		// cancelable field for onTouchEvent.
		super(context, R.style.praise_dialog);
		this.context = context;
		this.cancelable = cancelable;
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		inflater = LayoutInflater.from(this.context);
	}

	/***
	 * 数据绑定
	 */
	private void bindViews() {
		TextView titleTv = (TextView) findViewById(R.id.dialog_title);
		TextView leftBtn = (TextView) findViewById(R.id.dialog_btn_left);
		TextView rightBtn = (TextView) findViewById(R.id.dialog_btn_right);

		// A subclass's createContentView may return null, and then nothing is added to the body.
		View contentView = createContentView();
		if (contentView != null) {
			((LinearLayout) findViewById(R.id.layout_body)).addView(
					contentView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// 没有按钮设置时隐藏按钮栏
		if (leftText == null && rightText == null) {
			findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
		}

		// Uses the field's initial title unless setTitleText replaced it before the dialog was
		// created.
		titleTv.setText(title);
		// =========== 根据接口参数设置按钮显示 ===========
		// 左按钮
		if (leftText != null) {
			leftBtn.setText(leftText);
			leftBtn.setOnClickListener(new LeftButtonListener(this));
		} else {
			leftBtn.setVisibility(View.GONE);
		}

		// 右按钮
		if (rightText != null) {
			rightBtn.setText(rightText);
			rightBtn.setOnClickListener(new RightButtonListener(this));
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Default body is one text view holding message; subclasses can override this to supply other
	 * content.
	 */
	protected View createContentView() {
		View contentView = inflater.inflate(R.layout.dialog_text, null);
		((TextView) contentView.findViewById(R.id.text)).setText(message);
		return contentView;
	}

	/**
	 * 设置对话框内容
	 * 
	 * @param msg
	 *            对话框内容
	 * @return 返回当前Dialog对象
	 */
	public ConfirmDialog setMessage(String msg) {
		// Takes effect only if set before the first show, because bindViews copies it into the
		// views during onCreate.
		this.message = msg;
		return this;
	}

	/***
	 * 设置左按钮
	 * 
	 * @param text
	 *            按钮文字
	 * @return
	 */
	public ConfirmDialog setLeftButton(String text,
			DialogInterface.OnClickListener listener) {
		this.leftText = text;
		this.leftListener = listener;
		return this;
	}

	/***
	 * 设置对话框标题
	 * 
	 * @param title
	 *            标题
	 * @return
	 */
	public ConfirmDialog setTitleText(String title) {
		this.title = title;
		return this;
	}

	public ConfirmDialog setRightButton(String text,
			DialogInterface.OnClickListener listener) {
		this.rightText = text;
		this.rightListener = listener;
		return this;
	}

	/***
	 * 设置左按钮
	 * 
	 * @param text
	 *            按钮文字
	 * @return
	 */
	public ConfirmDialog replaceLeftButton(String text,
			DialogInterface.OnClickListener listener) {
		// Same effect as setLeftButton: overwrites the left label and listener.
		this.leftText = text;
		this.leftListener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XmlResourceParser layoutParser = context.getResources().getLayout(R.layout.dialog_base);
		setContentView(inflater.inflate(layoutParser, null));
		layoutParser.close();

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = screenWidth; // 宽度为屏幕宽度
		p.height = screenHeight ; // 高度为屏幕高度
		getWindow().setAttributes(p);
		// Body width is 9/10 of the screen width, e.g. 1080 px gives 972 px; its height wraps the
		// content.
		findViewById(R.id.layoutBody).setLayoutParams(
				new LinearLayout.LayoutParams(screenWidth * 9 / 10,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// Runs after setContentView so the findViewById calls inside it find the inflated views.
		bindViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dialog.onTouchEvent is reached only by touches that no child view consumed, so with
		// cancelable set such a touch cancels the dialog and fires the cancel listener.
		if (cancelable) {
			cancel();
		}
		return super.onTouchEvent(event);
	}

	/***
	 * 设置对话框是否可取消
	 * 
	 * @param cancelable
	 *            true 可取消
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		// Keeps the field in step with the platform flag so onTouchEvent follows later changes
		// too.
		this.cancelable = cancelable;
	}

	@Override
	@Deprecated
	public void setTitle(int titleId) {
		// Sets only the window title; the layout's title view is filled from the title field.
		super.setTitle(titleId);
	}

}
