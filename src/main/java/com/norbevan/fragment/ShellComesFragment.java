/*
 * Lists entries from the SHELL_COMES endpoint, ten per page, in a pull-to-refresh list. Pulling
 * down reloads page 1 and replaces the rows, and reaching the last row asks for the next page and
 * appends it. A ContentObserver on the shell content URI also reloads page 1 whenever that URI is
 * notified. getData branches on the reply's status: 1 fills the list, 0 shows the server's
 * message, and any other value resets stored state and changes the main activity's tabs. MyAdapter
 * reads the same list object the fragment changes.
 */
package com.norbevan.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.activity.MainActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellComesFragment extends Fragment {
	View view;
	private LoadingDialog mLoadingDialog;
	PullToRefreshListView mPullRefreshListView;
	MyAdapter adapter;
	/**
	 * Shared with the adapter. getData clears or extends it, then notifies the adapter.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Request body reused for every call. It holds page and perpage, and only page changes after
	 * creation.
	 */
	Map<String, String> params_map = new HashMap<String, String>();
	private ListView listview;
	private MyAdapter mAdapter;
	int page = 1;
	boolean tags = true;// 判断是否为非空

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
		view = inflater.inflate(R.layout.pager_list, container, false);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// With itag 0, getData replaces the rows with page 1 instead of appending.
						page = 1;
						params_map.put("page", page + "");

						getData(0, HttpURLs.SHELL_COMES, params_map);

					}
				});
		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Raised before sending, so the request names the page after the last one
						// asked for.
						page++;
						params_map.put("page", page + "");
						getData(1, HttpURLs.SHELL_COMES, params_map);

					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		// Only adapter is attached to the list, and it receives the fragment's list instance.
		adapter = new MyAdapter(list, getActivity());
		mPullRefreshListView.setAdapter(adapter);
		params_map.put("page", page + "");
		params_map.put("perpage", "10");
		// Requests the first page, appended to a list that is still empty.
		getData(1, HttpURLs.SHELL_COMES, params_map);
		return view;
	}

	/**
	 * Registered on the first resume and kept while the fragment lives, so a withdrawal made on a
	 * screen shown over this one still reaches it; onDestroy unregisters it.
	 */
	private ContentObserver shellObserver;

	@Override
	public void onResume() {
		// Reload the first page whenever the shell data changes
		if (shellObserver == null) {
			// A Handler created here binds to the main thread's looper, so onChange and the
			// getData call it starts run on the main thread.
			shellObserver = new ContentObserver(new Handler()) {
				public void onChange(boolean selfChange) {
					// Same reset as a pull-down: back to page 1, and replace the rows.
					page = 1;
					params_map.put("page", page + "");
					getData(0, HttpURLs.SHELL_COMES, params_map);
					super.onChange(selfChange);
				}
			};
			// Passing true for notifyForDescendants also fires for changes on URIs below this one.
			getActivity().getContentResolver().registerContentObserver(Uri.parse("content://zxtx.shell"), true, shellObserver);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (shellObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(shellObserver);
		}
		super.onDestroy();
	}

	 /**
	  * Posts params_map to url and handles the JSON reply by its status string. itag 0 replaces
	  * the rows, and other values append them.
	  */
	 public void getData(final int itag, final String url,
	 final Map<String, String> params_map) {
	 HttpUtil.postHttpRequest(getActivity(), GlobalApplication.queue, url,
	 params_map, new Response.Listener<String>() {
	
	 @Override
	 public void onResponse(String response) {
	 try {
	 JSONObject jsonObject = new JSONObject(response);
	 String status = jsonObject.getString("status");
	 // Status "1": parse info.list into rows.
	 if ("1".equals(status)) {

	 JSONObject info = jsonObject.getJSONObject("info");
	 JSONArray jsonArray = info.getJSONArray("list");
	 if (jsonArray.length() == 0) {
	 // The shown rows stay unchanged.
	 tags = false;
	 return;
	 }
	 tags = true;
	 List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
	 for (int i = 0; i < jsonArray.length(); i++) {
	 Map<String, String> map = new HashMap<String, String>();
	 JSONObject orders_obj = jsonArray.getJSONObject(i);
	 // A missing key throws JSONException, which skips the rest of this response. list stays
	 // untouched because rows are gathered in listdata first.
	 String uid = orders_obj.getString("uid");
	 String name = orders_obj.getString("name");
	 String time = orders_obj.getString("time");
	 String phone = orders_obj.getString("phone");
	 String amount = orders_obj.getString("amount");
	 map.put("uid", uid);
	 map.put("name", name);
	 map.put("time", time);
	 map.put("amount", amount);
	 map.put("phone", phone);
	 listdata.add(map);
	 }
	 // On refresh, old rows are dropped before the new page is added.
	 if (itag == 0) {
	 list.clear();
	 mPullRefreshListView.onRefreshComplete();
	 list.addAll(listdata);
	 } else {
	 list.addAll(listdata);
	 }
	 adapter.notifyDataSetChanged();
	
	
	
	 } else if ("0".equals(status)) {
	 // Status "0": info is read as a plain string and shown as a toast, and the rows are not
	 // changed.
	 Toast.makeText(getActivity(),
	 jsonObject.getString("info"),
	 Toast.LENGTH_SHORT).show();
	 } else {
	 // Any other status stores status 0, makes tab 4 of the main activity's radio group visible
	 // and checked, hides tab 5, then calls SPUtils.delete.
	 SPUtils.set(getActivity(), "status", 0);
	 GlobalApplication app = ((GlobalApplication) getActivity()
	 .getApplication());
	 MainActivity activity = app.getActivity();
	 // Only indexes 4 and 5 are touched, so a group with fewer children changes nothing.
	 for (int i = 0; i < activity.mRadioGroup
	 .getChildCount(); i++) {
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
	 } catch (JSONException e) {
	 e.printStackTrace();
	 } finally {
	 // Dismisses the dialog and ends the refresh for every status, including the early return on an
	 // empty list.
	 mLoadingDialog.dismiss();
	 mPullRefreshListView.onRefreshComplete();
	 }
	
	 }
	 }, new Response.ErrorListener() {
	
	 @Override
	 public void onErrorResponse(VolleyError error) {
	 // The rows stay as they were, and page keeps its current value.
	 mLoadingDialog.dismiss();
	 mPullRefreshListView.onRefreshComplete();
	 Toast.makeText(getActivity(),
	 getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
	
	 }
	 });
	 }

	/**
	 * Binds rows to item_integral_historyinfo views, caching the lookups in ViewHolder.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;
		List<Map<String, String>> list;

		public MyAdapter(List<Map<String, String>> list, FragmentActivity context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Zero when no list was given.
			return list == null ? 0 : list.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so layout attributes on the row's XML root are not
				// applied.
				convertView = View.inflate(getActivity(),
						R.layout.item_integral_historyinfo, null);
				holder.tv_comes = (TextView) convertView
						.findViewById(R.id.tv_item_integral_comes);
				holder.tv_path = (TextView) convertView
						.findViewById(R.id.tv_item_integral_path);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_item_integral_time);
				holder.tv_score = (TextView) convertView
						.findViewById(R.id.tv_item_integral_score);
				// The path view is hidden once at inflation. Every recycled view comes from this
				// branch, so it stays hidden.
				holder.tv_path.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// TextUtils.isEmpty is true for null or an empty string, so an entry without a name
			// shows the phone instead.
			if (TextUtils.isEmpty(list.get(position).get("name"))) {
				holder.tv_comes.setText("来自" + list.get(position).get("phone")
						+ " 的购买");
			} else {
				holder.tv_comes.setText("来自" + list.get(position).get("name")+ " 的购买");
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Seconds become milliseconds, so 60 becomes 60000, then the value is formatted as
			// year-month-day. A non-numeric time throws NumberFormatException.
			long lcc_time = Long.valueOf(list.get(position).get("time"));
			String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
			holder.tv_time.setText(re_StrTime);
			// The amount is shown exactly as received, with no formatting.
			holder.tv_score.setText(list.get(position).get("amount"));
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_comes;
		TextView tv_path;
		TextView tv_time;
		TextView tv_score;
	}
}
