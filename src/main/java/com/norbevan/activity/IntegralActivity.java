/*
 * Shows usable and locked points from a JSON string passed in the launching intent. The user can
 * expand or collapse a description panel with a rotating arrow, and the check icon opens
 * IntegralDescActivity with the locked amount. Parsing runs once, in initData, and the scoreLock
 * it stores is what the check icon passes on.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;

import org.json.JSONObject;

public class IntegralActivity extends BaseActivity {
	private ImageView iv_back;
	private ImageView iv_check;
	private TextView tv_use;
	private TextView tv_unuse;
	private LinearLayout ll_des;
	private ImageView iv_arrow;
	private LinearLayout ll_desc;
	/**
	 * True while the panel is closed, so the next tap opens it; initView hides the panel to match.
	 */
	private boolean isOpen = true;
	/**
	 * Null until initData reads a successful response, then forwarded as the "scoreLock" extra.
	 */
	private String scoreLock;
	
	
	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.ll_integral_desc:
			setvisiable(isOpen);
			break;
		case R.id.iv_integral_check:
			Intent intent=new Intent(this,IntegralDescActivity.class);
			intent.putExtra("scoreLock", scoreLock);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		iv_check.setOnClickListener(this);
		ll_desc.setOnClickListener(this);

	}

	@Override
	public void initView() {
		iv_back = (ImageView) findView(R.id.iv_back);
		iv_check=(ImageView) findView(R.id.iv_integral_check);
		tv_use = (TextView) findView(R.id.tv_integral_use);
		tv_unuse = (TextView) findView(R.id.tv_integral_unuse);
		ll_des = (LinearLayout) findView(R.id.ll_integral_des);
		iv_arrow = (ImageView) findView(R.id.iv_integral_arrow);
		ll_desc = (LinearLayout) findView(R.id.ll_integral_desc);
		ll_des.setVisibility(View.GONE);

	}
	/**
	 * Decides from the isOpen field, not from its parameter, and then inverts the field, so taps
	 * alternate between open and close. Opening rotates the arrow from 0 to 90 degrees, and
	 * closing rotates it back.
	 */
	@SuppressWarnings("deprecation")
	public void setvisiable(boolean isopen){
		
		if(isOpen){
		
		ll_des.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(iv_arrow, "rotation", 0f, 90f).start();
	}
		else {
			ObjectAnimator.ofFloat(iv_arrow, "rotation", 90f, 0f).start();
			ll_des.setVisibility(View.GONE);
			 		}
	    isOpen=!isOpen?true:false;
	}
	@Override
	public int getLayoutId() {

		return R.layout.activity_integral;
	}

	@Override
	public void initData() {
		String jsonString = getIntent().getStringExtra("jsonString");

		// A missing or empty extra shows the check-network toast and leaves the texts unchanged.
		if (TextUtils.isEmpty(jsonString)) {
			// 提示没有网络了，先去查看网络
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();

		} else {

			try {
				// 转换成json对象
				JSONObject jsonObject = new JSONObject(jsonString);
				// 获取json对象中的status对应的val
				String status = jsonObject.getString("status");
				// 判断数据处理成功
				if ("1".equals(status)) {

					JSONObject json = jsonObject.getJSONObject("info");
					String score = json.getString("score");
					 scoreLock = json.getString("scoreLock");
					tv_use.setText(score);
					tv_unuse.setText(scoreLock);
				} else {// 处理不成功

					Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Malformed JSON or a missing key is only logged, and the views keep their layout
				// text.
				e.printStackTrace();
			}
		}
	}

}
