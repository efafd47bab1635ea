/*
 * Shows the result of a payment using values already stored in MsApplication.config: pay_result,
 * order_id, goods_name, goods_number, pay_type and total_amount. Swipe-back is disabled and the
 * left button hidden, so the screen is left only through the back key or the continue button, and
 * both go through handleBackKey back to MainActivity.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.Solvivio.data.UserSession;

/**
 * 付款成功界面
 * 
 */
public class PaySuccssActivity extends BaseTopBarActivity implements View.OnClickListener {

	private TextView payResultTitleView;//付款成功或失败提示
	private TextView orderNumberView;//订单号
	private TextView goodsNameView;//商品名称
	private TextView goodsNumberView;//商品数量
	private TextView payModeView;//支付方式
	private TextView orderStateView;//订单状态
	private TextView orderMoneyView;//订单金额
	private TextView continueBuyView;//继续抢购

	// 当用户按下手机上的back键时,用户就需要重新返回到首页,而不是返回上一个页面
	@Override
	protected boolean handleBackKey() {
		// Returning true tells the base activity the back key was handled here.
		finish();// 结束支付成功页面

		// 跳转到home
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes the activities above an existing MainActivity, so the order and
		// payment screens are dropped from the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除MainActivity之上的所有activity
		startActivity(intent);
		return true;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_pay_succss);
	}

	@Override
	protected void initViews() {
		setTitle("交易详情");
		swipeEnabled=false;// 屏蔽滑动返回
		leftButton.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		payResultTitleView = (TextView) findViewById(R.id.tv_pay_result_title);
		orderNumberView = (TextView) findViewById(R.id.tv_order_number);
		goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
		goodsNumberView=(TextView)findViewById(R.id.tv_goods_number);
		
		payModeView = (TextView) findViewById(R.id.tv_pay_mode);
		orderStateView = (TextView) findViewById(R.id.tv_order_state);
		orderMoneyView = (TextView) findViewById(R.id.tv_order_money);
		continueBuyView = (TextView) findViewById(R.id.tv_do);
		continueBuyView.setOnClickListener(this);
		payResultTitleView.setText(MsApplication.config.getString("pay_result"));
		orderNumberView.setText(MsApplication.config.getString("order_id"));
		goodsNameView.setText(MsApplication.config.getString("goods_name"));
		goodsNumberView.setText(MsApplication.config.getString("goods_number"));
		payModeView.setText(MsApplication.config.getString("pay_type"));
		// The same pay_result value is used for both the title and the order state.
		orderStateView.setText(MsApplication.config.getString("pay_result"));
		orderMoneyView.setText("￥" + MsApplication.config.getString("total_amount"));
		continueBuyView.setText("继续抢购");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_do:
			
			//设置订单状态：有新订单
			UserSession userSession = new UserSession(PaySuccssActivity.this);
			// The flag is set before leaving so the order list is marked as having a new order;
			// OrderListActivity clears it after loading.
			userSession.setNewOrder(true);
			handleBackKey();
			break;
		}
	}
}
