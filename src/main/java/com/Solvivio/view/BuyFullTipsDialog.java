/*
 * Shows a full-width dialog with one randomly chosen pair of tip lines and a cancel button that
 * closes it. The constructor sets the layout, wires the three text views to this dialog's own
 * click handler, fills the tips, then sizes the window.
 */
package com.Solvivio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Solvivio.app.R;

import java.util.Random;

public class BuyFullTipsDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView cancelView;
	private TextView tipOneText;
	private TextView tipTwoText;
	public BuyFullTipsDialog(Context context) {
		super(context, R.style.praise_dialog);
		this.context = context;
		setCancelable(true);
		setContentView(R.layout.dialog_buy_full_tips);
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
		cancelView=(TextView) findViewById(R.id.btn_cancel);
		tipOneText=(TextView) findViewById(R.id.tv_tips1);
		tipTwoText=(TextView) findViewById(R.id.tv_tips2);
		cancelView.setOnClickListener(this);
		tipOneText.setOnClickListener(this);
		tipTwoText.setOnClickListener(this);
		// Each row is one pair: index 0 goes to the first tip view and index 1 to the second.
		String[][] datas={
				   {"机会就像胸，挤挤就会有",
					"有人比你先抢一步，但他卡里没钱了也说不定"},
					{"想撸一单，发现没货了？",
				    "别着急，也许有人抢了但没支付"},
				    {"很多成功都源自0.01%的坚持和等待",
				    "也许有人抢了但没支付"},
				    {"捡漏儿是一门手艺",
				    "也许有人抢了但没支付"},
				};

        Random rand = new Random();
		// Any row of datas can be chosen.
		int n = rand.nextInt(datas.length); 
		// With four rows n is 0 to 3; n = 2 shows the third row's two lines.
		tipOneText.setText(datas[n][0]);
		tipTwoText.setText(datas[n][1]);
	}

	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
 
		// Only the cancel id has a case; clicks on the two tip texts arrive here and match
		// nothing.
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break; 
		}
	}

 

}
