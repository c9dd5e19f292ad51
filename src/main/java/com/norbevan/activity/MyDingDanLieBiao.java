/*
 * Lists the orders for one order id passed in as "oid" and watches for traveler choices made on
 * other screens. initData shows a loading indicator and calls requestOrders only when that id is
 * present. requestOrders empties the orders list before sending, so a repeated request starts from
 * an empty list. A content observer on the traveler-choice URI is registered on the first resume
 * and unregistered in onDestroy.
 */
package com.norbevan.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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

public class MyDingDanLieBiao extends BaseActivity {
    ImageView backButton = null;
    ListView listView = null;
    public OrderAdapter adapter = null;
    public List orders = null;
    TravelerObserver travelerObserver;
    String orderId = null;
    LoadingHelper loadingHelper;

    public MyDingDanLieBiao() {
        orders = new ArrayList();
        orders.clear();
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new OrderItemClickListener(this));
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.activity_dingdanxinxi_back:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findView(R.id.activity_dingdanxinxi_back);
        listView = (ListView) findView(R.id.activity_dingdanliebiao_listview);
        adapter = new OrderAdapter(this);
        listView.setAdapter(adapter);
    }

    protected void requestOrders(String oid) {
        // Clearing here drops rows from any earlier load before the new request is sent.
        orders.clear();
        Map params = new HashMap();
        params.put("orderId", oid);
        new OrderListRequest(
                this, this, ApiUrls.orderList, params);
    }

    @Override
    public void initData() {
        loadingHelper = new LoadingHelper(this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("oid");
        if (orderId != null) {
            // The loading indicator is shown here rather than in requestOrders, so only the
            // initial load shows it.
            loadingHelper.show();
            requestOrders(orderId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dingdanliebiao;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created and registered on the first resume only, and kept while other screens are on
        // top; onDestroy unregisters it.
        if (travelerObserver == null) {
            travelerObserver = new TravelerObserver(this, new Handler());
            // Listen for traveler choices made on other screens
            ContentResolver cr = getContentResolver();
            // notifyForDescendants is false, so the observer hears only changes to this exact URI,
            // not to paths below it.
            cr.registerContentObserver(
                    Uri.parse("content://zxtx.choosetraver"),
                    false, travelerObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer exists only if onResume has run; the null check covers an activity
        // destroyed before its first resume.
        if (travelerObserver != null) {
            getContentResolver().unregisterContentObserver(travelerObserver);
        }
    }
}
