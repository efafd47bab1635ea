/*
 * Tests JsonEntity's reading of replies: keys match whatever their case, typed getters give
 * defaults for missing or mistyped values (-1 for int, 0.0 for double, false for boolean, "" for
 * string), a trailing comma is dropped, nested objects are read by key, and unparseable text
 * leaves toString null. parseGoodsList takes one object or an array and stops at the first element
 * that is not an object.
 */
package com.Solvivio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** How replies are read: every field kept as text under its lower-cased name. */
@RunWith(RobolectricTestRunner.class)
public class JsonEntityTest {

	@Test
	public void fields() {
		// The text ends in "}," to check that the trailing comma is dropped.
		JsonEntity e = new JsonEntity("{\"Name\":\"Tea\",\"num\":\"12\",\"price\":12.5,\"on\":\"TRUE\",\"one\":1,"
				+ "\"off\":\"yes\",\"data\":{\"member_id\":\"7\"}},");
		assertFalse(e.toString().endsWith(","));
		assertEquals("Tea", e.getString("NAME"));
		assertEquals(12, e.getInt("Num"));
		// 12.5 is not an int, so getInt gives -1 while getDouble reads it.
		assertEquals(-1, e.getInt("price"));
		assertEquals(12.5, e.getDouble("price"), 0);
		// "TRUE" and 1 both read as true, while "yes" reads as false.
		assertTrue(e.getBoolean("on") && e.getBoolean("one"));
		assertFalse(e.getBoolean("off") || e.getBoolean("missing"));
		assertEquals("", e.getString("missing"));
		assertEquals(-1, e.getInt("missing"));
		assertEquals(0.0, e.getDouble("missing"), 0);
		assertEquals("7", new Goods(e.getString("data")).getString("member_id"));
		// The two-argument constructor reads the object under the given key.
		assertEquals("7", new JsonEntity(e.toString(), "data").getString("member_id"));
		JsonEntity bad = new JsonEntity("{oops");
		assertNull(bad.toString());
		assertEquals("", bad.getString("oops"));
	}

	@Test
	public void parseList() {
		// A single object with a trailing comma yields a one-element list.
		List single = JsonEntity.parseGoodsList("{\"id\":3},");
		assertEquals(1, single.size());
		assertEquals(3, ((Goods) single.get(0)).getInt("id"));
		assertEquals(2, JsonEntity.parseGoodsList("[{\"id\":1},{\"id\":2}]").size());
		// a bad element ends the list, keeping what came before
		assertEquals(1, JsonEntity.parseGoodsList("[{\"id\":1},2,{\"id\":3}]").size());
		// An empty string yields an empty list.
		assertEquals(0, JsonEntity.parseGoodsList("").size());
	}
}
