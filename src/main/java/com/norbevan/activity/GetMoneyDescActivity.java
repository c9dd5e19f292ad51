/*
 * Shows a paged list of records fetched from a URL passed in the launching intent, inside a
 * pull-to-refresh list. initData reads the url and pageid extras, binds the adapter to the shared
 * list and loads page 1; a pull reloads page 1 and replaces the rows, reaching the list's end
 * appends the next page. getData posts page and perpage through HttpUtil, turns each record into a
 * map of strings, and MyAdapter formats those maps into rows. The page counter is shared by both
 * listeners and corrected by pageBroughtNothing when a request yields no rows.
 */
package com.norbevan.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyDescActivity extends BaseActivity {

    private ImageView iv_back;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Owned by the activity and handed to MyAdapter as the same object; getData clears or appends
     * to it, then notifies the adapter.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Reused for every request; after initData sets page and perpage, only the page entry changes.
     */
    Map<String, String> params_map = new HashMap<String, String>();
    MyAdapter adapter;
    /**
     * Next page to ask for, starting at 1.
     */
    int page = 1;
    boolean tags = true;
    private JSONArray jsonArray;
    private LoadingDialog mLoadingDialog; // 加载动画
    private String url;    // 请求地址
    /**
     * Read from the intent with default 1; pageid 1 also makes the adapter hide the fund and score
     * rows.
     */
    private int pageid;   // 页面标示，2 时含基金和积分

    @Override
    public int getLayoutId() {
        return R.layout.activity_getmoney_desc;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findView(R.id.iv_back);
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);

        // Relies on mPullRefreshListView having been found in initData before this runs.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                page = 1;
                // A pull always restarts at page 1 and, with itag 0, replaces the rows once they
                // arrive.
                params_map.put("page", page + "");
                getData(0, url, params_map);
            }
        });

        // Add an end-of-list listener
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // page moves forward before the response arrives. An error or an empty page
                // rolls it back, so the next end-of-list event asks for the same page again.
                page++;
                params_map.put("page", page + "");
                getData(1, url, params_map);
            }
        });
    }

    @Override
    public void onClick(View v, int id) {

    }

    /**
     * 解析json
     *
     * @param itag       标示  1 下一页；0 刷新页面
     * @param url        网址
     * @param params_map 传递参数
     */
    public void getData(final int itag, String url, Map<String, String> params_map) {
        // itag 0 replaces the list and stops the refresh spinner, itag 1 appends; an empty,
        // rejected or failed page goes through pageBroughtNothing. The map passed is the shared
        // params_map, so its page value is whatever the caller last set.
        HttpUtil.postHttpRequest(this, GlobalApplication.queue, url, params_map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String results) {
                        JSONObject obj, orders_obj;
                        try {
                            obj = new JSONObject(results);
                            String status = obj.getString("status");

                            // Status "1" carries rows under info.records; "0" shows info as a
                            // message; any other value is handled as a lost login further down.
                            if ("1".equals(status)) {
                                JSONObject object = obj.getJSONObject("info");
                                JSONArray jsonArray = object.getJSONArray("records");

                                // On an empty page the list is left as it is. A refresh stops its
                                // spinner; a next page gives its number back.
                                if (jsonArray.length() == 0) { //没有更多订单
                                    if (tags) {
                                        tags = false;
                                    }
                                    pageBroughtNothing(itag);
                                } else {
                                    String time, fee, cash, score, fund;

                                    tags = true;
                                    List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();

                                    // Each record needs time, fee and cash, plus fund and score
                                    // when pageid is 2; a missing key throws JSONException and the
                                    // whole page is dropped with list unchanged.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        orders_obj = jsonArray.getJSONObject(i);

                                        time = orders_obj.getString("time");
                                        fee = orders_obj.getString("fee");
                                        cash = orders_obj.getString("cash");

                                        if (pageid == 2) {
                                            fund = orders_obj.getString("fund");
                                            score = orders_obj.getString("score");

                                            map.put("fund", fund);
                                            map.put("score", score);
                                        }

                                        map.put("time", time);
                                        map.put("fee", fee);
                                        map.put("cash", cash);

                                        listdata.add(map);
                                    }
                                    // Rows are parsed into listdata first, so a refresh clears old
                                    // rows only after the whole page parsed. Example: with 10 rows
                                    // shown, a refresh returning 3 leaves 3, a next page returning
                                    // 3 leaves 13.
                                    if (itag == 0) {
                                        list.clear();
                                        mPullRefreshListView.onRefreshComplete();
                                        list.addAll(listdata);
                                    } else {
                                        list.addAll(listdata);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (!obj.getString("status").equals("0")) {
                                SPUtils.set(getApplicationContext(), "status", 0);
                                GlobalApplication application = (GlobalApplication) getApplication();
                                MainActivity current_activity = application.getActivity();
                                int count = current_activity.mRadioGroup.getChildCount();

                                for (int i = 0; i < count; i++) {
                                    final RadioButton rb = (RadioButton) current_activity.mRadioGroup.getChildAt(i);
                                    // 未登录
                                    if (i == 4) {
                                        rb.setVisibility(View.VISIBLE);
                                        rb.setChecked(true);
                                    } else if (i == 5) {
                                        rb.setVisibility(View.GONE);
                                    }
                                }

                                GetMoneyDescActivity.this.finish();
                                SPUtils.delete(getApplicationContext());

                            } else {
                                ShowToast.MyToast(GetMoneyDescActivity.this, obj.getString("info"));// 自定义toast
                                // A rejected request is treated like an empty page, so the spinner
                                // stops or the page number is given back.
                                pageBroughtNothing(itag);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the dialog that initData opened for the first load; later
                            // requests do not reopen it.
                            mLoadingDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDialog.dismiss();
                        // A failed request also stops the spinner or rolls the page back.
                        pageBroughtNothing(itag);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * A page that brought no rows: a refresh stops its spinner, a next page gives its number back
     * so the same page is asked for again.
     */
    private void pageBroughtNothing(int itag) {
        // Example: with page at 2, reaching the end sets 3; an empty reply brings it back to 2,
        // and the next end-of-list event asks for 3 again.
        if (itag == 0) {
            mPullRefreshListView.onRefreshComplete();
        } else {
            page--;
        }
    }

    @Override
    public void initData() {

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();

        // url has no default; this one value is used for every request from this screen.
        url = getIntent().getStringExtra("url");
        pageid = getIntent().getIntExtra("pageid", 1);

        mPullRefreshListView = (PullToRefreshListView) findView(R.id.pull_refresh_lists);
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);

        adapter = new MyAdapter(list, this);
        mPullRefreshListView.setAdapter(adapter);

        params_map.put("page", page + "");
        params_map.put("perpage", "10");

        // The first load goes through the append path (itag 1) onto the empty list, so no refresh
        // spinner is involved.
        getData(1, url, params_map);

    }

    class MyAdapter extends BaseAdapter {
        List<Map<String, String>> list;
        Context context;

        public MyAdapter(List<Map<String, String>> list, FragmentActivity activity) {
            this.list = list;
            context = context;
        }

        @Override
        public int getCount() {
            // The row count follows the shared list directly, so appends show after
            // notifyDataSetChanged.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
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

            // Views are inflated once and then reused; their lookups are cached in a ViewHolder
            // kept as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_getmoney_desc, null);

                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_getmoney_desc_time);
                holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_getmoney_desc_fee);
                holder.tv_cash = (TextView) convertView.findViewById(R.id.tv_getmoney_desc_cash);

                holder.tv_fund = (TextView) convertView.findViewById(R.id.tv_getmoney_desc_fund);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_getmoney_desc_score);

                holder.ll_fund= (LinearLayout) convertView.findViewById(R.id.ll_getmoney_fund);
                holder.ll_score= (LinearLayout) convertView.findViewById(R.id.ll_getmoney_score);

                // pageid is fixed for the activity's life, so hiding the fund and score rows once
                // at inflation covers every reuse of this view.
                if(pageid==1){
                    holder.ll_fund.setVisibility(View.GONE);
                    holder.ll_score.setVisibility(View.GONE);
                }

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // time holds epoch seconds as a decimal string; it is multiplied by 1000 into
            // milliseconds and shown as yyyy-MM-dd in the device's default zone. Example: 86400
            // becomes 86400000 ms, 1970-01-02 in UTC. A non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long lcc_time = Long.valueOf(list.get(position).get("time"));
            String re_StrTime = sdf.format(new Date(lcc_time * 1000));
            holder.tv_time.setText(re_StrTime);

            holder.tv_fee.setText(list.get(position).get("fee"));
            holder.tv_cash.setText(list.get(position).get("cash"));

            // When pageid is not 2 the maps have no fund or score entries, so get returns null
            // here.
            holder.tv_fund.setText(list.get(position).get("fund"));
            holder.tv_score.setText(list.get(position).get("score"));

            return convertView;
        }
    }

    /**
     * Caches the row's five text views and the fund and score containers so getView skips repeated
     * findViewById calls.
     */
    class ViewHolder {
        TextView tv_time, tv_fee, tv_cash, tv_fund, tv_score;
        LinearLayout ll_fund,ll_score;

    }
}
