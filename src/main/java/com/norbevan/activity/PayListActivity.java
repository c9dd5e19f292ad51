/*
 * Shows the entries returned for one order, whose id comes from the launching intent's "oid"
 * extra. A worker thread posts that id and the stored token to the pay-list endpoint, parses the
 * JSON into string maps and refills the adapter's list on the UI thread. A content observer runs
 * the same fetch again whenever the watched URI changes. The adapter draws one of two row layouts,
 * chosen by whether a row's status is "0". Its buttons open the choose-travel screen or post a
 * cancel request. LOADING and FINISH messages to mHandler show and dismiss a loading dialog around
 * the visible network work.
 */
package com.norbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayListActivity extends BaseActivity {
	
	ListView pull_refresh_list;
	PayListAdapter adapter;
	ImageView my_order_list_iv_back;
	/**
	 * This one list object is shared with the adapter. getData only clears and refills it on the
	 * UI thread, so the adapter never sees it change while it draws a row.
	 */
	public ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Kept so that the observer reload and the reload after a cancellation send the same order id;
	 * if the extra is absent it is null and is passed on unchanged.
	 */
	private String orderId;
	
	
	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.my_order_list_iv_back:
			finish();
			break;
		}
	}
	
	@Override
	public void initEvent() {
		my_order_list_iv_back.setOnClickListener(this);
	}
	
	@Override
	public void initView() {
		pull_refresh_list =(ListView) findView(R.id.pull_refresh_PayList);
		// The adapter keeps a reference to list rather than a copy, which is why later updates
		// refill list in place instead of assigning a new one.
		adapter = new PayListAdapter(this, list);
		pull_refresh_list.setAdapter(adapter);
		// initEvent attaches the click listener to this view, so this field must already be set
		// when initEvent runs.
		my_order_list_iv_back = (ImageView) findView(R.id.my_order_list_iv_back);
	}
	
	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("oid");
		
		getDataFromNet(orderId);
	}
	
	/**
	 * 获取数据
	 * 
	 * @param orderId
	 */
	private void getDataFromNet(final String orderId) {
		// sendSync blocks, so the request runs on a new thread. postToNet catches its own
		// exceptions, so FINISH always follows LOADING here and the dialog is dismissed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHandler.obtainMessage(LOADING).sendToTarget();
				postToNet(orderId);
				mHandler.obtainMessage(FINISH).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Stays null until the first onResume; onDestroy checks for null before it unregisters.
	 */
	private ContentObserver chooseObserver;

	 /*
	  * content://zxtx.choose 有变化时重新请求服务器
	 */
	@Override
	protected void onResume() {
		// Passing true for notifyForDescendants means a change to this URI or any URI below it
		// triggers a reload. That reload shows no loading dialog. The observer is registered on
		// the first resume only and stays while other screens are on top; onDestroy unregisters it.
		if (chooseObserver == null) {
			// The Handler is created on the UI thread, so onChange arrives there; it then starts a
			// thread because postToNet blocks.
			chooseObserver = new ContentObserver(new Handler()) {
			
				@Override
				public void onChange(boolean selfChange) {
				
					new Thread(new Runnable() {
					
						@Override
						public void run() {
							postToNet(orderId);
						
						}
					}).start();;
				
					super.onChange(selfChange);
				}
			
			};
			getContentResolver().registerContentObserver(Uri.parse("content://zxtx.choose"), true, chooseObserver);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chooseObserver != null) {
			getContentResolver().unregisterContentObserver(chooseObserver);
		}
	}
	
	/**
	 * Posts orderId and the saved token, with an empty string as the default, then reads the whole
	 * reply and hands it to getData. Any exception from the request or the parsing ends in the
	 * check-network toast.
	 */
	protected void postToNet(String orderId) {
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("token", SPUtils.get(getApplicationContext(), "token", ""));
		try {
		
			ResponseStream sendSync = util.sendSync(HttpRequest.HttpMethod.POST, HttpURLs.PAY_LIST, params);
			String response = sendSync.readString();
			getData(response);
		} catch (Exception e) {
			e.printStackTrace();
			ShowToast.MyToast(this, getResources().getString(R.string.pleasechecknet));
		}
	}

	/**
	 * 解析数据
	 * @param s
	 */
	private void getData(String s) {
		JSONObject obj_info;
		try {
			// A reply with status "1" must hold info.list. Each element needs all ten keys read
			// below, or getString throws. That JSONException abandons the whole parse, so the list
			// on screen stays as it was and no message is shown.
			obj_info = new JSONObject(s);
			if("1".equals(obj_info.getString("status"))) {
				//获取list
				JSONArray list_JSON = obj_info.getJSONObject("info").getJSONArray("list");
				// The new rows are collected into a separate list off the UI thread and are only
				// copied into the shared list inside runOnUiThread.
				ArrayList<Map<String, String>> listdata = new ArrayList<Map<String,String>>();
                   for(int i=0;i<list_JSON.length();i++){
                       
                       Map<String, String> map = new HashMap<String, String>();
                       JSONObject obj = list_JSON.getJSONObject(i);
                       
                       map.put("tid", obj.getString("tid"));
                       map.put("type", obj.getString("type"));
                       map.put("eventId", obj.getString("eventId"));
                       map.put("title", obj.getString("title"));
                       map.put("dayId", obj.getString("dayId"));
                       map.put("day", obj.getString("day"));
                       map.put("travellerId", obj.getString("travellerId"));
                       map.put("time", obj.getString("time"));
                       map.put("status", obj.getString("status"));
                       map.put("count", obj.getString("count"));
                       listdata.add(map);
                   }
                   //通知刷新界面
                   runOnUiThread(new Runnable() {
					
                	@Override
                	public void run() {
                		//清理list
                		list.clear();
                		// The adapter holds this same list object, so the list is refilled in place
                		// rather than replaced, on the UI thread just before the notification.
                		list.addAll(listdata);
                		adapter.notifyDataSetChanged();
					}
					
				});
			}else {
				// For any status other than "1", the info field is shown as the message.
				ShowToast.MyToast(this, obj_info.getString("info"));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 获取当前页面布局文件id
	 */
	@Override
	public int getLayoutId() {
		
		return R.layout.activity_pay_list;
	}
	
	/**
	 * listview的适配器
	 */
	class PayListAdapter extends BaseAdapter{
		Context context;
		List<Map<String, String>> list;
		public PayListAdapter(Context context,List<Map<String, String>> list ){
			this.context=context;
			this.list = list;
		}
		/**
		 * 获得listItem数量
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * 获得item的类型
		 */
		@Override
		public int getViewTypeCount() {
			// Two view types match the two values getItemViewType returns, so a recycled row is
			// only handed back for a row of the same layout.
			return 2;
		}
		
		/**
		 * 获得item的类型视图
		 */
		@Override
		public int getItemViewType(int position) {
			// Only status "0" selects layout a. Any other value, for example "2", or a missing
			// status, gives type 1 and layout b.
			return "0".equals(list.get(position).get("status"))?0:1;
		}
		
		@Override
		public Object getItem(int position) {
			// Rows are read straight from list by position, so getItem and getItemId are not
			// relied on here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * 获取listItem的视图
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// The holder is built only when a row is inflated and is then stored as the view's
			// tag. A recycled view of the same type returns its holder through getTag.
			if (convertView == null) {
				holder = new Holder();
				//根据不同 的游记状况来响应显示不同的布局
				switch (getItemViewType(position)) {
				case 0:
					// item的类型是a时，获取a类型的视图
					convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item_layout_a, parent, false);
					// A type 0 holder leaves time, the cancel button and the change button null,
					// so only the type 1 branch below touches them.
					holder.title = (TextView) convertView.findViewById(R.id.pay_list_item_a_title);
					holder.num = (TextView) convertView.findViewById(R.id.pay_list_item_a_num);
					holder.status = (TextView) convertView.findViewById(R.id.tv_travel_a_status);
					holder.pay_list_item_a_tuxedo = (ImageView) convertView.findViewById(R.id.pay_list_item_a_tuxedo);
					
				break;
				case 1:
					//item的类型是b时，获取b类型的视图
					convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item_layout_b, parent, false);
					holder.title = (TextView) convertView.findViewById(R.id.pay_list_item_b_title);
					holder.num = (TextView) convertView.findViewById(R.id.pay_list_item_b_num);
					holder.time = (TextView) convertView.findViewById(R.id.pay_list_item_b_time);
					holder.status = (TextView) convertView.findViewById(R.id.tv_travel_b_status);
					holder.btn_order_cancel_tuxedo = (ImageView) convertView.findViewById(R.id.pay_list_item_b_cancel_tuxedo);
					holder.btn_order_change = (ImageView) convertView.findViewById(R.id.pay_list_item_b_change);
					
					break;

				default:
					break;
				}
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			// For example, a count of "5" shows 已有5人参团.
			holder.num.setText("已有"+list.get(position).get("count")+"人参团");
			holder.title.setText(list.get(position).get("title"));
			// parseInt throws if status is not numeric. Values other than 0 to 3 set no status
			// text here.
			final int status = Integer.parseInt(list.get(position).get("status"));
			switch (status) {
			case 0:
				holder.status.setText(R.string.travel_status_0);
				break;
			case 1:
				holder.status.setText(R.string.travel_status_1);
				break;
			case 2:
				holder.status.setText(R.string.travel_status_2);
				break;
			case 3:
				holder.status.setText(R.string.travel_status_3);
				break;
			}
			// Listeners are set again on every bind because they capture position, and a recycled
			// view must act on the row it now shows.
			switch (getItemViewType(position)) {
			case 0:
				holder.pay_list_item_a_tuxedo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The row's tid and title are passed to ChooseTravelActivity.
						Intent intent = new Intent(getApplicationContext(), ChooseTravelActivity.class);
						String tid = list.get(position).get("tid");
						String title = list.get(position).get("title");
						intent.putExtra("tid", tid);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				});
				break;
				
			case 1:
				holder.btn_order_cancel_tuxedo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//如果状态是审核通过或者已完成的不能取消参团
						if (status >= 2) {
							Toast.makeText(PayListActivity.this, "审核通过或已完成的无法取消参团", Toast.LENGTH_SHORT).show();
						}else {
							
							// The cancel request sends the token and this row's tid from a worker
							// thread. LOADING is sent first so that the dialog shows while it
							// runs.
							new Thread(new Runnable() {
								@Override
								public void run() {
									mHandler.obtainMessage(LOADING).sendToTarget();
									HttpUtils util = new HttpUtils();
									RequestParams params = new RequestParams();
									params.addBodyParameter("token", SPUtils.get(getApplicationContext(), "token", ""));
									params.addBodyParameter("tid", list.get(position).get("tid"));
									
									try {
										ResponseStream sendSync = util.sendSync(HttpRequest.HttpMethod.POST, HttpURLs.CANCELTRAVEL, params);
										String response = sendSync.readString();
										JSONObject object = new JSONObject(response);
										// Status 0 shows info, sends FINISH and returns, skipping
										// the later toast and FINISH. Status -1 resets the main
										// screen's tabs. Any other status reloads the list before
										// the info toast.
										if (object.getInt("status")==0) {
											ShowToast.MyToast(PayListActivity.this, object.getString("info"));
											mHandler.obtainMessage(FINISH).sendToTarget();
											return;
										} else if(object.getInt("status")==-1){
											// This runs on the worker thread; the tabs of the main screen
											// change on the UI thread.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													//修改状态
													SPUtils.set(getApplicationContext(), "status", 0);
													//获取底部RadioGroop,然后修改
													GlobalApplication app = (GlobalApplication) getApplication();
													MainActivity activity = app.getActivity();
													for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
														RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
														// In the main screen's radio group, the child at
														// index 4 is made visible and checked and the child
														// at index 5 is hidden.
														if (i == 4) {
															rb.setVisibility(View.VISIBLE);
															rb.setChecked(true);
														}else if (i==5) {
															rb.setVisibility(View.GONE);
														}
													
													}
													PayListActivity.this.finish();
													SPUtils.delete(getApplicationContext());
												}
											});
										}else{			//修改成功，重新获取数据
											// postToNet runs synchronously on this same worker
											// thread, so the refreshed list is queued before the
											// toast and the FINISH below.
											postToNet(orderId);
										}
										
										ShowToast.MyToast(PayListActivity.this, object.getString("info"));
									} catch (Exception e) {
										ShowToast.MyToast(PayListActivity.this, getResources().getString(R.string.pleasechecknet));
										e.printStackTrace();
									}
									// Reached after the -1 and reload branches and after any
									// exception; only the status 0 branch skips it, because it has
									// already sent FINISH.
									mHandler.obtainMessage(FINISH).sendToTarget();
								}
							}).start();
							
						}
					}
				});
				// Does the same as the type 0 row button: it opens ChooseTravelActivity with this
				// row's tid and title.
				holder.btn_order_change.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), ChooseTravelActivity.class);
						String tid = list.get(position).get("tid");
						String title = list.get(position).get("title");
						intent.putExtra("tid", tid);
						intent.putExtra("title", title);
						startActivity(intent);
						
					}
				});
				// The departure day value is followed by 出发.
				holder.time.setText(list.get(position).get("day")+"出发");
				break;
			default:
				break;
			}
			
			return convertView;
		}
	}
	
	
	/**
	 * Caches a row's views in its tag. The fields that get set depend on the layout type.
	 */
	private class Holder {
		TextView title;
		TextView num;
		TextView time;
		TextView status;
		ImageView btn_order_cancel_tuxedo;
		ImageView pay_list_item_a_tuxedo;
		ImageView btn_order_change;
	}


	/**
	 * Message codes for mHandler. A FINISH needs an earlier LOADING, since only LOADING creates
	 * the dialog.
	 */
	protected static final int LOADING = 0;
	protected static final int FINISH = 1;
	/**
	 * Created when the activity is constructed, so its messages are handled on the UI thread. Each
	 * LOADING creates a new dialog and FINISH dismisses the one created last.
	 */
	Handler mHandler = new Handler() {
		private LoadingDialog dialog;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOADING:
				dialog = new LoadingDialog(PayListActivity.this);
				dialog.show();
				break;
				
			case FINISH:
				dialog.dismiss();
				break;
			}
		}
	};

}
