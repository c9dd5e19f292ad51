/*
 * Shows one order's details and lets the user go on to fill in its travelers again. initData reads
 * the order id "tid" and a title from the launching Intent. Only when tid is present does it show
 * a loading indicator and send a detail request keyed by that id; with no tid, no request is sent
 * and no indicator is shown. setListeners uses views bound in initViews, so it must run after
 * initViews.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.HashMap;
import java.util.Map;

public class MyDingDanDetail extends BaseActivity {
    TextView statusView = null; //订单状态
    LinearLayout rebookLayout = null; //重新填写出行人
    TextView routeNameView = null; //线路名称
    TextView travelTimeView = null; //出行日期
    TextView travelerCountView = null; //出行人数
    TextView remainingSeatsView = null; //剩余几位
    ImageView backButton = null;
    ListView listView = null;
    /**
     * Created in initData before requestDetail runs, because requestDetail calls show on it;
     * calling requestDetail earlier would hit a null helper.
     */
    LoadingHelper loadingHelper;
    private String tEle = null;
    /**
     * Order id from the Intent. It is reused when opening the traveler screen, so it can be null
     * there if the Intent had none.
     */
    private String tid = null;
    private String titleName = null;//标题名称
    TextView travelerView;
    TextView phoneView;
    TextView feeView;
    TextView visaView;
    TextView consumeView;
    TextView statusTagView;
    ImageView feeIcon;

    RelativeLayout feeLayout;

    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
        rebookLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v, int id) {
        Intent intent = null;
        switch (id) {
            case R.id.activity_dingdanxinxi_back:
                finish();
                break;
            case R.id.ll_dingdanxinxi_chongxintianxie://重新填写出行人
                // Passes on the tid and titleName this screen was opened with, so the traveler
                // list gets this order's id and title.
                intent = new Intent(this, ChuXingListActivity.class);
                intent.putExtra("tid", tid);
                intent.putExtra("titleName", titleName);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findView(R.id.activity_dingdanxinxi_back);
        statusView = (TextView) findView(R.id.dingdanxinxi_dingdanzhuangtai);
        rebookLayout = (LinearLayout) findView(R.id.ll_dingdanxinxi_chongxintianxie);
        routeNameView = (TextView) findView(R.id.dingdanxinxi_xianlumingcheng);
        travelTimeView = (TextView) findView(R.id.dingdanxinxi_youwanshijian);
        travelerCountView = (TextView) findView(R.id.dingdanxinxi_chuyourenshu);
        remainingSeatsView = (TextView) findView(R.id.dingdanxinxi_shengyujiwei);
        travelerView = (TextView) findView(R.id.tv_dingdan_traveler);
        phoneView = (TextView) findView(R.id.tv_dingdan_phonenum);
        feeView = (TextView) findView(R.id.tv_dingdanxinxi_zifei);
        visaView = (TextView) findView(R.id.tv_dingdanxinxi_qianzheng);
        consumeView = (TextView) findView(R.id.tv_dingdanxinxi_xiaofei);
        statusTagView = (TextView) findView(R.id.tv_dingdan_status);
        feeIcon = (ImageView) findView(R.id.iv_dingdanxinxi_zifei);
        feeLayout = (RelativeLayout) findView(R.id.rl_dingdanxinxi_zigei);

    }

    /**
     * The id is sent under the key "tid", the same key the Intent extra uses.
     */
    protected void requestDetail(String oid) {
        loadingHelper.show();
        Map params = new HashMap();
        params.put("tid", oid);
        new OrderDetailRequest(this, this, ApiUrls.orderDetail, params);
    }

    @Override
    public void initData() {
        loadingHelper = new LoadingHelper(this);
        Intent intent = getIntent();
        // titleName is stored whether or not tid exists; its only use is forwarding it to the
        // traveler list.
        titleName = intent.getStringExtra("titleName");
        tid = intent.getStringExtra("tid");
        if (tid != null) {
            requestDetail(tid);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dingdanxinxi;
    }

}
