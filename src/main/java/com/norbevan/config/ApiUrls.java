/*
 * Builds each endpoint by appending an /Api/<module>/<action> path to HttpURLs.host, grouped into
 * bank cards, shell and gold records, exchanges, coupons and red packets, user actions, travel and
 * orders, shares, and follows. The values are fixed once ApiUrls is initialised, so a later change
 * to HttpURLs.host would not reach them.
 */
package com.norbevan.config;

/**
 * The server addresses of the screens that call ApiUrls; on the same host as HttpURLs.
 */
public class ApiUrls {

	/**
	 * For example, BANK_LIST is the host followed by /Api/Bank/banks.
	 */
	public static final String BASE_URL = HttpURLs.host;

	// 银行卡
	public static final String BANK_CARDS = BASE_URL + "/Api/Bank/cards";
	public static final String BANK_LIST = BASE_URL + "/Api/Bank/banks";
	public static final String ADD_BANK = BASE_URL + "/Api/Bank/sign";
	public static final String SUBMIT_BANK_CARD = BASE_URL + "/Api/Bank/submit";

	// 记录
	public static final String KITING_SHELL = BASE_URL + "/Api/Shell/kiting";
	public static final String SHELL_INCOME = BASE_URL + "/Api/Shell/income";
	public static final String GOLD_DESC = BASE_URL + "/Api/Gold/desc";
	public static final String SUM_LIST_URL = BASE_URL + "/Api/Gold/list";
	public static final String SUM_POOL_URL = BASE_URL + "/Api/Gold/pool";

	// 兑换
	public static final String SHELL_EXCHANGE_URL = BASE_URL + "/Api/Shell/exchange";
	public static final String EXCHANGE_GOLD = BASE_URL + "/Api/Gold/exchange";

	// 优惠券, 红包
	public static final String YOUHUI_URL = BASE_URL + "/Api/Coupon/page";
	/**
	 * HongBaoRefreshListener.load requests this address with a "page" entry in its params.
	 */
	public static final String HONGBAO_LIST_URL = BASE_URL + "/Api/Coupon/hongbao";

	public static final String FEEDBACK = BASE_URL + "/Api/User/feedback";
	public static final String LOCATION_SUBMIT = BASE_URL + "/Api/User/location";

	// 出行, 订单
	public static final String TRAVEL_LIST = BASE_URL + "/Api/Travel/list";
	/**
	 * The mixed-case names are constants just like the upper-case ones.
	 */
	public static final String myChuXingList = BASE_URL + "/Api/Travel/mine";
	public static final String orderDetail = BASE_URL + "/Api/Order/detail";
	public static final String orderList = BASE_URL + "/Api/Order/list";

	// 分享
	public static final String SUBMIT_SHARE = BASE_URL + "/Api/Share/submit";
	public static final String USER_SHARES = BASE_URL + "/Api/Share/user";
	public static final String COMMENT_LIST_URL = BASE_URL + "/Api/Share/comments";
	public static final String SEND_COMMENT_URL = BASE_URL + "/Api/Share/comment";
	public static final String PRAISE_LIST_URL = BASE_URL + "/Api/Share/praisers";
	/**
	 * PRAISE_LIST and PRAISE_LIST_URL are different paths (praiseList and praisers), so pick the
	 * constant by its exact path.
	 */
	public static final String PRAISE_LIST = BASE_URL + "/Api/Share/praiseList";
	public static final String ADD_PRAISE_URL = BASE_URL + "/Api/Share/praise";
	public static final String CANCEL_PRAISE_URL = BASE_URL + "/Api/Share/unpraise";
	public static final String DELETE_SHARE = BASE_URL + "/Api/Share/delete";

	// 关注
	public static final String fansList = BASE_URL + "/Api/Follow/fans";
	public static final String followsList = BASE_URL + "/Api/Follow/follows";
	public static final String follow = BASE_URL + "/Api/Follow/follow";
	public static final String unfollow = BASE_URL + "/Api/Follow/unfollow";
	public static final String ADD_FOLLOW = BASE_URL + "/Api/Follow/add";
	public static final String CANCEL_FOLLOW = BASE_URL + "/Api/Follow/cancel";
}
