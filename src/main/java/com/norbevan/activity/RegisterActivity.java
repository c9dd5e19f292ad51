/*
 * Runs the sign-up form. The verify button checks the phone number, asks the server for a code
 * with type "1" and starts a countdown on the button. The finish button checks the phone, code and
 * password, shows a loading dialog and posts the registration through HttpUtil and the shared
 * Volley queue. Only the registration reply is parsed. A token in it marks the user as registered
 * in SPUtils, switches the main screen's tabs, opens the login screen and closes this one.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	ImageView register_backe;
	EditText register_phone;
	EditText register_numbers;
	EditText register_password;
	TextView register_verify;
	MainActivity mainActivity;
	Button register_over;
	EditText register_Invite;
	private LinearLayout mLl_protrol;
	private LoadingDialog mLoadingDialog;
	private Handler mHandler= new Handler();
	
	/**
	 * With tags false, the reply is ignored, so the code request never shows a result. The error
	 * listener dismisses the dialog for both kinds of request.
	 */
	private void getJson(String url, Map<String, String> map, final boolean tags) {
		HttpUtil.postHttpRequest(this, GlobalApplication.queue, url,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						if (tags) {
							
							try {
								JSONObject obj_info = new JSONObject(response);
								// A missing info object or token throws JSONException. The catch
								// below then tries to show info as a text message.
								String token = obj_info.getJSONObject("info").getString("token");
								if(token!=null){
									//注册成功状态保存,保存成永久数据
									SPUtils.set(getApplicationContext(), "isshowexit", true);
									// These values are written before the main screen's views are
									// changed or the login screen is opened.
									SPUtils.set(getApplicationContext(), "status", 0);
									
									//获取MainActivity
									GlobalApplication app = (GlobalApplication) getApplication();
									// The main screen instance is taken from the application
									// object, and its guest and user tab views are swapped.
									MainActivity activity = app.getActivity();
									
									//设置我的界面的UI
									View guestTab = activity.findViewById(R.id.tab_rb_e_false);
									View userTab = activity.findViewById(R.id.tab_rb_e_true);
									guestTab.setVisibility(View.GONE);
									userTab.setVisibility(View.VISIBLE);
									
									//跳转到登录界面
									Intent intentLogin = new Intent(getApplicationContext(),LoginActivity.class);
									startActivity(intentLogin);
									
									// Only the radio button at index 5 of the main screen's group
									// gets checked.
									for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
										if (i == 5) {
											RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
											rb.setChecked(true);
										}
									}
									RegisterActivity.this.finish();
									
								}
							}  catch (JSONException e) {
								// The reply is parsed again to show info as a message. If that
								// fails too, only the first exception is printed.
								try {
									JSONObject obj_info = new JSONObject(response);
									String info = obj_info.getString("info");
									Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
								} catch (Exception e1) {
									e.printStackTrace();
								}
								e.printStackTrace();
							}finally{
								// The dialog is dismissed on both the success path and the
								// parse-failure path.
								mLoadingDialog.dismiss();
							}
						}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v, int id) {
		// The three fields are read on every click, including back and agreement clicks.
		String string_phone = register_phone.getText().toString();
		String string_numbers = register_numbers.getText().toString();
		String string_password = register_password.getText().toString();
		
		Map<String, String> map = new HashMap<String, String>();
		// The switch uses v.getId() and ignores the id parameter.
		switch (v.getId()) {
		//退出注册界面
		case R.id.register_backe:
			finish();
			break;
		//验证按钮
		case R.id.register_verify:
			// An empty or invalid phone number shows a message and breaks out of the switch, so no
			// code is requested and no countdown starts.
			if (TextUtils.isEmpty(string_phone)) {
				Toast.makeText(this, "手机号为空", Toast.LENGTH_SHORT).show();
				break;
			}else{
				if (!PhoneUtils.isPhoneNumber(string_phone)) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			map.put("phone", string_phone);
			map.put("type", "1");
			getJson(HttpURLs.HOME_LOGIN_SENDCODE, map, false);
			// The countdown starts as soon as the code request is sent, whatever the server then
			// replies.
			setStyle();
			break;
		//完成按钮
		case R.id.register_over:
			//手机号、验证码、密码非空验证
			if((!TextUtils.isEmpty(string_phone))&&(!TextUtils.isEmpty(string_numbers))&&(!TextUtils.isEmpty(string_password))){
				//手机号验证
				if(!PhoneUtils.isPhoneNumber(string_phone)){
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					break;
				}
				//密码验证
				if (!PhoneUtils.isPsd(string_password)) {
					Toast.makeText(this, "请按要求输入正确的密码", Toast.LENGTH_SHORT).show();
					break;
				}
				//发送请求开启进度条
				mLoadingDialog.show();
				
			}else{
				Toast.makeText(this, "手机号、验证码或者密码为空", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// This point is reached only after all checks have passed and the dialog is showing.
			// The invite phone is trimmed and may be empty.
			map.put("phone",string_phone);
			map.put("passwd", string_password);
			map.put("code", string_numbers);
			map.put("pphone", ""+register_Invite.getText().toString().trim());
			getJson(HttpURLs.HOME_LOGIN_REG, map,true);
			break;
		//网页注册协议
		case R.id.ll_protrol:
			Intent intent = new Intent(this, UserWebActivity.class);
			// UserWebActivity is opened with a tag extra of 0.
			intent.putExtra("tag", 0);
			startActivity(intent);
			break;
		}
	}
	
	
	/**
	 * The button is made unclickable and shows 60s at once, then setText(59) counts down from
	 * there.
	 */
	private void setStyle(){
		register_verify.setBackgroundResource(R.drawable.regiiter_btn_bg_normal);
		register_verify.setClickable(false);
		register_verify.setText("重新发送(60s)");
		setText(59);
	}

	/**
	 * Each call waits one second, shows i, then calls itself with i-1. For example, 59 appears
	 * after 1 s and 0 after 60 s. The call with -1 runs without delay, so it at once restores the
	 * resend background, clears the text and makes the button clickable again.
	 */
	private void setText(final int i) {
		if(i>=0){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					register_verify.setText("重新发送("+i+"s)");
					setText(i-1);
				}
			}, 1000);
		}else{
			register_verify.setBackgroundResource(R.drawable.regiter_btn_resend);
			register_verify.setText("");
			register_verify.setClickable(true);
		}
	}


	@Override
	public void initEvent() {
		register_backe.setOnClickListener(this);
		register_verify.setOnClickListener(this);
		register_over.setOnClickListener(this);
		mLl_protrol.setOnClickListener(this);
	}

	@Override
	public void initView() {
		register_backe = (ImageView) findViewById(R.id.register_backe);
		
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_numbers = (EditText) findViewById(R.id.register_numbers);
		register_password = (EditText) findViewById(R.id.register_password);
		register_Invite = (EditText) findViewById(R.id.register_Invite);
		
		register_verify = (TextView) findViewById(R.id.register_verify);
		register_over = (Button) findViewById(R.id.register_over);
		
		//协议
		mLl_protrol = (LinearLayout) findView(R.id.ll_protrol);
		
	}
	@Override
	public int getLayoutId() {
		return R.layout.register_activity;
	}

	@Override
	public void initData() {
		// onClick shows and getJson dismisses this dialog, so it must exist before any click
		// reaches them.
		mLoadingDialog = new LoadingDialog(this);
	}	
}
