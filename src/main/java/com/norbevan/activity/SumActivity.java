package com.norbevan.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.view.ViewHelper;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.fragment.SumComesFragment;
import com.norbevan.fragment.SumRuleFragment;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SumActivity extends BaseActivity {

	private ImageView iv_back;
	private ImageView iv_indicator;
	private ImageView iv_check;
	private TextView tv_use;
	/**
	 * Screen width divided by the tab count, e.g. 1080 px / 2 = 540 px; it is both the indicator
	 * width and the step per tab index.
	 */
	private int mIndicatorWidth; // 指示器宽度

	private RelativeLayout rl_time;

	/**
	 * Index 0 is the "comes" tab and index 1 the "rule" tab; these indexes are the ones passed to
	 * indicatorMove.
	 */
	private TextView[] tv_view = new TextView[2];

	private String jsonString;
	private int vip;
	private CustomDialog dialog;
	private SumComesFragment sumComesFragment;
	private SumRuleFragment sumRuleFragment;

	/**
	 * Holds the "list" array from the last successful response.
	 */
	private JSONArray jsonArray;

	@Override
	public void onClick(View v, int id) {
		switch (id) {

		
		case R.id.tv_sum_desc_comes:

			tv_view[0].setSelected(true);
			tv_view[1].setSelected(false);
			indicatorMove(0);
			// The comes fragment was already added in initView, so this switch always takes the
			// show-only branch.
			switchContent(sumRuleFragment, sumComesFragment);

			break;
		case R.id.tv_sum_desc_rule:

			tv_view[0].setSelected(false);
			tv_view[1].setSelected(true);

			indicatorMove(1);
			switchContent(sumComesFragment, sumRuleFragment);

			break;
		
		case R.id.iv_sum_check:
			turnToMoney();

			break;
		default:
			break;
		}

	}

	/**
	 * 切换碎片布局
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Each fragment is added only once and then just hidden or shown, so it keeps its views
		// and state across tab switches.
		if (!to.isAdded()) { // 先判断是否被add过
			transaction.hide(from).add(R.id.fl_sumdesc, to).show(to).commit(); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
		}
	}

	private void turnToMoney() {
		startActivity(new Intent(SumActivity.this, GetMoneySumActivity.class));

	}

	private void indicatorMove(int i) {

		// Offset in pixels from the left edge, e.g. tab 1 at 540 px width gives 540, moving the
		// indicator under the right half.
		float translationX = mIndicatorWidth * i;

		ViewHelper.setTranslationX(iv_indicator, translationX);

	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		iv_check.setOnClickListener(this);
		tv_view[0].setOnClickListener(this);
		tv_view[1].setOnClickListener(this);

	}

	@Override
	public void initView() {
		iv_back = (ImageView) findView(R.id.iv_back);
		iv_check = (ImageView) findView(R.id.iv_sum_check);
		tv_use = (TextView) findView(R.id.tv_sum_use);

		tv_view[0] = (TextView) findView(R.id.tv_sum_desc_comes);
		tv_view[1] = (TextView) findView(R.id.tv_sum_desc_rule);

		iv_indicator = (ImageView) findView(R.id.iv_sum_indicator);

		sumComesFragment = new SumComesFragment();
		sumRuleFragment = new SumRuleFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		
		Bundle bundle = new Bundle();
		// The bundle gets whatever jsonString holds when initView runs; later responses reassign
		// the field but not this argument.
		bundle.putString("jsonString", jsonString);
		sumComesFragment.setArguments(bundle);
		
		// 先显示第一个碎片布局
		ft.add(R.id.fl_sumdesc, sumComesFragment);
		ft.commit();
		tv_view[0].setSelected(true);

	}

	@Override
	public void initData() {
		initIndicatorWidth();
		
		getDataFromNet();
	}

	private void getDataFromNet() {
		// The request is sent with no parameters.
		Map<String,String> map = new HashMap<String, String>();
		HttpUtil.postHttpRequest(SumActivity.this, GlobalApplication.queue,
				HttpURLs.GOLDGETRECORD, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						jsonString = response;
						parseData(jsonString);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On any network error only a toast is shown, and the balance text keeps
						// its last value.
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.pleasechecknet),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private ContentObserver sumObserver;

	@Override
	protected void onResume() {
		// Registered on the first resume only; it stays while the withdrawal screen is on top and
		// onDestroy unregisters it.
		if (sumObserver == null) {
			// The Handler is created in onResume on the main thread, so onChange and the refetch
			// run there.
			sumObserver = new ContentObserver(new Handler()) {
				public void onChange(boolean selfChange) {
					getDataFromNet();

					super.onChange(selfChange);
				}

			};
			getContentResolver().registerContentObserver(
					Uri.parse("content://zxtx.sum"), true, sumObserver);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observer exists only after the first onResume, so an activity destroyed before that
		// has nothing to unregister.
		if (sumObserver != null) {
			getContentResolver().unregisterContentObserver(sumObserver);
		}
	}

	protected void parseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Status "0" shows info as a message, "1" is success, and any other value is handled
			// as an expired login.
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
			} else if ("1".equals(status)) {
				// On success "info" is an object that carries the "list" array and the "gold"
				// string.
				JSONObject object = jsonObject.getJSONObject("info");
				jsonArray = object.getJSONArray("list");
				String gold = object.getString("gold");
				
				tv_use.setText(gold);
				
				

			} else {
				// Marks the user logged out, then on MainActivity's radio group shows and checks
				// child 4, hides child 5, closes this screen and clears the stored preferences.
				SPUtils.set(getApplicationContext(), "status", 0);
				// 跳转到登录界面
				final GlobalApplication app = (GlobalApplication) getApplication();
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
		} catch (JSONException e) {
			// Malformed JSON or a missing key only prints the stack trace, so the screen keeps its
			// previous values.
			e.printStackTrace();
		}
	}

	private void initIndicatorWidth() {
		WindowManager manager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		//计算指示器的长度
		mIndicatorWidth = width / tv_view.length;
		// 设置指示器的宽度----请求layout，告诉该View的父View，它希望有些不同的尺寸
		ViewGroup.LayoutParams params = iv_indicator.getLayoutParams();
		params.width = mIndicatorWidth;
		// The layout params were changed in place, so requestLayout is needed for the new width to
		// be measured and drawn.
		iv_indicator.requestLayout();
	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_sum;
	}

}
