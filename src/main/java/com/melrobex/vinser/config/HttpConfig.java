/*
 * Holds the API base URL, which setUrl can change, and the file URL prefix.
 */
package com.melrobex.vinser.config;

/**
 * 服务器地址
 */
public class HttpConfig {

	/** 接口地址 */
	public static String URL = "http://app.mobile-host.example/";

	/** 图片、文件地址的前缀(初始化数据的image_host) */
	public static String URL_FILE = "";

	public static void setUrl(String url) {
		URL = url;
	}
}
