/*
 * Wraps a pull-to-refresh goods list and a floating sticky header that shows the first visible
 * item's status and countdown. A touch shows the header with slide-and-fade animations and hides
 * the first row's own marker. Lifting the finger posts ResetStickRunnable one second later, and a
 * touch before then cancels it. While the header is visible, each scroll updates its text and
 * colour from the first visible Promotion and shows the markers of the rows below it.
 * stickyVisible is shared by onTouch, updateStickyHeader, ResetStickRunnable and
 * StickyRefreshListener.
 */
package com.Solvivio.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solvivio.adapter.GoodsViewHolder;
import com.Solvivio.app.R;
import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.Promotion;
import com.Solvivio.task.ResponseListener;
import com.Solvivio.util.CommonUtils;

import java.util.LinkedList;
import java.util.List;

public class StickyTimelineView extends LinearLayout implements View.OnTouchListener,
		AbsListView.OnScrollListener {
	GoodsListView goodsList;
	List items = new LinkedList();
	private TextView timeText;
	private View timeIndicator;
	TextView stickyText;
	LinearLayout stickyContainer;
	AnimationSet hideAnimation;
	AnimationSet showAnimation;
	Animation fadeInAnimation, fadeOutAnimation;
	View stickLine;
	Handler handler = new Handler();
	Context context;
	/**
	 * Bounds, in pixels converted from dp, of the band used to judge where a row sits in the
	 * window relative to the header.
	 */
	int maxOffset = CommonUtils.dipToPx(182), minOffset = CommonUtils
			.dipToPx(91);
	private PullToRefreshView refreshView;
	boolean stickyVisible = false;

	public StickyTimelineView(Context context) {
		super(context);
		setupContentView(context);
		// Assigned after setupContentView, which uses its own parameter, so the field is still
		// null during setup.
		this.context = context;
	}

	/**
	 * Returns the window y of the row's holder, or 0 when no view or holder exists or any
	 * exception occurs; callers treat 0 as "unknown".
	 */
	private int getItemOffset(int firstVisibleItem) {
		int y = 0;
		try {
			View v = getChildAtPosition(firstVisibleItem);
			if (v != null) {
				GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
				if (holder != null) {
					y = holder.getWindowY();
				}
			}
		} catch (Exception e) {
		}
		return y;
	}

	private void updateStickyHeader(int firstVisibleItem, int visibleItemCount) {
		Promotion goods = (Promotion) goodsList
				.getItemAtPosition(firstVisibleItem);
		// Only a visible header is updated, and only when the position maps to an item.
		if (goods == null || !stickyVisible) {
			return;
		}

		int topY = getItemOffset(firstVisibleItem);
		// The first row's holder is reset once its window top is above maxOffset.
		if (topY < maxOffset) {
			View v = getChildAtPosition(firstVisibleItem);
			((GoodsViewHolder) v.getTag()).reset();
		}

		int y = getItemOffset(firstVisibleItem + 1);
		// If no view gives a window position, falls back to the position kept on the model's
		// detail; the last item has no next one.
		if (y == 0 && firstVisibleItem + 1 < goodsList.items.size()) {
			y = ((Promotion) goodsList.items.get(firstVisibleItem + 1))
					.getDetail().getWindowY();
		}

		// Hides the header while the next row's top lies strictly between minOffset and maxOffset;
		// if dipToPx(182) is 364 and dipToPx(91) is 182, a y of 250 hides it. The text below is
		// updated either way.
		if (y < maxOffset && y > minOffset) {
			stickyContainer.setVisibility(View.GONE);
			stickyVisible = false;
		}

		if (!TextUtils.isEmpty(goods.getCountdownText())) {
			timeText.setText(Html.fromHtml(goods.getCountdownText()));
			timeText.setVisibility(View.VISIBLE);
		} else {
			timeText.setVisibility(View.GONE);
		}
		stickyText.setText(goods.getStatusText());
		// A positive status code gives the gray marker and the selected text state; zero or
		// negative gives orange.
		if (goods.getStatusCode(System.currentTimeMillis()) > 0) {
			timeIndicator.setBackgroundResource(R.drawable.main_timeline_gray);
			stickyText.setSelected(true);
		} else {
			timeIndicator.setBackgroundResource(R.drawable.main_timeline_orange);
			stickyText.setSelected(false);
		}

		// Shows the markers of the visible rows after the first, which the header no longer
		// covers.
		for (int i = firstVisibleItem + 1; i < firstVisibleItem
				+ visibleItemCount; i++) {
			View v = getChildAtPosition(i);
			if (v != null) {
				((GoodsViewHolder) v.getTag()).show(showAnimation,
						fadeInAnimation);
			} else {
				goods = (Promotion) goodsList.items.get(i);
				goods.getDetail().show(showAnimation, fadeInAnimation);
			}
		}
	}

	/**
	 * Maps an adapter position to a child index: with the first visible position at 10, position
	 * 12 is child 2. Out-of-range positions get a fresh view built by the adapter with no
	 * convertView, which is not attached to the list.
	 */
	final View getChildAtPosition(final int position) {
		final int firstPosition = goodsList.getFirstVisiblePosition();
		final int wantedChild = position - firstPosition;
		if (wantedChild < 0 || wantedChild >= goodsList.getChildCount()) {
			return goodsList.getAdapter().getView(position, null, goodsList);
		}
		return goodsList.getChildAt(wantedChild);
	}

	/**
	 * showAnimation fades in while sliding 70 px right over 600 ms, and hideAnimation reverses it;
	 * fillAfter keeps each end state after it finishes. The fade animations are also run on their
	 * own on stickLine.
	 */
	private void initAnimations() {
		// 渐现加内容向右延伸
		// 渐变
		showAnimation = new AnimationSet(true);
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		TranslateAnimation slideRight = new TranslateAnimation(0, 70, 0, 0);
		showAnimation.addAnimation(fadeInAnimation);
		showAnimation.addAnimation(slideRight);
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(600);

		hideAnimation = new AnimationSet(true);
		fadeOutAnimation = new AlphaAnimation(1f, 0);
		TranslateAnimation slideBack = new TranslateAnimation(70, 0, 0, 0);
		hideAnimation.addAnimation(fadeOutAnimation);
		hideAnimation.addAnimation(slideBack);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(600);
	}

	/**
	 * Inflates the layout into this view, looks up the children and registers scroll, touch and
	 * refresh listeners before the animations are built.
	 */
	private void setupContentView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_goods_list, this);
		goodsList = (GoodsListView) findViewById(R.id.goodsListView);
		refreshView = (PullToRefreshView) findViewById(R.id.freshView);
		stickyContainer = (LinearLayout) findViewById(R.id.stickView);
		stickyText = (TextView) findViewById(R.id.stick);
		timeIndicator = findViewById(R.id.timeV);
		stickLine = findViewById(R.id.stick_line);
		timeText = (TextView) findViewById(R.id.tv_time);
		goodsList.setOnScrollListener(this);
		goodsList.setOnTouchListener(this);
		refreshView.setOnStartRefreshListener(new StickyRefreshListener(this));
		initAnimations();
	}

	public void finishRefresh() {
		refreshView.finishHeaderRefresh();
	}

	public void updateGoods(FastbuyRecord record) {
		goodsList.onGoodsUpdated(record);
	}

	/**
	 * The gray style is set only when historyMode is true. The header stays hidden until the next
	 * touch.
	 */
	public void setStickyState(String category, Boolean historyMode) {
		if (historyMode) {
			stickyText.setSelected(true);
			findViewById(R.id.timeV).setBackgroundResource(R.drawable.main_timeline_gray);
		}
		// The header is hidden in both modes; in non-history mode the previous marker style stays
		// until the next header update.
		goodsList.loadCategory(category, historyMode);
		stickyContainer.setVisibility(View.GONE);
		stickyVisible = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty or missing list is skipped, since updateStickyHeader reads the item at the
		// first visible position.
		if (goodsList.getList() == null || goodsList.getList().size() <= 0) {
			return;
		}
		updateStickyHeader(firstVisibleItem, visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP schedules the reset; every other action, including cancel, goes to the
		// branch below.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.postDelayed(new ResetStickRunnable(this), 1000);
		} else {
			// Shows the header only once per visible period and never while the list is loading.
			if (!stickyVisible && !goodsList.isLoading()) {
				stickyVisible = true;
				int visiblePosition = goodsList.getFirstVisiblePosition();
				// The first row's own marker is hidden because the header now shows its status.
				View child = getChildAtPosition(visiblePosition);
				if (child != null) {
					((GoodsViewHolder) child.getTag()).hide(hideAnimation,
							fadeOutAnimation);
				} else {
					Promotion goods = (Promotion) goodsList
							.getItemAtPosition(visiblePosition);
					goods.getDetail().hide(hideAnimation, fadeOutAnimation);
				}
				stickyContainer.setVisibility(View.VISIBLE);
				stickyText.startAnimation(showAnimation);
				stickLine.startAnimation(fadeInAnimation);
			} else {
				// Removes every pending message on this handler, so a new touch keeps the header
				// up past a scheduled reset.
				handler.removeCallbacksAndMessages(null);
			}
		}
		// Returning false leaves the event to the list, so scrolling still works.
		return false;
	}

	public void setCallback(ResponseListener callback) {
		goodsList.setCallback(callback);
	}

	public void setOnFutureListener(OnFutureListener listener) {
		goodsList.setOnFutureListener(listener);
	}

	public void setOnHeaderRefreshListener(PullHeaderListener listener) {
		refreshView.setOnHeaderRefreshListener(listener);
	}

	public void setSelection(int position) {
		goodsList.setSelection(position);
		// stickyVisible is not changed here, so a later touch still follows the branch for an
		// already visible header.
		stickyContainer.setVisibility(View.GONE);
	}
}
