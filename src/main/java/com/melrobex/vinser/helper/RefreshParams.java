/*
 * Builds request parameter maps that carry a "type" entry, in the form the multi-type refresh
 * listeners take one per type.
 */
package com.melrobex.vinser.helper;

import java.util.HashMap;

public class RefreshParams {

	public static HashMap<String, Object> newTypeParams(Object type) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("type", type);

		return params;
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object>[] newTypeParamses(int count) {
		HashMap<String, Object>[] paramses = new HashMap[count];

		for (int i = 0; i < count; i++) {
			// Element i gets type i, so count 3 gives types 0, 1 and 2, matching helper indexes.
			paramses[i] = newTypeParams(i);
		}

		return paramses;
	}

	
}
