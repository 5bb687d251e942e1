/*
 * Replacement for afinal's net.tsz.afinal.core.Arrays (outside library, not on Maven Central).
 */
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {

	@SafeVarargs
	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
