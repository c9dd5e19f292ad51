/*
 * Collects a province, city and district in three steps and submits them. Each step opens
 * LocationChoiceExact with a tag of 1, 2 or 3 and the same request code. onActivityResult writes
 * the chosen name back and clears the fields below it. A step opens only once the field above it
 * is filled, and confirmLocation checks all three in order before showing the loading indicator
 * and sending them as province, city and area. returnToMain reopens the main screen and changes
 * which of its tabs are shown.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;
import com.norbevan.utils.ToastUtils;

import java.util.HashMap;

public class LocationChoice extends BaseActivity {

	private RelativeLayout provinceLayout;
	private RelativeLayout cityLayout;
	private RelativeLayout countyLayout;
	private TextView provinceView;
	private TextView cityView;
	private TextView countyView;
	private TextView sureView;
	LoadingHelper helper;
	MainActivity mainActivity;
	/**
	 * Holds the joined names of the last submitted location, so "A", "B" and "C" give "ABC". It is
	 * set only once all three fields pass.
	 */
	String address;

	private void submitLocation(HashMap params) {
		new LocationSubmitRequest(this, this, ApiUrls.LOCATION_SUBMIT, params);
	}

	/**
	 * Checks the fields top down and stops at the first empty one with a toast naming it. Because
	 * of trim, whitespace-only text counts as empty.
	 */
	private void confirmLocation() {
		String provice = provinceView.getText().toString().trim();
		String city = null;
		String county = null;
		if (TextUtils.isEmpty(provice)) {
			Toast.makeText(getApplicationContext(), "请先选择省/直辖市", Toast.LENGTH_SHORT).show();
		} else {
			city = cityView.getText().toString().trim();
			if (TextUtils.isEmpty(city)) {
				Toast.makeText(getApplicationContext(), "请先选择市/自治州", Toast.LENGTH_SHORT).show();
			} else {
				county = countyView.getText().toString().trim();
				if (TextUtils.isEmpty(county)) {
					Toast.makeText(getApplicationContext(), "请先选择区/县", Toast.LENGTH_SHORT).show();
				} else {
					address = provice + city + county;
					helper.show();
					HashMap params = new HashMap();
					params.put("province", provice);
					params.put("city", city);
					params.put("area", county);
					submitLocation(params);
				}
			}
		}
	}
	
	/**
	 * Starts MainActivity, then edits the instance the application holds rather than a fresh one.
	 * In its radio group, child 4 is hidden and child 5 is shown and checked, while other children
	 * are untouched. With fewer than six children, the later changes simply do not happen. The
	 * application's main activity must be non-null.
	 */
	final void returnToMain() {
		startActivity(new Intent(getApplicationContext(),MainActivity.class));
		mainActivity=((GlobalApplication)getApplication()).getMainActivity();
		mainActivity.findViewById(R.id.tab_rb_e_false).setVisibility(View.GONE);
		mainActivity.findViewById(R.id.tab_rb_e_true).setVisibility(View.VISIBLE);
		for (int i = 0; i < mainActivity.mRadioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) mainActivity.mRadioGroup.getChildAt(i);
			if (i == 4) {
				rb.setVisibility(View.GONE);
			} else if (i == 5) {
				rb.setVisibility(View.VISIBLE);
				rb.setChecked(true);
			}
		}
	}

	@Override
	public void setListeners() {
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		countyLayout.setOnClickListener(this);
		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);
		sureView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.Rl_provice:
		case R.id.tv_provice:
			Intent intent = new Intent(this, LocationChoiceExact.class);
			intent.putExtra("tag", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.Rl_city:
		case R.id.tv_city:
			// The city list is keyed by province name, so the province text is passed along.
			String province = provinceView.getText().toString().trim();
			if (TextUtils.isEmpty(province)) {
				Toast.makeText(getApplicationContext(), "请先选择省/直辖市", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent(this, LocationChoiceExact.class);
				intent2.putExtra("tag", 2);
				intent2.putExtra("provice", province);
				startActivityForResult(intent2, 2);
			}
			break;
		case R.id.Rl_county:
		case R.id.tv_county:
			// Districts are looked up by city name only.
			String city = cityView.getText().toString().trim();
			if (TextUtils.isEmpty(city)) {
				Toast.makeText(getApplicationContext(), "请先选择市/自治州", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent(this, LocationChoiceExact.class);
				intent2.putExtra("tag", 3);
				intent2.putExtra("city", city);
				startActivityForResult(intent2, 3);
			}
			break;
		case R.id.tv_location_sure:
			confirmLocation();
			break;

		default:
			break;
		}
	}

	@Override
	public void initViews() {
		provinceLayout = (RelativeLayout) findViewById(R.id.Rl_provice);
		cityLayout = (RelativeLayout) findViewById(R.id.Rl_city);
		countyLayout = (RelativeLayout) findViewById(R.id.Rl_county);
		provinceView = (TextView) findViewById(R.id.tv_provice);
		cityView = (TextView) findViewById(R.id.tv_city);
		countyView = (TextView) findViewById(R.id.tv_county);
		sureView = (TextView) findView(R.id.tv_location_sure);
	}

	@Override
	public void initData() {
		helper = new LoadingHelper(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_location_choice;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves every field unchanged.
		if (data != null) {
			String text = data.getStringExtra("result");
			switch (requestCode) {
			// Changing the province clears city and district so a district from another province
			// cannot remain; a new city likewise clears the district.
			case 1:
				provinceView.setText(text);
				cityView.setText("");
				countyView.setText("");
				break;
			case 2:
				cityView.setText(text);
				countyView.setText("");
				break;
			case 3:
				countyView.setText(text);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back shows a cancellation toast and closes this screen without submitting.
		ToastUtils.show(this, "登录取消");
		finish();
	}

}
