/*
 * Shows a paged, pull-to-refresh list of orders from the ORDERS endpoint with type 1, and lets
 * each row be cancelled or paid. onCreateView resets the list, wires the refresh and load-more
 * listeners and asks for page 1. getData turns each response into string maps held in the
 * fragment's list, which AdapterB reads directly. The pay button runs getDataFormNet on a new
 * thread, with mHandler opening and closing a loading dialog on the Handler's thread around it; on
 * success the payment fields go to PayActivity. When the fragment is destroyed, the row count is
 * saved under "unpayment".
 */
package com.norbevan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norbevan.R;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.PayActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;
import com.norbevan.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未付款
 * 
 */
public class Pager_B extends Fragment {

	View view;
	AdapterB adapter;
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing rows for AdapterB, which holds this same list object, so any change here shows after
	 * notifyDataSetChanged. Each map holds the nine string fields read from one order.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Parameters reused by every ORDERS call. Only "page" is rewritten later, so the "perpage" and
	 * "type" set in onCreateView carry over into refresh and load-more requests.
	 */
	Map<String, String> params_map = new HashMap<String, String>();
	/**
	 * Next page to request: reset to 1 by a refresh and raised by one each time the last row
	 * becomes visible.
	 */
	int page = 1;
	/**
	 * Records whether the latest ORDERS response held any orders.
	 */
	boolean tags = true;
	/**
	 * Shown from onCreateView; getData dismisses it on every response or error.
	 */
	private LoadingDialog mLoadingDialog;
	private Intent payIntent;
	/**
	 * Message codes for mHandler: LOADING opens a new loading dialog and FINISH dismisses it.
	 */
	protected static final int LOADING = 0;
	protected static final int FINISH = 1;

	// 后台线程请求时显示和关闭加载框
	Handler mHandler = new Handler() {
		// Holds the dialog opened by the latest LOADING message, so a FINISH must come after its
		// LOADING or dismiss fails on null.
		private LoadingDialog dialog;

		// Runs on the looper of the thread that created the Handler, which lets a worker thread
		// open and close the dialog just by sending messages.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING:
				dialog = new LoadingDialog(getActivity());
				dialog.show();
				break;
			case FINISH:
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
		// The fragment instance outlives its view, so the list is emptied and the first page is
		// fetched again. Otherwise rows would repeat when the view is recreated.
		list.clear();
		page = 1;
		view = inflater
				.inflate(R.layout.pager_list, container, false);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// 下拉刷新
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// A refresh restarts at page 1 and uses tag 0, so getData replaces the
						// rows instead of appending to them.
						page = 1;
						params_map.put("page", page + "");
						getData(0, HttpURLs.ORDERS, params_map);
					}
				});
		// 上拉加载
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					public void onLastItemVisible() {
						// For example, from page 1 a scroll to the bottom requests page 2 with tag
						// 1, and its rows are appended below the first 20.
						page++;
						params_map.put("page", page + "");
						getData(1, HttpURLs.ORDERS, params_map);
					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		// The adapter gets the fragment's own list, so getData's updates reach it without
		// resetting the adapter.
		adapter = new AdapterB(list, getActivity());
		mPullRefreshListView.setAdapter(adapter);
		// The initial load uses tag 1 (append) into the list that was just cleared, from page 1.
		params_map.put("page", page + "");
		params_map.put("perpage", "20");
		params_map.put("type", "1");
		getData(1, HttpURLs.ORDERS, params_map);

		return view;
	}

	/**
	 * With tag 0 the list is replaced and the pull-to-refresh indicator is completed; any other
	 * tag appends. An empty "orders" array leaves the list untouched, except on a refresh, which
	 * empties it.
	 */
	public void getData(final int tag, String url,
			Map<String, String> params_map) {
		HttpUtil.postHttpRequest(getActivity(),
				GlobalApplication.queue, url, params_map,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						try {
							// The response must be an object whose "info" holds an "orders" array.
							// Otherwise a JSONException jumps to the catch, and finally still
							// closes both indicators.
							JSONObject obj = new JSONObject(response);
							JSONObject info = obj.getJSONObject("info");
							JSONArray orders = info.getJSONArray("orders");
							if (orders.length() == 0) {
								if (tags) {
									tags = false;
								}
								if (tag == 0) {
									list.clear();
									adapter.notifyDataSetChanged();
								}
							} else {
								tags = true;
								// Rows are collected here and added only after the loop. A
								// JSONException from any order therefore drops the whole page and
								// leaves list as it was.
								List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
								for (int i = 0; i < orders.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject orders_obj = orders
											.getJSONObject(i);
									// getString throws when a key is absent, so each order must
									// carry all nine fields for the page to load.
									String oid = orders_obj.getString("oid");
									String showId = orders_obj
											.getString("showId");
									String eventId = orders_obj
											.getString("eventId");
									String eventTitle = orders_obj
											.getString("eventTitle");
									String time = orders_obj.getString("time");
									String payType = orders_obj
											.getString("payType");
									String status = orders_obj
											.getString("status");
									String money = orders_obj
											.getString("money");
									String num = orders_obj.getString("num");
									map.put("money", money);
									map.put("num", num);
									map.put("oid", oid);
									map.put("showId", showId);
									map.put("eventId", eventId);
									map.put("eventTitle", eventTitle);
									map.put("time", time);
									map.put("payType", payType);
									map.put("status", status);
									listdata.add(map);

								}
								// Clearing only after the new page has parsed keeps the old rows
								// if parsing fails.
								if (tag == 0) {
									list.clear();
									mPullRefreshListView.onRefreshComplete();
								}
								list.addAll(listdata);
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {

							e.printStackTrace();
						} finally {
							// Runs for every parsed response, including load-more ones, so the
							// initial dialog closes on the first answer and later dismiss calls
							// repeat it.
							mLoadingDialog.dismiss();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						// A network failure leaves the rows unchanged and asks the user to check
						// the connection.
						mLoadingDialog.dismiss();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(getActivity(),
								R.string.pleasechecknet, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Binds each map in the shared list to a pager_b row with cancel and pay buttons. getItem and
	 * getItemId return fixed values, so rows are addressed only by position.
	 */
	class AdapterB extends BaseAdapter {

		List<Map<String, String>> list;
		Context context;

		public AdapterB(List<Map<String, String>> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when there is no recycled view; its views are then cached
			// in a Holder set as the row's tag.
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pager_b, parent, false);
				holder.money = (TextView) convertView
						.findViewById(R.id.my_order_item_money);
				holder.eventTitle = (TextView) convertView
						.findViewById(R.id.my_order_item_title);
				holder.showId = (TextView) convertView
						.findViewById(R.id.my_order_item_id);
				holder.num = (TextView) convertView
						.findViewById(R.id.my_order_item_num);
				holder.btnId_order_cancel = (ImageView) convertView
						.findViewById(R.id.btnId_order_cancel);
				holder.btnId_order_go_pay = (ImageView) convertView
						.findViewById(R.id.btnId_order_go_pay);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.eventTitle.setText(list.get(position).get(
					"eventTitle"));
			holder.money.setText("￥" + list.get(position).get("money"));
			holder.showId.setText(list.get(position).get("showId"));
			holder.num.setText(list.get(position).get("num"));
			// Listeners are set on every bind because a recycled row may have shown another
			// position; each click uses the position captured here.
			holder.btnId_order_go_pay
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// getDataFormNet makes a blocking HTTP call, so it runs on a new
							// thread. LOADING and FINISH are queued before and after it, so the
							// dialog opens and closes in that order.
							new Thread(new Runnable() {

								public void run() {
									mHandler.obtainMessage(LOADING)
											.sendToTarget();
									getDataFormNet(position);
									mHandler.obtainMessage(FINISH)
											.sendToTarget();
								}
							}).start();
						}
					});

			holder.btnId_order_cancel
					.setOnClickListener(new View.OnClickListener() {

						// Set when the confirmation dialog is built, so both button callbacks
						// below can dismiss it.
						private CustomDialog mCustomDialog;

						public void onClick(View view) {
							CustomDialog.Builder builder = new CustomDialog.Builder(
									getActivity());
							builder.setTitle("确定取消订单？");
							builder.setPositiveButton(
									"确认",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The row's oid is sent as "id" to the CANCEL
											// endpoint.
											Map<String, String> map = new HashMap<String, String>();
											map.put("id",
													list.get(position).get(
															"oid"));
											HttpUtil.postHttpRequest(
													getActivity(),
													GlobalApplication.queue,
													HttpURLs.CANCEL, map,
													new Response.Listener<String>() {
														public void onResponse(
																String response) {
															mCustomDialog
																	.dismiss();
															// Removes the row at the bound position from the
															// shared list, and notifyDataSetChanged redraws the
															// remaining rows.
															list
																	.remove(position);
															Toast
																	.makeText(
																			context,
																			"取消成功",
																			Toast.LENGTH_SHORT)
																	.show();
															AdapterB.this
																	.notifyDataSetChanged();
														}
													},
													new Response.ErrorListener() {
														// On failure the confirmation dialog stays open and
														// only a toast is shown.
														public void onErrorResponse(
																VolleyError error) {
															Toast
																	.makeText(
																			context,
																			R.string.cancel_pay_faile,
																			Toast.LENGTH_SHORT)
																	.show();
														};
													});
										}
									});
							builder.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											mCustomDialog.dismiss();
										}
									});
							mCustomDialog = builder.create();
							mCustomDialog.show();
						}

					});
			return convertView;
		}
	}

	/**
	 * Blocks on the WXREPAY request with the row's oid and the stored token, so it must not run on
	 * the main thread. A status of 1 opens PayActivity, 0 shows the server's "info" text, and any
	 * other status switches tabs on the main thread.
	 */
	private void getDataFormNet(final int position) {
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", list.get(position).get("oid"));
		params.addBodyParameter("token", SPUtils.get(getActivity(),
				"token", ""));
		try {
			ResponseStream sendSync = util.sendSync(HttpRequest.HttpMethod.POST,
					HttpURLs.WXREPAY, params);
			String response = sendSync.readString();
			JSONObject obj = new JSONObject(response);
			int status = obj.getInt("status");
			if (status == 1) {
				JSONObject info = obj.getJSONObject("info");
				String id = info.getString("id");
				String showId = info.getString("showId");
				String partnerid = info.getString("partnerid");
				String appid = info.getString("appid");
				String prepay_id = info.getString("prepayid");
				String noncestr = info.getString("noncestr");
				long timestamp = info.getLong("timestamp");
				String sign = info.getString("sign");
				payIntent = new Intent(getActivity(), PayActivity.class);
				payIntent.putExtra("id", id);
				payIntent.putExtra("showId", showId);
				payIntent.putExtra("prepay_id", prepay_id);
				payIntent.putExtra("partnerid", partnerid);
				payIntent.putExtra("appid", appid);
				payIntent.putExtra("noncestr", noncestr);
				// The timestamp is read as a long and passed on as a string extra.
				payIntent.putExtra("timestamp", timestamp + "");
				payIntent.putExtra("sign", sign);
				// Amount, count and title come from the local row, not from the repay response.
				payIntent.putExtra("money", list.get(position).get("money"));
				payIntent.putExtra("number", list.get(position).get("num"));
				payIntent.putExtra("title", list.get(position)
						.get("eventTitle"));
				startActivity(payIntent);
				// The hosting activity is finished once the payment screen is started.
				getActivity().finish();
			} else if (status == 0) {
				ShowToast.MyToast(getActivity(), obj.getString("info"));

			} else {
				// This runs on the worker thread, so the tabs are changed on the main thread.
				mHandler.post(new Runnable() {
					public void run() {
						SPUtils.set(getActivity(), "status", 0);
						GlobalApplication app = (GlobalApplication) getActivity()
								.getApplication();
						MainActivity activity = app.getActivity();
						// Among the radio group's children, index 4 is shown and checked and index
						// 5 is hidden; the others are left as they are.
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
						SPUtils.delete(getActivity());
					}
				});
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			ShowToast.MyToast(getActivity(), getResources().getString(R.string.pleasechecknet));
		}
	}

	/**
	 * View references kept in each row's tag, so getView does not call findViewById again when a
	 * row is reused.
	 */
	private class Holder {
		TextView eventTitle;
		TextView money;
		TextView showId;
		TextView num;
		ImageView btnId_order_cancel;
		ImageView btnId_order_go_pay;
	}

	@Override
	public void onDestroy() {
		// Saves the number of rows loaded when the fragment is destroyed.
		SPUtils.set(getActivity(), "unpayment", list.size());
		super.onDestroy();
	}

}
