/*
 * Click handler for a row's edit button: opens AddAddressActivity for the bound address, passing
 * its id converted to a string under the "id" extra.
 */
package com.Solvivio.adapter;

import android.content.Intent;
import android.view.View;

import com.Solvivio.activity.AddAddressActivity;
import com.Solvivio.model.Address;

class AddressEditClickListener implements View.OnClickListener {

	final AddressAdapter adapter;
	private final Address address;
	
	AddressEditClickListener(AddressAdapter adapter, Address address) {
		this.adapter = adapter;
		this.address = address;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, AddAddressActivity.class);
		intent.putExtra("id", address.getId() + "");
		adapter.context.startActivity(intent);
	}
}
