/*
 * Two-tab screen holding SumZhuanHuanFragment and ShellZhuanHuanFragment in one container, with a
 * bar half the screen wide that slides under the selected tab. The first fragment is added and its
 * tab marked selected in initViews, and initData only sizes the bar. Tab clicks hide the current
 * fragment and add or show the other, so each is added once and keeps its state.
 */
package com.norbevan.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.fragment.ShellZhuanHuanFragment;
import com.norbevan.fragment.SumZhuanHuanFragment;

/**
 * <pre>
 * 兑换
 * </pre>
 *
 */
public class ZhuanHuanActivity extends BaseActivity {

    private ImageView backButton;               //返回
    private TextView[] tabs;
    private ImageView indicator;
    private int indicatorWidth;
    private SumZhuanHuanFragment sumFragment;
    private ShellZhuanHuanFragment shellFragment;

    public ZhuanHuanActivity() {
        // Index 0 is the sum tab and 1 the shell tab once initViews runs; the bar width is screen
        // width divided by 2.
        tabs = new TextView[2];
    }

    /**
     * 设置下面的滑动条
     * 
     * @param position
     */
    private void moveIndicator(int position) {
        // Example: on a 720 px screen, position 1 moves the bar 360 px.
        float w = indicatorWidth * position;
        ViewHelper.setTranslationX(indicator, w);
    }

    private void setupIndicator() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        indicatorWidth = wm.getDefaultDisplay().getWidth() / tabs.length;
        indicator.getLayoutParams().width = indicatorWidth;
        indicator.requestLayout();
    }

    @Override
    public void setListeners() {
        // onClick receives these views' ids as op.
        backButton.setOnClickListener(this);        // 点击返回
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
    }

    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Re-adding an added fragment throws, so once added it is only shown.
        if (!to.isAdded()) {// 先判断是否被add过
            // 隐藏当前的fragment，add下一个到Activity中
            fragmentTransaction.hide(from).add(R.id.fl_shelldesc, to).commit();
        } else {
            // 隐藏当前的fragment，显示下一个
            fragmentTransaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View v, int op) {
        switch (op) {
            case R.id.tv_shell_sum:
                // Selection is set on both tabs so only one looks active.
                tabs[0].setSelected(true);
                tabs[1].setSelected(false);
                moveIndicator(0);
                switchFragment(shellFragment, sumFragment);
                break;
            case R.id.tv_shell_shell:
                tabs[0].setSelected(false);
                tabs[1].setSelected(true);
                moveIndicator(1);
                switchFragment(sumFragment, shellFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findView(R.id.iv_back);
        tabs[0] = (TextView) findView(R.id.tv_shell_sum);
        tabs[1] = (TextView) findView(R.id.tv_shell_shell);
        indicator = (ImageView) findView(R.id.iv_shell_indicator);
        
        sumFragment = new SumZhuanHuanFragment();
        shellFragment = new ShellZhuanHuanFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The bar starts at translation 0, which already matches this default first tab.
        fragmentTransaction.add(R.id.fl_shelldesc, sumFragment);
        fragmentTransaction.commit();
        tabs[0].setSelected(true);
    }

    @Override
    public void initData() {
        setupIndicator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chong_zhi;
    }
}
