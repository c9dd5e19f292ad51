/*
 * Runs the cash-out screen for the "couch" balance. initData fetches the balance, the last-used
 * card and a bank list, and parseData stores them and fills the form. The user picks a bank from a
 * dialog and taps confirm. getmoney checks the amount and card number against the stored balance
 * and posts one of two requests: a short one when the card is the known card, or a full one with
 * bank id, bank name, card and holder name. In both replies the status string decides: "1"
 * succeeds, "0" shows the server's message, and any other value resets the main tab bar, finishes
 * and calls SPUtils.delete.
 */
package com.norbevan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.CheckBankCard;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyShellActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_re;
	private TextView tv_use;
	private TextView tv_to;
	private EditText et_card;
	private EditText et_bankname;
	private EditText et_name;
	private EditText et_couch;
	private ImageView iv_sure;
	/**
	 * Balance string from the server's "couch" field, set in parseData. getmoney parses it as an
	 * int, so a withdrawal relies on the first load having finished.
	 */
	private String count;
	private LinearLayout ll_getmoney;
	private JSONArray array_bank;
	private JSONObject object_info;
	/**
	 * Maps bank name to bank id. putDataToMap rebuilds it, and getBankId reads it to turn the
	 * chosen name back into an id.
	 */
	private TreeMap<String, Integer> map;
	/**
	 * Bank names in the map's sorted order, used by the picker dialog. It stays empty until a load
	 * succeeds, which keeps the picker closed.
	 */
	private ArrayList<String> bank_list = new ArrayList<String>();
	private String bankName;
	private String bank;
	/**
	 * Card number returned by the server. getmoney compares the typed card against it to choose
	 * between the short and the full request.
	 */
	private String card;
	private String name;
	/**
	 * Shown while the withdrawal post is in flight and dismissed in its callbacks.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.tv_getmoney_re:
			turnToGetMoneyDesc(HttpURLs.CASHRECORD);
			break;
		case R.id.iv_sure_getmoney:
			getmoney();
			break;
		case R.id.ll_shell_getmoney:
			// The picker only opens once putDataToMap has filled the list; before that a tap does
			// nothing.
			if (bank_list.size() != 0) {
				alertBank();
			}
			break;
		}
	}

	/**
	 * 跳转提现记录页面
	 * 
	 * @param url
	 */
	private void turnToGetMoneyDesc(String url) {
		Intent intent = new Intent(this, GetMoneyDescActivity.class);
		intent.putExtra("url", url);
		// pageid 2 travels with the CASHRECORD url, and both extras go to GetMoneyDescActivity.
		intent.putExtra("pageid", 2);
		startActivity(intent);
	}

	/**
	 * 提现
	 */
	private void getmoney() {
		// The local count shadows the balance field; this.count below is the balance.
		String count = et_couch.getText().toString().trim();
		String sure_to = tv_to.getText().toString().trim();
		String sure_card = et_card.getText().toString().trim();
		String sure_name = et_name.getText().toString().trim();
		String sure_bankname = et_bankname.getText().toString().trim();

		// All five inputs must be non-empty after trimming. This includes the bank name in tv_to,
		// which is only set through the picker dialog.
		if (!TextUtils.isEmpty(count) && !TextUtils.isEmpty(sure_to)
				&& !TextUtils.isEmpty(sure_card) && !TextUtils.isEmpty(sure_name)
				&& !TextUtils.isEmpty(sure_bankname)) {
			if (isInteger(count)) {
				int count_sure = Integer.parseInt(count);
				// For example, with a balance of "800" an input of "500" passes, while "900" shows
				// the insufficient-balance toast.
				if (count_sure > Integer.parseInt(this.count)) {
					Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The amount must be at least 300 and a multiple of 100: 300 and 500 pass,
					// while 350 and 200 are refused.
					if (count_sure >= 300 && count_sure % 100 == 0) {
						if (!CheckBankCard.checkBankCard(sure_card)) {
							Toast.makeText(getApplicationContext(), "请输入正确的银行卡号",
									Toast.LENGTH_SHORT).show();
						} else {
							// Shown before posting; only the request callbacks dismiss it.
							mLoadingDialog.show();
							// A card that differs from the server's card is sent as a new card,
							// along with bank id, bank name and holder name. The same card sends
							// only the amount, card and token.
							if (!sure_card.equals(card)) {
								RequestParams params = new RequestParams();
								params.addBodyParameter("cash", count);
								params.addBodyParameter("newBank",
										getBankId(sure_to) + "");
								params.addBodyParameter("bankName", sure_bankname);
								params.addBodyParameter("newCard", sure_card);
								params.addBodyParameter("name", sure_name);
								params.addBodyParameter("token", SPUtils.get(
										getApplicationContext(),
										"token", ""));
								postToserver(params);
							} else {
								RequestParams params = new RequestParams();
								params.addBodyParameter("cash", count);
								params.addBodyParameter("card", sure_card);
								params.addBodyParameter("token", SPUtils.get(
										getApplicationContext(),
										"token", ""));
								postToserver(params);
							}
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"请输入大于300的金额，只能是100的倍数", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入整数", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 根据银行名称获取银行id
	 * 
	 * @param sure_to
	 */
	private int getBankId(String sure_to) {
		// Walks every key and keeps the id of the matching name, so an unknown name gives 0.
		// TreeMap keys are unique, so at most one key matches.
		int id = 0;
		for (String en : map.keySet()) {
			if (sure_to.equals(en)) {
				id = map.get(en);
			}
		}
		return id;
	}

	/**
	 * 检测是否是规则整数
	 * 
	 * @param str
	 */
	public static boolean isInteger(String str) {
		// Allows an optional leading sign, then one to nine digits, so "300.5", "3 00", a sign
		// alone or a number too long for an int fail.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]{1,9}$");
		return pattern.matcher(str).matches();
	}

	/**
	 * 发送post请求
	 * 
	 * @param params
	 */
	private void postToserver(RequestParams params) {
		// Posts the form to GETMONEY_SURE, and the callback acts on the status string in the JSON
		// reply.
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST, HttpURLs.GETMONEY_SURE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						// On network failure the dialog closes and the form keeps what was typed.
						mLoadingDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject
									.getString("status");
							if ("1".equals(status)) {
								turnToGetMoneyDesc(HttpURLs.CASHRECORD);
								getContentResolver().notifyChange(
										Uri.parse("content://zxtx.shell"), null);
								finish();
							} else if (status.equals("0")) {
								ShowToast.MyToast(GetMoneyShellActivity.this,
										jsonObject.getString("info"));
							} else {
								// Any status other than "1" or "0" sets "status" to 0 and shows
								// and checks child 4 of the main activity's radio group. It then
								// hides child 5, finishes and calls SPUtils.delete.
								SPUtils.set(getApplicationContext(),
										"status", 0);
								GlobalApplication app = (GlobalApplication) getApplication();
								MainActivity activity = app.getActivity();
								for (int i = 0; i < activity.mRadioGroup
										.getChildCount(); i++) {
									RadioButton rb = (RadioButton) activity.mRadioGroup
											.getChildAt(i);
									if (i == 4) {
										rb.setVisibility(View.VISIBLE);
										rb.setChecked(true);
									} else if (i == 5) {
										rb.setVisibility(View.GONE);
									}
								}
								finish();
								SPUtils.delete(getApplicationContext());
							}
							// Reached for every status unless parsing throws.
							mLoadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 弹出提现到的银行选择框
	 */
	private void alertBank() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Array copy of bank_list; the which index in the listener points into it.
		final String[] bank = bank_list.toArray(new String[bank_list.size()]);
		// -1 leaves no row preselected. A pick writes the name into tv_to, which getmoney reads
		// and getBankId maps back to an id.
		builder.setSingleChoiceItems(bank, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_to.setText(bank[which]);
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_re.setOnClickListener(this);
		ll_getmoney.setOnClickListener(this);
		iv_sure.setOnClickListener(this);
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findView(R.id.iv_back);
		tv_re = (TextView) findView(R.id.tv_getmoney_re);
		tv_use = (TextView) findView(R.id.tv_getmoney_use);
		tv_to = (TextView) findView(R.id.tv_getmoney_to);
		et_card = (EditText) findView(R.id.et_getmoney_card);
		et_bankname = (EditText) findView(R.id.et_getmoney_bankname);
		et_name = (EditText) findView(R.id.et_getmoney_name);
		et_couch = (EditText) findView(R.id.et_getmoney_couch);
		iv_sure = (ImageView) findView(R.id.iv_sure_getmoney);
		ll_getmoney = (LinearLayout) findView(R.id.ll_shell_getmoney);
	}

	@Override
	public void initData() {
		// The dialog is created before the first load, so it exists by the time getmoney can run.
		mLoadingDialog = new LoadingDialog(this);
		getDataFromNet();
	}

	private void setData() {
		tv_use.setText(count + "");
	}

	private void getDataFromNet() {
		// Sends an empty parameter map on the shared Volley queue from GlobalApplication.
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.postHttpRequest(GetMoneyShellActivity.this,
				GlobalApplication.queue, HttpURLs.GETMONEY_RE, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						parseData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.pleasechecknet),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 解析可提现金额和银行列表
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Status "1" carries info with couch (the balance), card and banks. The other two
			// branches act as they do in postToserver.
			if ("1".equals(status)) {
				JSONObject obj_info = jsonObject
						.getJSONObject("info");
				count = obj_info
						.getString("couch");
				// 上次提现的银行卡，卡号不改时只提交金额和卡号
				card = obj_info.getString("card");
				et_card.setText(card);
				array_bank = obj_info
						.getJSONArray("banks");
				// A malformed bank entry makes putDataToMap throw JSONException, caught below. In
				// that case count and card are already set but the balance text is not shown.
				putDataToMap();
				setData();
			} else if (status.equals("0")) {
				ShowToast.MyToast(this,
						jsonObject.getString("info"));
			} else {
				SPUtils.set(getApplicationContext(), "status", 0);
				GlobalApplication app = (GlobalApplication) getApplication();
				MainActivity activity = app.getActivity();
				for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
					RadioButton rb = (RadioButton) activity.mRadioGroup
							.getChildAt(i);
					if (i == 4) {
						rb.setVisibility(View.VISIBLE);
						rb.setChecked(true);
					} else if (i == 5) {
						rb.setVisibility(View.GONE);
					}
				}
				finish();
				SPUtils.delete(getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each banks entry is a two-element array of [id, name]. Names become TreeMap keys, so a
	 * repeated name keeps the last id and the list comes out sorted. For example,
	 * [[3,"B"],[1,"A"]] gives the map {A=1, B=3} and the list [A, B].
	 */
	private void putDataToMap() throws JSONException {
		map = new TreeMap<String, Integer>();

		for (int i = 0; i < array_bank.length(); i++) {
			String key = array_bank.getJSONArray(i).getString(1);
			int value = array_bank.getJSONArray(i).getInt(0);
			map.put(key, value);
		}

		for (Map.Entry<String, Integer> en : map.entrySet()) {
			String bank_name = en.getKey();
			bank_list.add(bank_name);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_getmoney;
	}

}
