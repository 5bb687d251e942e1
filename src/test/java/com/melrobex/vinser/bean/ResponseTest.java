/*
 * Checks Response's status helpers and its per-URL response cache, with no server involved.
 */
package com.melrobex.vinser.bean;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every request rests on: which status succeeds, which is out of date, and the response cache. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

	@Test
	public void statusRules() {
		// A body with no status field counts as success, while status 1 and a body that is not
		// JSON both fail.
		assertTrue(Response.checkSuccess(new Response("{\"msg\":\"m\",\"data\":\"d\"}")));
		assertFalse(Response.checkSuccess(new Response("{\"status\":1}")));
		assertFalse(Response.checkSuccess(new Response("not json")));
		assertTrue(Response.checkSuccess(Response.onSuccess()));
		// Status 98 and 92 count as out of date, 93 does not.
		assertTrue(Response.checkOutDate(new Response("{\"status\":98}")));
		assertTrue(Response.checkOutDate(new Response("{\"status\":92}")));
		assertFalse(Response.checkOutDate(new Response("{\"status\":93}")));
	}

	@Test
	public void saveAndLoad() {
		// The cache is keyed by the full URL including the query, so x=2 misses what was saved for
		// x=1.
		assertNull(Response.load("http://host/a.json?x=1"));
		Response.save("http://host/a.json?x=1", "{\"status\":0,\"data\":\"[1]\",\"extend\":\"1\"}");
		Response loaded = Response.load("http://host/a.json?x=1");
		assertEquals(Response.STATUS_SUCCESS, loaded.status);
		assertEquals("[1]", loaded.data);
		assertEquals("1", loaded.extend);
		assertNull(Response.load("http://host/a.json?x=2"));
	}
}
