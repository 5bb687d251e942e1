/*
 * Sets a public field on an object by name, using reflection. Any failure, such as a missing field
 * or a type mismatch, is printed and swallowed.
 */
package com.melrobex.vinser.util;

import java.lang.reflect.Field;

/**
 * 反射
 */
public class ReflectUtil {

	/** 给对象名为fieldName的公有字段赋值 */
	public static void setValue(Object target, String fieldName, String value) {
		try {
			Field field = target.getClass().getField(fieldName);
			field.set(target, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
