/*
 * Builds beans from JSON strings through their string constructors and BaseBean's static helpers,
 * checking how nulls, bare arrays and empty input are handled.
 */
package com.quavalia.bean;

import static org.junit.Assert.*;

import com.melrobex.vinser.bean.Drama;
import com.melrobex.vinser.bean.KeyValue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the answers' data becomes beans: null fields dropped, lists from bare arrays, empty data. */
@RunWith(RobolectricTestRunner.class)
public class BaseBeanTest {

	@Test
	public void nullFieldsAreDropped() {
		// Both a JSON null and the text null become an empty name or author.
		Drama drama = new Drama("{\"id\":\"7\",\"name\":null,\"author\":\"null\",\"type\":2}");
		assertEquals("", drama.name);
		assertEquals("", drama.author);
		assertEquals(2, drama.type);
		assertFalse(drama.jSon.has("name"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void listFromBareArrayAndEmptyData() throws Exception {
		ArrayList<KeyValue> list = (ArrayList<KeyValue>) BaseBean.toModelList("[{\"key\":\"1\",\"value\":\"网剧\"},{\"key\":\"2\",\"value\":\"独家\"}]", KeyValue.class);
		assertEquals(2, list.size());
		assertEquals("独家", list.get(1).value);
		// An empty string yields an empty list rather than failing.
		assertTrue(BaseBean.toModelList("", KeyValue.class).isEmpty());
		Drama empty = (Drama) BaseBean.newInstance(Drama.class, "");
		// Empty input leaves the bean's defaults: type -1 and an empty name.
		assertEquals(-1, empty.type);
		assertEquals("", empty.name);
	}
}
