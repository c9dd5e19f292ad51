/*
 * Collects compile-time string constants that, by their comments, name the keys under which user
 * info, the user ID, the avatar path, the token and similar values are cached. Keys are
 * case-sensitive, so their exact spelling matters.
 */
package com.norbevan.config;

public class MyContains {

	public static final String USER_NAME = "";

	public static final String USERINFO = "Userinfo";// 缓存用户信息一串数据

	public static final String USERID = "USERID"; // 缓存用户ID

	public static final String IMAGEPATH = "imagePath";// 用户的头像地址

	public static final String UNPAYMENT = "unpayment";// 订单未付款地址

	public static final String SUMRECORED = "sumrecored";// id条数

	// 拿到的用户token
	public static final String TOKEN = "token";

	public static final String CODE = "CODE";

	public static final String ISSHOWEXIT = "isshowexit";// 需要提示窗

	public static final String CLICKINDEX = "clickindex";// 提前的postion

	public static final String STATUS = "status";

}
