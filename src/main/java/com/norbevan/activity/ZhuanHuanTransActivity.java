/*
 * Shows a fixed layout whose only wiring is the back image's click listener, routed to this
 * activity's onClick.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;

import com.norbevan.R;
import com.norbevan.base.BaseActivity;

/**
 * <pre>
 * 兑换流水
 * </pre>
 *
 */
public class ZhuanHuanTransActivity extends BaseActivity {

    // 返回
    private ImageView backButton;

    @Override
    public void setListeners() {
        // backButton comes from initViews, so that must run first or this call fails.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v, int op) {
    }

    @Override
    public void initViews() {
        // 返回
        backButton = (ImageView) findView(R.id.iv_back);
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chong_zhi_trans;
    }
}
