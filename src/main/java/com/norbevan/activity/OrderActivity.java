/*
 * Builds an activity-order screen: the event title comes from GlobalApplication.home_events at the
 * intent's position, a WebView shows the event page, and plus/minus buttons change a shared head
 * count whose total is shown as count × 3800. When the agreement box is checked, the next button
 * posts the count, the stored token and the event id on a worker thread. The reply either shows a
 * server message, clears the login state and switches the main screen's tabs, or carries payment
 * fields that are forwarded to PayActivity. mHandler opens a loading dialog before the request,
 * then dismisses it and closes this screen afterwards.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;

import org.json.JSONObject;

/**
 * 
 * @ClassName: OrderActivity 
 * @Description: 活动订单
 *
 */
public class OrderActivity extends BaseActivity {
	TextView next, order_number, zonge, order_tv, click_Contract;
	Button subtract, add;
	ImageView order_iv_back, iv_integral_arrow;
	String eid;
	/**
	 * Index into GlobalApplication.home_events, read from the intent in initData; both the title
	 * and the posted event id are looked up with it.
	 */
	int position;
	private IWXAPI api;
	/**
	 * Intent for PayActivity, built only when the order reply carries payment data.
	 */
	private Intent i;
	private String mTitle;
	WebView webview;
	CheckBox order_checked;
	View order_layout_click;
	// 定义装圈圈的布局和圈圈
	private LinearLayout mLl_content;
	private CircleProgressBar mPb_load;
	/**
	 * What values for mHandler: LOADING opens the dialog and FINISH dismisses it.
	 */
	protected static final int LOADING = 0;
	protected static final int FINISH = 1;

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.order_iv_back:// 返回上一层
			exit();
			break;
		case R.id.order_subtract:// 减
			// The count never drops below 1: at 1 the total is only redrawn, so it stays ￥3800.
			if (GlobalApplication.number == 1) {
				zonge.setText("￥" + GlobalApplication.number * 3800);
			} else {
				// Above 1 the shared count is lowered and both labels are redrawn, so a count of 3
				// becomes 2 and ￥7600.
				GlobalApplication.number--;
				zonge.setText("￥" + GlobalApplication.number * 3800);
				order_number.setText(GlobalApplication.number + "");
			}
			break;
		case R.id.order_add:// 加
			// There is no upper bound, so a count of 2 becomes 3 and ￥11400. The count lives in
			// GlobalApplication, so getDataFormNet and the pay intent read this same value.
			GlobalApplication.number++;
			zonge.setText("￥" + GlobalApplication.number * 3800);
			order_number.setText(GlobalApplication.number + "");
			break;
		case R.id.click_Contract:// 跳转报名须知界面
			Intent intent = new Intent(this, ContractActivity.class);
			startActivity(intent);
			break;
		case R.id.shopping_next:// 判断是否同意协议

			// The order is sent only when the agreement box is checked; otherwise a toast asks for
			// it and nothing is posted.
			if (order_checked.isChecked()) {
				postToNet();
			} else {
				Toast.makeText(this, R.string.xieyi, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 在后台线程提交订单并获取支付签名
	 */
	private void postToNet() {
		// The request runs off the UI thread because sendSync blocks. LOADING and FINISH are
		// queued to mHandler around it, so the dialog opens before the request and closes after
		// getDataFormNet returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.obtainMessage(LOADING).sendToTarget();
				getDataFormNet();
				mHandler.obtainMessage(FINISH).sendToTarget();
			}
		}).start();
	}

	/**
	 * 
	 * @Title: getDataFormNet 
	 * @Description: 向服务器获取数据
	 * @return void 返回类型 
	 */
	private void getDataFormNet() {
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("num", GlobalApplication.number + ""); // 单位数量
		params.addBodyParameter("token", SPUtils.get(getApplicationContext(), "token", "")); // token
		// The event id is taken from home_events at position, not from the eid extra that loads
		// the web page.
		params.addBodyParameter("id", GlobalApplication.home_events.get(position).get("home_events_eid")); // 活动ID
		try {
			// This is a blocking POST; any network or JSON failure lands in the catch below, which
			// shows the check-network message.
			ResponseStream sendSync = util.sendSync(HttpRequest.HttpMethod.POST, HttpURLs.SHOP_NUMBER, params);
			String response = sendSync.readString();
			JSONObject obj = new JSONObject(response);
			String status = obj.getString("status");
			// status is compared as a string: "0" shows the server's info text, "-1" logs the user
			// out, and any other value makes info be read as a payment object.
			if (status.equals("0")) {
				ShowToast.MyToast(this, obj.getString("info"));

			} else if (status.equals("-1")) {
				// This runs on the worker thread; the tabs of the main screen change on the UI
				// thread through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 清空status
						SPUtils.set(getApplicationContext(), "status", 0);
						// Reaches the MainActivity held by the application to show and check
						// bottom tab 4 and hide tab 5; the other tabs keep their visibility.
						GlobalApplication ga = (GlobalApplication) getApplication();
						MainActivity ma = ga.getActivity();
						RadioButton rb;
						for (int i = 0; i < ma.mRadioGroup.getChildCount(); i++) {
							rb = (RadioButton) ma.mRadioGroup.getChildAt(i); // 取到底部RadioGroup的子View
							if (i == 4) {
								rb.setVisibility(View.VISIBLE);
								rb.setChecked(true);
							} else if (i == 5) {
								rb.setVisibility(View.GONE);
							}
						}
						// The screen is closed and all stored SPUtils data is deleted only after
						// the tabs have been switched.
						finish();
						SPUtils.delete(getApplicationContext()); // 删除所有数据
					}
				});
			} else {
				// Payment fields come from the nested info object; a missing key throws
				// JSONException, which goes to the catch.
				JSONObject info = obj.getJSONObject("info");
				String id = info.getString("id");
				String showId = info.getString("showId");
				String partnerid = info.getString("partnerid");
				String appid = info.getString("appid");
				String prepay_id = info.getString("prepayid");
				String noncestr = info.getString("noncestr");
				long timestamp = info.getLong("timestamp");
				String sign = info.getString("sign");
				// The timestamp travels as a string, and money as count × 3800, so a count of 2
				// gives "7600". PayActivity reads these extras back under the same keys.
				i = new Intent(this, PayActivity.class);
				i.putExtra("id", id);
				i.putExtra("showId", showId);
				i.putExtra("prepay_id", prepay_id);
				i.putExtra("partnerid", partnerid);
				i.putExtra("appid", appid);
				i.putExtra("noncestr", noncestr);
				i.putExtra("timestamp", timestamp + "");
				i.putExtra("sign", sign);
				i.putExtra("money", GlobalApplication.number * 3800 + "");
				i.putExtra("number", GlobalApplication.number + "");
				i.putExtra("title", mTitle);
				startActivity(i);
			}
		} catch (Exception e1) {
			ShowToast.MyToast(this, getResources().getString(R.string.pleasechecknet));
			e1.printStackTrace();
		}

	}

	/**
	 * 加载控件监听事件
	 */
	@Override
	public void initEvent() {
		next.setOnClickListener(this);
		subtract.setOnClickListener(this);
		add.setOnClickListener(this);
		order_iv_back.setOnClickListener(this);
		click_Contract.setOnClickListener(this);

		// The progress circle is hidden and the content shown only once the order page has
		// finished loading.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {// webview加载完成时调用
				mPb_load.setVisibility(View.GONE);
				mLl_content.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});

	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		next = (TextView) findView(R.id.shopping_next);
		order_number = (TextView) findView(R.id.order_number);
		order_iv_back = (ImageView) findView(R.id.order_iv_back);
		iv_integral_arrow = (ImageView) findView(R.id.iv_integral_arrow);
		subtract = (Button) findView(R.id.order_subtract);
		add = (Button) findView(R.id.order_add);
		order_tv = (TextView) findView(R.id.order_tv);
		zonge = (TextView) findView(R.id.order_zonge);
		order_checked = (CheckBox) findView(R.id.order_checked);
		click_Contract = (TextView) findView(R.id.click_Contract);
		mLl_content = (LinearLayout) findView(R.id.ll_content); // webview布局也是整个布局
		mPb_load = (CircleProgressBar) findView(R.id.pb_loading);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void initData() {
		// A missing extra defaults to index 0.
		position = getIntent().getIntExtra("position", 0);
		// 新的报名表从一人开始
		GlobalApplication.number = 1;
		eid = getIntent().getStringExtra("eid");
		mTitle = GlobalApplication.home_events.get(position).get("home_events_title");
		order_tv.setText(mTitle);
		// webview is assigned here, not in initView, and initEvent dereferences it, so this must
		// run before initEvent.
		webview = (WebView) findViewById(R.id.home_order_web);
		// The page URL is the base URL with eid appended.
		webview.loadUrl(HttpURLs.HONE_ORDER_WEB + eid);
		WebSettings ws = webview.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setJavaScriptEnabled(true);
		webview.setInitialScale(5);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_order;
	}

	/**
	 * 消息队列
	 */
	Handler mHandler = new Handler() {
		// The dialog is created on LOADING and used again on FINISH, so FINISH assumes LOADING
		// came first.
		private LoadingDialog dialog;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING:
				dialog = new LoadingDialog(OrderActivity.this);
				dialog.show();
				break;
			case FINISH:
				// After the request returns, the dialog is dismissed and this screen finished,
				// whether or not PayActivity was started.
				dialog.dismiss();
				finish();
				break;
			default:
				break;
			}
		};
	};
}
