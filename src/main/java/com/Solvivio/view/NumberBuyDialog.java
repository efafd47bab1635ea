/*
 * Lets the user choose a quantity of one product and place an order for it. The constructor shows
 * name, unit price, purchase limit and image, then sizes the window. Plus and minus keep count
 * between 1 and the limit and update the total. Next sends an orderAdd request, and onResponse
 * stores the order details in MsApplication.config before opening the add-address or confirmation
 * screen. The context must be a BaseActivity, since it is cast for the loading and error calls.
 */
package com.Solvivio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.activity.AddAddressActivity;
import com.Solvivio.activity.BaseActivity;
import com.Solvivio.activity.OrderConfirmationActivity;
import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.Solvivio.data.AddressStore;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.Goods;
import com.Solvivio.model.PriceItem;
import com.Solvivio.model.Product;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.util.LogUtils;

public class NumberBuyDialog extends Dialog implements View.OnClickListener,ResponseListener {
	private Context context;
	private TextView cancelButton;
	private TextView productNameText;
	private TextView moneyText;
	private TextView minusButton;
	private TextView numberText;
	private TextView plusButton;
	private TextView numberTipText;
	private TextView nextButton;
	private ImageView photoView;
	/**
	 * Chosen quantity; starts at 1, and minus never lowers it below 1.
	 */
	private int count=1;
	Product product;
	Goods goodsData;
	PriceItem priceInfo;
	public NumberBuyDialog(Context context, Product product, Goods goodsData) {
		super(context, R.style.praise_dialog);
		this.context = context;
		this.product = product;
		this.goodsData = goodsData;
		setCancelable(true);
		setContentView(R.layout.dialog_number_buy);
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
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		productNameText = (TextView) findViewById(R.id.tv_produce_name);
		moneyText = (TextView) findViewById(R.id.tv_money);
		minusButton = (TextView) findViewById(R.id.tv_minus);
		numberText = (TextView) findViewById(R.id.tv_number);
		plusButton = (TextView) findViewById(R.id.tv_plus);
		numberTipText = (TextView) findViewById(R.id.tv_number_tip);
		nextButton = (TextView) findViewById(R.id.btn_next);
		cancelButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	
		productNameText.setText(product.getTitle());
		
		// The price string from goodsData is wrapped in a new Goods and then a PriceItem, whose
		// getPrice is the unit price for every total shown.
		priceInfo=new PriceItem(new Goods(goodsData.getString("price")));
		moneyText.setText("￥"+priceInfo.getPrice());
		numberTipText.setText("（限购"+goodsData.getInt("unit_max")+"份）");
		// count starts at 1, so minus begins selected; plus also begins selected when the
		// product's unit max is 1.
		minusButton.setSelected(true);
		if(1==product.getUnitMax())
			this.plusButton.setSelected(true);
		
		photoView=(ImageView) findViewById(R.id.photo);
		ImageLoader.getInstance(context).display(photoView, product.getImages());
	}

	public void submitOrder(int count) {
		// 添加订单
		TaskRequest taskRequest = new TaskRequest(context,
				2, this, "orderAdd");
		UserSession session = new UserSession(context);
		taskRequest.setUrl(ApiUrls.orderAddUrl);
		taskRequest.putParam("fastbuy_id", product.getId()+"");
		taskRequest.putParam("price_id", goodsData.getString("price_id"));
		// Sends the count argument; onResponse later reports the count field, which matches it
		// when called from the next button.
		taskRequest.putParam("num", count);
		taskRequest.putParam("member_id", session.getMemberId());
		TaskManager.getInstance().execute(taskRequest);
	 
		((BaseActivity)context).showLoading();
	}
	 
	
	@Override
	public void onResponse(int callbackCode, Object response, String methodName) {
		LogUtils.print("orderAdd", response.toString());
		if(methodName.equals("orderAdd")){
			// A callbackCode of 1 takes the success path; any other code goes to the activity's
			// error display.
			if(callbackCode==1){
				if(new Goods(response.toString()).getString("status").equals("succ")){
					String orderJson=new Goods(response.toString()).getString("order");
					Goods order=new Goods(orderJson);
					MsApplication.config.put("goods_name", product.getTitle());
					MsApplication.config.put("goods_number", count+"份");
					// total_amount is cast to int, so 19.9 is stored as 19.
					MsApplication.config.put("total_amount", (int)order.getDouble("total_amount"));
					MsApplication.config.put("order_type", order.getString("order_type"));
					MsApplication.config.put("bf_id", order.getString("id"));
					AddressStore addrStore=new AddressStore(context);
					// The add-address screen opens only when the last stored address is empty and
					// the order type is normal; activityClass is set to that screen first.
					if (TextUtils
							.isEmpty(addrStore.getLastAddress().toString())&&order.getString("order_type").equals("normal")) {
						MsApplication.activityClass = AddAddressActivity.class;
						context.startActivity(new Intent(context,
								AddAddressActivity.class));
					} else {
						context.startActivity(new Intent(context,
								OrderConfirmationActivity.class));
					}
					// Dismissed only on a succ status; otherwise the dialog stays open.
					dismiss();
					
				}else{
					// The raw response text is shown when status is not succ.
					Toast.makeText(context, response.toString(), Toast.LENGTH_LONG).show();
				}
			}else{
				((BaseActivity)context).showErrorMessage(callbackCode);
			}
		}
		((BaseActivity)context).dismissProgress();
	}


	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.tv_minus://减少
			// The guard keeps count at least 1; the text shows price times count, e.g. 3 units at
			// a price of 10 shows 30.
			if(count>1){
				count=count-1;
				numberText.setText(count+"");
				moneyText.setText("￥"+priceInfo.getPrice()*count);
				if(count==1)
					this.minusButton.setSelected(true);
				if(count<product.getUnitMax())
					this.plusButton.setSelected(false);
			}
			break; 
		case R.id.tv_plus://增加
			// The upper bound comes from goodsData unit_max, while the plus highlight compares
			// with the product's getUnitMax; with a limit of 2, one tap takes count to 2 and
			// selects plus, and further taps do nothing.
			if(count<goodsData.getInt("unit_max")){
				count=count+1;
				numberText.setText(count+"");
				moneyText.setText("￥"+priceInfo.getPrice()*count);
				if(count>1)
					this.minusButton.setSelected(false);
				if(count==product.getUnitMax())
					this.plusButton.setSelected(true);
			}
			break; 
		case R.id.btn_next://下一步
			// Sends the order with the current count; the dialog closes only after a successful
			// reply.
			submitOrder(count);
			break; 
		}
	}

 

}
