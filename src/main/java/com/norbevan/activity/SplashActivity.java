/*
 * Shows a start screen with two text buttons, and both open MainActivity and close this screen.
 * The int extra "tag" tells MainActivity which button was used: 1 for login, 2 for free
 * registration. The BaseActivity hooks supply the layout (getLayoutId), look up the two TextViews
 * (initView) and attach click listeners (initEvent). initEvent needs initView to have filled
 * tv_login and tv_free first.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

	private TextView tv_login;
	private TextView tv_free;
	private MainActivity activity;
	private GoogleApiClient mClient;
	 Map<String, String> map = new HashMap<String, String>();
	public static SplashActivity splashactivity;
	public SplashActivity() {
		// 无参构造方法
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static reference is assigned before super.onCreate runs, so other code can reach
		// this instance while the base class builds the screen.
		splashactivity = this;
		super.onCreate(savedInstanceState);
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v, int id) {
		Intent intent;
		switch (id) {
		// 登录
		case R.id.tv_splash_login:
			
			intent =new Intent( SplashActivity.this, MainActivity.class);
			intent.putExtra("tag", 1);
			startActivity(intent);
			// finish removes the start screen, so Back from MainActivity does not return here.
			finish();
			break;
		// 免费注册
		case R.id.tv_splash_free:
			intent =new Intent( SplashActivity.this, MainActivity.class);
			intent.putExtra("tag", 2);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void initEvent() {
		tv_login.setOnClickListener(this);
		tv_free.setOnClickListener(this);

	}


	@Override
	public int getLayoutId() {

		return R.layout.activity_splash;
    

	}

	@Override
	public void initView() {
		tv_login = (TextView) findView(R.id.tv_splash_login);
		tv_free = (TextView) findView(R.id.tv_splash_free);
	}

}
