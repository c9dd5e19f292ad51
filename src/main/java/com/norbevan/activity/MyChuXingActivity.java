/*
 * Shows the user's trip orders in one list. The constructor creates the orders list, initViews
 * gives it to a ChuXingAdapter set on the ListView, and initData shows a loading indicator and
 * sends one list request. setListeners uses backButton, so it needs initViews to have run first.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChuXingActivity extends BaseActivity {
    ImageView backButton = null;
    ListView listView = null;
    List orders = null;
    ChuXingAdapter adapter = null;
    /**
     * requestList always asks for page 1 with this size, so up to 1000 orders come back in one
     * request and no further page is fetched.
     */
    int pageSize = 1000;
    LoadingHelper loadingHelper;

    public MyChuXingActivity() {
        orders = new ArrayList();
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.my_order_iv_back_chuxing:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findView(R.id.my_order_iv_back_chuxing);
        listView = (ListView) findView(R.id.mychuxing_list);
        adapter = new ChuXingAdapter(this, this, orders);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadingHelper = new LoadingHelper(this);
        requestList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_chuxing;
    }

    protected void requestList() {
        loadingHelper.show();
        Map params = new HashMap();
        params.put("page", "1");
        params.put("perpage", Integer.toString(pageSize));
        params.put("type", "2");
        // No reference to the request is kept; constructing it is the whole call here.
        new ChuXingListRequest(this, this, ApiUrls.myChuXingList, params);
    }

}
