/*
 * Checks that the province array and the per-province city arrays line up by index, with and
 * without a leading no-limit entry. With the flag set, province i sits at i+1, and city list i+1
 * equals plain city list i with that entry in front. Flagged index 0 yields a city list holding
 * only that entry.
 */
package com.melrobex.vinser.config;

import static org.junit.Assert.*;

import com.melrobex.vinser.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The region wheels: province i's cities are province{i}, and with "不限" first every index moves by one. */
@RunWith(RobolectricTestRunner.class)
public class RegionConfigTest {

	@Test
	public void citiesLineUpWithProvinceIndex() {
		String[] provinces = RegionConfig.toArray(R.array.china_province, false);
		// The plain list is expected to hold 35 provinces.
		assertEquals(35, provinces.length);
		int guangdong = Arrays.asList(provinces).indexOf("广东");
		assertTrue(Arrays.asList(RegionConfig.toCityArray(guangdong, false)).contains("深圳"));

		String[] withNo = RegionConfig.toArray(R.array.china_province, true);
		// Flagged index 0 is the no-limit entry, and its city wheel offers nothing but that same
		// entry.
		assertArrayEquals(new String[] { withNo[0] }, RegionConfig.toCityArray(0, true));
		for (int i = 0; i < provinces.length; i++) {
			assertEquals(provinces[i], withNo[i + 1]);
			String[] cities = RegionConfig.toCityArray(i, false);
			String[] citiesWithNo = RegionConfig.toCityArray(i + 1, true);
			assertTrue(cities.length > 0);
			// Dropping the first flagged city must leave the plain list. For example, Guangdong at
			// plain index i is compared with flagged index i+1.
			assertArrayEquals(cities, Arrays.copyOfRange(citiesWithNo, 1, citiesWithNo.length));
		}
	}
}
