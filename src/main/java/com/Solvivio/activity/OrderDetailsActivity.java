/*
 * Loads one order's details from the server and fills the screen with them. initViews reads
 * order_id from the intent and requests memberOrderUrl + id + ".html" with the member id;
 * onResponse parses the reply into an OrderDetail. "normal" orders show the shipping status,
 * logistics and receiver sections; "ziti" (self-pickup) orders show the pickup goods, supplier and
 * a QR code image. Goods info, a thumbnail and the tracking entries are filled for every
 * successful reply, the entries going into the list behind LogisticsAdapter.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solvivio.adapter.LogisticsAdapter;
import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.R;
import com.Solvivio.model.OrderDetail;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.UserSession;
import com.Solvivio.view.MvListView;

import java.util.LinkedList;
import java.util.List;

/**
 *订单详情界面[ListView]
 */
public class OrderDetailsActivity extends BaseTopBarActivity implements ResponseListener{

	//订单基本信息
	TextView orderNumberView;
	TextView orderMoneyView;
	TextView orderStateView;
	//物流信息
	TextView logisticsNameView;
	TextView logisticsNumberView;
	//收货人信息
	TextView receiptNameView;
	TextView receiptPhoneView;
	TextView receiptAddressView;
	
	MvListView trackingList;
	/**
	 * Tracking entries shown by itemAdapter; onResponse appends to it, so it must be created in
	 * initListeners before a reply arrives.
	 */
	List items;
	LogisticsAdapter itemAdapter;
	//订单商品信息
	TextView goodsNameView;
	TextView goodsNumberView;
	TextView goodsMoneyView;
	ImageView goodsThumb;

	//自提订单相关
	TextView zitiGoodsNameView;
	TextView zitiGoodsNumberView;
	TextView zitiSupplierView;
	
	LinearLayout logisticsLayout;
	LinearLayout qrCodeLayout;
	/**
	 * The QR code is loaded into a TextView, not an ImageView, through loadThumbnail.
	 */
	TextView qrCodeView;

	
	/**
	 * Starts an asynchronous image load of path through the shared ImageLoader; OrderImageLoader
	 * gets both views, and callers pass null for whichever one is not used.
	 */
	private void loadThumbnail(TextView textView, ImageView imageView,String path){
		ImageLoader.getInstance(this).loadDrawable(path, new OrderImageLoader(this,textView,imageView));
	}
	
	@Override
	public void onResponse(int statusCode, Object object, String tag) {
		if (statusCode == 1) {
			OrderDetail orderDetail=new OrderDetail(object.toString(), "order");
			orderNumberView.setText(orderDetail.getOrderId());
			orderMoneyView.setText("￥"+orderDetail.getTotalAmount());
			
			if(orderDetail.getOrderType().equals("normal")){
				setOrderStateText(orderDetail.getShipStatus());
				// Logistics name and number are set only when non-empty, so an unshipped order
				// keeps the layout's default text.
				if(!TextUtils.isEmpty(orderDetail.getLogName()))
				  logisticsNameView.setText(orderDetail.getLogName());
				if(!TextUtils.isEmpty(orderDetail.getLogiNo()))
				  logisticsNumberView.setText(orderDetail.getLogiNo());
				//收货人信息
				receiptNameView.setText(orderDetail.getShipName());
				receiptPhoneView.setText(orderDetail.getShipMobile());
				// Area and street address are joined with no separator.
				receiptAddressView.setText(orderDetail.getShipArea()+orderDetail.getShipAddr());
				logisticsLayout.setVisibility(View.VISIBLE);
				qrCodeLayout.setVisibility(View.GONE);
			}else if(orderDetail.getOrderType().equals("ziti")){
				// Pickup orders use their own codes: 0 shows not picked up, 4 shows picked up, and
				// any other value leaves the state text unchanged.
				if(orderDetail.getShipStatus()==0)			    
					orderStateView.setText("未自提");
				else if(orderDetail.getShipStatus()==4)
					orderStateView.setText("已自提");
				
				zitiGoodsNameView.setText(orderDetail.getGoodsName());
				zitiGoodsNumberView.setText(orderDetail.getNum()+"份");
				
				zitiSupplierView.setText(orderDetail.getSupplier());
				logisticsLayout.setVisibility(View.GONE);
				qrCodeLayout.setVisibility(View.VISIBLE);
				//动态加载二维码图片
				loadThumbnail(qrCodeView,null,orderDetail.getImgStr());
			}
			// These goods fields are filled for every order type, including types other than
			// "normal" and "ziti".
			goodsNameView.setText(orderDetail.getGoodsName());
			goodsNumberView.setText("X"+orderDetail.getNum());
			goodsMoneyView.setText("￥"+orderDetail.getTotalAmount());
			//动态加载缩略图
			loadThumbnail(null,goodsThumb,orderDetail.getGoodsImage());
			
			// Entries are appended, not replaced; each reply adds its full list to items.
			items.addAll(orderDetail.getLogList());
			if(orderDetail.getLogList().size()==0){
				// With no tracking entries the divider line above the list is hidden.
				findViewById(R.id.lo_line).setVisibility(View.GONE);
			}
			itemAdapter.notifyDataSetChanged();	
		}else{
			showErrorMessage(statusCode);
		}
		// The progress indicator is dismissed on both success and failure.
		dismissProgress();
	}
	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_my_order_details);
	}

	/**
	 * Maps the shipping status of a "normal" order to text: 0 stocking, 1 in transit, 2 received,
	 * 3 returned; any other value leaves the current text as it was.
	 */
	public void setOrderStateText(int state){
		switch (state) {
			case 0:
				orderStateView.setText("备货中");
				break;
			case 1:
				orderStateView.setText("快递中");
				break;
			case 2:
				orderStateView.setText("已收货");
		        break;
			case 3:
				orderStateView.setText("已退货");
		        break;		
		}
	}
	
	@Override
	protected void initViews() {
		showLoading();
		Intent intent = getIntent();
		String orderId=intent.getStringExtra("order_id");
		TaskRequest request = new TaskRequest(this, 2, this,"myOrdersDetails");
		// The order id forms part of the path, so id "123" requests memberOrderUrl + "123.html".
		request.setUrl(ApiUrls.memberOrderUrl+orderId+".html");
		UserSession userSession = new UserSession(this);
		request.putParam("member_id", userSession.getMemberId());
		TaskManager.getInstance().execute(request);
	}

	@Override
	protected void initListeners() {
		setTitle("订单详情");
		
		orderNumberView=(TextView)findViewById(R.id.tv_order_number);
		orderMoneyView=(TextView)findViewById(R.id.tv_order_money);
		orderStateView=(TextView)findViewById(R.id.tv_order_state);
		
        logisticsNameView=(TextView)findViewById(R.id.tv_LogisticsName);
		logisticsNumberView=(TextView)findViewById(R.id.tv_NumberLogistics);
		
		receiptNameView=(TextView)findViewById(R.id.tv_receipt_name);
		receiptPhoneView=(TextView)findViewById(R.id.tv_receipt_phone);
		receiptAddressView=(TextView)findViewById(R.id.tv_receipt_address);
		
		trackingList =(MvListView)findViewById(R.id.myOrder_tracking);
		logisticsLayout =(LinearLayout) findViewById(R.id.layout_Logistics);
		qrCodeLayout=(LinearLayout)findViewById(R.id.layout_QRCode);
		qrCodeView =(TextView)findViewById(R.id.iv_QRCode);
		
        zitiGoodsNameView=(TextView)findViewById(R.id.tv_ziti_goods_name);
		zitiGoodsNumberView=(TextView)findViewById(R.id.tv_ziti_goods_number);
		zitiSupplierView=(TextView)findViewById(R.id.tv_ziti_supplier_name);	
		
		goodsNameView=(TextView)findViewById(R.id.tv_goods_name);
		goodsNumberView=(TextView)findViewById(R.id.tv_goods_number);
		goodsMoneyView=(TextView)findViewById(R.id.tv_goods_money);
		goodsThumb=(ImageView)findViewById(R.id.iv_goodsThumb);
		
		items = new LinkedList();
		itemAdapter = new LogisticsAdapter(this, items);
		trackingList.setAdapter(itemAdapter);
	}

}
