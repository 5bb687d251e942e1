/*
 * Plain holder of four public int page values, each defaulting to zero.
 */
package com.melrobex.vinser.base;

public class PageParams 
{
	public int id;
	public int num;
	public int order;
	public int flag;
}
