/*
 * Shows a full-width dialog that maps a product's prices onto a seek bar running from 0 to 60. The
 * constructor adds one equally weighted label per price and places the thumb on the stop after the
 * record's current price. Dragging updates selectedIndex and highlights the matching label, and
 * releasing snaps the thumb to that stop. OK saves a JSON clock entry through UserSession and then
 * notifies the listener. Close only dismisses.
 */
package com.Solvivio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.FastbuyRecord;
import com.Solvivio.model.PriceItem;
import com.Solvivio.model.Product;
import com.Solvivio.util.CommonUtils;


import org.json.JSONObject;

/**
 * Dialog with a seek bar of 7 stops, 10 progress units apart, for picking one of the product's
 * prices. The choice is saved and then reported to the listener.
 */
public class TimeSelectDialog extends Dialog implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	LinearLayout priceContainer;
	PriceItem selectedPrice;
	SeekBar seekBar;
	/**
	 * selectedIndex tracks the seek bar stop; pendingIndex is the stop that updateProgress applies
	 * next.
	 */
	int selectedIndex = 0, pendingIndex = 0;
	Product product;
	Context context;
	TextView okButton, titleView, closeButton;
	OnPriceSelectListener listener;
	View bodyView;

	public TimeSelectDialog(Context context, Product product,
			FastbuyRecord record, OnPriceSelectListener listener) {
		super(context, R.style.praise_dialog);
		this.context = context;
		setCancelable(true);
		this.product = product;
		this.selectedPrice = record.getPriceInfo();
		this.listener = listener;
		setContentView(R.layout.dialog_clock);
		initViews();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The dialog window is sized to the whole display in pixels.
		int height = manager.getDefaultDisplay().getHeight();
		int width = manager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);

		bodyView = findViewById(R.id.layoutBody);
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(width * 9 / 10,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Pad the price labels so their centres line up with the seek bar stops
		int seekWidth = width * 9 / 10 - CommonUtils.dipToPx(20);
		// Example width 1080, taking dipToPx(20) as 60 and dipToPx(10) as 30: seekWidth 972 - 60 =
		// 912, priceWidth (912 - 84) / 6 = 138 then 69, padding 42 + 30 - 69 = 3.
		int priceWidth = (seekWidth - 84) / 6;
		priceWidth = priceWidth / 2;
		int padding = 42 + CommonUtils.dipToPx(10);
		padding = padding - priceWidth;
		priceContainer.setPadding(padding, 0, padding, 0);
	}

	private void initViews() {
		// Found first: setMax below already reports a progress change to onProgressChanged.
		priceContainer = (LinearLayout) findViewById(R.id.price_view);
		seekBar = (SeekBar) findViewById(R.id.skbProgress);
		seekBar.setOnSeekBarChangeListener(this);
		// Max 60 with steps of 10 gives stops 0 to 6, whatever the number of prices.
		seekBar.setMax(6 * 10);
		seekBar.setPadding(30, 0, 30, 5);
		seekBar.setThumbOffset(30);

		okButton = (TextView) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(product.getTitle());
		closeButton = (TextView) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		// Label i is highlighted when the thumb is at stop i, so stops beyond the last price have
		// no label.
		for (PriceItem price : product.getPrices()) {
			TextView textView = new TextView(context);
			textView.setText(price.getPrice() + "元");
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.parseColor("#cccccc"));
			textView.setTextSize(12.0f);

			textView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			textView.setPadding(0, 0, 0, 0);
			priceContainer.addView(textView);
		}

		// Runs after the labels exist, because moving the seek bar recolours them.
		setSelectedPrice(selectedPrice);
	}

	/**
	 * Saves under the product id, then calls the listener, which must be set.
	 */
	public void savePriceClock() {
		// selectedIndex must be a valid index into product.getPrices().
		PriceItem price = product.getPrices().get(selectedIndex);

		// Only the title passes through JSONObject.quote, which adds the quotes and escapes it;
		// the other fields are inserted between literal quotes, and orderby is the stop index as a
		// string.
		String clockValue = String
				.format("{\"fastbuy_id\":\"%s\",\"price_id\":\"%s\",\"goods_title\":%s,\"price\":\"%s\",\"orderby\":\"%s\"}",
						product.getId(), price.getId(), JSONObject.quote(product.getTitle()),
						price.getPrice(), selectedIndex);

		new UserSession(context).saveClockValue(product.getId(), clockValue);

		listener.onSelect(selectedIndex);
	}

	/**
	 * For 4 prices, a match at index 1 gives stop 2 and a match at the last index 3 stays 3. With
	 * no match pendingIndex keeps its old value; with duplicate ids the last match wins.
	 */
	public void setSelectedPrice(PriceItem newPrice) {
		selectedPrice = newPrice;
		for (int i = 0; i < product.getPrices().size(); i++) {
			PriceItem priceItem = product.getPrices().get(i);
			if (priceItem.getId().equals(newPrice.getId())) {
				if (i == product.getPrices().size() - 1) {
					pendingIndex = i;
				} else {
					pendingIndex = i + 1;
				}
			}
		}
		updateProgress();
	}

	public void updateProgress() {
		// setProgress also runs onProgressChanged, which computes the same index from the
		// progress.
		seekBar.setProgress(pendingIndex * 10);
		selectedIndex = pendingIndex;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.ok:
			savePriceClock();
			dismiss();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Rounds to the nearest stop with ties going up: progress 14 gives 1, progress 15 gives 2.
		selectedIndex = (progress + 5) / 10;
		for (int i = 0; i < priceContainer.getChildCount(); i++) {
			TextView text = (TextView) priceContainer.getChildAt(i);
			if (i == selectedIndex) {
				text.setTextColor(Color.parseColor("#ff9400"));
			} else {
				text.setTextColor(Color.parseColor("#cccccc"));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// Snaps the thumb to the stop chosen while dragging.
		seekBar.setProgress(selectedIndex * 10);
	}
}
