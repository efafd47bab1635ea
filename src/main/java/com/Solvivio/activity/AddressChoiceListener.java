/*
 * Handles a choice from the item menu of one address, where position 0 marks that address
 * inactive, saves it through addressStore and reloads the list; any other position does nothing.
 */
package com.Solvivio.activity;

import com.Solvivio.model.Address;
import com.Solvivio.view.OnItemChosenListener;

class AddressChoiceListener implements OnItemChosenListener {
	private final Address item;
	private final int index;

	final AddressActivity activity;

	AddressChoiceListener(AddressActivity activity, int index, Address item) {
		this.activity = activity;
		this.index = index;
		this.item = item;
	}

	@Override
	public void onItemChosen(int position, Object payload) {
		switch (position) {
			case 0:
				// Before the address is deactivated, the last address moves elsewhere: it is
				// cleared if this is the only entry, set to the second entry if this one is first,
				// and otherwise set to the first.
				if (activity.addresses.size() == 1) {
					activity.addressStore.clearLastAddress();
				} else {
					if (index == 0) {
						activity.addressStore.setLastAddress(activity.addresses.get(1));
					} else {
						activity.addressStore.setLastAddress(activity.addresses.get(0));
					}
				}

				item.setState(false);
				activity.addressStore.updateAddress(item);

				activity.loadAddresses();
				break;
		}
	}
}
