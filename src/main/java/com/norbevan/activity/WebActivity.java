/*
 * Shows one home-screen event page in a WebView, chosen by the position extra as an index into
 * GlobalApplication.home_events, with share, purchase and back controls. onCreate stores the
 * application, then calls initView, which builds the URL, loads it and wires the buttons, and then
 * initEvent. That order matters because initEvent uses views that initView assigns. webclickURL
 * tracks the page on screen and is handed to the application's share content when a link is
 * followed, when the share button is pressed and when back navigates within the WebView.
 */
package com.norbevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.SPUtils;

public class WebActivity extends Activity {

	private WebView webview;
	TextView web_tv_title;
	ImageView web_iv_back;
	ImageView web_iv_share;
	Button purchase;
	CircleProgressBar pb_load;
	String eid ; // 活动id
	GlobalApplication app;
	String webclickURL;
	

	/**
	 * Index into GlobalApplication.home_events, also passed on to sharing and to OrderActivity.
	 */
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(GlobalApplication) getApplication();
		initView();
		initEvent();
	}

	private void initEvent() {
		// A WebView holds one client, so this replaces the one set in initView. From here on only
		// onPageFinished is overridden.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pb_load.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only when no history remains does it fall through
		// to the activity's own back handling. Other keys go to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (webview.canGoBack()) { 
			webview.goBack(); //goBack()表示返回WebView的上一页面
			webclickURL = webview.getUrl();
			return true;
		}
		super.onBackPressed();  
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		// setContentView must come before any findViewById below.
		setContentView(R.layout.activity_webview);
		position = getIntent().getIntExtra("position", 0);
		eid = 	getIntent().getStringExtra("eid");
		pb_load = (CircleProgressBar) findViewById(R.id.pb_loading) ;
		app.configPlatforms();
		// Relative URLs are prefixed with HttpURLs.host and get an empty app parameter: "/e?id=1"
		// becomes host + "/e?id=1&app=", and "/e" becomes host + "/e?app=". Anything starting with
		// http, https included, is loaded as is.
		String url = GlobalApplication.home_events.get(position).get("home_events_url");
		String urlSrc = "";
		if(!url.startsWith("http")){
    		if (url.contains("?")) {
    			urlSrc = HttpURLs.host + url + "&app=";
    		} else {
    			urlSrc = HttpURLs.host + url + "?app=";
    		}
    	} else {
    		urlSrc = url;
    	}
		web_iv_share = (ImageView) findViewById(R.id.web_iv_share);
		webview = (WebView) findViewById(R.id.home_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(urlSrc);
		WebSettings ws = webview.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setBuiltInZoomControls(true); // 设置出现缩放工具
		ws.setSupportZoom(true); // 支持缩放
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				webclickURL = webview.getUrl();
				String text = getResources().getString(R.string.urlshareText);
				app.setShareContent(text, position, webclickURL);
				// Returning false lets the WebView load the link itself; the callback only
				// refreshes the share content first.
				return false;
			}
		});
		webclickURL = webview.getUrl();
		web_iv_share.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.postShare(WebActivity.this);
				webclickURL = webview.getUrl();
				String text = getResources().getString(R.string.urlshareText);
				app.setShareContent(text, position, webclickURL);
			}
		});
		purchase = (Button) findViewById(R.id.purchase);
		purchase.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The isshowexit flag picks the branch. When it is set, eid "2" only shows a
				// centered toast and any other eid opens OrderActivity with the same position and
				// eid. When it is unset, status 3 is stored and LoginActivity opens.
				if(SPUtils.get(getApplicationContext(), "isshowexit", false)){
					if("2".equals(eid)){
						Toast toast = Toast.makeText(WebActivity.this, R.string.toast, Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Intent i = new Intent(WebActivity.this, OrderActivity.class);
						i.putExtra("position", position);
						i.putExtra("eid", eid);
						startActivity(i);
					}
							
				} else {
					Intent i = new Intent(WebActivity.this,LoginActivity.class);
					SPUtils.set(getApplicationContext(), "status", 3);
					startActivity(i);
				}
			} 
		});
		web_tv_title = (TextView) findViewById(R.id.web_tv_title);
		web_iv_back = (ImageView) findViewById(R.id.web_iv_back);
		web_iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title comes from the same home_events entry as the URL.
		web_tv_title.setText(GlobalApplication.home_events.get(position).get("home_events_title"));
	}

}
