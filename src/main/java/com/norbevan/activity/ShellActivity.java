/*
 * Shell balance screen. It shows the gold shell count (couch) and the fund from the user info, a
 * countdown to expireTime for users whose vip is 0, two tabs that switch between
 * ShellComesFragment and ShellRuleFragment under a sliding indicator, and an exchange button. User
 * info comes from the cached "Userinfo" preference when present, otherwise from USER_INFO over the
 * network. getData parses either source, caches it, and starts the one-second countdown loop on
 * mHandler. A content observer reloads from the network when notified, and onDestroy unregisters
 * it and clears mHandler.
 */
package com.norbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.view.ViewHelper;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.fragment.ShellComesFragment;
import com.norbevan.fragment.ShellRuleFragment;
import com.norbevan.utils.DateUtils;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_use;
    private TextView tv_fund;
    private ImageView iv_check;
    /**
     * Index 0 is the "comes" tab and index 1 the "rule" tab; the array length of 2 also sets the
     * indicator width.
     */
    private TextView[] tv_view = new TextView[2];
    private ImageView iv_indicator;
    private ShellComesFragment shellComesFragment;
    private ShellRuleFragment shellRuleFragment;
    /**
     * Screen width divided by the tab count, set by initIndicatorWidth. The indicator's X offset
     * is this value times the tab index.
     */
    private int mIndicatorWidth;
    private RelativeLayout rl_time;
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_min;
    private TextView tv_second;
    /**
     * Held in seconds, since setDate multiplies it by 1000 before comparing it with the clock; 0
     * means no countdown.
     */
    private long expireTime;
    private Handler mHandler;
    // 金贝壳(couch)、银贝壳数量, read by the exchange screens and the shell panes
    public static String goldShellCount = "0", silverShellCount = "0", shellCount = "0";

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.iv_shell_dialog_exit:
                // These two ids belong to the views of the dialog built in showdialog, whose
                // clicks land here, so dialog is set whenever they can be tapped.
                dialog.dismiss();
                break;
            case R.id.tv_shell_dialog_enter:
                dialog.dismiss();
                //进入查看有效期界面
                checkUsefulTime();
                break;
            case R.id.tv_shell_desc_comes:
                // A tab tap updates the selected state, the indicator and the visible fragment
                // together, so all three stay in step.
                tv_view[0].setSelected(true);
                tv_view[1].setSelected(false);
                indicatorMove(0);
                switchContent(shellRuleFragment, shellComesFragment);
                break;
            case R.id.tv_shell_desc_rule:
                tv_view[0].setSelected(false);
                tv_view[1].setSelected(true);
                indicatorMove(1);
                switchContent(shellComesFragment, shellRuleFragment);
                break;
            case R.id.iv_shell_check:
                //兑换
                turnToMoneyOrShowDialog();
                break;
        }
    }
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added to fl_shelldesc only on its first display; later switches just hide
        // and show, so each fragment keeps its state and is never added twice. The comes fragment
        // is added in initView, so only the rule fragment takes the add path, on its first tap.
        if (!to.isAdded()) {
            // 先判断是否被add过
            fragmentTransaction.hide(from).add(R.id.fl_shelldesc, to).show(to).commit();
        } else {
            fragmentTransaction.hide(from).show(to).commit();
        }

    }
    /**
     * 进入查看有效期界面
     */
    private void checkUsefulTime() {
        startActivity(new Intent(this, UseTimeActivity.class));
    }

    private CustomDialog dialog;
    private String jsonString;
    /**
     * 点击兑换按钮执行的操作
     */
    private void turnToMoneyOrShowDialog() {
        // An empty jsonString means user info has not loaded yet, so vip is unknown and only a
        // network hint is shown.
        if (!TextUtils.isEmpty(jsonString)) {
            // vip 1 opens the withdrawal screen; any other value, 0 included, gets the membership
            // dialog.
            if (vip == 1) {
                //跳转兑换现金页面
                turnToMoney();
            } else {
                //显示兑换的dialog
                showdialog();
            }
        }else{
            Toast.makeText(getApplicationContext(), R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 显示dialog,弹出框,提示用户尚未开通会员
     * <p>
     * 1.如果用户点击关闭
     * dialog消失
     * 2.如果用户点击进入
     * dialog消失,进入查看有效期界面
     */
    private void showdialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = View.inflate(getApplicationContext(), R.layout.item_shell_alertdialog, null);
        ImageView iv_exit = (ImageView) view.findViewById(R.id.iv_shell_dialog_exit);
        TextView tv_enter = (TextView) view.findViewById(R.id.tv_shell_dialog_enter);
        // The activity is the click listener, so these clicks reach onClick by id.
        iv_exit.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
        // Each call builds a new dialog and overwrites the field, which onClick uses to dismiss
        // the one currently showing.
        dialog = builder.create();
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 兑换现金
     */
    private void turnToMoney() {
        startActivity(new Intent(this, GetMoneyShellActivity.class));
    }

    /**
     * 移动指示器,移动i个长度
     * @param i
     */
    private void indicatorMove(int i) {
        // For example, a screen 1080 px wide gives a 540 px indicator: i = 1 moves it to x 540
        // under the rule tab, and i = 0 moves it back to 0.
        float translationX = mIndicatorWidth * i;
        ViewHelper.setTranslationX(iv_indicator,translationX);
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        tv_view[0].setOnClickListener(this);
        tv_view[1].setOnClickListener(this);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_check = (ImageView) findView(R.id.iv_shell_check);
        tv_use = (TextView) findView(R.id.tv_shell_use);
        tv_fund = (TextView) findView(R.id.tv_shell_fund);
        tv_view[0] = (TextView) findView(R.id.tv_shell_desc_comes);
        tv_view[1] = (TextView) findView(R.id.tv_shell_desc_rule);
        iv_indicator = (ImageView) findView(R.id.iv_shell_indicator);
        rl_time = (RelativeLayout) findView(R.id.rl_shell_time);
        tv_day = (TextView) findView(R.id.tv_shell_day);
        tv_hour = (TextView) findView(R.id.tv_shell_hour);
        tv_min = (TextView) findView(R.id.tv_shell_min);
        tv_second = (TextView) findView(R.id.tv_shell_second);
        //默认显示来取贝壳页面
        shellRuleFragment = new ShellRuleFragment();
        shellComesFragment = new ShellComesFragment();
        //开启事物.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only the comes fragment is added at start; the rule fragment waits for switchContent.
        ft.add(R.id.fl_shelldesc, shellComesFragment);
        ft.commit();
        tv_view[0].setSelected(true);
    }

    @Override
    public void initData() {
        // Cached info is shown at once without a network call, and fresh data then arrives only
        // when the observer fires. Without a cache the screen waits for the network response.
        if(!TextUtils.isEmpty(SPUtils.get(getApplicationContext(), "Userinfo", ""))){
            jsonString = SPUtils.get(getApplicationContext(), "Userinfo", "");
            getData(jsonString);
        }else{
            getDataFromNet();
        }
        // Relies on iv_indicator already being bound by initView.
        initIndicatorWidth();
    }

    private ContentObserver shellObserver;

    @Override
    protected void onResume() {
        // 注册观察者: on the first resume only; it stays while the withdrawal screen is on top and
        // onDestroy unregisters it.
        if (shellObserver == null) {
            shellObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    getDataFromNet();
                    super.onChange(selfChange);
                }
            };
            // With notifyForDescendants set to true, changes reported on sub-paths of this URI
            // also trigger a reload.
            getContentResolver().registerContentObserver(Uri.parse("content://zxtx.shell"), true, shellObserver);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shellObserver != null) {
            getContentResolver().unregisterContentObserver(shellObserver);
        }
        // Stops the countdown that postDate keeps posting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private int vip;

    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        HttpUtil.postHttpRequest(this, GlobalApplication.queue, HttpURLs.USER_INFO, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The raw response is cached under "Userinfo" by getData, only when its status is
                // "1", so a refusal or a malformed body is not used again instead of the network.
                jsonString = s;
                getData(jsonString);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getData(String jsonString) {
        //解析json
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String status = jsonObject.getString("status");
            // Only status "1" updates the views, the shared gold count, vip, expireTime and the
            // cache. Status "0" shows the server's info text and keeps the screen open; any other
            // value logs the user out.
            if ("1".equals(status)) {
                JSONObject json = jsonObject.getJSONObject("info");
                String couch = json.getString("couch");
                goldShellCount = couch;
                vip = json.getInt("vip");
                expireTime = json.getLong("expireTime");
                tv_use.setText(couch);
                tv_fund.setText(json.getString("fund"));
                SPUtils.set(getApplicationContext(), "Userinfo", jsonString);
                //获取数据成功时,判断会员是否使用,然后在设置时间
                mHandler = new Handler();
                postDate();
            } else if ("0".equals(status)) {
                Toast.makeText(getApplicationContext(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
            } else {
                SPUtils.set(getApplicationContext(), "status", 0);
                //获取全局application的MainActivity
                GlobalApplication gl = (GlobalApplication) getApplication();
                MainActivity activity = gl.getActivity();
                // Guest mode on the main screen: radio child 4 is shown and checked, and child 5
                // is hidden.
                for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
                    if (i == 4) {
                        //游客时
                        rb.setVisibility(View.VISIBLE);
                        rb.setChecked(true);
                    } else if (i == 5) {
                        rb.setVisibility(View.GONE);
                    }
                }
                finish();
                //退出成功后，删除本地信息
                SPUtils.delete(getApplicationContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void postDate() {
        // Reposts itself every 1000 ms until the screen is finishing (also when a load answers after
        // it was left); onDestroy removes it from mHandler. The first update appears one second
        // after the call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    setDate(expireTime);
                    postDate();
                }
            }
        }, 1000);
    }

    private void setDate(long expireTime) {
        // Hidden while expireTime is 0 or vip is anything other than 0. INVISIBLE keeps the layout
        // space, so the views around it do not shift.
        if (expireTime==0||vip!=0) {
            //隐藏time
            rl_time.setVisibility(View.INVISIBLE);
        }else {
            //开启倒计时
            rl_time.setVisibility(View.VISIBLE);
            // expireTime is in seconds and the clock in milliseconds. For example, expireTime
            // 1,700,000,000 with a clock of 1,699,913,600,000 ms leaves 86,400,000 ms, one day.
            // DateUtils returns that as four strings, shown here in order as day, hour, minute and
            // second.
            String[] times = DateUtils.timeFormatMore(expireTime*1000-System.currentTimeMillis());
            tv_day.setText(times[0]);
            tv_hour.setText(times[1]);
            tv_min.setText(times[2]);
            tv_second.setText(times[3]);
        }
    }

    /**
     * 初始化指示器的宽度
     */
    private void initIndicatorWidth() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        // Integer division, e.g. 1080 / 2 = 540; an odd width drops one pixel.
        mIndicatorWidth = width / tv_view.length;
        ViewGroup.LayoutParams layoutParams = iv_indicator.getLayoutParams();
        layoutParams.width = mIndicatorWidth;
        // requestLayout makes the new width written into the existing params take effect.
        iv_indicator.requestLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shell;
    }
}
