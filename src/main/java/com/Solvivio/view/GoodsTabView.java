/*
 * Three-tab bar inflated from view_goods_tab. Clicking a tab maps its view id to index 0, 1 or 2
 * and marks only that tab selected. The click is then forwarded to an optional external listener.
 * A red-dot indicator in the layout can be shown or hidden separately.
 */
package com.Solvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solvivio.app.R;

import java.util.LinkedList;
import java.util.List;

public class GoodsTabView extends LinearLayout implements View.OnClickListener {
	TextView productTab;
	TextView storyTab;
	RelativeLayout doneTab;
	/**
	 * -1 means no tab is selected until a click or a call to setSelecedtIndex.
	 */
	int selectedIndex = -1;
	private OnClickListener clickListener;
	/**
	 * The order here is product, story, done. It defines the indices 0..2 that setSelecedtIndex
	 * uses.
	 */
	List tabViews = new LinkedList();
	Context context;

	public GoodsTabView(Context context) {
		super(context);
		this.context = context;
		setupContentView(context);
	}

	public GoodsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupContentView(context);
	}

	private void setupContentView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_goods_tab, this);

		productTab = (TextView) this.findViewById(R.id.btn_product);

		storyTab = (TextView) this.findViewById(R.id.btn_story);

		doneTab = (RelativeLayout) this.findViewById(R.id.btn_buy_done);

		productTab.setOnClickListener(this);

		storyTab.setOnClickListener(this);

		doneTab.setOnClickListener(this);

		tabViews.add(productTab);
		tabViews.add(storyTab);
		tabViews.add(doneTab);
	}

	public int getSelecedtIndex() {

		return selectedIndex;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_product:
				setSelecedtIndex(0);
				break;

			case R.id.btn_story:
				setSelecedtIndex(1);
				break;

			case R.id.btn_buy_done:
				setSelecedtIndex(2);
				break;
		}

		// The selection is updated before the listener runs, so the listener can read the new
		// index.
		if (clickListener != null) {

			clickListener.onClick(v);
		}
	}

	public void setOnButtonClickListener(OnClickListener listener) {

		clickListener = listener;
	}

	public void setRedDotVisibility(boolean vis) {

		if (vis) {

			findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
		} else {

			findViewById(R.id.red_dot).setVisibility(View.GONE);
		}
	}

	public void setSelecedtIndex(int index) {

		selectedIndex = index;

		// The loop covers exactly three tabs. An index outside 0..2 is stored but leaves every tab
		// unselected.
		for (int i = 0; i < 3; i++) {

			if (i == index) {

				((View) tabViews.get(i)).setSelected(true);
			} else {

				((View) tabViews.get(i)).setSelected(false);
			}
		}
	}
}
