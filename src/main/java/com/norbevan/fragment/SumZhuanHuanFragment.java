/*
 * Shows a pull-to-refresh list from ApiUrls.SUM_LIST_URL under a header that displays the static
 * silver shell count, and watches two content URIs. onCreateView shows a loading indicator and
 * clears items. It then builds the header and adapter, attaches refresh and load-more listeners,
 * and sends page 1 through SumZhuanHuanRequestTask. onResume registers one observer per URI only
 * once, and onDestroy unregisters both through the same activity. The list, counters, header view
 * and params map are package fields for the helper classes built with this fragment.
 */
package com.norbevan.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.ZhuanHuanActivity;
import com.norbevan.utils.LoadingHelper;
import com.norbevan.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SumZhuanHuanFragment extends Fragment {

    PullToRefreshListView pullRefreshView;
    private ListView listView;
    int pageNumber = 1;
    boolean hasMore = true;
    List items = new ArrayList();
    ZhuanHuanActivity zhuanHuanActivity;
    /**
     * The header count is set once in bindViews, so any later update has to call setText on this
     * field.
     */
    TextView headerCountView;
    SumZhuanHuanAdapter adapter;
    LoadingHelper loadingHelper;
    Map params = new HashMap();

    private void bindListeners() {
        pullRefreshView.setOnRefreshListener(new SumZhuanHuanRefreshListener(this));
        pullRefreshView.setOnLastItemVisibleListener(new SumZhuanHuanLoadMoreListener(this));
        registerForContextMenu(listView);
        //默认的请求参数
        params.put("page", "" + pageNumber);
        params.put("perpage", "20");
        params.put("type", "1");
        requestData(1, ApiUrls.SUM_LIST_URL, params);
    }

    private void bindViews(View rootView) {
        pullRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.lv_sumzhuanhuan);
        // The inner ListView of the pull-to-refresh wrapper. The header and the context menu go on
        // it, while the adapter is set on the wrapper.
        listView = pullRefreshView.getRefreshableView();
        //添加头布局
        View view = View.inflate(zhuanHuanActivity, R.layout.item_sumzhuanhuan_head, null);
        headerCountView = (TextView) view.findViewById(R.id.tv_sumzhuanhuan_count);
        headerCountView.setText("银贝壳数量：" + ShellActivity.silverShellCount);
        // The header is added before the adapter is set, an order addHeaderView required on older
        // Android releases. ListView positions count header rows, so the first data item sits at
        // position 1 or later, not 0.
        listView.addHeaderView(view);
        adapter = new SumZhuanHuanAdapter(this);
        pullRefreshView.setAdapter(adapter);
    }

    public void requestData(int whichPage, String url, Map params) {
        new SumZhuanHuanRequestTask(this, zhuanHuanActivity, url, params, whichPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Throws ClassCastException under any host other than ZhuanHuanActivity. The loader, task
        // and observer registration all use this reference.
        zhuanHuanActivity = (ZhuanHuanActivity) getActivity();
        loadingHelper = new LoadingHelper(zhuanHuanActivity);
        loadingHelper.show();
        // A recreated view starts from an empty list instead of rows left from an earlier view of
        // this instance.
        items.clear();
        View rootView = inflater.inflate(R.layout.fragment_sum_zhuan_huan, container, false);
        bindViews(rootView);
        bindListeners();
        return rootView;
    }

    private SumZhuanHuanSumObserver sumObserver;
    private SumZhuanHuanShellObserver shellObserver;

    /**
     * Both conversion URIs, and any URIs under them, are watched. The Handler is created on the
     * main thread, so the observers run there. They are registered on the first resume and kept
     * while the fragment lives, so an exchange made on a screen shown over this one still reaches
     * it; onDestroy unregisters them.
     */
    @Override
    public void onResume() {
        //注册一个contentObserver
        if (sumObserver == null) {
            sumObserver = new SumZhuanHuanSumObserver(this, new Handler());
            shellObserver = new SumZhuanHuanShellObserver(this, new Handler());
            zhuanHuanActivity.getContentResolver().
                    registerContentObserver(Uri.parse("content://zxtx.sumzhuanhuan"), true, sumObserver);
            zhuanHuanActivity.getContentResolver().
                    registerContentObserver(Uri.parse("content://zxtx.shellzhuanhuan"), true, shellObserver);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Both observers are created together, so checking sumObserver alone also covers
        // shellObserver.
        if (sumObserver != null) {
            zhuanHuanActivity.getContentResolver().unregisterContentObserver(sumObserver);
            zhuanHuanActivity.getContentResolver().unregisterContentObserver(shellObserver);
        }
        super.onDestroy();
    }
}
