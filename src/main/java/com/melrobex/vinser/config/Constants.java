package com.melrobex.vinser.config;

/**
 * 常量
 */
public class Constants {

	/** 渠道号(友盟统计) */
	public static final String channel_no = "1001";

	/** 渠道名 */
	public static final String channel_name = "official";

	/** 演员：R.array.advantage_tags、R.array.experience_tags的下标，也是经历的type */
	public static final int TYPE_ACTOR = 0;

	/** 团队 */
	public static final int TYPE_TEAM = 1;
}
