package com.norbevan.config;

/**
 * Settings shared between screens.
 */
public class AppConfig {

	// 页面类型: ZiFeiXiangMuActivity sets 1
	public static int pageType;
}
