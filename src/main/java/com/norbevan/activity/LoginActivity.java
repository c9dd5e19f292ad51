/*
 * Signs a user in by phone and password. A click on the login button posts both fields through
 * Volley, and a status of "1" in the JSON reply stores the returned token, user id, name, code and
 * avatar through SPUtils. The stored "status" preference then decides how the main screen's tab
 * RadioGroup is reached and reshaped. That preference is written before this screen opens, for
 * example 6 by MainActivity.onCreate, and the RadioGroup is reached through the MainActivity
 * instance kept in GlobalApplication. After a success it sets "isshowexit", notifies observers of
 * a content URI and closes. A Umeng WeChat handler is registered in initData, and a separate path
 * authorizes through Umeng and fetches platform user info.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	ImageView login_logBt, login_backe;
	private MainActivity activity;
	EditText login_user_text, login_password_text;
	/**
	 * Passed with appKey to UMWXHandler in initData to register WeChat with the Umeng social SDK.
	 */
	String appId = "YOUR_WEIXIN_APP_ID";
	String appKey = "YOUR_WEIXIN_APP_KEY";
	/**
	 * Created in initData, so it is null until then; shown when a login request starts and
	 * dismissed on both the success and error paths.
	 */
	private LoadingDialog mLoadingDialog;
	private TextView tv_newregister;
	private TextView tv_findpsd;

	@Override
	public void onClick(View view, int id) {
		// Both fields are read on every click, even for buttons that don't use them; the map is
		// filled only for the login button.
		String user_text = login_user_text.getText().toString();
		String password_text = login_password_text.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		if (user_text != null && password_text != null) {
			switch (id) {
			case R.id.login_backe:
				LoginActivity.this.finish();
				break;
			case R.id.login_logBt:
				mLoadingDialog.show();
				map.put("phone", user_text);
				map.put("passwd", password_text);
				// The request runs asynchronously; the dialog stays up until one of getJson's
				// listeners dismisses it.
				getJson(HttpURLs.HOME_LOGIN, map);
				break;
			case R.id.tv_login_newregister:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.tv_login_findpsd:
				// Falls through to default, which only breaks.
				startActivity(new Intent(this, FindPasswordActivity.class));
			default:
				break;
			}
		} else {
			Toast.makeText(LoginActivity.this, "帐号或者密码错误", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Posts the form map to url via HttpUtil on the shared GlobalApplication.queue. The reply must
	 * be a JSON object with a string "status" and an "info" field, which is a message for "0" or
	 * any other value and a user object for "1".
	 */
	private void getJson(String url, Map<String, String> map) {
		HttpUtil.postHttpRequest(LoginActivity.this,
				GlobalApplication.queue, url, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// getString throws JSONException when "status" is missing, which lands
							// in the catch below and leaves the screen open.
							String status = obj.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(LoginActivity.this,
										obj.getString("info"),
										Toast.LENGTH_SHORT).show();
							} else if ("1".equals(status)) {
								// All six fields are required, and every read comes before the
								// first preference write, so a missing field aborts without saving
								// anything.
								JSONObject obj_info = obj.getJSONObject("info");
								String name = obj_info.getString("name");
								String avatar = obj_info.getString("avatar");
								String setPasswd = obj_info
										.getString("setPasswd");
								String userId = obj_info.getString("userId");
								String code = obj_info.getString("code");
								String token = obj_info.getString("token");
								SPUtils.set(getApplicationContext(), "token",
										token);
								SPUtils.set(getApplicationContext(), "USERID",
										userId);
								SPUtils.set(getApplicationContext(), "", name);
								SPUtils.set(getApplicationContext(), "CODE",
										code);
								// 分享页点赞时显示自己的头像
								SPUtils.set(getApplicationContext(), "AVATAR",
										avatar);
								// The screen that opened this login records in "status" where the
								// user should land, and 0 is used when nothing was stored.
								// Example: MainActivity.onCreate stores 6, so case 6 below starts
								// MainActivity again and closes the splash screen.
								int storedStatus = SPUtils.get(getApplicationContext(),
										"status", 0);
								// Cases 0 to 2 behave alike, and 3 reshapes the existing tab bar
								// without starting MainActivity. Cases 4, 5 and 7 start it through
								// showLogin_true and then check child 1, 3 or 2, and 6 starts it
								// and finishes the splash activity.
								switch (storedStatus) {
								case 0:
									showLogin_true();
									break;
								case 1:
									showLogin_true();
									break;
								case 2:
									showLogin_true();
									break;
								case 3:
									// Relies on MainActivity having called app.setActivity, as its
									// initView and initData do.
									GlobalApplication app = (GlobalApplication) getApplication();
									activity = app.getActivity();
									activity.findViewById(
											R.id.tab_rb_e_false).setVisibility(
											View.GONE);
									activity.findViewById(R.id.tab_rb_e_true)
											.setVisibility(View.VISIBLE);
									// Same swap as showLogin_true (hide child 4, show child 5),
									// but here child 0 is checked instead of child 5.
									for (int i = 0; i < activity.mRadioGroup
											.getChildCount(); i++) {
										RadioButton rb = (RadioButton) activity.mRadioGroup
												.getChildAt(i);
										if (i == 4) {
											rb.setVisibility(View.GONE);
										} else if (i == 5) {
											rb.setVisibility(View.VISIBLE);
										} else if (i == 0) {
											rb.setChecked(true);
										}
									}
									break;
								case 4:
									showLogin_true();
									// activity was set by showLogin_true just above; since
									// RadioButtons in a RadioGroup are mutually exclusive,
									// checking child 1 replaces the check showLogin_true put on
									// child 5.
									for (int i = 0; i < activity.mRadioGroup
											.getChildCount(); i++) {
										if (i == 1) {
											((RadioButton) activity.mRadioGroup
													.getChildAt(i))
													.setChecked(true);
										}
									}
									break;
								case 5:
									showLogin_true();
									for (int i = 0; i < activity.mRadioGroup
											.getChildCount(); i++) {
										if (i == 3) {
											((RadioButton) activity.mRadioGroup
													.getChildAt(i))
													.setChecked(true);
										}
									}
									break;
								case 6:
									startActivity(new Intent(
											getApplicationContext(),
											MainActivity.class));
									// Closes the splash screen through its static reference so it
									// does not remain in the back stack.
									SplashActivity.splashactivity.finish();
									break;
								case 7:
									showLogin_true();
									for (int i = 0; i < activity.mRadioGroup
											.getChildCount(); i++) {
										if (i == 2) {
											((RadioButton) activity.mRadioGroup
													.getChildAt(i))
													.setChecked(true);
										}
									}
								default:
									break;
								}
								// Marks the session as signed in; MainActivity.controlShow and
								// onCreate read this flag to show child 5 instead of child 4 and
								// to skip the login redirect.
								SPUtils.set(getApplicationContext(),
										"isshowexit", true);
								// Tells any ContentObserver registered for this URI that the user
								// data changed.
								getContentResolver().notifyChange(
										Uri.parse("content://zxtx.MyShareFM"),
										null);
								// Reached only on status "1"; other statuses and parse failures
								// keep the form open for another attempt.
								LoginActivity.this.finish();
							} else {
								Toast.makeText(LoginActivity.this,
										obj.getString("info"),
										Toast.LENGTH_SHORT).show();

							}
						} catch (JSONException e) {
							// A malformed reply only prints the stack trace; the finally block
							// still dismisses the dialog.
							e.printStackTrace();
						} finally {
							mLoadingDialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors never reach onResponse, so the dialog has to be
						// dismissed here as well.
						mLoadingDialog.dismiss();
						Toast.makeText(getApplicationContext(), "登录失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * startActivity returns at once, so the tab bar edited afterwards belongs to whichever
	 * MainActivity last registered with GlobalApplication, not the one being started. Example with
	 * six children: child 4 is hidden, child 5 is shown and checked, and the others are left as
	 * they were.
	 */
	private void showLogin_true() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		GlobalApplication app = (GlobalApplication) getApplication();
		activity = app.getActivity();
		activity.findViewById(R.id.tab_rb_e_false).setVisibility(View.GONE);
		activity.findViewById(R.id.tab_rb_e_true).setVisibility(View.VISIBLE);
		for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
			if (i == 4) {
				rb.setVisibility(View.GONE);
			} else if (i == 5) {
				rb.setVisibility(View.VISIBLE);
				rb.setChecked(true);
			}
		}
	}

	/**
	 * Umeng service keyed by "com.umeng.share", shared by login and getUserInfo for the OAuth and
	 * profile calls.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Starts Umeng OAuth for platform; a non-empty "uid" in the completion bundle leads to
	 * getUserInfo, an empty one shows a failure toast, and error or cancel do nothing.
	 */
	private void login(SHARE_MEDIA platform) {
		mController.doOauthVerify(LoginActivity.this, platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "start",
								Toast.LENGTH_SHORT).show();
						Log.w("tags", "jjdsahdkajshdkj");
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "onComplete",
								Toast.LENGTH_SHORT).show();
						Log.w("tags", "bbbbbbbbbb");
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							getUserInfo(platform);
						} else {
							Toast.makeText(LoginActivity.this, "授权失败...",
									Toast.LENGTH_SHORT).show();
							Log.w("tags", "ccccccccccc");
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	/**
	 * Fetches the platform profile after authorization and shows the returned map as a toast; a
	 * null map shows nothing.
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
						Log.w("tags", "ddddddddddd");
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {

						if (info != null) {
							Toast.makeText(LoginActivity.this, info.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initView() {
		// The two image buttons are found with findViewById and the two text links with
		// BaseActivity's findView; all four register this activity as listener and are told apart
		// by id in onClick.
		login_backe = (ImageView) findViewById(R.id.login_backe);
		login_logBt = (ImageView) findViewById(R.id.login_logBt);
		login_user_text = (EditText) findViewById(R.id.login_user_text);
		login_password_text = (EditText) findViewById(R.id.login_password_text);
		tv_newregister = (TextView) findView(R.id.tv_login_newregister);
		tv_findpsd = (TextView) findView(R.id.tv_login_findpsd);
		login_backe.setOnClickListener(this);
		login_logBt.setOnClickListener(this);
		tv_newregister.setOnClickListener(this);
		tv_findpsd.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appKey);
		// Registers the WeChat platform with the Umeng social SDK using appId and appKey.
		wxHandler.addToSocialSDK();
		mLoadingDialog = new LoadingDialog(this);

	}

	@Override
	public int getLayoutId() {
		return R.layout.login_activity;
	}

}
