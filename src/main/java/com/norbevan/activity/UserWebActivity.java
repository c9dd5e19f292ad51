/*
 * Opens one server page in a WebView, chosen by the intent's tag extra, with the user's stored
 * token added to its query string. initView finds the views and configures zoom and JavaScript.
 * initEvent installs a client that swaps the progress bar for the page once loading finishes, and
 * initData sets the title and loads the URL.
 */
package com.norbevan.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.SPUtils;

public class UserWebActivity extends BaseActivity {
	
	private ImageView iv_back;
	private WebView web_youhui;
	private CircleProgressBar pb_load;
	private TextView tv_title;
	
	@Override
	public void onClick(View v, int id) {
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		web_youhui.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pb_load.setVisibility(View.GONE);
				web_youhui.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findView(R.id.iv_back);
		web_youhui = (WebView) findView(R.id.web_login_youhui);
		pb_load = (CircleProgressBar) findView(R.id.pb_youhui_loading);
		tv_title = (TextView) findView(R.id.tv_login_title);
		//获得WebSetting
		WebSettings mSettings = web_youhui.getSettings();  
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web_youhui.setInitialScale(5);
		mSettings.setBuiltInZoomControls(true);
		mSettings.setSupportZoom(true);
		mSettings.setJavaScriptEnabled(true);
	}

	@Override
	public void initData() {
		
		// A missing tag defaults to 3, the coupon page. Tags 3, 8 and 0 each set their own title
		// and endpoint, and all three build the query the same way: an empty app parameter
		// followed by the token, or an empty token if none is stored. Any other tag loads nothing
		// and leaves the title unchanged.
		int tag = getIntent().getIntExtra("tag", 3);
		String url;
		switch (tag) {
		case 3:
			tv_title.setText(R.string.user_youhuiquan);
			url = HttpURLs.COUPON_YOUHUI + "?app=&token=" + SPUtils.get(getApplicationContext(), "token", "");
			web_youhui.loadUrl(url);
			break;
		case 8:
			tv_title.setText(R.string.user_elephant);
			url = HttpURLs.ACHIEVE + "?app=&token=" + SPUtils.get(getApplicationContext(), "token", "");
			web_youhui.loadUrl(url);
			break;
		case 0:
			tv_title.setText(R.string.user_protrol);
			url = HttpURLs.SERVICE + "?app=&token=" + SPUtils.get(getApplicationContext(), "token", "");
			web_youhui.loadUrl(url);
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_youhui;
	}

}
