/*
 * Tests AddressStore's numbered slots: a new address takes the next free slot and that number
 * becomes its id, getIndex reports the highest slot in use (-1 when there is none), a saved
 * address with an id rewrites its own slot, and a deleted one stays in its slot with state false.
 * Each step builds a new store over the same application context, so what one store writes the
 * next reads back. The last address is kept apart and, when absent or cleared, reads as a record
 * whose toString is null.
 */
package com.Solvivio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.Solvivio.model.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Addresses in numbered slots, and the last address. */
@RunWith(RobolectricTestRunner.class)
public class AddressStoreTest {
	@Test
	public void slots() {
		Context app = RuntimeEnvironment.getApplication();
		AddressStore store = new AddressStore(app);
		// An empty store reports -1.
		assertEquals(-1, store.getIndex());
		Address first = address("张三"), second = address("李四");
		// A new address goes to the next free slot, whose number becomes its id (one store for
		// each save, as on the add screen).
		store.updateAddress(first);
		// The first address goes to slot 0, which becomes its id.
		assertEquals(0, first.getId());
		assertEquals(0, store.getIndex());
		// A fresh store finds slot 0 taken and uses slot 1.
		AddressStore next = new AddressStore(app);
		next.updateAddress(second);
		assertEquals(1, second.getId());
		assertEquals(1, next.getIndex());

		// A stored one is written back to its own slot.
		second.setAddress("南京路3号");
		new AddressStore(app).updateAddress(second);
		// Deleting marks it off in its slot, which the scan still counts.
		first.setState(false);
		// A state of false marks the address deleted; its slot still counts in the scan.
		new AddressStore(app).updateAddress(first);
		AddressStore again = new AddressStore(app);
		// The scan returns deleted addresses too.
		assertEquals(2, again.getAllAddresses().size());
		assertEquals(1, again.getIndex());
		assertEquals("南京路3号", again.getAddress(1).getAddress());
		assertTrue(again.getAddress(1).getState());
		assertFalse(again.getAddress(0).getState());
		// Quotes and backslashes in a value are stored and read back as they are.
		Address third = address("O'Neil \\ \"王五\"");
		// Scans before on the same store (the list refreshed) do not move the next slot.
		again.getAllAddresses();
		again.updateAddress(third);
		assertEquals(2, third.getId());
		assertEquals("O'Neil \\ \"王五\"", again.getAddress(2).getName());
		assertEquals(3, new AddressStore(app).getAllAddresses().size());

		// With no last address stored, getLastAddress gives an Address whose toString is null
		// rather than null itself.
		assertNull(store.getLastAddress().toString());
		store.setLastAddress(second);
		assertEquals("李四", new AddressStore(app).getLastAddress().getName());
		// The area code is kept with the last address.
		assertEquals("310101", new AddressStore(app).getLastAddress().getAreaCode());
		store.clearLastAddress();
		assertNull(new AddressStore(app).getLastAddress().toString());
	}

	private static Address address(String name) {
		Address address = new Address();
		address.setName(name);
		address.setArea("上海市/上海市/黄浦区");
		address.setAreaCode("310101");
		address.setAddress("南京路2号");
		address.setNumber("13912345678");
		return address;
	}
}
