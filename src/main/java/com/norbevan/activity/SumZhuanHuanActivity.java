/*
 * Shows a conversion screen for one gold item: initData fills the labels from the intent extras
 * gid, gold and showId and from ShellActivity.shellCount. The confirm button sends goldId and the
 * gold amount through ExchangeGoldTask with ApiUrls.EXCHANGE_GOLD.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 元宝转换
 * 
 * 
 */
public class SumZhuanHuanActivity extends BaseActivity {

	/** 返回按钮 */
	private ImageView backButton;
	/** 展示标题 */
	private TextView shellCountTv, orderNoTv, sumCountTv;
	/** 转换 */
	private TextView confirmTv;
	/** 输入转换参数的 */
	TextView inputTv;
	/**
	 * Set once from the intent extra "gold" in initData and read by the confirm button.
	 */
	String goldAmount;
	private String goldId;
	/** 请求参数键值对列表 */
	private Map requestParams = new HashMap();
	LoadingHelper loadingHelper;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sum_zhuan_huan;
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(this);
		confirmTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the amount received in the intent extra "gold".
				exchangeGold(goldAmount);
			}
		});
	}

	/** 点击兑换接口 */
	private void exchangeGold(String goldStr) {
		// Both keys are overwritten on every tap, so repeated taps send the same goldId and amount
		// again.
		requestParams.put("goldId", goldId);
		requestParams.put("gold", goldStr);
		new ExchangeGoldTask(this,
				this, ApiUrls.EXCHANGE_GOLD, requestParams, goldStr);
	}

	@Override
	public void onClickView(View v, int opration) {

	}

	@Override
	public void initViews() {
		backButton = (ImageView) findView(R.id.iv_back);
		shellCountTv = (TextView) findView(R.id.tv_shell_zhuanhuan_count);
		orderNoTv = (TextView) findView(R.id.tv_shell_zhuanhuan_dingdanhao);
		sumCountTv = (TextView) findView(R.id.tv_shell_zhuanhuan_suncount);
		inputTv = (TextView) findView(R.id.et_shell_zhuanhuan_input);
		confirmTv = (TextView) findView(R.id.tv_shell_zhuanhuan_confirm);
	}

	@Override
	public void initData() {
		loadingHelper = new LoadingHelper(this);
		Intent intent = getIntent();
		// 元宝id
		goldId = intent.getStringExtra("gid");
		// 元宝数
		goldAmount = intent.getStringExtra("gold");
		// 订单号
		String showId = intent.getStringExtra("showId");
		// 初始化界面
		shellCountTv.setText("银贝壳数量：" + ShellActivity.shellCount);
		orderNoTv.setText("订单号：" + showId);
		sumCountTv.setText("元宝数：" + goldAmount);
	}

}
