/*
 * Shows a pull-to-refresh list filled by paged requests to ApiUrls.HONGBAO_LIST_URL. onCreateView
 * first builds the loader, views and adapter, then reads the arguments and sends the first
 * request, then binds the refresh, load-more and confirm listeners, each of which gets this
 * fragment. The page counter, hasMore flag, items, tags and params map are package fields, so the
 * helper classes given this fragment can reach them.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.utils.LoadingHelper;
import com.norbevan.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

//优惠中的红包选择
public class HongBaoFragment extends Fragment {

    int pageId;
    private View rootView;
    TextView sureView;

    int pageSize;
    LoadingHelper loadingHelper;
    private String[] tags;
    ArrayList items = new ArrayList();
    int pageNumber = 1;//网络请求的页码
    boolean hasMore = true;
    String tag;
    int money;
    int number;
    int itemCount;
    private String eventId;
    PullToRefreshListView listView;
    HongBaoAdapter listAdapter;
    /**
     * Created once per fragment and filled in initData. This same instance is the map passed to
     * the first request.
     */
    HashMap params = new HashMap();
    ArrayList tagList = new ArrayList();
    //该方法的参数是 page 所处的位置，请求url，和参数
    final void requestData(int whichPage, String url, HashMap params) {
        new HongBaoRequestTask(this, getActivity(), url, params, whichPage);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        listView.setOnRefreshListener(new HongBaoRefreshListener(this));
        listView.setOnLastItemVisibleListener(new HongBaoLoadMoreListener(this));
        // The context menu is registered on the inner ListView from getRefreshableView, not on the
        // pull-to-refresh wrapper.
        registerForContextMenu(listView.getRefreshableView());
        sureView.setOnClickListener(new HongBaoMoreClickListener(this));
    }

    /**
     * Arguments are optional. With no Bundle, pageId and number stay 0 and tag stays null, so the
     * request goes out with status 0 and no eventId.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getInt("pageid");
            money = bundle.getInt("money");
            eventId = bundle.getString("eventId");
            tag = bundle.getString("tag");
            number = bundle.getInt("number");
            if (!TextUtils.isEmpty(tag)) {
                // A dash separates several tags, so "a-b-c" gives tagList [a, b, c], and a tag
                // with no dash is added whole. String.split drops trailing empty parts: "a-b-"
                // yields [a, b], while "-a" keeps an empty first entry.
                if (tag.contains("-")) {
                    tags = tag.split("-");
                    for (int i = 0; i < tags.length; i++) {
                        tagList.add(tags[i]);
                    }
                } else {
                    tagList.add(tag);
                }
            }
        }
        // page is sent as text built from pageNumber, which is 1 here. perPage is fixed at 10 and
        // type at 2.
        params.put("page", "" + pageNumber);
        params.put("perPage", "10");
        params.put("type", "2");
        // Only pageid 1 sends eventId and status 1. Every other pageid, including a missing
        // argument read as 0, sends status 0.
        if (pageId == 1) {
            params.put("eventId", eventId);
            params.put("status", "1");
        } else {
            params.put("status", "0");
        }
        requestData(1, ApiUrls.HONGBAO_LIST_URL, params);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        loadingHelper = new LoadingHelper(getActivity());
        // Shown before initData sends the first request, so it covers the first load.
        loadingHelper.show();
        sureView = (TextView) rootView.findViewById(R.id.tv_order_sure);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_youhui_hongbao);
        listAdapter = new HongBaoAdapter(this);
        listView.setAdapter(listAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hongbao, container, false);
        // initViews runs first so that loadingHelper, listView and listAdapter exist before
        // initData starts the request.
        initViews();
        initData();
        bindListeners();
        return rootView;
    }

}
