/*
 * Shows a paged, pull-to-refresh list of orders from the ORDERS endpoint with type 2 and ten rows
 * per page. Each row has a button that opens PayListActivity for that order's oid. onCreateView
 * resets the list, wires the refresh and load-more listeners and asks for page 1. getData parses
 * each response into string maps in the fragment's list, which AdapterC reads directly.
 */
package com.norbevan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.activity.PayListActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的有行
 */
public class Pager_C extends Fragment {

	View view;
	AdapterC adapter;
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Shared with AdapterC as the same object; each map holds the nine string fields of one order.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Reused for every ORDERS request; only "page" changes after onCreateView sets "perpage" and
	 * "type".
	 */
	Map<String, String> params_map = new HashMap<String, String>();
	/**
	 * Reset to 1 by a refresh and raised by one each time the last row becomes visible.
	 */
	int page = 1;
	boolean tags = true;
	/**
	 * Opened in onCreateView and dismissed by getData on each response or error.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
		// Cleared, and the first page asked for again, because the fragment's list outlives a
		// recreated view; otherwise rows would repeat.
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
						// Tag 0 makes getData replace the rows with page 1 instead of appending.
						page = 1;
						params_map.put("page", page + "");
						getData(0, HttpURLs.ORDERS, params_map);
					}
				});
		// 上拉加载
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					public void onLastItemVisible() {
						// From page 1, reaching the end requests page 2 with tag 1, and its up to
						// ten rows are appended.
						page++;
						params_map.put("page", page + "");
						getData(1, HttpURLs.ORDERS, params_map);
					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		adapter = new AdapterC(list, getActivity());
		mPullRefreshListView.setAdapter(adapter);
		params_map.put("page", page + "");
		// Ten rows per page and type 2; both stay in params_map for the refresh and load-more
		// calls.
		params_map.put("perpage", "10");
		params_map.put("type", "2");
		getData(1, HttpURLs.ORDERS, params_map);

		return view;
	}

	/**
	 * With tag 0 the rows are replaced and the refresh indicator is stopped; other tags append. An
	 * empty "orders" array changes nothing, except on a refresh, which empties the rows.
	 */
	public void getData(final int tag, String url,
			Map<String, String> params_map) {
		HttpUtil.postHttpRequest(getActivity(),
				GlobalApplication.queue, url, params_map,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						try {
							// The response must hold an "info" object with an "orders" array, or
							// the catch below is reached and the rows stay as they were.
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
								// Orders are gathered here first, so a missing field in any of
								// them drops the whole page and leaves list untouched.
								List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
								for (int i = 0; i < orders.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject orders_obj = orders
											.getJSONObject(i);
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
								// The old rows are cleared only after the new page parsed fully.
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
							// Reached for every parsed response, so the initial dialog closes on
							// whichever request answers first.
							mLoadingDialog.dismiss();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						// A failed request leaves the rows and page as they are and shows a
						// check-network toast.
						mLoadingDialog.dismiss();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(getActivity(),
								R.string.pleasechecknet, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Binds the shared list to pager_c rows by position. getItem returns null and getItemId
	 * returns 0, so nothing relies on item identity.
	 */
	class AdapterC extends BaseAdapter {

		List<Map<String, String>> list;
		Context context;

		public AdapterC(List<Map<String, String>> list, Context context) {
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
			// Inflates and caches the row's views only for a new row; recycled rows reuse the
			// Holder from their tag.
			if (null == convertView) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pager_c, parent, false);
				holder.money = (TextView) convertView
						.findViewById(R.id.my_orderOK_item_money);
				holder.eventTitle = (TextView) convertView
						.findViewById(R.id.my_orderOK_item_title);
				holder.showId = (TextView) convertView
						.findViewById(R.id.my_orderOK_item_id);
				holder.num = (TextView) convertView
						.findViewById(R.id.my_orderOK_item_num);
				holder.btnId_order_trip = (ImageView) convertView
						.findViewById(R.id.btnId_order_trip);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.eventTitle.setText(list.get(position).get(
					"eventTitle"));
			holder.money.setText("￥" + list.get(position).get("money"));
			holder.showId.setText(list.get(position).get("showId"));
			holder.num.setText(list.get(position).get("num"));
			// Set on every bind because a recycled row may have shown another order; each click
			// uses the position captured here.
			holder.btnId_order_trip
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							// The oid is read at click time from the current list, so it is the
							// order at that position when the button is pressed.
							String oid = list.get(position).get("oid");
							Intent intent = new Intent(getActivity(),
									PayListActivity.class);
							intent.putExtra("oid", oid);
							startActivity(intent);
						}
					});

			return convertView;
		}
	}

	/**
	 * Per-row view cache stored in the row's tag.
	 */
	private class Holder {
		TextView eventTitle;
		TextView money;
		TextView showId;
		TextView num;
		ImageView btnId_order_trip;
	}

}
