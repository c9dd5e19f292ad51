/*
 * Settings screen offering a phone call, the system app-details page for clearing the cache, the
 * installed version, and a log-out button. The log-out button is shown only when the stored
 * "isshowexit" flag is true. initView binds the views and sets the button's visibility, and
 * initData reads the screen width, the number shown in tv_phonenum and the package versionName.
 * initEvent routes every tap to onClick, which dispatches by view id.
 */
package com.norbevan.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.CustomDialog;

public class SettingActivity extends BaseActivity {
    private LinearLayout ll_call;
    private LinearLayout ll_clearcache;
    private TextView tv_currentversion;
    private TextView tv_phonenum;
    private ImageView iv_back;
    private Button bt_exit;
    private int width;
    private String phonenum;
    private AlertDialog mAd;
    private View alert_bg;

    @Override
    public void initData() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();

        // The number dialed is whatever text the layout shows, read once here, so tv_phonenum must
        // already be bound by initView.
        phonenum = tv_phonenum.getText().toString().trim();
        try {
            PackageManager pm = this.getPackageManager();
            // Flag 0 asks for basic package info only. If the lookup of its own package fails, the
            // version text keeps its layout value.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            tv_currentversion.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        ll_call = (LinearLayout) findViewById(R.id.user_true_layout13);
        ll_clearcache = (LinearLayout) findViewById(R.id.user_true_layout14);
        tv_currentversion = (TextView) findViewById(R.id.tv_setting_currentversion);
        tv_phonenum = (TextView) findViewById(R.id.tv_setting_phonenum);
        iv_back = (ImageView) findViewById(R.id.iv_register_backe);
        bt_exit = (Button) findViewById(R.id.bt_setting_exit);
        // The default is false, so the log-out button stays hidden until the flag has been stored
        // as true.
        if (SPUtils.get(getApplicationContext(), "isshowexit", false)) {
            bt_exit.setVisibility(View.VISIBLE);
        } else {
            bt_exit.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        ll_call.setOnClickListener(this);
        ll_clearcache.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
    }

    /**
     * 返回到登录页面
     */
    private void backToLogin() {
        // Local data is deleted first and the flag is written as false afterwards, so the stored
        // value is false whatever the delete removed.
        SPUtils.delete(this);
        SPUtils.set(getApplicationContext(), "isshowexit", false);
        GlobalApplication gl = (GlobalApplication) getApplication();
        MainActivity activity = gl.getActivity();
        // Switches the main screen to guest mode: radio child 4 becomes visible and checked, and
        // child 5 is hidden. The MainActivity held by GlobalApplication must not be null.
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
    }

    /**
     * 打开应用详情设置页,用于清除缓存
     */
    private void showClearCacheDialog() {
        Intent intent = new Intent();
        // Opens the system details page for this app, named by a "package:" URI of its own
        // package. The user clears the cache there; nothing is deleted by this code.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 显示拨打电话对话框
     */
    private void showCallDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The dialog title is fixed text, separate from phonenum, which is the number actually
        // dialed.
        builder.setTitle("400-000-0000");
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly, without a dialer step, and needs the
                // CALL_PHONE permission. The TargetApi annotation only affects lint checks.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
                startActivity(intent);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v, int id) {
        // Dispatches on the view's own id rather than on the id parameter. The call dialog's
        // buttons have their own listeners and never reach this method.
        switch (v.getId()) {
            case R.id.iv_register_backe:
                finish();
                break;
            case R.id.bt_setting_exit:
                backToLogin();
                break;
            case R.id.user_true_layout14:
                //清除缓存
                showClearCacheDialog();
                break;
            case R.id.user_true_layout13:
                //显示拨号
                showCallDialog();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
