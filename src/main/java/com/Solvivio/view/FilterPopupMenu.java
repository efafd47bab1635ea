/*
 * Shows a full-screen drop-down list of two fixed filter entries and reports which one is tapped.
 * toggle opens the popup or dismisses it. An item tap reports the position to the selection
 * listener and then dismisses. Every dismissal, whether from an item, the background or an outside
 * touch, runs MenuDismissListener, which clears showing. The visibility listener receives false on
 * show and true on dismiss.
 */
package com.Solvivio.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Solvivio.app.R;

import java.util.ArrayList;

public class FilterPopupMenu implements AdapterView.OnItemClickListener {
	private PopupWindow popupWindow;
	ArrayList items;
	Boolean showing = false;
	private ListView listView;
	Context context;
	LayoutInflater inflater;
	private OnItemSelectedListener selectionListener;
	OnMenuVisibilityListener visibilityListener;
	/**
	 * Updated only when a selection listener is registered at the time of the tap.
	 */
	int selectedItem = 0;

	public FilterPopupMenu(Context context) {
		this.context = context;
		items = new ArrayList();
		items.add("正在进行");
		items.add("即将开始");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.view_menu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new MenuAdapter(this));
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.menu_bg).setOnClickListener(
				new MenuBackgroundClickListener(this));

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The popup covers the whole display in pixels, so its menu_bg view fills the screen and a
		// tap on it dismisses the menu.
		popupWindow = new PopupWindow(view, metrics.widthPixels,
				metrics.heightPixels, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				context.getResources().getColor(R.color.dialog_background)));
		popupWindow.setOnDismissListener(new MenuDismissListener(this));
	}

	public void dismissMenu() {
		popupWindow.dismiss();
	}

	public void toggle(View anchor) {
		if (showing) {
			// showing is not cleared here; MenuDismissListener clears it once the popup has
			// actually closed.
			dismissMenu();
		} else {
			popupWindow.showAsDropDown(anchor, 0, 0);
			popupWindow.update();
			showing = true;
			if (visibilityListener != null) {
				// false means the menu is not dismissed, that is, it has just been shown.
				visibilityListener.onVisibilityChanged(false);
			}
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		selectionListener = listener;
	}

	public void setOnVisibilityListener(OnMenuVisibilityListener listener) {
		visibilityListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (selectionListener != null) {
			selectionListener.onItemSelected(position);
			// Recorded after the callback, so the listener cannot read the new value through
			// selectedItem during the call.
			selectedItem = position;
		}
		dismissMenu();
	}
}
