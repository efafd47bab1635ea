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
	 * again from -1. addAddress uses count + 1 as both id and slot.
	 */
	int count = -1;
	public Address getAddress(int index) {
		String json = getString("address" + index, "");
		Address a = new Address(json);
		return a;
	}
	public AddressStore(Context context) {
		super(context);
	}
	/**
	 * Keyed by address id. Every address found advances count by one.
	 */
	public Map getAllAddresses() {
		Map l = new HashMap();
		int index = 0;
		count = -1;
		while (true) {
			String json = getString("address" + index, "");
			if (TextUtils.isEmpty(json)) {
				break;
			}
			Address fg = new Address(json);
			l.put(fg.getId(), fg);
			index++;
			count++;
		}
		return l;
	}
	public void addAddress(Address address) {
		count++;
		address.setId(count);
		address.setState(true);
		putString3("address" + count, address.toJson());
	}
	
	public int getIndex() {
		return count;
	}
	public void setLastAddress(Address address) {			
		putString3("lastaddress", address.toJson());
	}
	
	public void clearLastAddress() {
		putString3("lastaddress", "");
	}
	
	/**
	 * Overwrites the slot whose stored id matches. If none matches, the address is appended
	 * through addAddress.
	 */
	public void updateAddress(Address address) {
		int index = 0;
		count = -1;
		while (true) {
			String json = getString("address" + index, "");
			if (TextUtils.isEmpty(json)) {
				// not stored yet, so add it as a new entry
				addAddress(address);
				return;
			}
			Address fg = new Address(json);
			if (fg.getId() == address.getId()) {
				break;
			}
			index++;
			count++;
		}
		putString3("address" + index, address.toJson());	
	}
	public Address getLastAddress() {
		String json = getString("lastaddress", "");
		Address a = new Address(json);
		return a;
		
	}

}
