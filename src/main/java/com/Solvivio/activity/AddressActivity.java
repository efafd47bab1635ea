/*
 * Lists the saved delivery addresses and lets the user add or delete one, or pick one when opened
 * for order confirmation. The list is rebuilt from AddressStore in every onResume, so an address
 * saved in AddAddressActivity appears on return. Item taps are wired only when the "flag" extra
 * equals "order_confirmation". A tap then makes that address the last address and closes the
 * screen.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Solvivio.adapter.AddressAdapter;
import com.Solvivio.app.R;
import com.Solvivio.data.AddressStore;
import com.Solvivio.model.Address;
import com.Solvivio.view.ListPickerDialog;
import com.Solvivio.view.MvListView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BaseTopBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	TextView addButton;
	MvListView addressList;
	List<Address> addresses;

	AddressAdapter addressAdapter;

	AddressStore addressStore;
	/**
	 * Replaced by the intent's "flag" extra, which is null when none is passed; both uses go
	 * through TextUtils.isEmpty first.
	 */
	String flag="";// 判断是从哪里进入的

	/**
	 * Looks up keys 0 to size-1 in the store's map and keeps only entries whose state is true,
	 * then refreshes the adapter; with three entries whose states are true, false, true, the list
	 * shows two.
	 */
	final void loadAddresses() {
		Map allAddresses = addressStore.getAllAddresses();
		int addressNum = allAddresses.size();
		addresses.clear();
		int i = 0;
		while (addressNum > i) {
			Address item = (Address) allAddresses.get(i);
			if (item.getState())
				addresses.add(item);
			i++;
		}
		addressAdapter.notifyDataSetChanged();
	}

	@Override
	protected boolean handleBackKey() {
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_address);
	}

	@Override
	protected void initViews() {
		// The store is created here so it exists before onResume calls loadAddresses.
		addressStore = new AddressStore(this);
	}

	@Override
	protected void initListeners() {
		setTitle("收货地址");
		addButton = (TextView) findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);

		addressList = (MvListView) findViewById(R.id.addressList);
		addressList.setOnItemLongClickListener(this);
		addresses = new LinkedList();
		addressAdapter = new AddressAdapter(this, addresses);

		addressList.setAdapter(addressAdapter);
		flag=getIntent().getStringExtra("flag");
		if (!TextUtils.isEmpty(flag)) {
			if (flag.equals("order_confirmation")) {
				addressList.setOnItemClickListener(this);
				addressAdapter.setSelectable(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			startActivity(new Intent(this, AddAddressActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!TextUtils.isEmpty(flag)) {
			if (flag.equals("order_confirmation")) {
				new AddressStore(this).setLastAddress(addresses.get(position));
				finish();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Address address = addresses.get(position);
		// The dialog offers a single delete choice, handled by AddressChoiceListener with the
		// position and address; the method returns false, reporting the long press as not
		// consumed.
		new ListPickerDialog(this).setItems(new String[] { "删除地址" },
				new AddressChoiceListener(this, position, address)).show();
		return false;
	}

	@Override
	protected void onResume() {
		// Reloads before the base resume so the list reflects changes made on other screens.
		loadAddresses();
		super.onResume();
	}
}
