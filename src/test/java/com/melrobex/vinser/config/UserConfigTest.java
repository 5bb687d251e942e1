package com.melrobex.vinser.config;

import static org.junit.Assert.*;

import com.melrobex.vinser.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored login: the user (and what its setters change) is read back from the store until clear; the last account never loads as null. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

	@Test
	public void userKeptUntilClear() {
		assertFalse(UserConfig.isLogined());
		UserConfig.setUserInfo(new UserInfo("{\"id\":7,\"token\":\"t1\",\"nickname\":\"n\"}"));
		// A setter on the returned user must be written back to the store, as the next read shows.
		UserConfig.getUserInfo().setAddress("广东 深圳");
		UserInfo stored = UserConfig.getUserInfo();
		assertEquals("t1", stored.token);
		assertEquals("广东 深圳", stored.address);
		assertTrue(UserConfig.isLogined());
		UserConfig.clear();
		// clear() removes the user, not just the token.
		assertNull(UserConfig.getUserInfo());
		assertFalse(UserConfig.isLogined());
	}

	@Test
	public void accountNeverNull() {
		// An empty store yields two empty strings, never null.
		assertArrayEquals(new String[] { "", "" }, AccountConfig.load());
		AccountConfig.save("a@b.cn", "p1");
		assertArrayEquals(new String[] { "a@b.cn", "p1" }, AccountConfig.load());
	}
}
