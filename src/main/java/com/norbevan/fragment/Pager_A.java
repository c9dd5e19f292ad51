/*
 * Shows a paged, pull-to-refresh list of orders fetched by POST from the ORDERS endpoint, and lets
 * each row act on its order. onCreateView resets paging, sends the first request and wires two
 * listeners: pull-down refresh (itag 0, which replaces the rows) and last-item-visible (itag 1,
 * which appends the next page). Both reuse the shared params_map, whose "page" entry is
 * overwritten before each call. getData parses each response into string maps in the list shared
 * with AdapterA, which picks one of three row layouts by the order's status. Status-0 rows can
 * start a repayment, run synchronously on a worker thread between LOADING and FINISH handler
 * messages, or cancel the order after confirmation.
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
import com.norbevan.activity.PayListActivity;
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

public class Pager_A extends Fragment {

	/**
	 * Rows, one map per order keyed by the JSON field names. The same instance is handed to
	 * AdapterA, so whatever is cleared or added here is what the adapter shows after
	 * notifyDataSetChanged.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Request body shared by every getData call. "perpage" and "type" are set once in
	 * onCreateView, and only "page" changes afterwards.
	 */
	Map<String, String> params_map = new HashMap<String, String>();
	AdapterA adapter;
	/**
	 * 1-based page number. It is reset to 1 on refresh and incremented each time the last row
	 * becomes visible.
	 */
	int page = 1;
	View view;
	PullToRefreshListView mPullRefreshListView;
	private Intent payIntent;
	/**
	 * Set to false by a response with no orders and back to true by a non-empty one.
	 */
	boolean tags = true;// 判断是不是最后
	private LoadingDialog mLoadingDialog;
	// Handler消息类型
	protected static final int LOADING = 0;
	protected static final int FINISH = 1;
	// 消息传递，用于ui处理
	Handler mHandler = new Handler() {
		// Dialog for the repayment request. It is created anew on each LOADING and dismissed on
		// FINISH, so a FINISH must follow the LOADING that created it.
		private LoadingDialog dialog;
		@Override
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
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// 请求网络前，先加载loading界面
		mLoadingDialog = new LoadingDialog(getActivity());
		// Closed either in getData's finally block or in its error listener, whichever runs for
		// the first request.
		mLoadingDialog.show();
		// The fragment's fields outlive its view, so rows from an earlier view are dropped and the
		// first page is fetched again.
		list.clear();
		page = 1;
		view = inflater.inflate(R.layout.pager_list, container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Pull-down refresh: page goes back to 1 and itag is 0, so the response replaces the rows
		// instead of appending to them.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = 1;
				params_map.put("page", page + "");
				getData(0, HttpURLs.ORDERS, params_map);

			}
		});
		// Page advances before the request. With perpage 10, the first time this fires it asks for
		// page 2, that is rows 11 to 20.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				page++;
				params_map.put("page", page + "");
				getData(1, HttpURLs.ORDERS, params_map);
			}
		});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		adapter = new AdapterA(list, getActivity());
		mPullRefreshListView.setAdapter(adapter);
		// The first request uses itag 1. Since list was just cleared, appending gives the same
		// result as replacing.
		params_map.put("page", page + "");
		params_map.put("perpage", "10");
		params_map.put("type", "4");

		getData(1, HttpURLs.ORDERS, params_map);
		return view;
	}

	/**
	 * itag 0 replaces the rows with the response's orders; any other value appends them. The
	 * response must hold info.orders, and each entry must carry all nine string fields read below,
	 * or a JSONException is thrown.
	 */
	public void getData(final int itag, String url, Map<String, String> params_map) {
		HttpUtil.postHttpRequest(getActivity(), GlobalApplication.queue, url, params_map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							JSONObject info = obj.getJSONObject("info");
							JSONArray orders = info.getJSONArray("orders");
							// An empty further page leaves the list as it is, an empty refresh
							// empties it; the finally block still dismisses the loading dialog.
							if (orders.length() == 0) {
								if (tags) {
									tags = false;
								}
								if (itag == 0) {
									list.clear();
									adapter.notifyDataSetChanged();
								}
								return;
							}
							tags = true;
							// Rows are built in a separate list first, so a JSONException partway
							// through leaves the visible rows untouched.
							List<Map<String, String>> listdata = new ArrayList<>();
							Map<String, String> map;
							for (int i = 0; i < orders.length(); i++) {
								map = new HashMap<String, String>();
								JSONObject orders_obj = orders.getJSONObject(i);
								String oid = orders_obj.getString("oid");
								String showId = orders_obj.getString("showId");
								String eventId = orders_obj.getString("eventId");
								String eventTitle = orders_obj.getString("eventTitle");
								String time = orders_obj.getString("time");
								String payType = orders_obj.getString("payType");
								String status = orders_obj.getString("status");
								String money = orders_obj.getString("money");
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
							if (itag == 0) {
								list.clear();
								mPullRefreshListView.onRefreshComplete();
								list.addAll(listdata);
							} else {
								list.addAll(listdata);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {

							e.printStackTrace();
						}finally{
							// Runs for success, empty pages and parse failures alike, so any
							// response closes the loading dialog and the refresh spinner.
							mLoadingDialog.dismiss();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server error: the same cleanup as the finally block plus a
						// toast. The current rows stay as they are.
						mLoadingDialog.dismiss();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(getActivity(), R.string.pleasechecknet,
								Toast.LENGTH_SHORT).show();
					}
		});

	}

	/**
	 * 点击重新支付，非volley网络请求框架
	 */
	private void getDataFormNet(int index) {
		// Blocking call, so it must run off the main thread, as the go-pay click does. The request
		// sends the oid of the row at index together with the stored token.
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", list.get(index).get("oid"));
		params.addBodyParameter("token", SPUtils.get(getActivity(), "token", ""));
		try {
			// sendSync waits for the full response before returning. This is why the caller wraps
			// the whole method in a new Thread.
			ResponseStream sendSync = util.sendSync(HttpRequest.HttpMethod.POST, HttpURLs.WXREPAY, params);
			String response = sendSync.readString();
			JSONObject obj = new JSONObject(response);
			// Status 1: the "info" object holds the payment fields. They are passed to PayActivity
			// together with the row's money, count and title, and then the host activity is
			// finished.
			if (obj.getInt("status") == 1) {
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
				payIntent.putExtra("timestamp", timestamp+"");
				payIntent.putExtra("sign", sign);
				payIntent.putExtra("money", list.get(index).get("money"));
				payIntent.putExtra("number", list.get(index).get("num"));
				payIntent.putExtra("title", list.get(index).get("eventTitle"));

				// 未支付时点击直接调支付接口
				startActivity(payIntent);
				getActivity().finish();
				return;
			}
			
			// Status 0: here "info" is a plain message string, which is shown as a toast.
			if (obj.getInt("status") == 0) {
				ShowToast.MyToast(getActivity(), obj.getString("info"));
				return;
			}
			
			// This runs on the worker thread, so the tabs are changed on the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SPUtils.set(getActivity(), "status", 0);
					GlobalApplication app = (GlobalApplication)getActivity().getApplication();
					MainActivity activity = app.getActivity();
					for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
						RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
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
		} catch (Exception e) {
			// Network, stream and JSON failures end here, including a payment field missing from
			// "info".
			e.printStackTrace();
			ShowToast.MyToast(getActivity(), getResources().getString(R.string.pleasechecknet));
		}
	}

	/**
	 * Reads the fragment's list by position. getItem and getItemId return null and 0, so callers
	 * must index list directly.
	 */
	class AdapterA extends BaseAdapter {
		List<Map<String, String>> list;
		Context context;

		public AdapterA(List<Map<String, String>> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public int getItemViewType(int position) {
			// Status "0", "1" and "2" map to view types 0 to 2. Any other status gets
			// BaseAdapter's default type 0, so it uses the status-0 layout and buttons.
			String status = list.get(position).get("status");
			if ("0".equals(status)) {
				return 0;
			} else if ("1".equals(status)) {
				return 1;
			} else if ("2".equals(status)) {
				return 2;
			}
			return super.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			// Must cover every value getItemViewType returns, here 0 to 2, so the list only
			// recycles a view into rows of the same type.
			return 3;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;

			// Thanks to per-type recycling, a reused convertView was inflated for this row's type,
			// so its Holder has the fields this type needs.
			if (convertView == null) {
				holder = new Holder();
				switch (getItemViewType(position)) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.pager_b, parent, false);

					holder.money = (TextView) convertView.findViewById(R.id.my_order_item_money);
					holder.eventTitle = (TextView) convertView.findViewById(R.id.my_order_item_title);
					holder.showId = (TextView) convertView.findViewById(R.id.my_order_item_id);
					holder.time_or_num = (TextView) convertView.findViewById(R.id.my_order_item_num);
					holder.btnId_order_cancel = (ImageView)convertView.findViewById(R.id.btnId_order_cancel);
					holder.btnId_order_go_pay = (ImageView)convertView.findViewById(R.id.btnId_order_go_pay);
					convertView.setTag(holder);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.pager_c, parent, false);
					holder.money = (TextView) convertView.findViewById(R.id.my_orderOK_item_money);
					holder.eventTitle = (TextView) convertView.findViewById(R.id.my_orderOK_item_title);
					holder.showId = (TextView) convertView.findViewById(R.id.my_orderOK_item_id);
					holder.time_or_num = (TextView) convertView.findViewById(R.id.my_orderOK_item_num);
					holder.btnId_order_trip = (ImageView) convertView.findViewById(R.id.btnId_order_trip);
					convertView.setTag(holder);
					break;
				case 2:
					convertView = LayoutInflater.from(context).inflate(R.layout.pager_d, parent, false);
					holder.money = (TextView) convertView.findViewById(R.id.my_orderOver_item_money);
					holder.eventTitle = (TextView) convertView.findViewById(R.id.my_orderOver_item_title);
					holder.showId = (TextView) convertView.findViewById(R.id.my_orderOver_item_id);
					holder.time_or_num = (TextView) convertView.findViewById(R.id.my_orderOver_item_time);
					convertView.setTag(holder);
					break;
				default:
					break;
				}
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Text and listeners are set on every bind, replacing those left from the view's
			// previous row, so each click acts on the current position.
			switch (getItemViewType(position)) {
			case 0:
				holder.eventTitle.setText(list.get(position).get("eventTitle"));
				// Status 0 and 1 rows prefix the amount with "￥" and show the count. Status 2 rows
				// show the bare amount and the time.
				holder.money.setText("￥" + list.get(position).get("money"));
				holder.showId.setText(list.get(position).get("showId"));
				holder.time_or_num.setText(list.get(position).get("num"));
				holder.btnId_order_go_pay.setOnClickListener(
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getDataFormNet blocks, so it runs on a new thread. The LOADING and
						// FINISH messages bracket it so the handler shows and closes the dialog on
						// its own thread.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								mHandler.obtainMessage(LOADING).sendToTarget();
								getDataFormNet(position);
								mHandler.obtainMessage(FINISH).sendToTarget();
								
							}
						}).start();
					}
				});
				holder.btnId_order_cancel.setOnClickListener(
					new View.OnClickListener() {
					
					// Assigned by builder.create() before the dialog is shown, so both button
					// listeners can dismiss it.
					private CustomDialog mCustomDialog;
					@Override
					public void onClick(View view) {
						CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
						builder.setTitle("确定取消订单？");
						builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the row's oid as "id". On success the dialog closes, the
								// row at position is removed and the list is redrawn; the response
								// body itself is not read.
								Map<String, String> map = new HashMap<>();
								map.put("id", list.get(position).get("oid"));
								HttpUtil.postHttpRequest(getActivity(), GlobalApplication.queue, HttpURLs.CANCEL, map, new Response.Listener<String>() {

									@Override
									public void onResponse(
											String response) {
										mCustomDialog.dismiss();
										list.remove(position);
										Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
										notifyDataSetChanged();
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										// On failure only a toast is shown. The dialog stays open
										// and the row stays in the list.
										Toast.makeText(context, R.string.cancel_pay_faile, Toast.LENGTH_SHORT).show();
									}
								});

							}
						}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mCustomDialog.dismiss();
							}
						});
						mCustomDialog = builder.create();
						mCustomDialog.show();
						
					}
				});
				break;
			case 1:
				holder.eventTitle.setText(list.get(position).get("eventTitle"));
				holder.money.setText("￥" + list.get(position).get("money"));
				holder.showId.setText(list.get(position).get("showId"));
				holder.time_or_num.setText(list.get(position).get("num"));
				holder.btnId_order_trip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Opens PayListActivity for this order, passing its oid.
						Intent intent = new Intent(getActivity(), PayListActivity.class);
						intent.putExtra("oid", list.get(position).get("oid"));
						startActivity(intent);
					}
				});
				break;
			case 2:
				holder.eventTitle.setText(list.get(position).get("eventTitle"));
				holder.money.setText(list.get(position).get("money"));
				holder.showId.setText(list.get(position).get("showId"));
				holder.time_or_num.setText(list.get(position).get("time"));
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Which fields are filled depends on the view type: the trip button only for type 1, the
		 * cancel and go-pay buttons only for type 0. The rest stay null.
		 */
		private class Holder {
			TextView money, eventTitle, showId, time_or_num;
			ImageView btnId_order_trip;
			ImageView btnId_order_cancel;
			ImageView btnId_order_go_pay;
		}
	}

}
