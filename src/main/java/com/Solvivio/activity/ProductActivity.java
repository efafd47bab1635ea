/*
 * Shows one flash-sale product and lets the user buy it, set or cancel a price reminder, and share
 * it. initViews reads the "id" extra and starts a chain of requests in onResponse: the
 * getProductInfo reply fills the page through showProduct, the getProductPrice reply stores
 * flashSale and applies it through applyPriceInfo, and the getpayList reply fills the purchase
 * records. Pushes from MsService reach onPush and go through the same applyPriceInfo. The fields
 * flashSale, canBuy, alarmSet and priceParams are written by these replies and read by the click
 * handlers and button updaters. The view lookups in initListeners need the layout that initData
 * sets.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Solvivio.adapter.BuyRecordAdapter;
import com.Solvivio.adapter.ProductAdapter;
import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.MsService;
import com.Solvivio.app.PushListener;
import com.Solvivio.app.R;
import com.Solvivio.data.ImageLoader;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.FastbuyStatus;
import com.Solvivio.model.Goods;
import com.Solvivio.model.PriceItem;
import com.Solvivio.model.Product;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.util.CommonUtils;
import com.Solvivio.util.ParseUtils;
import com.Solvivio.view.BuyFullTipsDialog;
import com.Solvivio.view.ConfirmDialog;
import com.Solvivio.view.GoodsTabView;
import com.Solvivio.view.MvListView;
import com.Solvivio.view.NumberBuyDialog;
import com.Solvivio.view.PriceTimeView;
import com.Solvivio.view.SeekbarView;
import com.Solvivio.view.ShareDialog;
import com.Solvivio.view.TimeSelectDialog;

import java.util.LinkedList;
import java.util.List;

public class ProductActivity extends BaseTopBarActivity implements View.OnClickListener, View.OnTouchListener, PushListener, ResponseListener{

	/**
	 * Starts as an empty Product and is replaced once a getProductInfo reply succeeds.
	 */
	Product product = new Product();
	ImageView goodsImage;
	GoodsTabView topTabs, bottomTabs;
	ScrollView scrollView;
	SeekbarView valueBar;
	TextView bannerView, postView;
    PriceTimeView priceTimeView;
    TextView shareButton, buyButton,  alarmButton;
	TextView productTitleView, nowPriceView, maxPriceView, rewardView;
    /**
     * These lists back the adapters and are cleared and refilled in place, so each adapter keeps
     * the same list and only needs notifyDataSetChanged.
     */
    List productItems, storyItems, buyDoneItems;
	ProductAdapter productAdapter, storyAdapter;
	BuyRecordAdapter buyDoneAdapter;
	private MvListView productList, storyList, buyDoneList;
	/**
	 * alarmSet mirrors whether UserSession holds a clock entry for productId. canBuy is recomputed
	 * by updateBuyButton and read by updateAlarmButton. shared is reloaded from the session on
	 * each updateBuyButton.
	 */
	boolean alarmSet = false, canBuy = true,  shared = true;
	/**
	 * Parsed from the "id" extra with 0 as the fallback. It matches pushes in onPush and looks up
	 * clock entries.
	 */
	private int productId;
    AnimationSet rewardAnimation;
	/**
	 * Built by applyPriceInfo and completed by the getCanBuy reply before it goes to
	 * NumberBuyDialog. It stays null until the first price record arrives.
	 */
	Goods priceParams;
	UserSession userSession;
    /**
     * Latest price and status record, taken from the getProductPrice reply or from a push.
     */
    FastbuyRecord flashSale;

	private void loadImage(ImageView imageTarget,  String url){
		// The download is handed to ImageLoader, and the ProductImageLoader callback is bound to
		// this activity and the target view.
		ImageLoader.getInstance(this).loadDrawable(url,  new ProductImageLoader(this, imageTarget));
	}

	// Lets callback classes of this package request a price reminder.
	static void setPriceClock(ProductActivity activity, int priceOrder) {
		activity.requestPriceOrder(priceOrder);
	}

	/**
	 * Fills the parts of the page that come from the product info reply. Live price and stock come
	 * later from applyPriceInfo.
	 */
	private void showProduct(Product product) {

		loadImage(goodsImage, product.getImage());
        if(!TextUtils.isEmpty(product.getBanner())) {
            bannerView.setText(product.getBanner());
        } else {
            bannerView.setVisibility(View.GONE);
        }
        productTitleView.setText(product.getTitle());
        valueBar.setMax(product.getMax());
        // The bar starts full at max. applyPriceInfo then lowers it to the remaining count.
        valueBar.setValue(product.getMax());


        // The first price step is shown only when the list is non-empty. Otherwise the view keeps
        // its text until applyPriceInfo sets the live price.
        if (product.getPrices().size() > 0) {
            nowPriceView.setText("￥" + product.getPrices().get(0).getPrice());
        }
        maxPriceView.setText("￥" + product.getMaxPrice());
        // Draws the max price struck through.
        maxPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 

        //是否自提或包邮
        if(product.isZiti()){
            postView.setSelected(true);
            postView.setText("自提");
        }else{
            postView.setSelected(false);
            postView.setText("包邮");
        }
        
        //价格表
        priceTimeView = (PriceTimeView) findViewById(R.id.time_price);
        priceTimeView.setProduct(product);
        
        //商品图片
        productItems.clear();
        productItems.addAll(product.getImgIntro());
        productAdapter.notifyDataSetChanged();
        //故事
        storyItems.clear();
        storyItems.addAll(product.getImgStory());
        // A list holding one element whose text is IMG prints as "[IMG]", so that case gets the
        // same placeholder as an empty list.
        if(storyItems.size()==0||product.getImgStory().toString().equals("[IMG]")){
            TextView t = new TextView(this);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(Color.parseColor("#919191"));
            t.setTextSize(14);
            t.setLayoutParams(lp);
            t.setText("木有故事 :)");
            // The header is added before setAdapter on the next line, because ListView expects
            // headers to be added before an adapter is set. For that reason the story adapter is
            // attached here and not in initListeners.
            storyList.addHeaderView(t);                
        }
		storyList.setAdapter(storyAdapter);
        storyAdapter.notifyDataSetChanged();

        DisplayMetrics dm = getResources().getDisplayMetrics(); 
		// Minimum height is the screen height minus the bottom tabs minus 120dp. For example, a
		// 1920px screen with 150px tabs at density 3 (120dp = 360px) gives 1410px.
		findViewById(R.id.listLayout).setMinimumHeight(dm.heightPixels - bottomTabs.getHeight() - CommonUtils.dipToPx(120));
	}

	private void setAlarmState(Boolean isAlarm) {

		// The flag is inverted: TRUE means no reminder is set, so the button offers to set one.
		// FALSE means a reminder exists and the button offers to cancel it.
		int imgId = isAlarm.booleanValue() ? R.drawable.details_setting_remind : R.drawable.details_cancel_remind;
		Drawable img = getResources().getDrawable(imgId);
		// Must set the bounds, width and height
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		alarmButton.setCompoundDrawables(null, img, null, null);
		alarmButton.setText(isAlarm.booleanValue() ? "设置提醒" : "取消提醒");
	}
	
	/**
	 * Registers a reminder for the given price step. The reply arrives in onResponse under the
	 * tag "setPriceClock".
	 */
	private void requestPriceOrder(int priceOrder) {
		UserSession userSession = new UserSession(this);
		TaskRequest request = new TaskRequest(this, 2, this, "setPriceClock");
		request.setUrl(ApiUrls.tipsUrl + ".html");
		request.putParam("fastbuy_id", product.getId());
		// Sends the chosen price step index as a string.
		request.putParam("order_by", priceOrder + "");
		request.putParam("member_id", userSession.getMemberId());
		request.putParam("client_id", userSession.getGetuiClientId());
		request.putParam("os", "android");
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}
	
	private void postTopTabsUpdate(int delay) {
		// The Handler is created on the calling thread, which is the UI thread for every caller
		// here. A delay of 0 runs the updater on the next pass of the message loop.
		new Handler().postDelayed(new ScrollVisibilityUpdater(this), delay);
	}
	
	/**
	 * First step of the request chain. The reply comes back in onResponse under "getProductInfo".
	 */
	private void requestProductInfo(String productId) {
		TaskRequest request = new TaskRequest(this, 1, this, "getProductInfo");
		request.setUrl(ApiUrls.productUrl + productId + ".html");
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}
	
	private void requestProductPrice(String productId) {
		UserSession userSession = new UserSession(this);
		TaskRequest request = new TaskRequest(this, 2, this, "getProductPrice");
		request.setUrl(ApiUrls.actUrl + productId + ".html");
		// Users who are not logged in are sent as member "0", so price info can load without
		// logging in.
		if (!TextUtils.isEmpty(userSession.getMemberId())) {
			request.putParam("member_id", userSession.getMemberId());
		} else {
			request.putParam("member_id", "0");
		}
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}

	private void requestPayList(String id){
		TaskRequest request = new TaskRequest(this, 1, this, "getpayList");
		request.setUrl(ApiUrls.payListUrl + id + ".html");
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}
    
	private void requestCanBuy(String productId) {
		// The loading indicator shown here is dismissed first thing in the "getCanBuy" branch of
		// onResponse.
		showLoading();
		TaskRequest request = new TaskRequest(this, 2, this, "getCanBuy");
		request.setUrl(ApiUrls.canBuyUrl + productId + ".html");
		// Uses the userSession field that the buy click assigns just before calling this method.
		request.putParam("member_id", userSession.getMemberId());
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}

    /**
     * Depends on canBuy as last set by updateBuyButton, so every caller runs updateBuyButton
     * first. canBuy starts true and is left alone while flashSale is null, so in that case the ||
     * short-circuits before flashSale is read.
     */
    final void updateAlarmButton() {
    	if(canBuy || flashSale.getStatus() == FastbuyStatus.unactive) {
			findViewById(R.id.bar_alarm).setVisibility(View.VISIBLE);
	    	userSession = new UserSession(this);
			// A stored clock entry means a reminder is active, so the button switches to its
			// cancel state.
			if(userSession.getClockEntry(productId) != null) {
				setAlarmState(Boolean.FALSE);
				alarmSet = true;
			} else {
				alarmSet = false;
				setAlarmState(Boolean.TRUE);
			}
		} else {
			findViewById(R.id.bar_alarm).setVisibility(View.GONE);
		} 
    }
    
    /**
     * Turns flashSale's status into the buy label and canBuy. While flashSale is null, both keep
     * their previous values.
     */
    final void updateBuyButton() {
        userSession = new UserSession(this);
        // Set once the product was shared (UserSession.markShared); the share offer then goes.
        shared = userSession.getBoolean("share_" + product.getId(), false);
        if(flashSale != null) {
            if(flashSale.getStatus() == FastbuyStatus.unactive) {
                buyButton.setText("即将开始");
                canBuy = false;
            } else if(flashSale.getStatus() == FastbuyStatus.history) {
                buyButton.setText("已结束");
                canBuy = false;
            } else if(flashSale.getStatus() == FastbuyStatus.active) {
                // The sale counts as sold out once the remaining count drops below 1.
                if(flashSale.getLastNum() < 1) {
                    buyButton.setText("已抢光");
                    canBuy = false;
                } else if(!flashSale.isNotBought()) {
                    if(flashSale.isHasBuy()) {
                        buyButton.setText("你已买过");
                        canBuy = false;
                    } else {
                        buyButton.setText("立即抢购");
                        canBuy = true;
                    }

                }
            }

            //分享立减差价
            List priceItems =  product.getPrices();
            // A share discount is offered only during an active sale, when a later, cheaper step
            // exists (orderBy < size - 1), the user can buy, and the product has not been shared.
            // For example, with steps [99, 79, 59] at orderBy 0 and a current price of 99, the
            // discount is 99 - 79 = 20.0, and the label shows "20.0".
            if(flashSale.getStatus()== FastbuyStatus.active&&flashSale.getPriceInfo().getOrderBy() < priceItems.size()-1 && canBuy && !shared) {
                double discountPrice = flashSale.getPriceInfo().getPrice() - (((PriceItem)priceItems.get(flashSale.getPriceInfo().getOrderBy()+1)).getPrice());
                shareButton.setText("分享立减" + discountPrice + "元");
            } else {
                shareButton.setText("分享");
            }

            // The selected state gives the disabled look, and setClickable(false) stops further
            // taps on the button.
            if(canBuy) {
                buyButton.setSelected(false);
                buyButton.setClickable(true);
            } else {
                buyButton.setSelected(true);
                buyButton.setClickable(false);
            }
        }
    }
	
	/**
	 * The local clock entry is already removed in onClick before this runs. The reply is tagged
	 * "cancelPriceClock".
	 */
	private void requestCancelClock() {
		UserSession userSession = new UserSession(this);
		TaskRequest request = new TaskRequest(this, 2, this, "cancelPriceClock");
		request.setUrl(ApiUrls.cancelTipUrl + ".html");
		request.putParam("fastbuy_id", product.getId());
		request.putParam("member_id", userSession.getMemberId());
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}
	
	private void delayTopTabsUpdate() {
		postTopTabsUpdate(200);
	}
    
    final void playRewardAnimation(){
        // The animation is non-null once initListeners has built it.
        if(rewardAnimation != null){
            rewardView.setVisibility(View.VISIBLE);
            rewardView.setAnimation(rewardAnimation);
            rewardAnimation.start();
        }
    }
    
	@Override
	public void onResponse(int resultCode, Object obj, String tag) {
		// Replies are routed by the tag given to each TaskRequest. A resultCode of 1 means
		// success.
		if(tag.equals("getProductInfo")){
			if(resultCode == 1){
				product = new Product(obj.toString(), "fastbuy");
				if(product != null){
                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
					showProduct(product);
				}
				// Next step of the chain. Progress stays visible until the price reply dismisses
				// it.
				requestProductPrice(product.getId()+"");
			} else {
				dismissProgress();
                showErrorMessage(resultCode);
			}
		} else if (tag.equals("getProductPrice")) {
			if (resultCode == 1) {
				// Stored in the field before applyPriceInfo, because updateBuyButton and
				// updateAlarmButton read the field rather than the argument.
				flashSale = new  FastbuyRecord(obj.toString());
				if (flashSale != null) {
					applyPriceInfo(flashSale);
				}
			    // Last step of the chain: the purchase records.
			    requestPayList(product.getId()+"");
				scrollView.scrollTo(0, 0);
			} else {
				showErrorMessage(resultCode);
			}
			// Runs on both success and failure, ending the loading started in initViews.
			dismissProgress();
		} else if(tag.equals("getpayList")){
			if(resultCode == 1){
				Goods dataInfo = new Goods(obj.toString());
				List list = dataInfo.getList("list");
                buyDoneItems.clear();
				buyDoneItems.addAll(list);
				// An empty list gets a placeholder header, added before setAdapter. A non-empty
				// list switches the page straight to the records tab.
				if(buyDoneItems.size() == 0){
					TextView t = new TextView(this);
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
					t.setGravity(Gravity.CENTER);
					t.setTextColor(Color.parseColor("#919191"));
					t.setTextSize(14);
					t.setLayoutParams(lp);
					t.setText("木有记录 :)");
					buyDoneList.addHeaderView(t);
				}else{
					showBuyDoneTab();
				}
				buyDoneList.setAdapter(buyDoneAdapter);
				buyDoneAdapter.notifyDataSetChanged();
			} else {
				showErrorMessage(resultCode);				
			}
			scrollView.scrollTo(0, 0);
		} else if (tag.equals("setPriceClock")) {
			if (resultCode == 1) {
				Goods reply = new Goods(obj.toString());
				String status = reply.getString("status");
				// Only the status "succ" shows a tip. Any other status is silent.
				if (status.equals("succ")) {
					showTipDialog("已设置");
				}
			} else {
				showErrorMessage(resultCode);
			}
		} else if (tag.equals("cancelPriceClock")) {
			if (resultCode == 1) {
				Goods reply = new Goods(obj.toString());
				String status = reply.getString("status");
				if (status.equals("succ")) {
					showTipDialog("已取消");
				}
			} else {
				showErrorMessage(resultCode);
			}
		} else if (tag.equals("getCanBuy")) {
			dismissProgress();
			if (resultCode == 1) {
				Goods data = new Goods(obj.toString());
				// "can" completes priceParams with the current price and unit_max and opens the
				// quantity dialog. "fail" shows the server's msg. "full" shows the full-tips
				// dialog. Any other status does nothing.
				if(data.getString("status").equals("can")) {
					// priceParams is null until applyPriceInfo has run, and in that case no dialog
					// opens.
					if (priceParams != null) {
						priceParams.put("price", data.getString("currprice"));
						priceParams.put("unit_max", data.getString("unit_max"));
						new NumberBuyDialog(this, this.product, priceParams).show();
					}
				} else if (data.getString("status").equals("fail")) {
					ConfirmDialog dialog = new ConfirmDialog(this).setTitleText("提示");
					dialog.setMessage(data.getString("msg"));
					dialog.replaceLeftButton("确定", new DismissClickListener(this));
					dialog.show();
				} else if (data.getString("status").equals("full")) {
					new BuyFullTipsDialog(this).show();
				}				
			} else {
				showErrorMessage(resultCode);
			}			
		}
	}

	@Override
	public void onPush(FastbuyRecord flashSale) {
		// Pushes for other products are ignored.
		if(flashSale.getFastbuyId() == productId) {
            // Stored first: applyPriceInfo updates the buttons from this.flashSale.
            this.flashSale = flashSale;
			applyPriceInfo(flashSale);
		}
	}

	@Override
	protected boolean handleBackKey() {
		return false;
	}
	
	@Override
	protected void initData() {
		setContentView(R.layout.activity_product);
	}

	public void applyPriceInfo(FastbuyRecord priceRecord) {
        try {
            // Buttons are refreshed first, so the updaters see the latest flashSale.
            if (product.getId() >= 0) {
                updateBuyButton();
                updateAlarmButton();

                valueBar.setValue(priceRecord.getLastNum());
                // Stops the bar's animation when the record's time falls outside the product's
                // start to end window.
                if (product.getEndTime() < priceRecord.getTime() || product.getStartTime() > priceRecord.getTime()) {
                    valueBar.setAnima(false);
                }

                // Rebuilt from the current price step every time, so a later getCanBuy reply fills
                // the newest step.
                priceParams = new Goods("");
                priceParams.put("price_id", priceRecord.getPriceInfo().getId());
                priceParams.put("price", priceRecord.getPriceInfo().getPrice());
                nowPriceView.setText("￥" + priceRecord.getPriceInfo().getPrice());
                if (priceTimeView != null) {
                    priceTimeView.setPrice(priceRecord);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
	}

	@Override
	protected void initViews() {
        showLoading();

		String id = getIntent().getStringExtra("id");
		// The request below uses the raw string, while productId keeps the parsed int for matching
		// pushes and clock entries.
		productId = ParseUtils.parseInt(id, 0);
		requestProductInfo(id);
		// Registers for pushes. onDestroy removes the registration.
		if (MsService.getInstance() != null) {
			MsService.getInstance().addListener(this);
		}
	}

	@Override
	protected void initListeners() {
		setTitle("商品详情");
		goodsImage = (ImageView)findViewById(R.id.iv_goods);
		topTabs = (GoodsTabView)findViewById(R.id.tabTop);
		bottomTabs = (GoodsTabView)findViewById(R.id.tabBar);
		productTitleView = (TextView)findViewById(R.id.tv_title);
        rewardView = (TextView)findViewById(R.id.reward);
        // Played by playRewardAnimation once a share went out.
        rewardAnimation = new AnimationSet(true);
        // A fade-in over 500 ms.
        rewardAnimation.addAnimation(new AlphaAnimation(0f, 1f));
        rewardAnimation.setDuration(500);
		nowPriceView = (TextView)findViewById(R.id.tv_nowprice);
		maxPriceView = (TextView)findViewById(R.id.tv_max_price);
		postView = (TextView)findViewById(R.id.tv_post);
		bannerView = (TextView)findViewById(R.id.tv_banner);
		productList = (MvListView) findViewById(R.id.productListView);
		storyList = (MvListView) findViewById(R.id.storyListView);
		buyDoneList = (MvListView)findViewById(R.id.buyDoneListView);
	    shareButton = (TextView) findViewById(R.id.btn_share);
	    buyButton = (TextView) findViewById(R.id.btn_buy);

		topTabs.setOnButtonClickListener(this);
		bottomTabs.setOnButtonClickListener(this);		
		shareButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		
		alarmButton = (TextView) findViewById(R.id.iv_alarm);
		alarmButton.setOnClickListener(this);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(this);
		valueBar = (SeekbarView) findViewById(R.id.valueBar);


		// Only the product adapter is attached now. The story and records adapters are attached
		// after their header decisions in showProduct and onResponse.
		productItems = new LinkedList();	
		productAdapter = new ProductAdapter(this, productItems);
		productList.setAdapter(productAdapter);		
		
		storyItems = new LinkedList();	
		storyAdapter = new ProductAdapter(this, storyItems);
		
		buyDoneItems = new LinkedList();	
		buyDoneAdapter = new BuyRecordAdapter(this, buyDoneItems);
		
	    productList.setFocusable(false);
	    storyList.setFocusable(false);
	    buyDoneList.setFocusable(false);
	    topTabs.setSelecedtIndex(0);
	    bottomTabs.setSelecedtIndex(0);


	}

	/**
	 * The three tab methods keep the top and bottom tab views on the same index, show exactly one
	 * list, and schedule a delayed tab update.
	 */
	protected void showProductTab() {
		topTabs.setSelecedtIndex(0);
		bottomTabs.setSelecedtIndex(0);
		productList.setVisibility(View.VISIBLE);
		storyList.setVisibility(View.GONE);	
		buyDoneList.setVisibility(View.GONE);
		delayTopTabsUpdate();
	}
	
	protected void showStoryTab() {
		topTabs.setSelecedtIndex(1);
		bottomTabs.setSelecedtIndex(1);
		productList.setVisibility(View.GONE);
		storyList.setVisibility(View.VISIBLE);
		buyDoneList.setVisibility(View.GONE);
		delayTopTabsUpdate();
	}

	protected void showBuyDoneTab() {
		topTabs.setSelecedtIndex(2);
		bottomTabs.setSelecedtIndex(2);
		productList.setVisibility(View.GONE);
		storyList.setVisibility(View.GONE);		
		buyDoneList.setVisibility(View.VISIBLE);
	    // Opening the records tab clears the red dot on both tab views.
	    topTabs.setRedDotVisibility(false);
	    bottomTabs.setRedDotVisibility(false);
		delayTopTabsUpdate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_product: {
			showProductTab();
			break;
		}
		case R.id.btn_story: {
			showStoryTab();
			break;
		}
		case R.id.btn_buy_done: {
			showBuyDoneTab();
			break;
		}
		// Needs login. An active reminder is cleared locally first and then cancelled on the
		// server. Otherwise a price step is picked through TimeSelectDialog, which opens only once
		// flashSale is known.
		case R.id.iv_alarm: {
			userSession = new UserSession(this);
			if (userSession.isLoggedIn()) {
				if (alarmSet) {
					setAlarmState(Boolean.TRUE);
					userSession.removeClockValue(productId);
					alarmSet = false;
					requestCancelClock();
				} else {
					if(flashSale != null) {
						new TimeSelectDialog(this, product, flashSale, new PriceSelectCallback(this)).show();
					}					
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
		case R.id.btn_buy: {
			userSession = new UserSession(this);
			if (userSession.isLoggedIn()) {
				// Being logged in is checked locally first. The server then decides through
				// "getCanBuy" whether a purchase may start.
				requestCanBuy(product.getId()+"");
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
		case R.id.btn_share: {
            ShareDialog dialog = new ShareDialog(this, product);
			dialog.setShareListener(new ShareSelectCallback(this));
            dialog.show();
			break;
		}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A lifted finger waits 200 ms before the update, and every other touch event updates at
		// once. Returning false lets the ScrollView still handle the touch.
		postTopTabsUpdate(event.getAction() == MotionEvent.ACTION_UP ? 200 : 0);
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (MsService.getInstance() != null) {
			MsService.getInstance().removeListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Buttons are refreshed on every resume, so state changed elsewhere, such as a share flag
        // in the session, shows up here. updateBuyButton runs first because updateAlarmButton
        // reads canBuy.
        updateBuyButton();
        updateAlarmButton();
        if (MsService.getInstance() != null) {
            MsService.getInstance().sendLogin(productId);
        }
	}

}
