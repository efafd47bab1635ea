package com.Solvivio.data;

import android.content.Context;
import android.text.TextUtils;

import com.Solvivio.model.Address;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses are stored as JSON in consecutive slots "address0", "address1", and so on. The first
 * empty slot ends every scan.
 */
public class AddressStore extends PrefsBase {
	/**
	 * Last slot index that the latest scan passed, -1 until a scan advances it. Each scan starts
	 * again from -1. addAddress uses lastIndex + 1 as both id and slot.
	 */
	int lastIndex = -1;
	public Address getAddress(int index) {
		String json = getString("address" + index, "");
		return new Address(json);
	}
	public AddressStore(Context context) {
		super(context);
	}
	/**
	 * Keyed by address id. Every address found advances lastIndex by one.
	 */
	public Map getAllAddresses() {
		Map addresses = new HashMap();
		int index = 0;
		lastIndex = -1;
		while (true) {
			String json = getString("address" + index, "");
			if (TextUtils.isEmpty(json)) {
				break;
			}
			Address address = new Address(json);
			addresses.put(address.getId(), address);
			index++;
			lastIndex++;
		}
		return addresses;
	}
	public void addAddress(Address address) {
		lastIndex++;
		address.setId(lastIndex);
		address.setState(true);
		putString("address" + lastIndex, address.toJson());
	}
	
	public int getIndex() {
		return lastIndex;
	}
	public void setLastAddress(Address address) {			
		putString("lastaddress", address.toJson());
	}
	
	public void clearLastAddress() {
		putString("lastaddress", "");
	}
	
	/**
	 * Overwrites the slot whose stored id matches. If none matches, the address is appended
	 * through addAddress.
	 */
	public void updateAddress(Address address) {
		int index = 0;
		lastIndex = -1;
		while (true) {
			String json = getString("address" + index, "");
			if (TextUtils.isEmpty(json)) {
				// not stored yet, so add it as a new entry
				addAddress(address);
				return;
			}
			Address stored = new Address(json);
			if (stored.getId() == address.getId()) {
				break;
			}
			index++;
			lastIndex++;
		}
		putString("address" + index, address.toJson());	
	}
	public Address getLastAddress() {
		String json = getString("lastaddress", "");
		return new Address(json);
		
	}

}
