/*
 * Lets the user edit a nickname and send it to the server. initData prefills the field from the
 * starting intent, onResume puts the cursor at its end, and the save button trims the text and, if
 * it is not empty, posts it with the stored token under the key "name". On status 1 the key and
 * value go back to the caller as the activity result; status 0 shows the server's message, and any
 * other status logs the user out across the app.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息更换昵称
 * 
 */
public class ChangeNickName extends BaseActivity {

	private EditText mEt_nickname;
	private ImageView mIv_back;
	private TextView mTv_save;

	@Override
	protected void onResume() {
		super.onResume();
		mEt_nickname.getText();
		// Moves the cursor after the last character, so typing continues at the end of the
		// prefilled name.
		CharSequence text = mEt_nickname.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public void onClick(View v, int id) {

	}

	@Override
	public void initEvent() {
		mIv_back.setOnClickListener(this);
		mTv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input of only whitespace trims to empty and is refused with a toast, so no
				// request is sent.
				String nickname = mEt_nickname.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					Toast.makeText(getApplicationContext(), "请输入昵称",
							Toast.LENGTH_SHORT).show();
				} else {
					SendToNet("name", nickname);
				}
			}
		});
	}

	private void SendToNet(final String key, final String value) {

		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Sends the stored token, or an empty string if none is stored, together with the one
		// key/value pair being changed.
		params.addBodyParameter("token", SPUtils.get(getApplicationContext(),
				"token", ""));
		params.addBodyParameter(key, value);
		utils.send(HttpRequest.HttpMethod.POST, HttpURLs.SETINFO,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(),R.string.pleasechecknet,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						try {
							JSONObject object = new JSONObject(result);
							// A body without a status field throws here; the exception is caught
							// below and only printed, so the screen stays open with no message.
							String status=object.getString("status");
							if ("1".equals(status)) {
								Intent intent=new Intent();
								// The caller receives the same key and value that were sent, for
								// example "name" with the new nickname, as the RESULT_OK data.
								intent.putExtra(key, value);					
								setResult(RESULT_OK, intent);
								finish();
							} else if("0".equals(status)) {
								Toast.makeText(getApplicationContext(),object.getString("info"),
										Toast.LENGTH_SHORT).show();
							}else{
								
								// Any status other than 1 or 0 is handled as a logged-out session:
								// the status preference is reset, MainActivity's radio child 4 is
								// shown and checked, child 5 is hidden, this screen closes and the
								// stored preferences are cleared.
								SPUtils.set(
										getApplicationContext(),
										"status",0);
								GlobalApplication app = (GlobalApplication) getApplication();
								MainActivity activity = app.getActivity();
								for (int i = 0; i < activity.mRadioGroup
										.getChildCount(); i++) {
									RadioButton rb = (RadioButton) activity.mRadioGroup
											.getChildAt(i);
									if (i == 4) {
										rb.setVisibility(View.VISIBLE);
										rb.setChecked(true);
									}
									if (i == 5) {
										rb.setVisibility(View.GONE);
									}
								}
								
									finish();								
								SPUtils.delete(getApplicationContext());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void initView() {
		mEt_nickname = (EditText) findView(R.id.et_user_nickname);
		mIv_back = (ImageView) findView(R.id.iv_back);
		mTv_save = (TextView) findView(R.id.tv_user_more_save);
	}

	@Override
	public void initData() {
		// Expects the starting intent to carry extras, since getExtras returns null when it has
		// none. A missing or empty nickname leaves the field blank.
		Bundle extras = getIntent().getExtras();
		String nickname = extras.getString("nickname");
		if (TextUtils.isEmpty(nickname)) {
			mEt_nickname.setText("");
		} else {
			mEt_nickname.setText(nickname);
		}
	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_change_nick_name;
	}

}
