/*
 * Confirms and pays for the order described in the shared MsApplication.config map, whose
 * order_type, bf_id and total_amount drive the screen. A "normal" order shows and sends a receiver
 * address, read from AddressStore when the screen is set up and on each resume; any other type
 * shows the delivery-mode bar and sends no address. Tapping submit runs checkOrderInput, locks the
 * button and sends the order-create request, and onResponse either hands the returned payInfo to
 * the WeChat or Alipay helper or unlocks the button with an error. The returned order_id is kept
 * in a field and written back into config for later screens.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.Solvivio.app.wxapi.WxPay;
import com.Solvivio.model.Address;
import com.Solvivio.model.Goods;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.pay.AliPay;
import com.Solvivio.data.AddressStore;
import com.Solvivio.data.UserSession;

/**
 * 订单确认界面
 * 订单的提交与支付
 */
public class OrderConfirmationActivity extends BaseTopBarActivity implements View.OnClickListener,ResponseListener{
	
	TextView receiverNameView;
	TextView addressView;
	TextView moneyTipsView;

	LinearLayout receiveInfoBar;
	LinearLayout receiveInfoLayout;
	LinearLayout deliveryModeBar;
	
	RadioButton wxRadio;
	RadioButton aliRadio;
	RadioGroup paymentGroup;
	
	EditText remarkInput;
	Button submitButton;
	
	/**
	 * Receiver address from AddressStore; it is read even for orders whose type is not "normal".
	 */
	Address receiverAddress;
	/**
	 * Payment code sent as the "payment" parameter; "wxapppay" selects WeChat in pay(), and any
	 * other value goes to Alipay.
	 */
	String paymentMethod = "wxapppay";
	private Goods sessionData;
	Goods payInfo;
	/**
	 * Empty until a successful create response; after that, a later submit sends it as order_id.
	 */
	String orderId="";
	

	private void loadReceiverAddress() {
		AddressStore store = new AddressStore(this);
		receiverAddress = store.getLastAddress();
		receiverNameView.setText(receiverAddress.getName());
		// Shown text is the cleaned area directly followed by the street address, with no
		// separator.
		addressView.setText(receiverAddress.getCleanArea()+receiverAddress.getAddress());
	}
	
	
	private void submitOrder() {
		showLoading();
		TaskRequest request = new TaskRequest(this, 2, this, "orderCreate");
		UserSession userSession = new UserSession(this);
		request.setUrl(ApiUrls.orderCreateUrl);
		if (sessionData.getString("order_type").equals("normal")){
			// The area is packed as "mainland:" + area + ":" + areaCode, so area "A" with code
			// "100" is sent as "mainland:A:100".
			request.putParam("area", "mainland:" + receiverAddress.getArea() + ":" + receiverAddress.getAreaCode());
			request.putParam("addr", receiverAddress.getAddress());
			request.putParam("name", receiverAddress.getName());
		}
		// Once a response has set orderId, a second submit from this screen sends it along with
		// the same order data.
		if (!TextUtils.isEmpty(orderId)){
			request.putParam("order_id", orderId);
		}
		
		request.putParam("bf_id", sessionData.getString("bf_id"));
		request.putParam("payment", paymentMethod);
		request.putParam("memo", remarkInput.getText().toString());
		request.putParam("mobile", receiverAddress.getNumber());
		request.putParam("member_id", userSession.getMemberId());

		TaskManager.getInstance().execute(request);
		
	}
	
	private void pay() {
		// The exact string "wxapppay" picks WeChat; every other value, including anything set by
		// the radio group listener, goes to Alipay.
		if(paymentMethod.equals("wxapppay")){
			WxPay wxPay = new WxPay(OrderConfirmationActivity.this);
			wxPay.startPay(payInfo);
			// The loading indicator is shown only for the WeChat path; the Alipay path shows none
			// here.
			showLoading();
		}
		else {
			AliPay alipay = new AliPay(OrderConfirmationActivity.this);
			alipay.pay(payInfo);
		}

	}
	
	/**
	 * Returns true only when a payment method is set and, for "normal" orders, area, address,
	 * phone and name are all non-empty; on failure it shows a toast naming the missing part.
	 */
	private boolean checkOrderInput() {
		boolean flag = false;
		if (TextUtils.isEmpty(paymentMethod)){
			Toast.makeText(this, "请选择（支付方式）", Toast.LENGTH_SHORT).show();
		}
		else if(sessionData.getString("order_type").equals("normal") && (TextUtils.isEmpty(receiverAddress.getArea()) || TextUtils.isEmpty(receiverAddress.getAddress()) 
				|| TextUtils.isEmpty(receiverAddress.getNumber()) || TextUtils.isEmpty(receiverAddress.getName()))){
			Toast.makeText(this, "请选择（收货信息）", Toast.LENGTH_SHORT).show();
		}
		else{
			flag =  true;
		}
		return flag;
	}
	
	@Override 
	public void onResponse(int statusCode, Object object, String tag) {
		// Status code 1 means the request itself succeeded; the body's own "status" must still
		// equal "succ" before paying.
		if(statusCode==1){
			Goods responseData = new Goods(object.toString());
			if (responseData.getString("status").equals("succ")){
				String payInfoStr = new Goods(object.toString()).getString("payInfo");
				orderId = new Goods(object.toString()).getString("order_id");
				// Stored in shared config so the pay result screen can show this order number.
				MsApplication.config.put("order_id", orderId);
				payInfo = new Goods(payInfoStr);
				// An empty payInfo unlocks the button and reports a service data error instead of
				// starting a payment.
				if(TextUtils.isEmpty(payInfo.toString())){
					resetSubmitState();
					Toast.makeText(this, "服务数据错误", Toast.LENGTH_LONG).show();
				}else{
					pay();
				}
			} else {
				resetSubmitState();
				// The raw response body is shown to the user as the error text.
				Toast.makeText(this, object.toString(), Toast.LENGTH_LONG).show();
			}
			
		}else{
			// Every failure path calls resetSubmitState so the locked submit button can be used
			// again.
			resetSubmitState();
			showErrorMessage(statusCode);
		}
		
	}
	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_order_confirmation);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initListeners() {
		setTitle("订单确认");
		receiverNameView = (TextView) findViewById(R.id.tv_name);
		addressView = (TextView) findViewById(R.id.tv_address);
		moneyTipsView = (TextView) findViewById(R.id.tv_moneyTips);
		remarkInput = (EditText) findViewById(R.id.et_remark);
		submitButton = (Button) findViewById(R.id.btn_submit_orders);
		
		deliveryModeBar = (LinearLayout) findViewById(R.id.bar_delivery_mode);
		receiveInfoBar = (LinearLayout) findViewById(R.id.bar_receive_info);
		receiveInfoLayout = (LinearLayout) findViewById(R.id.layout_receive_info);
        receiveInfoLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		paymentGroup = (RadioGroup) findViewById(R.id.radioGroup);
		wxRadio = (RadioButton) findViewById(R.id.rb_wx);
		aliRadio = (RadioButton) findViewById(R.id.rb_ali);
		paymentGroup.setOnCheckedChangeListener(new PaymentMethodListener(this));
		// All order data on this screen comes from this shared map; it must hold order_type, bf_id
		// and total_amount before this runs.
		sessionData=MsApplication.config;
		
		if (sessionData.getString("order_type").equals("normal")){
			deliveryModeBar.setVisibility(View.GONE);
			receiveInfoBar.setVisibility(View.VISIBLE);
			loadReceiverAddress();
		} else {
			deliveryModeBar.setVisibility(View.VISIBLE);
			receiveInfoBar.setVisibility(View.GONE);
		}
		moneyTipsView.setText("￥"+ sessionData.getString("total_amount"));
	}
	
	
	/**
	 * Undoes the pressed, selected and non-clickable state set on submit, and hides the progress
	 * indicator.
	 */
	protected void resetSubmitState() {
		submitButton.setPressed(false);
		submitButton.setSelected(false);
		submitButton.setClickable(true);
		dismissProgress();
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_receive_info:
			intent = new Intent(this, AddressActivity.class);
			// The "order_confirmation" flag is passed to the address screen as its "flag" extra.
			intent.putExtra("flag", "order_confirmation");
			startActivity(intent);
			break;
		case R.id.btn_submit_orders:
			if(checkOrderInput()){
	                // The button is locked before sending so repeated taps cannot create duplicate
	                // orders while the request is in flight.
	                submitButton.setPressed(true);
	                submitButton.setSelected(true);
	                submitButton.setClickable(false);
	                submitOrder();
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Re-reads the last stored address on every resume, so an address chosen on the address
		// screen is shown on return.
		loadReceiverAddress();
		super.onResume();
		// Also unlocks the submit button whenever the screen comes back to the front.
		resetSubmitState();
	}
	
}
