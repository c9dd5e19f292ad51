/*
 * Shows a pull-to-refresh list of shared posts, fetched page by page from HttpURLs.HOME_SHARE,
 * under a three-page ViewPager header that advances itself on a timer. Every request goes through
 * getData, whose itag picks between replacing the rows (0, used by pull-to-refresh and the content
 * observer) and appending them (1, used by the first load and by reaching the last item).
 * parseData turns each JSON response into four parallel lists that are handed to ShareListAdapter.
 * The page counter, the shared request map and the tags flag together drive paging. A background
 * executor only bumps currentItem, and the Handler moves the pager.
 */
package com.norbevan.fragment;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.norbevan.R;
import com.norbevan.activity.MainActivity;
import com.norbevan.adapter.ShareListAdapter;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyShareFm extends Fragment implements TextWatcher {
    private MainActivity mActivity;
    private PullToRefreshListView mPullRefreshListView;
    private LoadingDialog mLoadingDialog;
    private ShareListAdapter adapter;
    /**
     * Parallel lists: index i in each of these four holds the row, comments, praise users and
     * photos of the same post, and parseData adds exactly one entry to each per post so their
     * lengths stay equal.
     */
    List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
    List<ArrayList<Map<String, String>>> listComments = new ArrayList<ArrayList<Map<String, String>>>();
    List<ArrayList<Map<String, String>>> listPraiseUsers = new ArrayList<ArrayList<Map<String, String>>>();
    List<ArrayList<Map<String, String>>> listPhotos = new ArrayList<ArrayList<Map<String, String>>>();

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * view is the inflated tab layout, and afterTextChanged later searches it for the send button.
     */
    View view, header;
    ViewPager guidePages;
    /**
     * Written by the executor thread in ViewPagerTask and by onPageSelected, and read by the
     * Handler when it moves the pager.
     */
    private int currentItem;
    private ImageView[] imageViews;
    /**
     * One map is reused for every request: "page" is rewritten before each call, while "perpage"
     * and "type" are set once in onCreateView.
     */
    Map<String, String> params_map = new HashMap<String, String>();
    int page = 1;
    /**
     * Cleared by parseData when a page comes back with no rows, and set again when one has rows.
     */
    boolean tags = true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a MainActivity or this cast throws; onStop also relies on views that
        // belong to that activity.
        mActivity = (MainActivity) getActivity();
        mLoadingDialog = new LoadingDialog(mActivity);
        // The dialog stays up until the first response or error dismisses it in parseData or
        // getData.
        mLoadingDialog.show();
        view = inflater.inflate(R.layout.tab_b, container, false);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mylistview_b);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
            }
        });
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Builds an abbreviated date-and-time string for the refresh header's
                        // "last updated" text.
                        String label = DateUtils.formatDateTime(
                                mActivity.getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // A pull restarts from page 1 with itag 0, so the response replaces the
                        // rows instead of adding to them.
                        page = 1;
                        params_map.put("page", page + "");
                        getData(0, HttpURLs.HOME_SHARE, params_map);
                    }
                });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page number advances before the request, so the map sent always carries the
                // page being asked for. After an empty page no more are asked for until a refresh
                // brings rows again; a page that fails steps the number back.
                if (!tags) {
                    return;
                }
                page++;
                params_map.put("page", page + "");
                getData(1, HttpURLs.HOME_SHARE, params_map);
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        header = LayoutInflater.from(mActivity).inflate(R.layout.viewpage_header,null);
        guidePages = (ViewPager) header.findViewById(R.id.guidePages);
        LinearLayout viewGroup = (LinearLayout) header.findViewById(R.id.viewGroup);
        // Three indicator dots, one per carousel page; this count, imageViews.length (used as the
        // auto-advance modulus) and getCount must stay equal.
        imageViews = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(5, 0, 5, 0);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i]
                        .setImageResource(R.drawable.page_focused);
            } else {
                imageViews[i]
                        .setImageResource(R.drawable.page_unfocused);
            }
            viewGroup.addView(imageViews[i]);
        }
        guidePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping currentItem in step with manual swipes makes the timer continue from the
                // page the user chose, not from its own last value.
                currentItem = position;
                for (int i = 0; i < imageViews.length; i++) {
                    if (position == i) {
                        imageViews[i].setImageResource(R.drawable.page_focused);
                    } else {
                        imageViews[i].setImageResource(R.drawable.page_unfocused);
                    }
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // FragmentStatePagerAdapter builds a fresh SharePagerFragment for each position, which
        // reads its page from the "position" argument.
        guidePages.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }
            @Override
            public Fragment getItem(int position) {
                SharePagerFragment fm = new SharePagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                fm.setArguments(bundle);
                return fm;
            }
        });
        // Older ListView versions accept header views only before setAdapter, so the header is
        // added ahead of the adapter below.
        actualListView.addHeaderView(header);
        registerForContextMenu(actualListView);
        ListView actualListView1 = mPullRefreshListView
                .getRefreshableView();
        registerForContextMenu(actualListView1);
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
                GlobalApplication.bu, false, false));
        adapter = new ShareListAdapter(listData, listComments, listPraiseUsers, listPhotos, mActivity);
        mPullRefreshListView.setAdapter(adapter);
        // First request: page 1, ten rows per page, type "1"; it uses itag 1, which appends into
        // the still-empty lists.
        params_map.put("page", page + "");
        params_map.put("perpage", "10");
        params_map.put("type", "1");
        getData(1, HttpURLs.HOME_SHARE, params_map);
        EditText et = (EditText) view.findViewById(R.id.etComment);
        et.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onStart() {
        // A new executor is made on every start because onStop shuts the previous one down, and a
        // shut-down executor cannot take new tasks.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // The first advance comes one second after start, then one every five seconds until
        // onStop.
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * Registered on the first resume and kept while the fragment lives, so changes made from a
     * screen shown over this one still reach it; onDestroy unregisters it.
     */
    private ContentObserver shareObserver;

    @Override
    public void onResume() {
        if (shareObserver == null) {
            // The Handler binds to the thread calling onResume, so onChange runs there and reloads
            // from page 1, replacing the rows.
            shareObserver = new ContentObserver(new Handler()) {
                public void onChange(boolean selfChange) {
                    page = 1;
                    params_map.put("page", page + "");
                    getData(0, HttpURLs.HOME_SHARE,
                            params_map);
                    super.onChange(selfChange);
                }
            };
            mActivity
                    .getContentResolver()
                    .registerContentObserver(Uri.parse("content://zxtx.MyShareFM"),
                            true, shareObserver);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (shareObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(shareObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stops the carousel timer while the fragment is not visible.
        scheduledExecutorService.shutdown();
        mActivity.findViewById(R.id.tabs_rg).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.Main_Bt).setVisibility(View.VISIBLE);
        super.onStop();
    }

    /**
     * itag 0 means replace and 1 means append; it is passed through to parseData unchanged. The
     * params_map parameter hides the field of the same name, though every caller here passes that
     * field.
     */
    public void getData(final int itag, String url, final Map<String, String> params_map) {
        HttpUtil.postHttpRequest(mActivity, GlobalApplication.queue, url, params_map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(itag, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only appending requests step the page back, so the next last-item event asks for
                // the same page again.
                if (itag == 1) page--;
                mLoadingDialog.dismiss();
                Toast.makeText(mActivity, R.string.pleasechecknet,
                        Toast.LENGTH_SHORT).show();
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * All rows are parsed into local lists first, so a JSONException on any post leaves the shown
     * lists untouched instead of half-filled.
     */
    private void parseData(int itag, String response) {
        List<Map<String, String>> newData = new ArrayList<Map<String, String>>();
        List<ArrayList<Map<String, String>>> newComments = new ArrayList<ArrayList<Map<String, String>>>();
        List<ArrayList<Map<String, String>>> newPraiseUsers = new ArrayList<ArrayList<Map<String, String>>>();
        List<ArrayList<Map<String, String>>> newPhotos = new ArrayList<ArrayList<Map<String, String>>>();
        JSONObject json;
        try {
            json = new JSONObject(response);
            JSONArray info = json.getJSONArray("info");
            // An empty page changes no rows, even for a refresh, so a refresh that returns nothing
            // keeps the old rows on screen; the finally block still dismisses the dialog.
            if (info.length() == 0) {
                if (tags) {
                    tags = false;
                }
                return;
            }
            tags = true;
            for (int i = 0; i < info.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject list_obj = info.getJSONObject(i);
                map.put("sid", list_obj.getString("sid"));
                map.put("uid", list_obj.getString("uid"));
                map.put("name", list_obj.getString("name"));
                map.put("avatar", list_obj.getString("avatar"));
                map.put("content", list_obj.getString("content"));
                map.put("pos", list_obj.getString("pos"));
                // "time" arrives as seconds since the epoch and is stored already turned into
                // display text.
                String time = timeLogic(list_obj.getLong("time"));
                map.put("time", time);
                map.put("commentCount", list_obj.getString("commentCount"));
                JSONArray comments_list = list_obj.getJSONArray("comments");
                ArrayList<Map<String, String>> comments_Array = new ArrayList<Map<String, String>>();
                for (int j = 0; j < comments_list.length(); j++) {
                    Map<String, String> commentMap = new HashMap<String, String>();
                    JSONObject comments_list_obj = comments_list
                            .getJSONObject(j);
                    commentMap.put("cid", comments_list_obj.getString("cid"));
                    commentMap.put("uid", comments_list_obj.getString("uid"));
                    commentMap.put("name", comments_list_obj.getString("name"));
                    commentMap.put("content", comments_list_obj.getString("content"));
                    commentMap.put("time", comments_list_obj.getString("time"));
                    comments_Array.add(commentMap);
                }
                newComments.add(comments_Array);
                map.put("isPraise", list_obj.getString("isPraise"));
                map.put("isFollow", list_obj.getString("isFollow"));
                map.put("praise", list_obj.getString("praise"));
                JSONArray praiseUsers_list = list_obj
                        .getJSONArray("praiseUsers");
                ArrayList<Map<String, String>> praiseUsers_Array = new ArrayList<Map<String, String>>();
                for (int k = 0; k < praiseUsers_list.length(); k++) {
                    Map<String, String> praiseUserMap = new HashMap<String, String>();
                    JSONObject praiseUsers_list_obj = praiseUsers_list
                            .getJSONObject(k);
                    praiseUserMap.put("uid", praiseUsers_list_obj.getString("uid"));
                    praiseUserMap.put("name", praiseUsers_list_obj.getString("name"));
                    praiseUsers_Array.add(praiseUserMap);
                }
                newPraiseUsers.add(praiseUsers_Array);
                JSONArray photos_list = list_obj
                        .getJSONArray("photos");
                ArrayList<Map<String, String>> photos_Array = new ArrayList<Map<String, String>>();
                for (int l = 0; l < photos_list.length(); l++) {
                    Map<String, String> photoMap = new HashMap<String, String>();
                    // Each photo entry is a bare URL string, wrapped in a one-key map so it fits
                    // the same list-of-maps shape as the other lists.
                    String iv_url = (String) photos_list.get(l);
                    photoMap.put("iv_url",iv_url );
                    photos_Array.add(photoMap);
                }
                newPhotos.add(photos_Array);
                newData.add(map);
            }
            // For a refresh the old rows are cleared just before the new ones are added, so the
            // adapter never sees a mix of old and new pages.
            if (itag == 0) {
                listData.clear();
                listComments.clear();
                listPraiseUsers.clear();
                listPhotos.clear();
            }
            mPullRefreshListView.onRefreshComplete();
            listData.addAll(newData);
            listComments.addAll(newComments);
            listPraiseUsers.addAll(newPraiseUsers);
            listPhotos.addAll(newPhotos);
            // The lists are changed in place and not replaced, then the adapter is told its data
            // changed.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A malformed appended page steps the page back, just as a network error does.
            if (itag == 1) page--;
            e.printStackTrace();
        } finally {
            mLoadingDialog.dismiss();
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Takes epoch seconds and compares them with the current time in seconds. Example: posted 125
     * s ago gives 125 / 60 = 2, so "2分钟前"; 90000 s ago falls in 86400 to 172799, so "昨天".
     */
    public static String timeLogic(long time) {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        long nowInSeconds = cal.getTimeInMillis() / 1000;
        long elapsedSeconds = nowInSeconds - time;
        StringBuffer sb = new StringBuffer();
        // Buckets: 1 to 59 s gives seconds, below 3600 gives whole minutes, below 86400 gives
        // whole hours, then "昨天" and "前天" for the next two 24-hour spans counted back from now,
        // not calendar days. Zero, negative (future) and 259200 s or more fall through to the full
        // date.
        return elapsedSeconds > 0 && elapsedSeconds < 60 ? sb.append((elapsedSeconds + "秒前")).toString() :
                elapsedSeconds >= 60 && elapsedSeconds < 3600 ? sb.append((elapsedSeconds / 60 + "分钟前")).toString() :
                        elapsedSeconds >= 3600 && elapsedSeconds < 86400 ? sb.append((elapsedSeconds / 3600 + "小时前")).toString() :
                                elapsedSeconds >= 86400 && elapsedSeconds < 172800 ? sb.append("昨天").toString() :
                                        elapsedSeconds >= 172800 && elapsedSeconds < 259200 ? sb.append("前天").toString() :
                                                elapsedSeconds >= 259200 ? getDateToString(time) : getDateToString(time);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateToString(long time) {
        // The argument is in seconds, so it is multiplied by 1000 for Date; the result is
        // formatted in the device's default time zone.
        Date d = new Date(time * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(d);
    }

    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread and wraps around through 0, 1, 2, 0; only the Handler
            // touches the ViewPager.
            currentItem = (currentItem + 1) % imageViews.length;
            handler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs this
     * fragment; the pager is moved there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Moving the pager fires onPageSelected, which sets currentItem to the same value
                // and repaints the dots.
                guidePages.setCurrentItem(currentItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void afterTextChanged(Editable s) {
        // The send button is looked up again on every edit; its background turns to the
        // highlighted form while the comment box has text and back to normal when it is empty.
        Button bt = (Button) view.findViewById(R.id.btnSendComment);

        if (!TextUtils.isEmpty(s)) {
            bt.setBackgroundResource(R.drawable.btn_share_send_highlight);
        } else {
            bt.setBackgroundResource(R.drawable.btn_share_send_normal);
        }
    }
}
