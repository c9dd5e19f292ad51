/*
 * Lets a signed-in user change their password. initView binds the three input fields and the
 * finish button, initData creates the loading dialog, and a tap on finish runs sendToNet.
 * sendToNet checks the fields on the device, then posts the old and new password. Depending on the
 * response status it logs the user out, shows the server's message, or confirms and closes the
 * screen.
 */
package com.norbevan.activity;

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
import com.norbevan.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {
    private EditText et_oldpsd;
    private EditText et_newpsd;
    private EditText et_repsd;
    private TextView tv_finish;
    private ImageView iv_back;
    /**
     * Shown just before the request is sent and dismissed in both the success and the error
     * listener, so it must already exist (initData) before the first tap on finish.
     */
    private LoadingDialog mLoadingDialog;//加载框

    @Override
    public void onClick(View v, int id) {
        // Only the finish button is acted on here, matched by view identity rather than by the id
        // parameter.
        if (v == tv_finish) {
            //完成
            sendToNet();
        }
    }

    private void sendToNet() {
        // Values are trimmed, so input made only of spaces counts as empty, and surrounding
        // whitespace is never sent.
        String oldpsd = et_oldpsd.getText().toString().trim();
        String newpsd = et_newpsd.getText().toString().trim();
        String repsd = et_repsd.getText().toString().trim();
        // Checks run in this order and stop at the first failure: old empty, new empty, repeat
        // empty, then mismatch. For example, new "abc" with repeat "abd" passes the three empty
        // checks and fails only the comparison.
        if (TextUtils.isEmpty(oldpsd)) {
            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.user_reset_psd), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newpsd)) {
            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.user_reset_newpsd), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(repsd)) {
            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.user_reset_repsd), Toast.LENGTH_SHORT).show();
        } else if (!newpsd.equals(repsd)) {
            Toast.makeText(getApplicationContext(), "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
        } else {
            mLoadingDialog.show();//显示对话框
            // The server gets the new password as "passwd" and the current one as "oldpasswd"; the
            // repeated entry never leaves the device.
            Map<String, String> map = new HashMap<>();
            map.put("passwd", newpsd);
            map.put("oldpasswd", oldpsd);
            HttpUtil.postHttpRequest(this, GlobalApplication.queue, HttpURLs.SETPASSWD, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String status = object.getString("status");
                        // Status "-1" ends the session: the stored status becomes 0, and the main
                        // screen is switched to its guest state before local data is removed.
                        if (status.equals("-1")) {
                            SPUtils.set(getApplicationContext(), "status", 0);
                            //获取全局application的MainActivity
                            GlobalApplication gl = (GlobalApplication) getApplication();
                            MainActivity activity = gl.getActivity();
                            // Every child of the main screen's radio group is cast to RadioButton.
                            // Child 4 (the guest tab) is made visible and checked, child 5 is
                            // hidden, and other children are left unchanged. The MainActivity held
                            // by GlobalApplication must not be null here.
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
                        } else if (status.equals("0")) {
                            // Status "0" is a refusal: the server's "info" text is shown and the
                            // screen stays open for another try.
                            Toast.makeText(getApplicationContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Any status other than "-1" and "0" is treated as success.
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Also runs when the body is not valid JSON, so the loading dialog never
                        // stays up once a response has arrived.
                        mLoadingDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //加载框消失
                    mLoadingDialog.dismiss();
                    // After a network failure the screen stays open with the entered values
                    // intact.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void initEvent() {
        tv_finish.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initView() {
        et_oldpsd = (EditText) findView(R.id.tv_user_reset_psd);
        et_newpsd = (EditText) findView(R.id.tv_user_reset_newpsd);
        et_repsd = (EditText) findView(R.id.tv_user_reset_repsd);
        tv_finish = (TextView) findView(R.id.tv_user_finish);
        iv_back = (ImageView) findView(R.id.iv_back);
    }

    @Override
    public void initData() {
        mLoadingDialog = new LoadingDialog(this);//new一个加载框,里面的是上下文
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_resetpassword;
    }
}
