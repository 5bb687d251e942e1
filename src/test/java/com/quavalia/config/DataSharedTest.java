package com.quavalia.config;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values saved encoded are stored DES-encrypted and read back as they were. */
@RunWith(RobolectricTestRunner.class)
public class DataSharedTest {

	@Test
	public void encodedValueRoundTrips() {
		DataShared shared = new DataShared(RuntimeEnvironment.getApplication(), "test");
		// true stores the value encoded: a plain get returns the stored form, and get with true
		// decodes it.
		shared.put("pass", "密码abc123", true);
		assertNotEquals("密码abc123", shared.get("pass"));
		assertEquals("密码abc123", shared.get("pass", true));
	}
}
