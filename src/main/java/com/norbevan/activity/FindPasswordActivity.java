/*
 * Lets a user reset a forgotten password by phone: one button asks the server to text a
 * verification code, the other posts phone, code and new password. Each click builds a fresh
 * parameter map in onClick and passes it to getYan or findPad, which check the fields and call
 * getJson with request type 2 or 1. getJson posts through HttpUtil on the shared GlobalApplication
 * queue and branches on the JSON status. Sending a code also locks the code button for a 60-second
 * countdown driven by mHandler.
 */
package com.norbevan.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.PhoneUtils;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {

    private ImageView iv_back;

    private EditText et_phone;
    private EditText et_num;
    private EditText et_psd;

    private TextView bt_verify;
    private TextView tv_reset;

    /**
     * Created with the activity on the main thread, so the countdown runnables posted here run on
     * the UI thread.
     */
    private Handler mHandler = new Handler();
    private LoadingDialog mLoadingDialog;
    private String num; // 验证码
    private String psd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpsd;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findView(R.id.iv_back);
        et_phone = (EditText) findView(R.id.et_find_phone);
        et_num = (EditText) findView(R.id.et_find_numbers);
        et_psd = (EditText) findView(R.id.et_find_password);
        bt_verify = (TextView) findView(R.id.bt_find_verify);
        tv_reset = (TextView) findView(R.id.tv_find_reset);
    }

    @Override
    public void initData() {
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        bt_verify.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v, int id) {
        // A new map per click, so parameters from an earlier request never carry into the next
        // one.
        Map<String, String> map = new HashMap<>();
        switch (id) {
            case R.id.bt_find_verify:
                getYan(map);
                break;
            case R.id.tv_find_reset:
                findPad(map);
                break;
            default:
                break;
        }
    }

    // 重置密码
    private void findPad(Map<String, String> map) {
        String phone = et_phone.getText().toString().trim();
        String num = et_num.getText().toString().trim();
        String psd = et_psd.getText().toString().trim();
        // All three trimmed values must be non-empty; otherwise only a toast appears, no request
        // goes out and the loading dialog stays closed.
        if (TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(num) ||
                TextUtils.isEmpty(psd)) {
            Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Opened before the request; getJson closes it in its finally block or in the error
            // listener.
            mLoadingDialog.show();
            map.put("phone", phone);
            map.put("code", num);
            map.put("passwd", psd);
            getJson(HttpURLs.RETRIEVE, map, 1);
        }
    }

    private void getYan(Map<String, String> map) {
        String phone = et_phone.getText().toString().trim();

        // Checks run in order: an empty field gets the 11-digit prompt, a value
        // PhoneUtils.isPhoneNumber rejects gets the correct-number prompt, and only a valid number
        // sends a request.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            map.put("phone", phone);
            map.put("type", "2");
            getJson(HttpURLs.HOME_LOGIN_SENDCODE, map, 2);
            // The countdown starts as soon as the request is queued, before any reply, so the
            // button stays locked for 60 seconds even when sending fails.
            setStyle();
        }
    }


    /**
     * 改变样式
     */
    private void setStyle() {
        bt_verify.setBackgroundResource(R.drawable.regiiter_btn_bg_normal);
        bt_verify.setClickable(false);
        bt_verify.setText("重新发送(60s)");
        setText(59);
    }

    /**
     * Counts down by re-posting itself: each call with second >= 0 waits one second, shows that
     * number and calls second - 1. From setText(59) the label reads 59 after 1 s and 1 after 59 s;
     * at 60 s the run for 0 calls setText(-1) at once, which restores the resend background,
     * clears the text and re-enables clicks.
     */
    private void setText(final int second) {
        if (second >= 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bt_verify.setText("重新发送(" + second + "s)");
                    setText(second - 1);
                }
            }, 1000);
        } else {
            bt_verify.setBackgroundResource(R.drawable.regiter_btn_resend);
            bt_verify.setText("");
            bt_verify.setClickable(true);
        }
    }

    //传递参数，请求数据
    private void getJson(String URLs, Map<String, String> map, final int requestType) {

        // Only requestType 1 acts on status "1", by showing a toast and closing the screen; a
        // successful code request (2) only dismisses the dialog.
        HttpUtil.postHttpRequest(this, GlobalApplication.queue, URLs, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String results) {
                        JSONObject object;
                        try {
                            object = new JSONObject(results);

                            // getString throws JSONException when status is absent; the catch
                            // prints it and the finally block still dismisses the dialog.
                            if (object.getString("status").equals("1")) {
                                if (requestType == 1) {
                                    // 修改密码
                                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            } else if (!object.getString("status").equals("0")) {
                                SPUtils.set(getApplicationContext(), "status", 0);
                                GlobalApplication application = (GlobalApplication) getApplication();
                                MainActivity current_activity = application.getActivity();
                                int count = current_activity.mRadioGroup.getChildCount();

                                for (int i = 0; i < count; i++) {
                                    final RadioButton rb = (RadioButton) current_activity.mRadioGroup.getChildAt(i);
                                    // 未登录
                                    if (i == 4) {
                                        rb.setVisibility(View.VISIBLE);
                                        rb.setChecked(true);
                                    } else if (i == 5) {
                                        rb.setVisibility(View.GONE);
                                    }
                                }

                                FindPasswordActivity.this.finish();
                                SPUtils.delete(getApplicationContext());

                            } else {
                                // Status "0" keeps the screen open and shows the server's info
                                // text.
                                ShowToast.MyToast(FindPasswordActivity.this, object.getString("info"));// 自定义toast
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            mLoadingDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP failures only close the dialog and show the
                        // check-network string; a running countdown keeps going.
                        mLoadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
