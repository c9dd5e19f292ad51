/*
 * Contract for screens: give a layout id, set up views, listeners and data, and take clicks with
 * an id.
 */
package com.norbevan.Iiterface;

import android.view.View;

/**
 * Activity init接口
 */
public interface UiOpration extends View.OnClickListener {

    /**
     * 初始化布局
     * */
    int getLayoutId();

    /**
     * 控件初始化
     * */
    void initView();

    /**
     * 控件事件监听初始化
     * */
    void initEvent();

    /**
     * 控件逻辑数据初始化
     * */
    void initData();

    void onClick(View v, int id);
}
