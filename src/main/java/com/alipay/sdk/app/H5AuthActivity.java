/*
 * Shows the page named by the "url" extra of the launching intent in a full-screen WebView,
 * records a result in the static field t.a and then closes. onCreate reads and checks the url,
 * builds a vertical LinearLayout holding the WebView, configures it and starts the load. A press
 * of Back either records a network-error status (once markNetworkError has set
 * networkErrorPending) or records t.a() when the WebView has no history, and then finishes.
 * finish() calls notify() on the monitor a_2.a before closing, which wakes one thread waiting on
 * it, if any. Static helpers show and dismiss a loading dialog that is held in a field.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alipay.sdk.h.a;
import com.alipay.sdk.util.i;

import java.lang.reflect.Method;

@SuppressLint({"DefaultLocale"})
public class H5AuthActivity extends Activity
{
    private WebView webView;
    a loadingDialog;
    Handler mainHandler;
    boolean resultPending;
    // Set only through markNetworkError; onBackPressed reads it to decide between reporting a
    // network error and doing nothing.
    boolean networkErrorPending;
    Runnable pendingTask = new g(this);

    // Static setter for the network-error flag; it always returns true.
    static boolean markNetworkError(H5AuthActivity activity)
    {
        activity.networkErrorPending = true;
        return true;
    }

    // Shows the loading dialog, creating it on first use
    static void showLoading(H5AuthActivity activity)
    {
        // The dialog is created lazily on the first call and reused by later calls.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new a(activity, "\u6b63\u5728\u52a0\u8f7d");
        }
        try {
            activity.loadingDialog.a();
        } catch (Exception e) {
            // If a() throws, the reference is dropped so the next call builds a fresh instance.
            activity.loadingDialog = null;
        }
    }

    static void dismissLoading(H5AuthActivity activity)
    {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.b();
        }
        // Always cleared, even when no dialog existed, so the next showLoading creates a new one.
        activity.loadingDialog = null;
    }

    @Override
    public void finish()
    {
        // notify() must run while holding the lock's monitor, or it throws
        // IllegalMonitorStateException; any exception is swallowed so finishing still proceeds.
        Object lock = a_2.a;
        synchronized (lock) {
            try {
                lock.notify();
            } catch (Exception e) {
                ;
            }
        }
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        // When the page has history and no network error is marked, the press is consumed and
        // nothing happens.
        if(webView.canGoBack()){
        	if(networkErrorPending){
	            q status = q.a(q.NETWORK_ERROR.a());
	            t.a = t.a(status.a(), status.b(), "");
	            finish();
        	}
        } else {
        	// With no history to go back to, the result becomes t.a() before closing.
        	t.a =  t.a();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String url;
        try
        {
            // Missing extras, or an exception while reading them, end the activity before any view
            // is built.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                finish();
                return;
            }

            url = bundle.getString("url");
        }catch (Exception e)
        {
        	finish();
        	return;
        }
        // A url that i.a rejects also finishes the activity at once.
        if (!i.a(url)) {
            finish();
            return;
        }
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        this.mainHandler = new Handler(getMainLooper());
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout, layoutParams);
        this.webView = new WebView(getApplicationContext());
        // The same params object is reused for the WebView; weight 1 lets it take all the vertical
        // space in the layout.
        layoutParams.weight = 1;
        this.webView.setVisibility(View.VISIBLE);
        layout.addView(this.webView, layoutParams);
        WebSettings webSettings = this.webView.getSettings();
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(webSettings.getUserAgentString());
        // The default user agent is kept and the text from i.c is appended to its end.
        userAgent.append(i.c(getApplicationContext()));
        webSettings.setUserAgentString(userAgent.toString());
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 points over the current value; for example, a current
        // minimum of 8 becomes 16.
        webSettings.setMinimumFontSize(8 + webSettings.getMinimumFontSize());
        webSettings.setAllowFileAccess(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        this.webView.setVerticalScrollbarOverlay(true);
        this.webView.setWebViewClient(new b(this, (byte) 0));
        this.webView.setDownloadListener(new e(this));
        this.webView.loadUrl(url);
        this.webView.setDownloadListener(new f(this));
        // setDomStorageEnabled is called by reflection on API 7 and above; any failure is ignored
        // and the page loads without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Method method = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
                if (method != null) {
                    method.invoke(this.webView.getSettings(), new Object[] { Boolean.valueOf(true) });
                }
            } catch (Exception e) {
                ;
            }
        }
        // Removes three named JavaScript interfaces from the WebView; any Throwable on both paths
        // is swallowed so setup always continues.
        try {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            try {
                Method method = this.webView.getClass().getMethod("removeJavascriptInterface");
                if (method != null) {
                    method.invoke(this.webView, new Object[] { "searchBoxJavaBridge_" });
                    method.invoke(this.webView, new Object[] { "accessibility" });
                    method.invoke(this.webView, new Object[] { "accessibilityTraversal" });
                }
            } catch (Throwable ignored) {
                ;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above, cached content is used whenever it exists, even if expired, and
            // the network only when nothing is cached.
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.webView != null) {
            // Child views are removed before destroy(); errors from destroy are ignored and the
            // field is nulled so the WebView is not reused.
            this.webView.removeAllViews();
            try {
                this.webView.destroy();
            } catch (Throwable e) {
                ;
            }
            this.webView = null;
        }
    }
}
