/*
 * Wraps a scrolling child in a vertical column. The first child is a header hidden by a negative
 * top margin equal to its height, and a footer is appended after the inflated content.
 * onInterceptTouchEvent takes over a vertical drag once canScroll finds the content at its top or
 * bottom edge, and records the direction. onTouchEvent then shifts the header's top margin by 30%
 * of each finger step, which moves the whole column. On release the margin decides whether the
 * header or footer listener fires. The caller must then call finishHeaderRefresh or
 * finishFooterRefresh, because the REFRESHING state blocks new pulls until then.
 */
package com.Solvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Solvivio.app.R;

/**
 * Pull2Refresh/Pull2History view that contains an AdapterView or ScrollView
 * 
 */
public class PullToRefreshView extends LinearLayout {
	// pull directions
	private final static int PULL_TO_LOAD = 0;
	private final static int PULL_TO_REFRESH = 1;
	// header/footer states
	private final static int PULL_TO_HISTORY = 2;
	private final static int RELEASE_TO_REFRESH = 3;
	private final static int REFRESHING = 4;
	/**
	 * Raw screen Y of the previous touch event; each move's delta is measured from it.
	 */
	private int lastY;
	/**
	 * PULL_TO_REFRESH or PULL_TO_LOAD, chosen by canScroll and read by moveHeaderBy and
	 * onTouchEvent.
	 */
	private int pullDirection;
	private LayoutInflater inflater;
	private ScrollView scrollView;
	private AdapterView adapterView;
	private PullFooterListener footerRefreshListener;
	private PullHeaderListener headerRefreshListener;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private TextView headerText;
	private TextView footerText;
	private TextView lastUpdatedText;
	/**
	 * Measured once when the header is added; its negative is the hidden margin and the base of
	 * both release thresholds.
	 */
	private int headerHeight;
	private int footerHeight;
	/**
	 * PULL_TO_HISTORY serves as the idle or pulling state, RELEASE_TO_REFRESH marks a pull far
	 * enough to trigger, and REFRESHING lasts until the matching finish call.
	 */
	private int headerState;
	private int footerState;
	private View headerView;
	private View footerView;
	private ProgressBar footerProgress;
	
	/**
	 * Notified when a drag is intercepted, before the header moves.
	 */
	PullRefreshListener startRefreshListener;
	
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PullToRefreshView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Measures a view that is not laid out yet, so header and footer heights are known as soon as
	 * they are added. The height is exact when the params give a positive value; otherwise it is
	 * unspecified, so the view takes its natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * return whether we can start Pull down/up
	 */
	private boolean canScroll(int deltaY) {
		boolean canPull = false;
		// no new pull while refreshing
		if (headerState == REFRESHING || footerState == REFRESHING) {
			return false;
		}

		// A qualifying AdapterView returns at once; otherwise the ScrollView check below decides.
		// A deltaY of 0 never starts a pull.
		if (adapterView != null) {
			if (deltaY > 0) {// scroll down
				View child = adapterView.getChildAt(0);
				if (child == null) {
					return false;
				}
				if (adapterView.getFirstVisiblePosition() == 0
						&& child.getTop() == 0) {// if AdapterView is at the
													// first line of its content,
													// we should intercept touch
													// event
					pullDirection = PULL_TO_REFRESH;
					return true;
				} else {
					int top = child.getTop();
					int padding = adapterView.getPaddingTop();
					if (adapterView.getFirstVisiblePosition() == 0
							&& Math.abs(top - padding) <= 8) {// the first line
																// may be offset
																// by the top
																// padding of
																// AdapterView
						pullDirection = PULL_TO_REFRESH;
						return true;
					}

				}
			} else if (deltaY < 0) {// scroll up
				View lastChild = adapterView.getChildAt(adapterView
						.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				// The bottom edge is compared against this layout's height, not the AdapterView's.
				if (lastChild.getBottom() <= getHeight()
						&& adapterView.getLastVisiblePosition() == adapterView
								.getCount() - 1) {// check if we already
													// reached the last line
					pullDirection = PULL_TO_LOAD;
					return true;
				}
			}
		}

		if (scrollView != null) { // this scrollView must having one and only
									// ONE child-view
			View child = scrollView.getChildAt(0);
			if (deltaY > 0 && scrollView.getScrollY() == 0) {// scroll down
				canPull = true;
				pullDirection = PULL_TO_REFRESH;
			} else if (deltaY < 0
					&& child.getMeasuredHeight() <= getHeight()
							+ scrollView.getScrollY()) {// scroll up
				canPull = true;
				pullDirection = PULL_TO_LOAD;
			}
		}

		return canPull;
	}

	private void updateHeaderState(int deltaY) {
		// A margin of 0 or more means the header is fully revealed, so a release would refresh.
		// Between -headerHeight and 0 it is still being pulled. A margin at or below -headerHeight
		// leaves the state unchanged.
		int margin = moveHeaderBy(deltaY);
		if (margin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText(R.string.pull_to_history_pull_label);
			headerState = RELEASE_TO_REFRESH;
		} else if (margin < 0 && margin > -headerHeight) {
			headerText.setText(R.string.pull_to_refresh_pull_label);
			headerState = PULL_TO_HISTORY;
		}

	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);
		inflater = LayoutInflater.from(getContext());
		// Added in the constructor so the header becomes child 0, ahead of the children inflated
		// from XML.
		addHeader();
	}

	private void updateFooterState(int deltaY) {
		// The footer has no margin of its own: pulling up pushes the header margin below
		// -headerHeight, which lifts the content and reveals the footer. Example: a 60 px header
		// and a 50 px footer need a margin of -110, about 167 px of finger travel at the 0.3
		// factor.
		int margin = moveHeaderBy(deltaY);
		footerText.setVisibility(VISIBLE);
		if (Math.abs(margin) >= headerHeight + footerHeight
				&& footerState != RELEASE_TO_REFRESH) {// has reached to the
														// positon that can
														// trigger listener
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(margin) < headerHeight + footerHeight) {// just do
																	// normal
																	// pull
																	// 2
																	// history
																	// state
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerState = PULL_TO_HISTORY;
		}

	}

	/**
	 * move view
	 */
	private int moveHeaderBy(int deltaY) {
		LayoutParams params = (LayoutParams) headerView
				.getLayoutParams();
		// Finger motion is damped to 30%, and the cast truncates toward zero: from -60, a 7 px
		// step gives -57.9 and so -57.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		int result;
		// while pulling up, the view stays where it is when we scroll down
		if (deltaY > 0 && pullDirection == PULL_TO_LOAD
				&& Math.abs(params.topMargin) <= headerHeight) {
			result = params.topMargin;
		}
		// while pulling down, the view stays where it is when we scroll up
		else if (deltaY < 0 && pullDirection == PULL_TO_REFRESH
				&& Math.abs(params.topMargin) >= headerHeight) {
			result = params.topMargin;
		} else {
			params.topMargin = (int) newTopMargin;
			headerView.setLayoutParams(params);
			invalidate();
			result = params.topMargin;
		}
		return result;
	}

	private void addHeader() {
		headerView = inflater
				.inflate(R.layout.refresh_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				headerHeight);
		params.topMargin = -headerHeight;// hide it first
		addView(headerView, params);

	}

	private void addFooter() {
		footerView = inflater
				.inflate(R.layout.refresh_footer, this, false);
		footerText = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_load_progress);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				footerHeight);
		// The footer label stays hidden until updateFooterState shows it on the first upward pull.
		footerText.setVisibility(GONE);
		addView(footerView, params);

	}

	private void findScrollableViews() {
		int childCount = getChildCount();
		// Expects the header, the content and the footer. The constructor adds the header and
		// onFinishInflate adds the footer, so the XML must supply at least one child.
		if (childCount < 3) {
			throw new IllegalArgumentException(
					"This layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		// the last child is the footer
		for (int i = 0; i < childCount - 1; i++) {
			final View child = getChildAt(i);
			// If several candidates exist, the last of each type wins.
			if (child instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) child;
			}
			if (child instanceof ScrollView) {
				scrollView = (ScrollView) child;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private void triggerHeaderRefresh() {
		// REFRESHING makes canScroll refuse new pulls until finishHeaderRefresh; a margin of 0
		// keeps the header fully shown while the listener works.
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private void triggerFooterRefresh() {
		footerState = REFRESHING;
		// Pins the margin where the footer is fully revealed while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerProgress.setVisibility(VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (footerRefreshListener != null) {
			footerRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView
				.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * call this method after your header refresh finished.
	 */
	public void finishHeaderRefresh() {
		// Hides the header again and returns to the idle state, so new pulls are accepted.
		setHeaderTopMargin(-headerHeight);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerState = PULL_TO_HISTORY;
	}

	/**
	 * call this method after your footer refresh finished.
	 */
	public void finishFooterRefresh() {
		// The footer pull moved the header margin, so restoring it to -headerHeight also hides the
		// footer.
		setHeaderTopMargin(-headerHeight);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(GONE);
		footerText.setVisibility(GONE);
		footerState = PULL_TO_HISTORY;
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the XML children are added, so the footer ends up last, which
		// findScrollableViews relies on.
		super.onFinishInflate();
		addFooter();
		findScrollableViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int eventY = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// lastY is set only on DOWN here, so the first delta in onTouchEvent spans from the
			// down point.
			lastY = eventY;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = eventY - lastY;
			if (canScroll(deltaY)) {
				if(startRefreshListener != null)
					startRefreshListener.onRefresh(this);
				// Returning true hands the rest of the gesture to onTouchEvent, so
				// startRefreshListener fires once per intercepted drag.
				return true;// trigger event dispatch at "onTouchEvent()
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int eventY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header margin decides the outcome. For a downward pull, 0 or more starts a
			// header refresh. For an upward pull, a margin at least headerHeight + footerHeight
			// below zero starts a footer refresh. Anything short snaps back to -headerHeight.
			int margin = getHeaderTopMargin();
			if (pullDirection == PULL_TO_REFRESH) {
				if (margin >= 0) {
					triggerHeaderRefresh();
				}
				// not enough distance to pull to refresh
				else {
					setHeaderTopMargin(-headerHeight);
				}

			} else if (pullDirection == PULL_TO_LOAD) {
				if (Math.abs(margin) >= headerHeight + footerHeight) {
					triggerFooterRefresh();
				}
				// not enough distance to pull to refresh
				else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = eventY - lastY;
			if (pullDirection == PULL_TO_REFRESH) {
				// Without a listener the drag is consumed but nothing moves, so no refresh can be
				// triggered.
				if(headerRefreshListener == null){
					return true;
				}
				updateHeaderState(deltaY);
			} else if (pullDirection == PULL_TO_LOAD) {
				if (footerRefreshListener == null) {
					return true;
				}
				updateFooterState(deltaY);
			}

			// Updated on every move, so later deltas are incremental.
			lastY = eventY;
			break;
		default:
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/**
	 * set last refresh time
	 * 
	 * @param text
	 */
	public void setLastUpdated(CharSequence text) {
		// A null text hides the label; a non-null text only sets the text and leaves visibility
		// unchanged.
		if (text != null) {
			lastUpdatedText.setText(text);
		} else {
			lastUpdatedText.setVisibility(GONE);
		}
	}

	/**
	 * set the listener that monitors the upPull event
	 * 
	 * @param listener
	 */
	public void setOnFooterRefreshListener(PullFooterListener listener) {
		this.footerRefreshListener = listener;
	}

	/**
	 * set the listener that monitors the downPull event
	 * 
	 * @param listener
	 */
	public void setOnHeaderRefreshListener(PullHeaderListener listener) {
		this.headerRefreshListener = listener;
	}
	
	/**
	 * set onStartRefreshListener 
	 * 
	 * */
	public void setOnStartRefreshListener(PullRefreshListener startRefreshListener){
		// Invoked from onInterceptTouchEvent when a pull begins.
		this.startRefreshListener = startRefreshListener;
	}

}
