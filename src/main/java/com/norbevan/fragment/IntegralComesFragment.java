/*
 * Shows a paged list of records fetched by POST from HttpURLs.INTEGRAL, ten per page, in a
 * pull-to-refresh list. Pulling down reloads page 1 through getData with itag 0, and reaching the
 * last row asks for the next page with itag 1. getData parses the JSON reply into string maps and
 * either replaces or extends the shared list that MyAdapter renders. The listeners and the
 * response callbacks share the fields page, tags and params_map. page is stepped back when an
 * append fails, and tags stops further appends after an empty page.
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

public class IntegralComesFragment extends Fragment{
    View view;
    private JSONArray jsonArray;
    /**
     * Rows shown by the adapter. The same instance is passed to MyAdapter, so getData changes it
     * in place and then calls notifyDataSetChanged instead of handing over a new list.
     */
    List<Map<String,String>> list = new ArrayList<>();
    /**
     * Request parameters reused for every call; "page" is overwritten before each request, while
     * "perpage", put once in onCreateView, stays in the map.
     */
    Map<String,String> params_map = new HashMap<>();
    private MyAdapter adapter;
    PullToRefreshListView mPullRefreshListView;
    /**
     * 1-based number of the last page requested: a refresh resets it to 1, reaching the end adds
     * one, and a failed append subtracts one again.
     */
    int page = 1;
    private ListView listview;
    private LoadingDialog mLoadingDialog;
    /**
     * Set to false by a successful reply with an empty list, which makes onLastItemVisible ignore
     * scroll-to-end events until a later non-empty reply sets it back to true.
     */
    boolean tags = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shown before the first request; dismissed in getData's finally block or in its error
        // listener.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.show();
        view = inflater.inflate(R.layout.pager_list,container, false);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A refresh always starts again from page 1 and uses itag 0, so its reply replaces
                // the rows instead of being appended.
                page = 1;
                params_map.put("page",""+page);
                getData(0,HttpURLs.INTEGRAL,params_map);
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

            @Override
            public void onLastItemVisible() {
                // Each time the last row becomes visible, page advances by one. itag 1 appends
                // that page to the rows already shown. After an empty page no more are asked for
                // until a refresh loads rows again; a page that fails steps page back.
                if (!tags) {
                    return;
                }
                page+=1;
                params_map.put("page",""+page);
                getData(1,HttpURLs.INTEGRAL,params_map);

            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        adapter = new MyAdapter(list,getActivity());
        mPullRefreshListView.setAdapter(adapter);
        // The first load uses itag 1 on the empty list, so its rows simply fill it; if it fails,
        // page drops to 0 and the next scroll-to-end event asks for page 1 again.
        params_map.put("page",""+page);
        params_map.put("perpage","10");
        getData(1,HttpURLs.INTEGRAL,params_map);
        return view;
    }

    /**
     * Posts params_map to url on the shared Volley queue. itag 0 marks a refresh, which clears
     * list before adding the new rows; itag 1 marks an append, which adds to the end and undoes
     * its page increment on any failure.
     */
    public void getData(final int itag, final String url, final Map<String, String> params_map) {
        HttpUtil.postHttpRequest(getActivity(), GlobalApplication.queue, url, params_map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status "1" carries rows in info.list, "0" carries a message string in info,
                    // and any other value takes the last branch below.
                    if ("1".equals(status)) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONArray jsonArray = info.getJSONArray("list");
                        // An empty page only stops the refresh and returns early; the finally
                        // block still dismisses the dialog.
                        if (jsonArray.length() == 0) {
                            if (tags) {
                                tags = false;

                            }
                            mPullRefreshListView.onRefreshComplete();
                            return;
                        } else {
                            tags = true;
                        }

                        // Rows are parsed into a separate list first, so a JSONException partway
                        // through leaves the visible list unchanged.
                        List<Map<String, String>> listdata = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject orders_obj = jsonArray.getJSONObject(i);
                            String type = orders_obj.getString("type");
                            String typeDesc = orders_obj.getString("typeDesc");
                            String time=orders_obj.getString("time");
                            String scoreLock=orders_obj.getString("scoreLock");
                            // eventTitle is read only for type "1" rows, the same rows for which
                            // getView shows it; getString throws JSONException when a key is
                            // missing.
                            if (type.equals("1")){
                                String eventTitle=orders_obj.getString("eventTitle");
                                map.put("eventTitle",eventTitle);
                            }
                            map.put("type", type);
                            map.put("typeDesc",typeDesc);
                            map.put("time",time);
                            map.put("scoreLock",scoreLock);
                            listdata.add(map);
                        }
                        // For example, with 25 rows shown and a 10-row reply, a refresh leaves
                        // those 10 rows and an append grows the list to 35.
                        if (itag == 0) {
                            list.clear();
                            mPullRefreshListView.onRefreshComplete();

                            list.addAll(listdata);
                        } else {
                            list.addAll(listdata);
                        }
                        adapter.notifyDataSetChanged();

                    }else if ("0".equals(status)){
                        // When the server rejects an appended page, page steps back so the next
                        // scroll asks for the same page number again.
                        if (itag == 1) page--;
                        Toast.makeText(view.getContext(),jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (itag == 1) page--;
                        SPUtils.set(view.getContext(), "status", 0);
                        GlobalApplication application = (GlobalApplication) view.getContext().getApplicationContext();
                        MainActivity activity = application.getActivity();
                        // Any other status: clear the saved state and switch to the fifth tab
                        for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                            RadioButton radio = (RadioButton) activity.mRadioGroup.getChildAt(i);
                            // Only children 4 and 5 are changed; the others keep their visibility
                            // and checked state, and each child is cast to RadioButton.
                            if (i == 4) {
                                radio.setVisibility(View.VISIBLE);
                                radio.setChecked(true);
                            } else if (i == 5) {
                                radio.setVisibility(View.GONE);
                            }
                        }
                        SPUtils.delete(view.getContext());
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed is handled like a failed append: page steps
                    // back and the list stays as it was.
                    if (itag == 1) page--;
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return for an empty page, so the
                    // dialog and the refresh indicator are closed after each response.
                    mLoadingDialog.dismiss();
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is left as it is and only a toast is shown. The
                // view's context still holds once the user has left this fragment.
                if (itag == 1) page--;
                mLoadingDialog.dismiss();
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(view.getContext(), R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders the shared row maps, reading the keys type, eventTitle, typeDesc, time and scoreLock
     * that getData puts in each map.
     */
    class MyAdapter extends BaseAdapter{
        Context context;
        List<Map<String,String>> list;
        public  MyAdapter(List<Map<String, String>> list,FragmentActivity activity){
            this.list=list;
            this.context=context;
        }
        @Override
        public int getCount() {
            return list==null?0:list.size();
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
            // Rows are recycled: a new item layout and ViewHolder are made only when convertView
            // is null; otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_integral_historyinfo, null);
                holder.tv_comes=(TextView)convertView.findViewById(R.id.tv_item_integral_comes);
                holder.tv_path=(TextView)convertView.findViewById(R.id.tv_item_integral_path);
                holder.tv_time=(TextView)convertView.findViewById(R.id.tv_item_integral_time);
                holder.tv_score=(TextView)convertView.findViewById(R.id.tv_item_integral_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // tv_path is set in both branches because of recycling; without the else branch, a
            // reused row could keep an old event title visible.
            if (list.get(position).get("type").equals("1")){
                holder.tv_path.setVisibility(View.VISIBLE);
                holder.tv_path.setText(list.get(position).get("eventTitle"));
            }else {
                holder.tv_path.setVisibility(View.GONE);
            }

            holder.tv_comes.setText(list.get(position).get("typeDesc"));
            // time holds seconds since the epoch as a string and is multiplied by 1000 for Date,
            // so "1500000000" becomes 1500000000000 ms, formatted as yyyy-MM-dd in the device time
            // zone; a non-numeric value throws NumberFormatException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long lcc_time = Long.valueOf(list.get(position).get("time"));
            String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
            holder.tv_time.setText("积分获取日期:"+re_StrTime);
            holder.tv_score.setText(list.get(position).get("scoreLock"));
            return convertView;
        }
    }
    /**
     * Holds the four text views of one row, so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tv_comes;
        TextView tv_path;
        TextView tv_time;
        TextView tv_score;
    }
}
