/*
 * Home screen that shows two timeline lists, keyed "day" and "min", in a main ViewPager and a
 * matching history ViewPager. A sliding cursor sits under the two tab labels and a rotating arrow
 * beside each. Pulling down a main page slides the history pager in over the main one, the back
 * button slides it out again, and onPageSelected keeps both pagers on the same index whichever one
 * moved. Per-tab counts arrive through onFuture into TabState objects, which gate the filter popup
 * and the arrow animations and give onItemSelected its scroll target. Push records from MsService
 * go out to the main pages, and replies for tips and app updates are routed by request tag into
 * onResponse.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.app.MsApplication;
import com.Solvivio.app.MsService;
import com.Solvivio.app.PushListener;
import com.Solvivio.app.R;
import com.Solvivio.app.UpdateService;
import com.Solvivio.data.UserSession;
import com.Solvivio.util.AnimationHelper;
import com.Solvivio.model.AppUpdate;
import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.Goods;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.Solvivio.view.ConfirmDialog;
import com.Solvivio.view.FilterPopupMenu;
import com.Solvivio.view.OnFutureListener;
import com.Solvivio.view.OnItemSelectedListener;
import com.Solvivio.view.OnMenuVisibilityListener;
import com.Solvivio.view.PullHeaderListener;
import com.Solvivio.view.PullToRefreshView;
import com.Solvivio.view.StickyTimelineView;

import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PushListener, 
	ResponseListener, PullHeaderListener, OnItemSelectedListener, OnMenuVisibilityListener,
	OnFutureListener {
	
	/**
	 * Opened against the cursor view; it reports back through onVisibilityChanged and
	 * onItemSelected.
	 */
	FilterPopupMenu popup;   //下拉列表
	
	TextView btnInfo, btnUser, titleView, everyDayTab,                 //每日秒杀标签栏
		fifteenMinTab, btnBack, tipsText, btnClose;
	
	View cursor, historyBar, homepageTips;         //切换标识条，主页的顶部栏，以及主页的提示信息
	
	ImageView leftArrow, rightArrow;                   //列表的箭头形象标识
	
	private AnimationHelper slideAnimator;             //视图切换滑动助手
	Animation slideAnim, rotateIn, rotateOut, fadeIn,  //动画元素
		fadeOut;                                       
	
	/**
	 * currentTab is 0 for the day tab and 1 for the min tab, and indexes both tabNames and pages;
	 * cursorOffset is one sixth of the screen width, set in initListeners.
	 */
	int currentTab = 0, cursorOffset = 0;              //当前处于哪个页面
	static int listResponseCount = 0;
	
	/**
	 * Replaced by onFuture whenever a page reports a new count; its enabled flag decides whether
	 * the arrow and the filter popup react for that tab.
	 */
	TabState dayState = new TabState(this, 0);         //记录秒杀列表内容状态
	TabState fifteenMinState = new TabState(this, 0);  //同上
	
	ViewPager container, containerH;                                //容器视图对象
	/**
	 * Holds only the main pager's timeline views, in tabNames order, so pages.get(currentTab) is
	 * the main list for the selected tab.
	 */
	List pages;                                        //容器视图集合
	String[] tabNames = {"day", "min"};                //视图集合标识
	
	ResponseListener listCallback = new ListResponseCallback(this);   //列表请求回调
	long lastBackPressTime;
	
	/**
	 * arrowIdx 0 is the left (day) arrow and 1 the right (min) arrow. A negative state fades the
	 * arrow out, 2 resets its tag to 0 and fades it in, and 0 or 1 pick rotateOut or rotateIn from
	 * the animations array. The tag remembers the last rotation, so the arrow only turns when the
	 * state changes, and while the tag is still null no rotation plays.
	 */
	void updateArrow(int arrowIdx, int arrowState) {  //更新箭头形象标识
		ImageView[] arrows = {leftArrow, rightArrow};
		Animation[] animations = {rotateOut, rotateIn};
		ImageView v = arrows[arrowIdx];
		
		if (arrowState < 0) {
			v.startAnimation(fadeOut);  //淡出动画
		}
		else if (arrowState > 1) {  //[2, ..]
			v.startAnimation(rotateOut);  //旋转动画
			v.setTag(0);
			v.setVisibility(View.VISIBLE);
			v.startAnimation(fadeIn);  //淡入动画
		}
		else {  //[0, 1]
			v.setVisibility(View.VISIBLE);
			v.startAnimation(fadeIn);
			// Example: after updateArrow(0, 2) the tag is 0; opening the popup calls
			// updateArrow(0, 1), 0 differs from 1, so rotateIn turns the arrow to 180 degrees and
			// the tag becomes 1; dismissing calls updateArrow(0, 0) and rotateOut turns it back.
			if (v.getTag() != null && !v.getTag().equals(arrowState)) {
				v.startAnimation(animations[arrowState]);   //开始旋转动画
				v.setTag(arrowState);
			}
		}
	}
	
	/**
	 * Every animation lasts 500 ms and keeps its end state, so a rotated arrow stays at 180
	 * degrees until rotateOut runs on it.
	 */
	private void initAnimations() {  //初始化动画
		rotateIn = new RotateAnimation(0F, 180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);  //旋转动画
		rotateIn.setDuration(500L);   //持续500毫秒
		rotateIn.setFillAfter(true);  //动画执行完后，是否停留在执行完的状态
		
		rotateOut = new RotateAnimation(180F, 0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateOut.setDuration(500L);
		rotateOut.setFillAfter(true);
		
		fadeIn = new AlphaAnimation(0F, 1F);  //淡入动画
		fadeIn.setDuration(500L);
		fadeIn.setFillAfter(true);
		
		fadeOut = new AlphaAnimation(1F, 0F);  //淡出动画
		fadeOut.setDuration(500L);
		fadeOut.setFillAfter(true);
	}
	
	/**
	 * Reads a new UserSession on each call, so the dot follows the stored new-order flag at that
	 * moment, for example on every onResume.
	 */
	final void updateOrderDot()  //更新订单提醒状态
	{
		UserSession session = new UserSession(this);
		
		if (session.isNewOrder()){
			findViewById(R.id.neworder_dot).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.neworder_dot).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs when a main page is pulled down. Each main page's refresh is finished first, then the
	 * history pager slides in over 500 ms, and ShowHistoryRunnable is posted with the same 500 ms
	 * delay so it runs once the slide has had time to end.
	 */
	private void playHistoryTransition() {  //显示containerH列表的场景转换
		historyBar.setVisibility(View.VISIBLE);
		
		for (Object obj : pages) {
			StickyTimelineView timelineView = (StickyTimelineView)obj;
			timelineView.finishRefresh();
		}
		containerH.setVisibility(View.VISIBLE);
		slideAnimator.slideIn(containerH, 500L, 0L);
		new Handler().postDelayed(new ShowHistoryRunnable(this), 500L);
	}
	
	@SuppressWarnings({ "rawtypes" })
	@Override
	public void onResponse(int code, Object responseContent,
			String requestTag) {
		
		// Only success (code 1) is handled.
		if (code != 1) {
			return;
		}
		
		// Replies are matched by the tag given to TaskRequest in requestAppUpdate and requestTips;
		// any other tag is ignored.
		if (requestTag.equals("getAppUpdate")) {  //请求应用更新数据
			AppUpdate au = new AppUpdate(responseContent.toString());
			
			// No dialog is shown when the installed version is already at least the advertised
			// one.
			if (au == null || UpdateService.isVersionAtLeast(this, au.getAppVersion())) {
				return;
			}

			showUpdateDialog(au); 
		} 
		
		else if (requestTag.equals("gettips")) {  //请求主页提示数据
			Goods g = new Goods(responseContent.toString());
			String tips = g.getString("tips");
			// An empty or missing tips value leaves the tips bar as it already was.
			if (!TextUtils.isEmpty(tips)) {
				homepageTips.setVisibility(View.VISIBLE);
				tipsText.setText(tips);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onPush(FastbuyRecord push) {
		// Only the main timelines receive pushes; the history pages are not kept in pages.
		for (Object obj : pages) {
			((StickyTimelineView)obj).updateGoods(push);
		}
	}
	
	public void showUpdateDialog(AppUpdate au) {  //显示更新信息对话框
		ConfirmDialog dialog = new ConfirmDialog(this).setTitleText("更新提示");
		dialog.setMessage(au.getAppDes());
		dialog.setRightButton("更新", new UpdateConfirmListener(this, au));  //确认更新按钮
		dialog.setLeftButton("以后再说", new ExitConfirmListener(this, au));  //拒绝更新按钮
		dialog.show();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		playHistoryTransition();  //下拉元素更新
	}
	
	@Override
	public void onVisibilityChanged(Boolean dismissed) {  //刷新视图-下拉列表和箭头标识
		// Dismissal points the current tab's arrow back with state 0 and opening turns it with
		// state 1; a tab whose TabState is not enabled is left untouched.
		if (dismissed) {
			if (currentTab == 1 && fifteenMinState.enabled) {
				updateArrow(1, 0);
				return;
			} 
			if (currentTab == 0 && dayState.enabled) {
				updateArrow(0, 0);
				return;
			} 
			return;
		}
		
		if (currentTab == 1 && fifteenMinState.enabled) {
			updateArrow(1, 1);
			return;
		}
		if (currentTab == 0 && dayState.enabled) {
			updateArrow(0, 1);
		}
	}
	
	@Override
	public void onFuture(String tag, int count) {   //记录列表状态，以及更新箭头标识
		// Tags are matched by suffix, so any tag ending in day goes to the day tab and every other
		// tag to the min tab. Only the day branch resets its arrow here; the final
		// onVisibilityChanged(true) then sets the current tab's arrow to state 0.
		if (tag.endsWith("day")) {
			dayState = new TabState(this, count);
			updateArrow(0, 2);
		} else {
			fifteenMinState = new TabState(this, count);
		}
		
		onVisibilityChanged(true);
	}
	
	@Override
	protected boolean handleBackKey() {
		return false;
	}
	
	@Override
	protected void initData() {   //加载各元素视图
		// The layout must be set here before initListeners looks up its views. The push listener
		// added here is removed again in onDestroy.
		setContentView(R.layout.activity_main);
		//注册推送监听
		MsService service = MsService.getInstance();
		if(service != null)
			service.addListener(this);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onItemSelected(int idx) {
		// Item 0 of the popup scrolls to the top; any other item scrolls to the count stored for
		// the current tab by onFuture.
		if (idx == 0) {
			((StickyTimelineView)pages.get(currentTab)).setSelection(0);  //滚动到列表顶部
		} else {
			int count = 0;
			if (currentTab == 0) {
				count = dayState.count;
			} else {
				count = fifteenMinState.count;
			}
			((StickyTimelineView)pages.get(currentTab)).setSelection(count);  //滚动到记录的位置
		}
	}
	
	@Override
	protected void initViews() {   //显示加载
		showLoading();
		new UserSession(this);
	}
	
	@Override
	protected void initListeners() {   //初始化元素监听
		btnInfo = (TextView) findViewById(R.id.btn_info);
		btnUser = (TextView) findViewById(R.id.btn_user);
		titleView = (TextView) findViewById(R.id.title);
		everyDayTab = (TextView) findViewById(R.id.tv_everyDay);
		fifteenMinTab = (TextView) findViewById(R.id.tv_fifteen_min);
		btnBack = (TextView) findViewById(R.id.btn_back);
		leftArrow = (ImageView) findViewById(R.id.leftArrow);
		rightArrow = (ImageView) findViewById(R.id.rightArrow);
		btnClose = (TextView) findViewById(R.id.btn_close);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		
		btnInfo.setOnClickListener(this);
		btnUser.setOnClickListener(this);
		everyDayTab.setOnClickListener(this);
		fifteenMinTab.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		homepageTips = findViewById(R.id.homepage_tips);
		historyBar = findViewById(R.id.bar_SlidingMenuHistoryback);
		cursor = findViewById(R.id.cursor);
		slideAnimator = new AnimationHelper();
		container = (ViewPager) findViewById(R.id.container);
	    containerH = (ViewPager) findViewById(R.id.containerH);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: on a 1080 px wide screen the cursor is 180 px wide and starts 180 px from the
		// left edge.
		cursor.getLayoutParams().width = dm.widthPixels /6;
		this.cursorOffset = dm.widthPixels /6;
	    ((RelativeLayout.LayoutParams)this.cursor.getLayoutParams()).setMargins(this.cursorOffset, 0, 0, 0);
		
		ViewPagerAdapter viewPagerAdapter;
		this.popup = new FilterPopupMenu(this);
		this.popup.setOnVisibilityListener(this);
		this.popup.setOnItemSelectedListener(this);
		this.pages = new LinkedList();
		
		//将各频道视图加入视图集合
		String[] names = this.tabNames;
	    // Main pages get sticky state false and every list listener; adding them in tabNames order
	    // makes index 0 the day list and 1 the min list.
	    for (int i = 0; i < names.length; i++){
	    	String tagName = names[i];
	    	StickyTimelineView timelineView = new StickyTimelineView(this);
	    	timelineView.setStickyState(tagName, Boolean.valueOf(false));
	    	timelineView.setOnHeaderRefreshListener(this);
	    	timelineView.setOnFutureListener(this);
	    	timelineView.setCallback(this.listCallback);
	      this.pages.add(timelineView);
	    }
	    viewPagerAdapter = new ViewPagerAdapter(this, this.pages);
	    container.setAdapter(viewPagerAdapter);
	    container.clearAnimation();
	    this.container.setOnPageChangeListener(this);
	    
	    
	    List historyPages=new LinkedList();
	    // History pages get sticky state true and no listeners, so they neither start a history
	    // transition nor report counts.
	    for (int i = 0; i < names.length; i++) {
	    	String tagName = names[i];
	    	StickyTimelineView timelineView = new StickyTimelineView(this);
	    	timelineView.setStickyState(tagName, Boolean.valueOf(true));
	    	historyPages.add(timelineView);
	    }
	    viewPagerAdapter = new ViewPagerAdapter(this, historyPages);
	    containerH.setAdapter(viewPagerAdapter);
	    containerH.clearAnimation();
	    // Both pagers share this activity as page listener; onPageSelected tells them apart by
	    // whether containerH is visible.
	    this.containerH.setOnPageChangeListener(this);
	    
	    initAnimations();
	}
	
	public void toggleFilterPopup() {
		this.popup.toggle(this.cursor);
	}
	
	/**
	 * Tapping the tab already shown toggles the filter popup, but only if that tab is enabled and
	 * the history pager is hidden. Tapping the other tab moves both pagers, and the resulting
	 * onPageSelected updates currentTab.
	 */
	protected void showDayTab() {  //每日秒杀频道（item）
		if (currentTab == 0) {
			if (this.dayState.enabled && this.containerH.getVisibility() == View.GONE) {
				toggleFilterPopup();
			}
		} else {
			this.container.setCurrentItem(0);
			this.containerH.setCurrentItem(0);
		}
	}
	
	protected void showFifteenMinTab() {  //十五分钟频道（item）
		if (currentTab == 1) {
			if (fifteenMinState.enabled && containerH.getVisibility() == View.GONE) {
				toggleFilterPopup();
			}
		} else {
			container.setCurrentItem(1);
			containerH.setCurrentItem(1);
		}
	}
	
	public void requestTips() {  //请求主页提示信息
		// The reply is delivered to onResponse under the tag gettips.
		TaskRequest request = new TaskRequest(this, 1, this, "gettips");
		request.setUrl(ApiUrls.fastTipsUrl + ".html");
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}
	
	public void requestAppUpdate() {  //请求应用更新信息
		TaskRequest request = new TaskRequest(this, 1, this, "getAppUpdate");
		request.setUrl(ApiUrls.appUpdateUrl + ".html");
		request.setMethod(5);
		TaskManager.getInstance().execute(request);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
		case R.id.btn_info:  //显示规则
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", ApiUrls.weixinRuleUrl);
			intent.putExtra("title", "规则");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.btn_user:  //显示个人信息
			UserSession session = new UserSession(this);
			if (session.isLoggedIn()) {
				intent = new Intent(this, MyActivity.class);
				startActivity(intent);
			} else {
				// The target screen is stored in MsApplication.activityClass before the login
				// screen opens.
				MsApplication.activityClass = MyActivity.class;
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.tv_everyDay:
			showDayTab();
			break;
		case R.id.tv_fifteen_min:
			showFifteenMinTab();
			break;
		// Reverse of playHistoryTransition: the main pager is shown first, and containerH is hidden
		// after the 500 ms slide ends.
		case R.id.btn_back:  //返回，重新显示主列表并隐藏containerH
			container.setVisibility(View.VISIBLE);
			slideAnimator.slideOut(containerH, 500L, 0L);
			historyBar.setVisibility(View.GONE);
			Handler handler =new Handler(); 
			handler.post(new ShowHomeRunnable(this));
		     handler.postDelayed(new Runnable(){ 
		         public void run() { 
		        	 containerH.setVisibility(View.GONE);
		         } 
		     }, 500); 
			break;
		case R.id.btn_close:
			homepageTips.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MsService service = MsService.getInstance();
		if(service != null)
			service.removeListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit. Example: lastBackPressTime starts at 0, so the
			// first press always shows the toast and records the time; a second press 1.5 s later
			// exits, while one 2.5 s later shows the toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit(0) ends the whole process, not only this activity.
				System.exit(0);
			}
			// The back key-down is always consumed here, so it never reaches the superclass.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int idx) {
		if (idx == 0) {
			// The cursor slides three cursorOffsets plus one pixel between the two tab positions
			// in 300 ms. Example: with a 1080 px screen the offset is 180, so it moves 541 px
			// right for min and back to 0 for day.
			slideAnim = new TranslateAnimation(this.cursorOffset * 3 + 1, 0, 0, 0);
		} else {
			slideAnim = new TranslateAnimation(0, this.cursorOffset * 3 + 1, 0, 0);
		}
		 //填充效果为保留最后的状态
		slideAnim.setDuration(300L);
		 slideAnim.setFillAfter(true);
		 cursor.startAnimation(slideAnim);   //利用动画指定游标
		 // While the history pager is hidden the change came from the main pager: the history
		 // pager follows, the page is reset to non-sticky, loading is shown and the arrows swap.
		 if (this.containerH.getVisibility() == View.GONE) {
			 containerH.setCurrentItem(idx);
			 ((StickyTimelineView)pages.get(idx)).setStickyState(tabNames[idx], Boolean.valueOf(false));
			 showLoading();			 
			 
			 switch (idx) { //刷新游标，每日秒杀和其他频道之间的互相替换
			 case 0:
				 if (currentTab == 1) {
				      // The new tab's arrow is reset only if it is enabled, and the old tab's arrow
				      // is faded out.
				      if ((this.dayState.enabled) && (this.containerH.getVisibility() == View.GONE)){
				        updateArrow(0, 2);
				      }
				      updateArrow(1, -1);
				 }
				 break;
			case 1:
			    if (this.currentTab == 0) {
			    	if ((this.fifteenMinState.enabled) && (this.containerH.getVisibility() == View.GONE)) {
			          updateArrow(1, 2);
			          }
			        updateArrow(0, -1);
			      }
			    break;
			 }
		 } else {  //containerH显示时同步主列表
			 this.container.setCurrentItem(idx);
		 }
		 // Set last so the switch above can still compare against the previously selected tab.
		 this.currentTab = idx;
	}
	
	@Override
	protected void onResume() {
		// Each resume refreshes the order dot and, if the service is running, asks it to send the
		// list request again.
		super.onResume();
		updateOrderDot();
		
		MsService service = MsService.getInstance();
		if(service != null)
			service.sendListRequest();
	}
}
