/*
 * Builds the full address of each server endpoint the app calls by joining one base host with a
 * fixed path, exposing them as public static strings for other code to read. The host comes from
 * the norbevan.host system property, falls back to the built-in default when that property is
 * unset, and is read only once, when the class is first initialized.
 */
package com.norbevan.config;

/**
 * Every constant below is a static final built from host during class initialization. The property
 * must therefore be set before this class is first used, and assigning host later leaves the
 * already built strings unchanged. host must also stay declared above the constants, since Java
 * initializes static fields in textual order.
 */
public class HttpURLs {

	// A setting (the system property norbevan.host) points the app at another server.
	public static String host = System.getProperty("norbevan.host", "http://m.appserver.example");

	public static final String UPDATE = host + "/update.txt";

	// 首页
	public static final String HOME_URL = host + "/index/index/index";
	// 发送验证码
	public static final String HOME_LOGIN_SENDCODE = host + "/User/Login/sendCode";
	// 注册
	public static final String HOME_LOGIN_REG = host + "/User/Login/reg";
	// 登录
	public static final String HOME_LOGIN = host + "/User/Login/login";
	// 分享的内容
	public static final String HOME_CONTENT = host + "/Share/Index/share";

	// 积分
	public static final String INTEGRAL = host + "/User/User/score";

	// 用户个人信息
	public final static String USER_INFO = host + "/User/User";

	// 优惠券(我的优惠券)
	public static final String COUPON = host + "/User/User/code";

	// 订单生成
	public static final String SHOP_NUMBER = host + "/User/Order/add";

	// 我的贝壳
	public static final String SHELL_COMES = host + "/User/User/couch";

	// 提取现金
	public static final String GETMONEY_RE = host + "/User/User/cash";

	// 我的提现确认
	public static final String GETMONEY_SURE = host + "/User/User/doCash";

	// 我的订单
	public static final String ORDERS = host + "/User/User/orders";


	// 领取金币
	public static final String GETMONEY_GOLD = host + "/User/User/gold";

	// 领取金币确认
	public static final String GETMONEY_GOLD_SURE = host + "/User/User/dogold";


	// 我领取金币的记录
	public static final String GOLDGETRECORD = host + "/User/User/goldGetRecord";


	// 我的赚钱记录
	public static final String GOLDRECORD = host + "/User/User/goldrecord";

	// 我的消费记录
	public static final String CASHRECORD = host + "/User/User/cashrecord";

	// 我的订单取消
	public static final String CANCEL = host + "/User/Order/cancel";

	// 订单信息
	public static final String PAY_LIST = host + "/Travel/Index/orderInfo";

	// 获取出行人

	public static final String TRAVELLERS = host + "/Travel/Index/travellers";

	// 新增出行人

	public static final String ADDTRAVELLERS = host + "/Travel/Index/addTraveller";

	/**
	 * 分享
	 */
	// 分享
	public static final String SAVE_SHARE = host + "/Share/Index/sharePhoto";

	// 修改出行人

	public static final String MODTRAVELLER = host + "/Travel/Index/modTraveller";

	// 修改出行人原始数据

	public static final String PREMODTRAVELLER = host + "/Travel/Index/preModTraveller";

	// 删除出行人

	public static final String DELETETRAVELLER = host + "/Travel/Index/rmTraveller";

	// 修改用户信息
	public static final String SETINFO = host + "/User/User/setInfo";

	// 头像上传

	public static final String SETAVATAR = host + "/User/User/setAvatar";

	// 保存头像
	public static final String SAVEAVATAR = host + "/User/User/saveAvatar";

	// 修改登录密码

	public static final String SETPASSWD = host + "/User/Login/setPasswd";

	// 分享总接口
	public static final String HOME_SHARE = host + "/Share";

	// 忘记密码
	public static final String RETRIEVE = host + "/User/Login/retrieve";

	// 领取贝壳
	public static final String LOCKCOUCH = host + "/User/User/lockCouch";

	// 立即签到

	public static final String SIGN = host + "/User/User/sign";

	/**
	 * 微信支付
	 */
	// 微信重新支付
	public static final String WXREPAY = host + "/User/Order/wxRepay";
	// 这个接口点支付，获取微信支付的时候的数据
	public static final String TRAVELINFO = host + "/Travel/Index/travelInfo";

	// 取消微信支付
	public static final String CANCELTRAVEL = host + "/Travel/Index/cancelTravel";

	// 确认支付
	public static final String TRAVEL = host + "/Travel/Index/travel";
	// 优惠券(数据已共享接口)
	public static final String COUPON_YOUHUI = host + "/Coupon";

	// 我的成就
	public static final String ACHIEVE = host + "/User/User/achieve";

	// 分享举报
	public static final String REPORT = host + "/Share/Report/report";

	// 点赞
	public static final String PRAISE = host + "/Share/Index/praise";
	//点赞取消
	public static final String DEPRAISE = host + "/Share/Index/depraise";

	// 推荐
	public static final String TUIJIAN = host + "/User/Invite/index/";// 后面跟参数

	// 错误纠察
	public static final String ERRORREPORT = host + "/User/ErrorReport/report";

	// 客服
	public static final String SERVICE =  host + "/User/Login/service";

	/**
	 * 意外险声明
	 */

	public static final String HONE_ORDER_WEB = host + "/Event/Agreement/event/";

}
