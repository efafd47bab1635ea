/*
 * Robolectric tests of AddressActivity and AddAddressActivity over the app's AddressStore.
 * Addresses are added through the real form, with the province wheel turned by synthetic touches.
 * They are then picked for an order, edited and deleted, and each step checks which address the
 * store keeps as the last one. A second test walks through each form check in order.
 */
package com.Solvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Solvivio.app.Host;
import com.Solvivio.app.R;
import com.Solvivio.data.AddressStore;
import com.Solvivio.model.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address list and the add/edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
	@Test
	public void addPickEditAndDelete() {
		// The controller is kept so pause and resume can make the list reload from the store.
		ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity list = controller.get();
		list.addButton.performClick();
		// The first province with the default city and district; the second call turns the wheel
		// to the second province.
		save(Host.follow(list, AddAddressActivity.class), "张三", false, "人民路1号");
		list.addButton.performClick();
		save(Host.follow(list, AddAddressActivity.class), "李四", true, "南京路2号");
		controller.pause().resume();
		assertEquals(2, list.addressList.getCount());
		assertEquals("北京市北京市东城区人民路1号", OrdersTest.text(row(list, 0), R.id.address));
		assertEquals("上海市上海市黄浦区南京路2号", OrdersTest.text(row(list, 1), R.id.address));
		// The newest saved address is the last address.
		assertEquals("李四", last().getName());

		// Picking one for an order makes it the last address.
		AddressActivity pick = Robolectric.buildActivity(AddressActivity.class,
				new Intent().putExtra("flag", "order_confirmation")).setup().get();
		// With the order_confirmation flag, a tap picks the address and closes the screen instead
		// of editing it.
		pick.addressList.performItemClick(row(pick, 0), 0, 0);
		assertTrue(pick.isFinishing());
		assertEquals("张三", last().getName());

		// A new list screen is built so it reads the store as the pick left it.
		controller = Robolectric.buildActivity(AddressActivity.class).setup();
		list = controller.get();
		// The edit button on the second row opens the form already filled in.
		row(list, 1).findViewById(R.id.btn_edit).performClick();
		AddAddressActivity edit = Host.follow(list, AddAddressActivity.class);
		assertEquals("修改地址", edit.titleView.getText().toString());
		assertEquals("李四", edit.nameEdit.getText().toString());
		assertEquals("上海市上海市黄浦区", edit.areaView.getText().toString());
		edit.addressEdit.setText("南京路3号");
		edit.saveButton.performClick();
		controller.pause().resume();
		// Editing changes the row in place: the count stays 2, and the edited address becomes the
		// last one.
		assertEquals(2, list.addressList.getCount());
		assertEquals("上海市上海市黄浦区南京路3号", OrdersTest.text(row(list, 1), R.id.address));
		assertEquals("李四", last().getName());

		// A long press offers to delete; the other address becomes the last one.
		list.addressList.getOnItemLongClickListener().onItemLongClick(list.addressList, row(list, 1), 1, 1);
		// The dialog's menu is the first child of layout_body.
		ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_body)).getChildAt(0);
		assertEquals("删除地址", menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		assertEquals(1, list.addressList.getCount());
		assertEquals("张三", OrdersTest.text(row(list, 0), R.id.name));
		// After the delete, the remaining address is the last one.
		assertEquals("张三", last().getName());
	}

	@Test
	public void eachFieldIsChecked() {
		// A fresh form, with the store empty, as each assertRefused checks.
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		assertEquals("添加地址", add.titleView.getText().toString());
		assertRefused(add, "请输入收货姓名");
		add.nameEdit.setText("张三");
		assertRefused(add, "请选择地区");
		add.areaView.performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.citypicker).getVisibility());
		// Done with untouched wheels accepts the default area.
		add.doneButton.performClick();
		assertEquals(View.GONE, add.findViewById(R.id.citypicker).getVisibility());
		assertRefused(add, "请输入详细收货地址");
		add.addressEdit.setText("人民路1号");
		assertRefused(add, "请输入正确手机号码");
		add.phoneEdit.setText("1391234567");
		// 10 and 12 digits are refused; only the 11-digit number below passes.
		assertRefused(add, "请输入正确手机号码");
		add.phoneEdit.setText("139123456789");
		assertRefused(add, "请输入正确手机号码");
		add.phoneEdit.setText("13912345678");
		add.saveButton.performClick();
		assertTrue(add.isFinishing());
		// The first saved address sits at index 0.
		assertEquals("13912345678", new AddressStore(add).getAddress(0).getNumber());
	}

	private static void assertRefused(AddAddressActivity add, String message) {
		// Each refusal must show its message, keep the form open and store nothing.
		add.saveButton.performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(new AddressStore(add).getAllAddresses().isEmpty());
	}

	/** Fills the screen as the user does, with the first province or (by turning the wheel) the second one, and saves. */
	private static void save(AddAddressActivity add, String name, boolean secondProvince, String street) {
		add.nameEdit.setText(name);
		add.areaView.performClick();
		if (secondProvince) {
			// The first child is the province wheel, because CityPicker adds the wheels in that
			// order.
			View wheel = ((ViewGroup) add.findViewById(R.id.citypicker)).getChildAt(0);
			long time = SystemClock.uptimeMillis();
			int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
			// One row is 40 dp, the wheel's default row height. A drag of that length moves
			// exactly one row, onto the second province.
			int step = (int) (40 * wheel.getResources().getDisplayMetrics().density);
			for (int i = 0; i < 3; i++) {
				// Events are 20 ms apart; y is 100 at down and one row higher after that; x stays
				// 10.
				MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], 10, i == 0 ? 100 : 100 - step, 0);
				wheel.dispatchTouchEvent(event);
				event.recycle();
			}
		}
		// Done closes the picker with the chosen area before the remaining fields are filled.
		add.doneButton.performClick();
		add.addressEdit.setText(street);
		add.phoneEdit.setText("13912345678");
		add.saveButton.performClick();
		assertTrue(add.isFinishing());
	}

	private static View row(AddressActivity list, int position) {
		// Idling the main looper runs pending posts, so the adapter has current data before a row
		// is built.
		shadowOf(Looper.getMainLooper()).idle();
		// Builds a fresh row view from the adapter instead of reading the ListView's laid-out
		// children.
		return list.addressAdapter.getView(position, null, list.addressList);
	}

	private static Address last() {
		// Reads the store on the test application, independent of any screen.
		return new AddressStore(RuntimeEnvironment.getApplication()).getLastAddress();
	}
}
