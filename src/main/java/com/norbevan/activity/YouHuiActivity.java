/*
 * Two-tab screen that swaps YouHuiFragment and HongBaoFragment in one container. A bar under the
 * tabs, half the screen wide, slides to the selected tab. The pageid extra picks the starting tab,
 * and a non-zero value also forwards money, number, eid and tag to HongBaoFragment. Switching tabs
 * hides one fragment and adds or shows the other, so each is added only once. While the first tab
 * is selected, the back key is offered to YouHuiFragment first.
 */
package com.norbevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.fragment.HongBaoFragment;
import com.norbevan.fragment.YouHuiFragment;

/**
 * <pre>
 * 优惠页面
 * </pre>
 */
public class YouHuiActivity extends BaseActivity {

    private ImageView backButton;// 返回
    private TextView[] tabs;// 优惠红包
    private ImageView indicator;
    private int indicatorWidth;
    private int pageId;
    private YouHuiFragment youHuiFragment;
    private HongBaoFragment hongBaoFragment;

    public YouHuiActivity() {
        // Two slots, filled by initViews: index 0 is the YouHui tab and 1 is the HongBao tab;
        // setupIndicator divides by this length.
        tabs = new TextView[2];
    }

    /**
     * 设置下面的滑动条
     * 
     * @param position
     */
    private void moveIndicator(int position) {
        // Example: a 1080 px wide screen gives indicatorWidth 540, so position 1 shifts the bar
        // 540 px and position 0 returns it to the left edge.
        float w = indicatorWidth * position;
        ViewHelper.setTranslationX(indicator, w);
    }

    private void setupIndicator() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Integer division, so an odd screen width loses one pixel.
        indicatorWidth = wm.getDefaultDisplay().getWidth() / tabs.length;
        indicator.getLayoutParams().width = indicatorWidth;
        indicator.requestLayout();
    }

    @Override
    public void setListeners() {
        // The op values matched in onClick are the ids of these views.
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Adding a fragment that is already added throws, so an added fragment is only shown.
        if (!to.isAdded()) {// 先判断是否被add过
            // 隐藏当前的fragment，add下一个到Activity中
            fragmentTransaction.hide(from).add(R.id.fl_youhui_info, to).commit();
        } else {
            // 隐藏当前的fragment，显示下一个
            fragmentTransaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View v, int op) {
        switch (op) {
            case R.id.tv_youhui_youhui:
                // Both tabs are set so exactly one is marked selected, which onKeyDown relies on.
                tabs[0].setSelected(true);
                tabs[1].setSelected(false);
                moveIndicator(0);
                switchFragment(hongBaoFragment, youHuiFragment);
                break;
            case R.id.tv_youhui_hongbao:
                tabs[0].setSelected(false);
                tabs[1].setSelected(true);
                moveIndicator(1);
                switchFragment(youHuiFragment, hongBaoFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        tabs[0] = (TextView) findView(R.id.tv_youhui_youhui);
        tabs[1] = (TextView) findView(R.id.tv_youhui_hongbao);
        backButton = (ImageView) findView(R.id.iv_back);
        indicator = (ImageView) findView(R.id.iv_youhui_indicator);
    }

    @Override
    public void initData() {
        // 加载这两个主要的Fragment
        youHuiFragment = new YouHuiFragment();
        hongBaoFragment = new HongBaoFragment();

        // Must come before moveIndicator(1) below, since the shift is computed from
        // indicatorWidth.
        setupIndicator();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 加载默认的数据
        pageId = getIntent().getIntExtra("pageid", 0);
        int money = getIntent().getIntExtra("money", 0);
        int num = getIntent().getIntExtra("number", 1);
        String id = getIntent().getStringExtra("eid");
        String tag = getIntent().getStringExtra("tag");
        if (pageId == 0) {
            fragmentTransaction.add(R.id.fl_youhui_info, youHuiFragment, "YouHuiFragment");
            tabs[0].setSelected(true);
        } else {
            Bundle args = new Bundle();
            args.putInt("pageid", pageId);
            args.putString("eventId", id);
            args.putString("tag", tag);
            args.putInt("money", money);
            args.putInt("number", num);
            // Arguments are set before the fragment is added, which the framework requires; only
            // the HongBao path passes them.
            hongBaoFragment.setArguments(args);
            fragmentTransaction.add(R.id.fl_youhui_info, hongBaoFragment);
            moveIndicator(1);
            tabs[1].setSelected(true);
        }
        fragmentTransaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_you_hui;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the static handler consumes the key; otherwise normal back handling
        // runs.
        if (tabs[0].isSelected()) {
            if (YouHuiFragment.handleBackKey(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    };
}
