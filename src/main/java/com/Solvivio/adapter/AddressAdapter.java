/*
 * Binds a list of Address objects to recycled list rows built from item_address, showing name and
 * full address, an edit button and an optional selection marker. A row's child views are looked up
 * once and kept in an AddressViewHolder stored as the row's tag, and later calls reuse them.
 */
package com.Solvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Solvivio.app.R;
import com.Solvivio.model.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List items;
	Context context;
	/**
	 * Read by getView each time a row is bound, so a change shows only on rows bound afterwards.
	 */
	boolean selectable = false;
	
	public AddressAdapter(Context context, List addresses) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = addresses;
		this.context = context;
	}
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	public boolean isSelectable() {
		return this.selectable;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		
		Address address = (Address) this.items.get(position);
		
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_address,
					null);
			holder = new AddressViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address);
			holder.editView = (TextView) convertView.findViewById(R.id.btn_edit);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder)convertView.getTag();
		}
		
		// Rebind on every call so a recycled row edits its current address
		holder.editView.setOnClickListener(new AddressEditClickListener(this, address));
		
		// Looked up on every call rather than through the holder; when rows are not selectable the
		// marker takes no space.
		convertView.findViewById(R.id.iv_canSelect).setVisibility(isSelectable() ? View.VISIBLE : View.GONE);
		
		holder.nameView.setText(address.getName());
		// Area and street are joined with no separator, so "X" and "Y" display as "XY".
		holder.addressView.setText(address.getCleanArea() + address
				.getAddress());
		
		return convertView;
	}
}
