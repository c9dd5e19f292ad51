/*
 * Shows a pull-to-refresh list loaded page by page from ApiUrls.SUM_LIST_URL through
 * SumGetRequestTask, with refresh and load-more listeners that receive this fragment. onCreateView
 * shows a loading indicator and clears items. bindViews then creates the adapter, and
 * bindListeners attaches the listeners and sends the first request, so the adapter exists before
 * any request starts.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.activity.SumActivity;
import com.norbevan.utils.LoadingHelper;
import com.norbevan.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SumGetFragment extends Fragment {

    PullToRefreshListView listView;
    /**
     * Starts at 1 and is copied into params as text. The map keeps "1" even if pageNumber changes
     * later, so another page needs a new put.
     */
    int pageNumber = 1;
    boolean hasMore = true;
    List items = new ArrayList();
    SumActivity sumActivity;
    SumGetAdapter adapter;
    LoadingHelper loadingHelper;
    Map params = new HashMap();

    private void bindListeners() {
        listView.setOnRefreshListener(new SumGetRefreshListener(this));
        listView.setOnLastItemVisibleListener(new SumGetLoadMoreListener(this));
        registerForContextMenu(listView.getRefreshableView());
        //默认的请求参数
        params.put("page", "" + pageNumber);
        // Every request built from this map asks for 20 rows with type 1.
        params.put("perpage", "20");
        params.put("type", "1");
        requestData(1, ApiUrls.SUM_LIST_URL, params);
    }

    private void bindViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_sumget);
        adapter = new SumGetAdapter(this);
        listView.setAdapter(adapter);
    }

    public void requestData(int whichPage, String url, Map params) {
        new SumGetRequestTask(this, sumActivity, url, params, whichPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sumActivity = (SumActivity) getActivity();
        loadingHelper = new LoadingHelper(sumActivity);
        loadingHelper.show();
        // A recreated view starts from an empty list instead of the rows this fragment instance
        // still holds.
        items.clear();
        View rootView = inflater.inflate(R.layout.fragment_sum_get, container, false);
        bindViews(rootView);
        bindListeners();
        return rootView;
    }
}
