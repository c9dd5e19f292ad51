/*
 * Loads one web page into a WebView: the pool URL from ApiUrls with the saved "token" preference
 * added as a query parameter. bindViews sets single-column layout, zoom, wide viewport and
 * JavaScript before loadPoolPage runs. bindListeners then attaches a SumPoolWebViewClient built
 * with this fragment.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.norbevan.R;
import com.norbevan.activity.SumActivity;
import com.norbevan.utils.SharedPrefsUtil;
import com.norbevan.config.ApiUrls;

public class SumPoolFragment extends Fragment {

    WebView webView;
    CircleProgressBar progressBar;
    private SumActivity sumActivity;
    private TextView joinView;

    private void bindListeners() {
        //设置WebViewClient
        webView.setWebViewClient(new SumPoolWebViewClient(this));
    }

    private void bindViews(View rootView) {
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.pb_sum_pool_loading);
        webView = (WebView) rootView.findViewById(R.id.web_sum_pool);
        joinView = (TextView) rootView.findViewById(R.id.tv_jiaru);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setInitialScale takes a percentage, so the page starts at 5 percent scale. The user can
        // then zoom in with the built-in controls enabled on the next lines.
        webView.setInitialScale(5);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        // 开启JavaScript支持
        settings.setJavaScriptEnabled(true);
    }

    //将PoolPage的url地址链接填入webview并加载网页
    private void loadPoolPage() {
        // The token is read from shared preferences on each call, so the URL carries whatever
        // token is stored when the view is created. The app parameter is always sent empty.
        String url = ApiUrls.SUM_POOL_URL + "?app=&token=" + SharedPrefsUtil.getString(sumActivity, "token", "");
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sum_pool, container, false);
        sumActivity = (SumActivity) getActivity();
        bindViews(rootView);
        loadPoolPage();
        bindListeners();
        return rootView;
    }

}
