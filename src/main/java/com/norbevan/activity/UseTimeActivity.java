/*
 * Shows a list of entries fetched from the server, each with a start date, a phone number and an
 * expiry date. initView attaches a title header and the adapter, and initData posts an empty form
 * to HttpURLs.LOCKCOUCH while a loading dialog shows. The response does one of three things: it
 * fills the shared jsonArray and refreshes the adapter, it shows the server's message, or for any
 * other status it resets the main screen's tabs, closes this screen and clears stored preferences.
 * MyAdapter reads jsonArray directly on every call, so replacing the field and calling
 * notifyDataSetChanged is all a refresh needs.
 */
package com.norbevan.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseTimeActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView ll_usefultime;
	private MyAdapter myAdapter;
	private LoadingDialog mLoadingDialog;
	/**
	 * Starts empty, so the adapter reports zero rows until a response with status 1 replaces it.
	 */
	private JSONArray jsonArray = new JSONArray();
	@Override
	public void onClick(View v, int id) {
		
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findView(R.id.iv_back);
		ll_usefultime = (ListView) findView(R.id.ll_usefultime);
		// The header is added before setAdapter. The ListView then wraps the adapter so that
		// getView still receives position 0 for the first array entry, not for the header.
		View view = View.inflate(getApplicationContext(), R.layout.item_shell_useful_title, null);
		ll_usefultime.addHeaderView(view);
		myAdapter = new MyAdapter();
		ll_usefultime.setAdapter(myAdapter);
	}

	@Override
	public void initData() {
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
		Map<String, String> map = new HashMap<String,String>();
		HttpUtil.postHttpRequest(UseTimeActivity.this, GlobalApplication.queue,
				HttpURLs.LOCKCOUCH, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							// Status 0 is a failure whose message sits in info and is shown as a
							// toast. The list is left unchanged.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
							} else if ("1".equals(status)) {
								JSONObject object = jsonObject.getJSONObject("info");
								// The rows live under info.lockCouches. Replacing the field and
								// then notifying makes getCount and getView read the new array.
								jsonArray = object.getJSONArray("lockCouches");
								myAdapter.notifyDataSetChanged();
							} else {
								// Any status other than 0 or 1 resets the stored status to 0,
								// changes the main screen's tabs, closes this screen and then
								// deletes the stored preferences.
								SPUtils.set(getApplicationContext(), "status", 0);
								GlobalApplication app=(GlobalApplication) getApplication();
								MainActivity activity = app.getActivity();
								// Child 4 is shown and checked and child 5 is hidden; the other
								// children keep their state. This requires app.getActivity() to
								// return a MainActivity.
								for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
								RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
								if(i==4){
									rb.setVisibility(View.VISIBLE);
									rb.setChecked(true);
								}else if(i==5){
									rb.setVisibility(View.GONE);
								}
							}
								finish();
								// finish only schedules closing, so clearing the preferences
								// afterwards still runs.
								SPUtils.delete(getApplicationContext());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finally{
							// The finally block dismisses the dialog on every path of the success
							// listener, a JSONException included. The error listener dismisses it
							// on its own.
							mLoadingDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();

					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_shell_usetime;
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new view and ViewHolder are built only when no convertView is
			// supplied, and the holder travels in the view's tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_shell_usefultime, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				JSONObject object = (JSONObject) jsonArray.get(position);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// time and expireTime are read as strings holding Unix seconds. Multiplying by
				// 1000 gives the milliseconds Date expects, so 60 becomes 60000 ms, which is then
				// formatted as yyyy-MM-dd in the device's default time zone.
				long timeSeconds = Long.valueOf(object.getString("time"));
				String timeText = sdf.format(new Date(timeSeconds*1000));
				viewHolder.time.setText(timeText);
				viewHolder.phone.setText(object.getString("fromPhone"));
				
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				long expireSeconds = Long.valueOf(object.getString("expireTime"));
				String expireText = sdf1.format(new Date(expireSeconds*1000));
				viewHolder.expireTime.setText(expireText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
	
	class ViewHolder {
		TextView time;
		TextView phone;
		TextView expireTime;

		ViewHolder(View view) {
			time = (TextView) view.findViewById(R.id.tv_shell_useful_time);
			phone = (TextView) view.findViewById(R.id.tv_shell_useful_phone);
			expireTime = (TextView) view.findViewById(R.id.tv_shell_useful_expireTime);
		}
	}
}
