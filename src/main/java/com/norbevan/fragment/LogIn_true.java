/*
 * Shows the signed-in user's account screen: the header with name, avatar, check-in streak, coupon
 * count and an unpaid-order badge, plus rows that open other screens. Each start posts a user-info
 * request; getData checks its status and either caches it and passes the info object to parse,
 * which fills the header, or shows the server message, or resets the main activity's tab bar and
 * clears stored preferences. A registered content observer repeats the request when it is
 * notified, and the raw response is kept in jsonString to hand to the screens opened from here.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.norbevan.R;
import com.norbevan.activity.AboutActivity;
import com.norbevan.activity.GrowActivity;
import com.norbevan.activity.IntegralActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.MyOrderActivity;
import com.norbevan.activity.SettingActivity;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.SumActivity;
import com.norbevan.activity.TravelerInfoActivity;
import com.norbevan.activity.UserInfoActivity;
import com.norbevan.activity.UserWebActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogIn_true extends Fragment implements View.OnClickListener {
	private View view;
	private TextView tv_Sign;
	private JSONObject json;

	/**
	 * Gates the unpaid badge in onStart; set to false once the unpaid-orders tab is opened, and
	 * not set back to true anywhere in this class.
	 */
	boolean flag = true;
	/**
	 * Sent as the parameter map of both the sign-in and the user-info requests.
	 */
	Map<String, String> map = new HashMap<>();
	private TextView tv_payment;
	/**
	 * Latest raw user-info response, or the cached copy after a network failure; null until the
	 * first one arrives, and then passed as null to the screens that receive it.
	 */
	private String jsonString;
	private MainActivity mActivity;

	private TextView tv_name;
	private ImageView iv_touxiang;
	/**
	 * Streak from the last parsed response; the sign-in handler shows this value plus one without
	 * storing the new count.
	 */
	private int signNum;
	private TextView tv_youhui;
	private int couponNum;
	BitmapUtils util = null;
	Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_fra_true_head, container, false);
		InitUIclick();
		// Assigned after InitUIclick attaches the listeners, which is enough because they only
		// read mActivity when clicked.
		mActivity = (MainActivity) getActivity();
		return view;
	}

	/**
	 * Wires every row, order button and the avatar to this fragment's onClick, and gives the
	 * check-in label its own listener that posts the sign-in request.
	 */
	private void InitUIclick() {

		view.findViewById(R.id.user_true_bt1).setOnClickListener(this);
		view.findViewById(R.id.user_true_bt2).setOnClickListener(this);
		view.findViewById(R.id.user_true_bt3).setOnClickListener(this);
		view.findViewById(R.id.user_true_bt4).setOnClickListener(this);

		view.findViewById(R.id.user_true_layout1).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout2).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout3).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout4).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout5).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout6).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout7).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout8).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout9).setOnClickListener(this);
		view.findViewById(R.id.user_true_layout10).setOnClickListener(this);
		tv_payment = (TextView) view
				.findViewById(R.id.tv_login_true_payment);
		tv_youhui = (TextView) view.findViewById(R.id.tv_login_true_youhui);
		tv_name = (TextView) view.findViewById(R.id.tv_login_true_name);
		iv_touxiang = (ImageView) view
				.findViewById(R.id.iv_login_true_touxiang);
		tv_Sign = (TextView) view.findViewById(R.id.tv_login_true_Sign);

		iv_touxiang.setOnClickListener(this);
		tv_Sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpUtil.postHttpRequest(mActivity, GlobalApplication.queue,
						HttpURLs.SIGN, map, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String status = jsonObject
											.getString("status");
									// Status "1" is a successful check-in; for example, with
									// signNum 3 the label becomes "已连续签到4天".
									if (status.equals("1")) {
										tv_Sign.setText("已连续签到"
												+ (signNum + 1) + "天");
									} else if (status.equals("0")) {
										Toast.makeText(mActivity,
												jsonObject.getString("info"), Toast.LENGTH_SHORT)
												.show();
									} else {
										
										// Any status other than "1" or "0" runs the same reset as
										// getData: stores status 0, changes the main activity's
										// radio buttons, then calls SPUtils.delete.
										SPUtils.set(mActivity, "status", 0);

										GlobalApplication application = (GlobalApplication) mActivity
												.getApplication();
										MainActivity mainA = application
												.getActivity();

										for (int i = 0; i < mainA.mRadioGroup
												.getChildCount(); i++) {
											RadioButton rb = (RadioButton) mainA.mRadioGroup
													.getChildAt(i);

											// Only children at index 4 and 5 change: index 4
											// becomes visible and checked, and index 5 is hidden.
											if (i == 4) {
												rb.setVisibility(View.VISIBLE);
												rb.setChecked(true);
											} else if (i == 5) {
												rb.setVisibility(View.GONE);
											}
										}
										SPUtils.delete(mActivity);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(
										mActivity,
										getResources().getString(
												R.string.pleasechecknet),
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Maps each clicked view to a screen; the order buttons open the same order screen with
		// pageid 0 to 3, and the two web rows differ only by their tag extra (8 or 3).
		switch (v.getId()) {
		case R.id.user_true_layout1: // 出行人
			Intent intent1 = new Intent(mActivity, TravelerInfoActivity.class);
			intent1.putExtra("tag", 0);
			startActivity(intent1);
			break;
		// The avatar and the personal-info row fall through to the same case.
		case R.id.iv_login_true_touxiang:
		case R.id.user_true_layout2: // 个人信息
			Intent intent2 = new Intent(mActivity, UserInfoActivity.class);
			intent2.putExtra("jsonString", jsonString);
			startActivity(intent2);
			break;
		case R.id.user_true_bt1:
			// 我的订单-全部
			Intent intentall = new Intent(mActivity, MyOrderActivity.class);
			intentall.putExtra("pageid", 0);
			startActivity(intentall);
			break;
		case R.id.user_true_bt2:
			// 我的订单-待付款
			Intent intentpayment = new Intent(mActivity, MyOrderActivity.class);
			intentpayment.putExtra("pageid", 1);
			startActivity(intentpayment);
			// 隐藏提示
			tv_payment.setVisibility(View.GONE);
			// Hides the badge now and keeps onStart from showing it again while this fragment
			// instance lives.
			flag = false;
			break;
		case R.id.user_true_bt3:
			// 我的订单-待评价
			Intent intentassess = new Intent(mActivity, MyOrderActivity.class);
			intentassess.putExtra("pageid", 2);
			startActivity(intentassess);
			break;
		case R.id.user_true_bt4:
			// 我的订单-已完成
			Intent intentdone = new Intent(mActivity, MyOrderActivity.class);
			intentdone.putExtra("pageid", 3);
			startActivity(intentdone);
			break;
		case R.id.user_true_layout4: // 我的积分
			Intent intent4 = new Intent(mActivity, IntegralActivity.class);
			intent4.putExtra("jsonString", jsonString);
			startActivity(intent4);
			break;
		case R.id.user_true_layout5: // 我的贝壳
			Intent intent5 = new Intent(mActivity, ShellActivity.class);
			intent5.putExtra("jsonString", jsonString);
			startActivity(intent5);
			break;
		case R.id.user_true_layout6: // 我的支出
			Intent intent6 = new Intent(mActivity, SumActivity.class);
			intent6.putExtra("jsonString", jsonString);
			startActivity(intent6);
			break;
		case R.id.user_true_layout7: // 我的成长
			Intent intent7 = new Intent(mActivity, GrowActivity.class);
			intent7.putExtra("jsonString", jsonString);
			startActivity(intent7);
			break;
		case R.id.user_true_layout8: // 意外险
			Intent intent8 = new Intent(mActivity, UserWebActivity.class);
			intent8.putExtra("tag", 8);
			startActivity(intent8);
			break;
		case R.id.user_true_layout3: // 帮助
			Intent intent3 = new Intent(mActivity, UserWebActivity.class);
			intent3.putExtra("tag", 3);
			startActivity(intent3);
			break;
		case R.id.user_true_layout9: // 关于
			Intent intent9 = new Intent(mActivity, AboutActivity.class);
			startActivity(intent9);
			break;
		case R.id.user_true_layout10: // 设置
			Intent intent10 = new Intent(mActivity, SettingActivity.class);
			startActivity(intent10);
			break;
		default:
			break;
		}

	}

	@Override
	public void onStart() {
		initData();
		// The badge count comes from the stored "unpayment" value, 0 if absent; for example, 2
		// shows the badge with "2", and 0 hides it.
		int unpayment = SPUtils.get(mActivity, "unpayment", 0);
		if (flag) {
			if (unpayment == 0) {
				tv_payment.setVisibility(View.GONE);
			} else {
				tv_payment.setVisibility(View.VISIBLE);
				tv_payment.setText(unpayment + "");
			}
		}
		super.onStart();
	}

	/**
	 * Registered on the first resume and kept while the fragment lives, so a change made on a
	 * screen shown over this one still reaches it; onDestroy unregisters it.
	 */
	private ContentObserver userInfoObserver;

	@Override
	public void onResume() {
		// 注册用户信息变化监听器
		if (userInfoObserver == null) {
			// Built in onResume on the main thread, so the no-argument Handler delivers onChange
			// there and the views can be updated.
			userInfoObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					getDataFromNet();
					super.onChange(selfChange);
				}
			};
			// Registered with descendants included, so a change to any URI under this one also
			// triggers a refresh.
			mActivity.getContentResolver().registerContentObserver(
					Uri.parse("content://zxtx.userinfochange"), true,
					userInfoObserver);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (userInfoObserver != null) {
			// Unregisters in onDestroy rather than onPause, so updates keep arriving while another
			// screen covers this one.
			mActivity.getContentResolver().unregisterContentObserver(userInfoObserver);
		}
		super.onDestroy();
	}

	private void initData() {
		getDataFromNet();

	}

	// 个人信息
	private void getDataFromNet() {
		// Each call starts a new request; nothing here cancels an earlier one, so responses are
		// handled in the order they arrive.
		HttpUtil.postHttpRequest(mActivity, GlobalApplication.queue,
				HttpURLs.USER_INFO, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// getData caches the raw response under "Userinfo" when its status is "1", so a
						// later network failure can still fill the screen.
						jsonString = response;
						getData(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, R.string.pleasechecknet,
								Toast.LENGTH_SHORT).show();
						// 网络失败时使用缓存的用户信息
						if (!TextUtils.isEmpty(SPUtils.get(mActivity,
								"Userinfo", ""))) {
							jsonString = SPUtils.get(mActivity, "Userinfo", "");
							getData(jsonString);
						}
					}
				});
	}

	/**
	 * Any exception, including a missing "status" key or malformed JSON, is caught and printed,
	 * and the screen keeps its previous content.
	 */
	private void getData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			// Only a successful response is cached, so the fallback never replays an error or a
			// logged-out reply.
			if ("1".equals(status)) {
				SPUtils.set(mActivity, "Userinfo", response);
				JSONObject info = jsonObject.getJSONObject("info");
				parse(info);
			} else if (status.equals("0")) {
				Toast.makeText(mActivity, jsonObject.getString("info"), Toast.LENGTH_SHORT)
						.show();
			} else {
				SPUtils.set(mActivity, "status", 0);

				GlobalApplication application = (GlobalApplication) mActivity
						.getApplication();
				MainActivity mainA = application.getActivity();

				for (int i = 0; i < mainA.mRadioGroup.getChildCount(); i++) {
					RadioButton rb = (RadioButton) mainA.mRadioGroup
							.getChildAt(i);

					if (i == 4) {
						rb.setVisibility(View.VISIBLE);
						rb.setChecked(true);
					} else if (i == 5) {
						rb.setVisibility(View.GONE);
					}
				}
				SPUtils.delete(mActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * All four keys are read before any view is touched, so if one is missing or not an int the
	 * exception skips every update and the header stays unchanged.
	 */
	protected void parse(JSONObject jsonObject) {

		try {
			String name = jsonObject.getString("name");
			String avatar = jsonObject.getString("avatar");
			signNum = jsonObject.getInt("signNum");
			couponNum = jsonObject.getInt("couponNum");
			if (couponNum != 0) {
				tv_youhui.setVisibility(View.VISIBLE);
				tv_youhui.setText(couponNum+"");
			} else {
				tv_youhui.setVisibility(View.GONE);
			}
			// An empty name leaves the label's existing text in place.
			if (!TextUtils.isEmpty(name)) {
				tv_name.setText(name);
			}
			// A streak of 0 shows the check-in prompt; any other value, for example 5, shows
			// "已连续签到5天".
			if (signNum == 0) {
				tv_Sign.setText("去签到");
			} else {
				tv_Sign.setText("已连续签到" + signNum + "天");
			}
			if (!TextUtils.isEmpty(avatar)) {
				// A new BitmapUtils is created on each parse that has an avatar, and it loads the
				// image into the avatar view.
				util = new BitmapUtils(mActivity);
				util.display(iv_touxiang, avatar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes an image file scaled down by a whole-number factor, based on how its width compares
	 * with the display width.
	 */
	public Bitmap getImage(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the dimensions into options and does not allocate pixels.
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = null;
		BitmapFactory.decodeFile(imagePath, options);

		int imageWidth = options.outWidth;

		// Integer division: a 2160-pixel-wide image on a 1080-pixel display gives 2, so it is
		// decoded at half size, while 1500 gives 1 and any image narrower than the display gives
		// 0, which BitmapFactory treats the same as 1.
		int scale = imageWidth / (mActivity.getWindowManager().getDefaultDisplay().getWidth());
		options.inSampleSize = scale;// 设置缩放比例
		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
		options.inJustDecodeBounds = false;

		// The second pass decodes the pixels using the sample size chosen above.
		return BitmapFactory.decodeFile(imagePath, options);
	}
}
