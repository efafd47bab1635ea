/*
 * Offers two share buttons and a cancel button for a product. The constructor copies the product's
 * title, intro, url and image into a Goods payload, binds the buttons and sizes the window. Any
 * tap dismisses the dialog first, and then the two share buttons hand the payload to the
 * ShareListener with scene 0 or 1.
 */
package com.Solvivio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.model.Goods;
import com.Solvivio.model.Product;

public class ShareDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView weixinView;
	private TextView weixinFriendView;
	private TextView cancelView;
	private ShareListener shareListener;
	Goods shareData;

	public ShareDialog(Context context,Product product) {
		super(context, R.style.praise_dialog);
		this.context = context;
		// Keys wx_title, wx_send, share_url and share_imgurl are what the listener receives.
		shareData=new Goods("");
		shareData.put("wx_title", product.getWxTitle());
		shareData.put("wx_send", product.getIntro());
		shareData.put("share_url", product.getUrl());
		shareData.put("share_imgurl", product.getImage());
		setCancelable(true);
		setContentView(R.layout.dialog_share);
		bindViews();

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = screenWidth; // 宽度为屏幕宽度
		p.height = screenHeight - 50; // 高度为屏幕高度减50
		getWindow().setAttributes(p);
	}

	private void bindViews() {
		cancelView = (TextView) findViewById(R.id.btn_cancel);
		weixinView = (TextView) findViewById(R.id.iv_weixin);
		weixinFriendView = (TextView) findViewById(R.id.iv_weixin_friend);
		cancelView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		weixinFriendView.setOnClickListener(this);

	}

	/**
	 * Must be set before a share button is tapped, because onClick calls it without a null check.
	 */
	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {

		// Dismissing before the switch means cancel needs no case of its own.
		dismiss();
		switch (v.getId()) {
		case R.id.iv_weixin:
			shareListener.onShareSelected(shareData, 0);
			break;
		case R.id.iv_weixin_friend:
			shareListener.onShareSelected(shareData, 1);
			break;
		default:
			break;
		}
	}



}
