/*
 * Three ScrollerNumberPicker wheels built in code over the JSON tree in assets/area.json. The tree
 * holds provinces, each with a cities array; each city has a districts array; every entry has a
 * name, and districts also have a code. The constructor loads the file, adds equal-width wheels,
 * wires the select listeners and fills from the top. The lower wheels therefore always match the
 * upper selections. A missing or unreadable file throws at construction.
 */
package com.Solvivio.city;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Province, city and district wheels side by side, filled from assets/area.json. Choosing a
 * province refills the cities and choosing a city refills the districts, each at its first row.
 */
public class CityPicker extends LinearLayout {
	private JSONArray provinces;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker districtPicker;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		try {
			InputStream in = context.getAssets().open("area.json");
			// The \A delimiter makes the Scanner return the whole stream as one token.
			provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
		} catch (Exception e) {
			// Rethrown unchecked, so the view cannot exist without data.
			throw new IllegalStateException("assets/area.json", e);
		}
		provincePicker = addPicker(context);
		cityPicker = addPicker(context);
		districtPicker = addPicker(context);
		// Only a release (onItemSelected) refills the lower wheels; rows passed during a drag are
		// ignored.
		provincePicker.setOnSelectListener(new ValueListener() {
			public void onItemSelected(int index, String value) {
				fillCities();
			}
			public void onItemChanged(int index, String value) {
			}
		});
		cityPicker.setOnSelectListener(new ValueListener() {
			public void onItemSelected(int index, String value) {
				fillDistricts();
			}
			public void onItemChanged(int index, String value) {
			}
		});
		// setData selects row 0, so fillCities reads the first province's cities on the first
		// fill.
		provincePicker.setData(names(provinces));
		fillCities();
	}

	private ScrollerNumberPicker addPicker(Context context) {
		ScrollerNumberPicker picker = new ScrollerNumberPicker(context, null);
		// Width 0 with weight 1 gives each of the three wheels an equal share of the row.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static ArrayList<String> names(JSONArray array) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			// Every entry must be a JSON object; optJSONObject returns null for anything else.
			names.add(array.optJSONObject(i).optString("name"));
		}
		return names;
	}

	private JSONArray cities() {
		// Uses the province wheel's index directly, so that wheel must hold exactly the provinces
		// array in order.
		return provinces.optJSONObject(provincePicker.getSelected()).optJSONArray("cities");
	}

	private JSONArray districts() {
		return cities().optJSONObject(cityPicker.getSelected()).optJSONArray("districts");
	}

	/**
	 * Cities must be set before districts, because districts() reads the city wheel that setData
	 * has just reset to row 0.
	 */
	private void fillCities() {
		cityPicker.setData(names(cities()));
		fillDistricts();
	}

	private void fillDistricts() {
		districtPicker.setData(names(districts()));
	}

	/**
	 * "province/city/district", e.g. "北京市/北京市/东城区".
	 */
	public String getCity_string() {
		return provincePicker.getSelectedText() + "/" + cityPicker.getSelectedText() + "/" + districtPicker.getSelectedText();
	}

	/**
	 * The selected district's code, e.g. "110101".
	 */
	public String getCity_code_string() {
		// Looks the district up again from the three current indexes rather than from the wheel's
		// text.
		return districts().optJSONObject(districtPicker.getSelected()).optString("code");
	}
}
