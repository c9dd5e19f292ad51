/*
 * Shows a paged list of gold records fetched from the server by POST in a pull-to-refresh list.
 * onCreateView builds the list and adapter over the shared `list` field, then asks for page 1 with
 * 20 rows per page. Pulling down resets the page to 1 and replaces the rows; reaching the last
 * item moves to the next page and appends. getData parses the JSON reply: status "1" turns each
 * entry into a time/gold map, "0" toasts the server's message, and any other value writes status
 * 0, changes two tabs on the main activity and calls SPUtils.delete. MyAdapter renders each map as
 * a date line and a gold amount.
 */
package com.norbevan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

/**
 * 
 * 金币记录列表
 */
public class SumComesFragment extends Fragment {
	private MyAdapter mAdapter;
	private ListView listview;
    private LoadingDialog mLoadingDialog;
    private JSONArray jsonArray;
	View view;
	PullToRefreshListView mPullRefreshListView;
	MyAdapter adapter;
	/**
	 * The adapter holds this same list object, so rows are changed in place and then announced
	 * with notifyDataSetChanged; assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Reused for every request: "perpage" is set once in onCreateView and stays in the map, while
	 * "page" is overwritten before each call.
	 */
	Map<String, String> params_map = new HashMap<String, String>();
	/**
	 * The page number is 1-based. For example, after the first load sends page 1, the first scroll
	 * to the bottom sends page 2, and a pull-down sends page 1 again.
	 */
	int page = 1;
	boolean tags = true;// 判断是否还有下一页数据
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Shown before the first request; both the success path's finally block and the error
		// listener dismiss it.
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
		view = inflater.inflate(R.layout.pager_list, container, false);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to 1 together with itag 0 makes the reply replace the current rows
				// instead of adding to them.
				page = 1;
				params_map.put("page", page + "");
				getData(0, HttpURLs.GOLDGETRECORD, params_map);
			}
		});

		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The page is advanced before the request, and itag 1 makes the reply
						// append to the rows already shown.
						page++;
						params_map.put("page", page + "");
						getData(1, HttpURLs.GOLDGETRECORD, params_map);
					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// 添加ContextMenu
		registerForContextMenu(actualListView);
		// 实例化适配器
		adapter = new MyAdapter(list, getActivity());
		mPullRefreshListView.setAdapter(adapter);

		// The first load uses itag 1, so it appends to the still-empty list, and the "perpage"
		// value of 20 carries over to every later request.
		params_map.put("page", page+ "");
		params_map.put("perpage", "20");
		getData(1, HttpURLs.GOLDGETRECORD, params_map);

		return view;
	}

    /**
     * itag 0 replaces the list contents and any other value appends. The request goes through the
     * shared Volley queue, and the listeners below run later, when the reply or error arrives.
     */
    public void getData(final int itag, String url,
			Map<String, String> params_map) {
		HttpUtil.postHttpRequest(getActivity(), GlobalApplication.queue,
				url, params_map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							// A status that is missing makes getString throw, so that reply goes
							// to the catch block and not to the final else branch.
							if ("1".equals(status)) {
								JSONObject info = jsonObject
										.getJSONObject("info");
								JSONArray jsonarray = info.getJSONArray("list");

								// An empty page returns early, so the list and adapter stay as
								// they were; the finally block still dismisses the dialog and ends the refresh.
								if (jsonarray.length() == 0) {
									if (tags)
										tags = false;
									return;
								}
								// A non-empty page sets the flag back to true, so it is false only
								// after the most recent page came back empty.
								tags = true;
								List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
								for (int i = 0; i < jsonarray.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject orders_obj = jsonarray
											.getJSONObject(i);
									String time = orders_obj.getString("time");
									String gold = orders_obj.getString("gold");
									map.put("time", time);
									map.put("gold", gold);
									listdata.add(map);
								}
								// Old rows are cleared only after a non-empty page has been fully
								// parsed, so a refresh that fails or returns nothing keeps the
								// existing rows.
								if (itag == 0) {
									list.clear();
									mPullRefreshListView.onRefreshComplete();
									list.addAll(listdata);
								} else {
									list.addAll(listdata);
								}
								adapter.notifyDataSetChanged();
							} else if ("0".equals(status)) {
                                Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            } else {
								// Any status other than "1" or "0" reaches here. It sets status 0,
								// the same value that UserFragment writes when its login button is
								// pressed.
								SPUtils.set(getActivity(), "status", 0);
								GlobalApplication app = (GlobalApplication) getActivity()
										.getApplication();
								MainActivity activity = app.getActivity();
								for (int i = 0; i < activity.mRadioGroup
										.getChildCount(); i++) {
									RadioButton rb = (RadioButton) activity.mRadioGroup
											.getChildAt(i);
									// Only children at index 4 and 5 are changed: index 4 is made
									// visible and checked, index 5 is hidden, and all others are
									// left as they are.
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
                            // Runs on every parsed response, including the early return, any
                            // status and a JSONException.
                            mLoadingDialog.dismiss();
                            mPullRefreshListView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
                        // Mirrors the finally block so that a network failure does not leave the
                        // dialog or the refresh indicator showing.
                        mLoadingDialog.dismiss();
                        mPullRefreshListView.onRefreshComplete();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.pleasechecknet),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// adapter
	class MyAdapter extends BaseAdapter {
		List<Map<String, String>> list;
		Context context;

		public MyAdapter(List<Map<String, String>> list,
				FragmentActivity activity) {
			// The list reference is stored as given, so changes that the fragment makes to its
			// list show up here.
			this.list = list;
			this.context = activity;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty and shows no rows.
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
			ViewHolder holder;
			// Views are inflated only when no recycled view is offered; the two unused text views
			// are hidden once, at inflation, and the holder is kept in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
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
				holder.tv_comes.setVisibility(View.GONE);
				holder.tv_path.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd");
				// "time" is read as seconds since the epoch and multiplied by 1000 to get
				// milliseconds, so "60" becomes 60000 ms. A non-numeric value throws, which is
				// caught below, and a recycled row then keeps its previous text.
				long lcc_time = Long.valueOf(list.get(position).get("time"));
				String re_StrTime = sdf.format(new java.sql.Date(lcc_time*1000));

				holder.tv_time.setText("获取日期:" + re_StrTime);
				holder.tv_score.setText(list.get(position).get("gold"));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

	}

	/**
	 * Caches the four text views of a row so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_comes;
		TextView tv_path;
		TextView tv_time;
		TextView tv_score;
	}
}
