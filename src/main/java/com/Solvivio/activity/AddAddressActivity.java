/*
 * Lets the user create or edit a delivery address and save it through AddressStore. initListeners
 * binds the views. When the launching intent carries a numeric "id" extra, it loads that stored
 * address into the form; otherwise a blank Address is filled in. Tapping the area field shows the
 * CityPicker, and the picker's done button copies its area text and code into the address. Save
 * validates the form, writes the address and marks it as the last address. The static
 * MsApplication.activityClass acts as a shared flag: when set, saving also opens order
 * confirmation, and both save and back clear it.
 */
package com.Solvivio.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Solvivio.app.MsApplication;
import com.Solvivio.app.R;
import com.Solvivio.city.CityPicker;
import com.Solvivio.data.AddressStore;
import com.Solvivio.model.Address;
import com.Solvivio.util.LogUtils;
import com.Solvivio.util.ParseUtils;

public class AddAddressActivity extends BaseTopBarActivity implements View.OnClickListener{
	TextView saveButton;
	EditText phoneEdit;
	EditText nameEdit;
	EditText addressEdit;
	TextView areaView;

	Address currentAddress;
	AddressStore addressStore;
	TextView cancelButton;
	TextView doneButton;
	private CityPicker cityPicker;

	/**
	 * Checks the fields in form order and toasts only the first failure, so this returns true only
	 * when name, area and detail address are non-empty and the phone text is exactly 11
	 * characters; a 10-character number such as "1380000000" fails.
	 */
	private boolean validateInput(){
		boolean validate=false;
		if (TextUtils.isEmpty(nameEdit.getText().toString())) 
			Toast.makeText(this, "请输入收货姓名", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(areaView.getText().toString())) 
			Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(addressEdit.getText().toString())) 
			Toast.makeText(this, "请输入详细收货地址", Toast.LENGTH_SHORT).show();
		else if(!(phoneEdit.getText().toString().length()==11))
			Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
		else
			validate=true;
		return validate;
	}

	/**
	 * Clears the shared redirect flag so that a later screen is not sent on to order confirmation;
	 * returning false reports the key as not handled here.
	 */
	@Override
	protected boolean handleBackKey() {
		MsApplication.activityClass = null;
		return false;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_addaddress);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		nameEdit=(EditText)findViewById(R.id.et_name);
		areaView=(TextView)findViewById(R.id.tv_area);
		addressEdit=(EditText)findViewById(R.id.et_address);
		phoneEdit=(EditText)findViewById(R.id.et_number);
		saveButton=(TextView)findViewById(R.id.btn_save);
		cancelButton=(TextView)findViewById(R.id.tv_cancel);
		doneButton=(TextView)findViewById(R.id.tv_done);

		areaView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		cityPicker=(CityPicker)findViewById(R.id.citypicker);
		addressStore=new AddressStore(this);
		currentAddress=new Address();
		// A missing or non-numeric "id" parses to -1, which selects add mode with the fresh
		// Address created above.
		int id=ParseUtils.parseInt(getIntent().getStringExtra("id"), -1);
		if (id!=-1) {
			setTitle("修改地址");
			currentAddress=addressStore.getAddress(id);
			nameEdit.setText(currentAddress.getName());
			// The form shows the cleaned area, while the Address keeps its stored area string; the
			// done button below follows the same split.
			areaView.setText(currentAddress.getCleanArea());
			addressEdit.setText(currentAddress.getAddress());
			phoneEdit.setText(currentAddress.getNumber());
			
		}else {
			setTitle("添加地址");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any click other than the area field hides the picker, so save and done both close it.
		if(v.getId()==R.id.tv_area){
			hideKeyboard();
			cityPicker.setVisibility(View.VISIBLE);
		}else {
			cityPicker.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.btn_save:
			if (validateInput()) {
				LogUtils.print("address:", "addressStore.getMaxNum():"+addressStore.getIndex()+cityPicker.getCity_code_string()); 
				currentAddress.setName(nameEdit.getText().toString());
				currentAddress.setAddress(addressEdit.getText().toString());
				currentAddress.setNumber(phoneEdit.getText().toString());
				
				// Area and area code are never set here; they come only from the done button or
				// the loaded address, so an edited address keeps its old area unless a new one was
				// picked.
				addressStore.updateAddress(currentAddress);
				addressStore.setLastAddress(currentAddress);
				finish();
				if (MsApplication.activityClass!=null) {
					startActivity(new Intent(this, OrderConfirmationActivity.class));
					MsApplication.activityClass=null;
				}
			}
			break;
		case R.id.tv_done:
			// The picker string is shown with its "/" separators removed but stored on the address
			// with them.
			areaView.setText(cityPicker.getCity_string().replace("/", ""));
			currentAddress.setArea(cityPicker.getCity_string());
			currentAddress.setAreaCode(cityPicker.getCity_code_string());
			break;
		}
	}
}
