/*
 * Hosts a WebView that loads ApiUrls.YOUHUI_URL with the saved token added, and lets the host send
 * the Back key into the page's history. onCreateView inflates the layout, binds the views,
 * configures and loads the page, then attaches YouHuiWebViewClient. The WebView is held in a
 * static field, so handleBackKey works without an instance but acts on the most recently created
 * view.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.utils.SharedPrefsUtil;

public class YouHuiFragment extends Fragment {

    private View rootView;
    CircleProgressBar progressBar;
    static WebView webView;

    /**
     * Returns true only for a Back key-down when the page has history to go back to. Otherwise it
     * returns false, so the caller can run its normal back handling. onCreateView must have run
     * first, because webView starts as null.
     */
    public static boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                handled = true;
            }
        }
        return handled;
    }

    private void bindViews() {
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.pb_youhui_loading);
        webView = (WebView) rootView.findViewById(R.id.web_youhui_youhui);
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setInitialScale(5);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        String url = ApiUrls.YOUHUI_URL + "?app=&token=" + SharedPrefsUtil.getString(getActivity(), "token", "");
        webView.loadUrl(url);
    }

    private void bindWebViewClient() {
        webView.setWebViewClient(new YouHuiWebViewClient(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_youhui, container, false);
        bindViews();
        setupWebView();
        bindWebViewClient();
        return rootView;
    }

}
