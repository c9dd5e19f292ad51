/*
 * Shows a paged list of orders from the orders endpoint, requested with type 3, in a
 * pull-to-refresh list. onCreateView builds the view and sets two listeners: pulling down reloads
 * page 1, and reaching the last row asks for the next page. It then requests page 1 while a
 * loading dialog shows. getData posts the shared params_map, turns the orders array into string
 * maps, and either replaces or extends list. AdapterD reads that same list object, so each row
 * shows title, amount, id and a date built from a seconds timestamp.
 */
package com.norbevan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pager_D extends Fragment {
	View view;
	private LoadingDialog mLoadingDialog;
	PullToRefreshListView mPullRefreshListView;
	AdapterD adapter;
	/**
	 * Rows as string maps keyed by the JSON field names. The adapter holds this same object, so
	 * changes here followed by notifyDataSetChanged reach the screen.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Request body reused for every call. onCreateView sets page, perpage and type, and only the
	 * page entry changes afterwards.
	 */
	Map<String, String> params_map = new HashMap<String, String>();
	/**
	 * One-based page number. A pull-down resets it to 1, and each end-of-list event adds one
	 * before the request is sent.
	 */
	int page = 1;
	/**
	 * Set to false when a response carries no orders, and to true otherwise.
	 */
	boolean tags = true;// 判断是否为非空

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The dialog opens before the first request, and either callback of getData dismisses it.
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
		// The list field outlives the view, so it is cleared and the first page asked for again;
		// otherwise a recreated view would show the old rows plus the first page again.
		list.clear();
		page = 1;
		view = inflater.inflate(R.layout.pager_list, container, false);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stamps the header with the current date and time as the last-updated
						// label before reloading.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// With itag 0 below, getData clears the rows before adding page 1, so
						// refreshed data replaces the old list instead of stacking on it.
						page = 1;
						params_map.put("page", page + "");

						getData(0, HttpURLs.ORDERS, params_map);

					}
				});
		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The page is raised before the request, so after pages 1 and 2 the next
						// call asks for page 3. Its rows are appended because itag is 1.
						page++;
						params_map.put("page", page + "");
						getData(1, HttpURLs.ORDERS, params_map);

					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		// The adapter gets the same list instance the fragment fills, not a copy.
		adapter = new AdapterD(list, getActivity());
		mPullRefreshListView.setAdapter(adapter);
		params_map.put("page", page + "");
		params_map.put("perpage", "10");
		params_map.put("type", "3");
		// The first load uses itag 1 (append), which gives a fresh list because list was just
		// cleared.
		getData(1, HttpURLs.ORDERS, params_map);
		return view;
	}

	/**
	 * itag 0 replaces the shown rows with the response, and any other value appends them. url and
	 * params_map go straight to HttpUtil.postHttpRequest on the application-wide queue.
	 */
	public void getData(final int itag, final String url,
			final Map<String, String> params_map) {
		HttpUtil.postHttpRequest(getActivity(), GlobalApplication.queue, url,
				params_map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							JSONObject info = obj.getJSONObject("info");
							JSONArray orders = info.getJSONArray("orders");
							// An empty page leaves the rows as they are. The finally block still
							// closes the dialog and the refresh header.
							if (orders.length() == 0) {
								tags = false;
								return;
							}
							tags = true;
							// Rows are first gathered in listdata, so a JSONException on a later
							// order leaves list unchanged.
							List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
							for (int i = 0; i < orders.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject orders_obj = orders.getJSONObject(i);
								// getString throws JSONException when a key is missing, which ends
								// parsing for the whole response.
								String oid = orders_obj.getString("oid");
								String showId = orders_obj.getString("showId");
								String eventId = orders_obj
										.getString("eventId");
								String eventTitle = orders_obj
										.getString("eventTitle");
								String time = orders_obj.getString("time");
								String payType = orders_obj
										.getString("payType");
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
							// On the refresh path old rows are dropped before the new page is
							// added. The append path keeps earlier pages above the new one.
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
						} finally {
							// Runs on success, on an empty result and on a parse failure alike.
							mLoadingDialog.dismiss();
							mPullRefreshListView.onRefreshComplete();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error closes the dialog and the header and shows a
						// check-network toast. The rows stay as they were.
						mLoadingDialog.dismiss();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(getActivity(), R.string.pleasechecknet,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Binds entries of the shared list to pager_d rows, reusing recycled views through Holder.
	 */
	class AdapterD extends BaseAdapter {
		Context context;
		List<Map<String, String>> list;

		public AdapterD(List<Map<String, String>> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Size of the shared list, so the row count follows the fragment's changes after
			// notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// The four TextViews are looked up once per inflated view and kept in its tag, and
			// recycled views reuse them.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pager_d,
						parent, false);
				holder.money = (TextView) convertView
						.findViewById(R.id.my_orderOver_item_money);
				holder.eventTitle = (TextView) convertView
						.findViewById(R.id.my_orderOver_item_title);
				holder.showId = (TextView) convertView
						.findViewById(R.id.my_orderOver_item_id);
				holder.time = (TextView) convertView
						.findViewById(R.id.my_orderOver_item_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.eventTitle.setText(list.get(position).get("eventTitle"));
			// The amount is prefixed with a currency sign, so money "25" shows as that sign
			// followed by 25.
			holder.money.setText("\uffe5"
					+ list.get(position).get("money"));
			holder.showId.setText(list.get(position).get("showId"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// time holds seconds. Multiplying by 1000 gives milliseconds for Date, so 60 becomes
			// 60000, which is then formatted as year-month-day in the device time zone. A
			// non-numeric value makes Long.valueOf throw NumberFormatException.
			long lcc_time = Long.valueOf(list.get(position).get("time"));
			String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
			holder.time.setText(re_StrTime);
			return convertView;
		}

	}

	/**
	 * Cached views for one row.
	 */
	private class Holder {
		TextView money, eventTitle, showId, time;
	}

}
