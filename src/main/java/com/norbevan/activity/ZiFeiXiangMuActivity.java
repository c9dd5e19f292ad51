/*
 * Shows the costs of a trip item passed in the Intent: expense, visa, tip and total account, each
 * prefixed with ¥. An optional page is loaded into a WebView from a path relative to the API base
 * URL. The pay button opens PayActivity with the travel id, total and title that initData saved
 * from the same Intent.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.ApiUrls;
import com.norbevan.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 自费项目
 * </pre>
 */
public class ZiFeiXiangMuActivity extends BaseActivity {

    public List items = null;
    ImageView backButton = null;
    WebView webView = null;
    private TextView payButton;
    /**
     * Set in initData and read by the pay click, so they hold whatever the launching Intent
     * carried, or null.
     */
    private String travelId = null;
    private String account;
    TextView expenseText = null;
    TextView visaText = null;
    TextView tipText = null;
    TextView accountText = null;
    com.norbevan.utils.LoadingHelper loadingHelper;
    private String title;

    public ZiFeiXiangMuActivity() {
        items = new ArrayList();
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v, int op) {
        // op is the clicked view's id.
        switch (op) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_extenal_pay:
                Intent payIntent = new Intent(this, PayActivity.class);
                payIntent.putExtra("id", travelId);
                // The total is sent under the key "money" that PayActivity reads, not "account".
                payIntent.putExtra("money", account);
                payIntent.putExtra("title", title);
                startActivity(payIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findView(R.id.iv_back);
        webView = (WebView) findView(R.id.zifeixiangmu_webview);

        expenseText = (TextView) findView(R.id.zifeixiangmu_expense);
        visaText = (TextView) findView(R.id.zifeixiangmu_visa);
        tipText = (TextView) findView(R.id.zifeixiangmu_tip);
        accountText = (TextView) findView(R.id.zifeixiangmu_account);
        payButton = (TextView) findView(R.id.tv_extenal_pay);
    }

    @Override
    public void initData() {
        // Writes a shared static value on every initData call.
        AppConfig.pageType = 1;

        loadingHelper = new com.norbevan.utils.LoadingHelper(this);

        Intent intent = getIntent();
        travelId = intent.getStringExtra("travelId");
        String expense = intent.getStringExtra("expense");
        String visa = intent.getStringExtra("visa");
        String tip = intent.getStringExtra("tip");
        String url = intent.getStringExtra("url");

        title = intent.getStringExtra("title");
        account = intent.getStringExtra("account");

        // A missing extra is null, and string concatenation turns it into "¥null".
        expenseText.setText("¥" + expense);
        visaText.setText("¥" + visa);
        tipText.setText("¥" + tip);
        accountText.setText("¥" + account);

        // A null or empty url hides the WebView entirely.
        if (!TextUtils.isEmpty(url)) {
            webView.setVisibility(View.VISIBLE);
            WebSettings webSettings = webView.getSettings();
            // 缩放至屏幕的大小
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            
            // The argument is a percentage, so 5 asks for a very small starting zoom; the zoom
            // settings below let the user enlarge it.
            webView.setInitialScale(5);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            // 开启JS
            webSettings.setJavaScriptEnabled(true);
            // 超出屏幕的包含图片的网页自适应加载
            webSettings.setUseWideViewPort(true);

            // No separator is added: a url of "a/b.html" loads BASE_URL + "a/b.html", so the extra
            // must fit BASE_URL's trailing form.
            webView.loadUrl(ApiUrls.BASE_URL + url);
        } else {
            webView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zifeixiangmu;
    }
}
