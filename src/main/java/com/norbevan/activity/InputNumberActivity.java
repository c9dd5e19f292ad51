/*
 * Lets the user enter a code, typed or picked from PhoneListActivity, and posts it to
 * HttpURLs.COUPON through the shared request queue. Status "0" shows the server's info text. Any
 * other status counts as success: it stores status 0, changes MainActivity's tab buttons,
 * finishes, and calls SPUtils.delete. onResume shows a total of 3800 per unit of
 * GlobalApplication.number.
 */
package com.norbevan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class InputNumberActivity extends BaseActivity {
	ImageView input_number_iv_back;
	ImageView phone_list_iv;
	EditText input_number_editText;
	TextView input_shopping_next;
	TextView input_number_zonge;

	/**
	 * Dispatches on the clicked view's id; the three handled ids match the listeners registered in
	 * initEvent.
	 */
	@SuppressLint("ShowToast")
	public void onClick(View v, int id) {

		switch (id) {
		case R.id.input_number_iv_back:
			exit();
			break;
		case R.id.phone_list_iv:
			Intent i = new Intent(this, PhoneListActivity.class);
			// The picker is started with request code 100, but onActivityResult checks only for
			// result code 101.
			startActivityForResult(i, 100);
			break;
		case R.id.input_shopping_next:
			// A blank field sends no request and only shows a short toast.
			if (!TextUtils.isEmpty(input_number_editText.getText().toString())) {
				HashMap<String, String> map = new HashMap<>();
				map.put("code", input_number_editText.getText().toString());

				HttpUtil.postHttpRequest(this, GlobalApplication.queue,
						HttpURLs.COUPON, map, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.getString("status").equals(
											"0")) {
										ShowToast.MyToast(
												InputNumberActivity.this,
												jsonObject.getString("info"));
									} else {
										// Written before the tab changes below, so it stays stored
										// even if those steps throw and skip the rest.
										SPUtils.set(getApplicationContext(),
												"status", 0);
										// 显示并选中第5个按钮，隐藏第6个按钮

										GlobalApplication app = (GlobalApplication) getApplication();
										// Expects the application to hold a MainActivity; a null
										// one throws inside this try and ends in the network toast
										// instead of finishing.
										MainActivity activity = app
												.getActivity();

										for (int i = 0; i < activity.mRadioGroup
												.getChildCount(); i++) {
											RadioButton rb = (RadioButton) activity.mRadioGroup
													.getChildAt(i);
											// Indices 4 and 5 are the fifth and sixth buttons;
											// other buttons keep their state, and a group with
											// fewer than five children is left unchanged.
											if (i == 4) {
												rb.setVisibility(View.VISIBLE);
												rb.setChecked(true);
											} else if (i == 5) {
												rb.setVisibility(View.GONE);
											}
										}

										finish();
										// finish only schedules the close, so this call still
										// runs.
										SPUtils.delete(getApplicationContext());
									}
								} catch (Exception e) {
									// Parse errors, missing keys and any other exception from the
									// block above all show the check-network text.
									Toast.makeText(
											getApplicationContext(),
											R.string.pleasechecknet,
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Transport errors are only logged, and the user sees no message.
								Log.w("mytags", "HttpURLs.COUPON click error");

							}
						});
			} else {
				Toast.makeText(this, "1", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void initEvent() {
		input_number_iv_back.setOnClickListener(this);
		input_shopping_next.setOnClickListener(this);
		phone_list_iv.setOnClickListener(this);
	}

	@Override
	public void initView() {
		input_number_zonge = (TextView) findView(R.id.input_number_zonge);
		input_number_iv_back = (ImageView) findView(R.id.input_number_iv_back);
		input_number_editText = (EditText) findView(R.id.input_number_editText);
		input_shopping_next = (TextView) findView(R.id.input_shopping_next);
		phone_list_iv = (ImageView) findView(R.id.phone_list_iv);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: with a count of 2 the product is 7600, shown after the yuan sign. It is
		// recomputed on every resume, so a count changed elsewhere shows up when the user returns.
		input_number_zonge.setText("￥" + GlobalApplication.number * 3800);
	}

	@Override
	public int getLayoutId() {
		return R.layout.input_number;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 copies the picked number, and data is assumed to be non-null in
		// that case.
		if (resultCode == 101) {
			String phone_number = data.getStringExtra("phone_number");
			input_number_editText.setText(phone_number);
		}
	}
}
