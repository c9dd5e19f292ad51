/*
 * Lets the user pick a departure day and a traveller for one trip and submit them. initData reads
 * the trip id and title and starts a worker thread that, between loading-dialog messages,
 * synchronously fetches the trip's current booking; its result fills days_info, dayLists, the
 * saved day, the traveller and the status, which later clicks read. The date row opens a
 * single-choice dialog that updates dayId_which, and the add button gets a traveller from
 * TravelerInfoActivity. The submit button checks date, deadline, traveller and status before
 * posting the choice, and any status other than 1 or 0 from either request logs the user out
 * across the app.
 */
package com.norbevan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;
import com.norbevan.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择出行日期
 * 
 */
public class ChooseTravelActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_add;
	private TextView tv_tip;
	private RelativeLayout rl_tr_date;
	private String tid;
	private TextView tv_travler;
	private JSONArray days_info;
	private String[] dayLists;
	/**
	 * Index into days_info of the saved date, or of the date picked in the dialog.
	 */
	private int dayId_which = 0;
	private String dayId;
	private TextView tv_current;
	private String travellerId;
	/**
	 * Message codes for mHandler, sent from the worker thread around the load.
	 */
	protected static final int LOADING = 0;
	protected static final int FINISH = 1;
	private LoadingDialog mLoadingDialog;
	private String status;
	CustomDialog dialog;
	/**
	 * Created with the activity on the main thread, so its messages run there, where the loading
	 * dialog may be shown and dismissed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOADING:
				mLoadingDialog.show();// 加载提示框
				break;
			case FINISH:
				mLoadingDialog.dismiss();
				break;
			}
		};
	};

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.rl_choosetravel_date:
			alertDayDialog();
			break;
		case R.id.tv_choosetravel_add:
			// Asks TravelerInfoActivity for a traveller; the chosen name and id arrive in
			// onActivityResult.
			Intent intent = new Intent(this, TravelerInfoActivity.class);
			intent.putExtra("tag", 1);
			startActivityForResult(intent, 33);
			break;
		case R.id.tv_tip2:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			View view = View.inflate(getApplicationContext(),
					R.layout.item_choose_alertdialog, null);
			ImageView iv_exit = (ImageView) view
					.findViewById(R.id.iv_choose_shutdown);
			iv_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refers to the field, which is assigned below before the dialog is shown and
					// so before this click can happen.
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.setContentView(view);
			dialog.show();
			break;
		case R.id.tv_travel_current:
			toTravel();
			break;
		default:

			break;
		}
	}

	/**
	 * 选中某一次
	 */
	private void toTravel() {

		final String date = tv_date.getText().toString().trim();
		// 日期判断
		if (TextUtils.isEmpty(date)) {
			Toast.makeText(getApplicationContext(), "请选择出行日期",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Reads the chosen day by index; the dialog lists days in the same order as
				// days_info, so dayId_which picks the matching entry.
				dayId = days_info.getJSONObject(dayId_which).getString("dayId");
				long endTime = days_info.getJSONObject(dayId_which).getLong(
						"endTime");
				// endTime is in seconds and is scaled to milliseconds; an endTime of 1000 closes
				// sign-up once the clock passes 1,000,000 ms.
				if (System.currentTimeMillis() > endTime * 1000) {
					Toast.makeText(getApplicationContext(), "报名时间已结束",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断有无旅客
			String travler = tv_travler.getText().toString().trim();
			if (TextUtils.isEmpty(travler)) {
				Toast.makeText(getApplicationContext(), "请选择旅客",
						Toast.LENGTH_SHORT).show();

			} else {
				if (!TextUtils.isEmpty(status)) {
					// The status comes from the load; 2 or higher blocks the change, while an
					// empty status lets the post go ahead.
					if (Integer.parseInt(status) >= 2) {
						Toast.makeText(this, "审核通过或已完成的无法更改",
								Toast.LENGTH_SHORT).show();
						return;
					}

				}
				postInfoToNet();

			}
		}
	}

	private void postInfoToNet() {
		// Called on the main thread from a click, so the dialog is shown directly here instead of
		// through mHandler.
		mLoadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", tid);
		map.put("travellerId", travellerId);
		map.put("dayId", dayId);
		HttpUtil.postHttpRequest(
				this,
				GlobalApplication.queue,
				HttpURLs.TRAVEL,
				map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Dismissed first so the dialog closes even when the response cannot
							// be parsed.
							mLoadingDialog.dismiss();
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("status") == 1) {
								// Notifies observers of this URI that the choice changed, then
								// closes the screen.
								getContentResolver().notifyChange(
										Uri.parse("content://zxtx.choose"),
										null);
								finish();
							} else if (obj.getInt("status") == 0) {
								ShowToast.MyToast(ChooseTravelActivity.this,
										obj.getString("info"));
							} else {

								SPUtils.set(
										getApplicationContext(),
										"status",0);
								GlobalApplication app = (GlobalApplication) getApplication();
								MainActivity activity = app.getActivity();
								for (int i = 0; i < activity.mRadioGroup
										.getChildCount(); i++) {
									RadioButton rb = (RadioButton) activity.mRadioGroup
											.getChildAt(i);
									if (i == 4) {
										rb.setVisibility(View.VISIBLE);
										rb.setChecked(true);
									}
									if (i == 5) {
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
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.pleasechecknet, Toast.LENGTH_SHORT)
								.show();

					}
				});

	}

	private void alertDayDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		/**
		 * which 是点击位置，如果点击的是第一个，则which= 0，选中后关闭对话框
		 */
		builder.setSingleChoiceItems(dayLists, -1,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dayId_which = which;
						tv_date.setText(dayLists[which]);
						dialog.dismiss();
					}
				});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data is taken as the chosen traveller, whatever the request or result code;
		// a return without data keeps the current one.
		if (data!=null) {
			tv_travler.setText(data.getStringExtra("name"));
			travellerId = data.getStringExtra("travellerId");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initEvent() {
		rl_tr_date.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_tip.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_current.setOnClickListener(this);
	}

	@Override
	public void initView() {

		iv_back = (ImageView) findView(R.id.iv_back);
		tv_title = (TextView) findView(R.id.tv_chooseTravel_title);
		tv_date = (TextView) findView(R.id.tv_choosetravel_date);
		tv_add = (TextView) findView(R.id.tv_choosetravel_add);
		tv_travler = (TextView) findView(R.id.tv_travler_add);
		tv_tip = (TextView) findView(R.id.tv_tip2);// 提示
		rl_tr_date = (RelativeLayout) findView(R.id.rl_choosetravel_date);
		tv_current = (TextView) findView(R.id.tv_travel_current);
	}

	@Override
	public void initData() {
		// Must exist before postToNet starts, since the worker's first message makes mHandler show
		// it.
		mLoadingDialog = new LoadingDialog(this);
		tid = getIntent().getStringExtra("tid");
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		postToNet(tid);
	}

	/**
	 * 查询行程信息
	 */
	private void postToNet(final String tid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The load runs off the main thread because sendSync blocks; FINISH is still sent
				// when the load fails, since getDataFormNet catches its own exceptions.
				mHandler.obtainMessage(LOADING).sendToTarget();

				getDataFormNet(tid);

				mHandler.obtainMessage(FINISH).sendToTarget();

			}
		}).start();

	}

	/**
	 * Runs on the worker thread. Views are updated, and a stale login logged out, through
	 * runOnUiThread.
	 */
	protected void getDataFormNet(String tid) {

		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("token", SPUtils.get(getApplicationContext(),
				"token", ""));
		try {
			ResponseStream sendSync = util.sendSync(HttpRequest.HttpMethod.POST,
					HttpURLs.TRAVELINFO, params);
			String response = sendSync.readString();
			JSONObject obj = new JSONObject(response);
			if (obj.getInt("status") == 1) {
				final JSONObject object = obj.getJSONObject("info");
				// These fields are written on the worker thread and read later by toTravel and
				// postInfoToNet on the main thread.
				dayId = object.getString("dayId");
				travellerId = object.getString("travellerId");
				// The value is not kept, but a missing time field throws here and skips the whole
				// view update.
				object.getString("time");
				final String name = object.getString("name");
				status = object.getString("status");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int i=0;
						try {
							days_info = object.getJSONArray("days");
							dayLists = new String[days_info.length()];
							// Shows the saved day and records its index. Each non-matching entry
							// clears the date first, so with the saved day at index 2 the text is
							// cleared twice and then set; with no match it ends empty and
							// dayId_which keeps its old value.
							for (i= 0; i < days_info.length(); i++) {
								if (dayId.equals(days_info.getJSONObject(i)
										.getString("dayId"))) {
									tv_date.setText(days_info.getJSONObject(i)
											.getString("day"));
									dayId_which = i;
									break;
								}
								tv_date.setText("");
							}
							// Fills the dialog's labels in days_info order, keeping dialog
							// positions equal to days_info indexes.
							for (i = 0; i < days_info.length(); i++) {
								dayLists[i] = days_info.getJSONObject(i)
										.getString("day");
							}
							// An empty name leaves the traveller blank, which toTravel rejects
							// until one is picked.
							if (TextUtils.isEmpty(name)) {
								tv_travler.setText("");
							}else{
								tv_travler.setText(name);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			} else if (obj.getInt("status") == 0) {
				ShowToast.MyToast(this, obj.getString("info"));
			} else {
				// The tabs are views of MainActivity, so the logout runs on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
				// Same logout as in postInfoToNet: reset the status preference, show and check
				// radio child 4, hide child 5, close and clear the preferences.
				SPUtils.set(
						getApplicationContext(),
						"status",0);
				GlobalApplication app = (GlobalApplication) getApplication();
				MainActivity activity = app.getActivity();
				for (int i = 0; i < activity.mRadioGroup
						.getChildCount(); i++) {
					RadioButton rb = (RadioButton) activity.mRadioGroup
							.getChildAt(i);
					if (i == 4) {
						rb.setVisibility(View.VISIBLE);
						rb.setChecked(true);
					}
					if (i == 5) {
						rb.setVisibility(View.GONE);
					}
				}
				
					finish();								
				SPUtils.delete(getApplicationContext());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choosetravel;
	}

}
