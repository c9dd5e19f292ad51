/*
 * Hosts the main screen: a RadioGroup of tabs backed by six fragments through FragmentTabAdapter,
 * plus a center button that checks the third tab. It publishes itself to GlobalApplication so
 * LoginActivity can later reshape this same tab bar. Once signed in, it reads "isshowexit" to show
 * tab child 5 in place of child 4. When created with an intent extra "tag" of 1 and no sign-in, it
 * stores status 6 and hands over to LoginActivity. It also registers with Tencent XG push,
 * installs a custom notification layout, and reports push clicks and lifecycle events to XG.
 */
package com.norbevan.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.upload.Const;
import com.norbevan.R;
import com.norbevan.adapter.FragmentTabAdapter;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.fragment.CentreFragment;
import com.norbevan.fragment.HomeFm;
import com.norbevan.fragment.LogIn_true;
import com.norbevan.fragment.MyShareFm;
import com.norbevan.fragment.RecommendFm;
import com.norbevan.fragment.UserFragment;
import com.norbevan.tencent.BizService;
import com.norbevan.utils.Res;
import com.norbevan.utils.SPUtils;
import com.norbevan.xg.NotificationService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	/** 记录一行记录数 **/
	private static final int lineSize = 10;
	/** 获取当前第一个可见的item的position */
	private int firstItem;
	/** 获取当前最后一个可见的item的position */
	private int lastItem;

	/** 当前所在的页码 **/
	private int currentPage = 1;
	/** 总记录数 **/
	private int allRecorders = 0;
	/** 总页数 **/
	private int pageSize = 1;
	/**
	 * Public so LoginActivity can change the visibility and checked state of its children by
	 * index.
	 */
	public RadioGroup mRadioGroup;

	private RadioButton rb_false;
	private RadioButton rb_true;
	public Button main_Bt;
	/** 是否显示最后索引项 **/
	private boolean isLast = false;
	// 用于跳转的id
	private String id = "";
	/**
	 * Static, so other classes can reach it without an instance; decoded from
	 * icon_addpic_unfocused in initView.
	 */
	public static Bitmap bimap;

	public SharedPreferences sp;
	private Context context;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/** fragment切换器 **/
	public FragmentTabAdapter tabAdapter;

	/** 加载进度条，文字 **/
	private TextView bloadInfo;
	private TextView tloadInfo;
	private LinearLayout bloadLayout;
	private LinearLayout tloadLayout;

	public ViewPager mViewPager;
	private NotificationService notificationService;
	private boolean isUpdate = false;
	private ListView pushListV;

	@Override
	public void onClick(View v, int id) {

		// Dispatches on v.getId() rather than the id argument; the loop unchecks every child
		// except index 2, so the center button selects the third tab.
		switch (v.getId()) {
		case R.id.Main_Bt:
			for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				if (i != 2) {
					((RadioButton) mRadioGroup.getChildAt(i)).setChecked(false);
				} else {
					((RadioButton) mRadioGroup.getChildAt(i)).setChecked(true);
				}
			}
			break;
		}
	}
	/**
	 * Obtained once in initEvent, then filled by whichever XG registration callback fires and sent
	 * to HandlerExtension for logging.
	 */
	Message m = null;
	@Override
	public void initEvent() {
		// Created with no Looper argument, so it is bound to the thread running initEvent and the
		// callback's message is handled there.
		Handler handler = new HandlerExtension(this);
		m = handler.obtainMessage();
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.w("TPush", "+++ register push sucess. token:" + data);
						m.obj = "+++ register push sucess. token:" + data;
						m.sendToTarget();
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.w("TPush", "+++ register push fail. token:" + data
								+ ", errCode:" + errCode + ",msg:" + msg);
						m.obj = "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg;
						m.sendToTarget();
					}
				});
		initCustomPushNotificationBuilder(getApplicationContext());
	}

	@Override
	public void initView() {

		// Initializes the Tencent upload service with this activity; onDestroy closes its photo
		// upload manager.
		BizService.getInstance().init(this);

		GlobalApplication app = (GlobalApplication) getApplication();
		// Published before the tab bar is built so GlobalApplication.getActivity hands this
		// instance to LoginActivity.
		app.setActivity(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
		main_Bt = (Button) findViewById(R.id.Main_Bt);
		main_Bt.setOnClickListener(this);

		HomeFm homeFm = new HomeFm();
		RecommendFm recommendFm = new RecommendFm();
		UserFragment userFragment = new UserFragment();
		LogIn_true logIn_true = new LogIn_true();
		CentreFragment centreFragment = new CentreFragment();
		MyShareFm myShareFm = new MyShareFm();
		// List order fixes positions: 0 HomeFm, 1 MyShareFm, 2 CentreFragment, 3 RecommendFm, 4
		// UserFragment, 5 LogIn_true.
		fragments.add(homeFm);
		fragments.add(myShareFm);
		fragments.add(centreFragment);
		fragments.add(recommendFm);
		fragments.add(userFragment);
		fragments.add(logIn_true);
		// Attaches the fragments to R.id.tab_content and to the tabs in mRadioGroup, so the list
		// must be filled first.
		tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, mRadioGroup);

		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);

	}

	/**
	 * When "isshowexit" is true, hides child 4 and shows child 5 of the tab bar on the instance
	 * held by GlobalApplication; when false, nothing changes. The tab bar must have at least six
	 * children.
	 */
	private void controlShow() {
		GlobalApplication app = (GlobalApplication) getApplication();
		MainActivity activity = app.getActivity();
		for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
			if (SPUtils.get(getApplicationContext(), "isshowexit", false)) {
				if (SPUtils.get(getApplicationContext(), "isshowexit", false)) {
					activity.mRadioGroup.getChildAt(4).setVisibility(View.GONE);
					activity.mRadioGroup.getChildAt(5).setVisibility(
							View.VISIBLE);
				} else {
					activity.mRadioGroup.getChildAt(4).setVisibility(
							View.VISIBLE);
					activity.mRadioGroup.getChildAt(5).setVisibility(View.GONE);
				}

			}
		}
	}

	@Override
	public void initData() {
		getSharedPreferences("共享参数文件", Context.MODE_PRIVATE);
		GlobalApplication app = (GlobalApplication) getApplication();
		app.setActivity(this);
		// Runs after setActivity, so controlShow works on this instance's tab bar.
		controlShow();

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void onDestroy() {

		// Releases the photo upload manager opened through BizService before the activity is torn
		// down.
		BizService.getInstance().uploadManagerClose(Const.FileType.Photo);
		super.onDestroy();
	}

	/**
	 * Static with a WeakReference, so a pending message does not keep a destroyed MainActivity in
	 * memory; its only work is logging msg.obj.
	 */
	private static class HandlerExtension extends Handler {

		HandlerExtension(MainActivity activity) {
			this.mActivity = new WeakReference<MainActivity>(activity);
		}

		WeakReference<MainActivity> mActivity;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity theActivity = mActivity.get();
			if (theActivity == null) {
				new MainActivity();
			}
			if (msg != null) {
				// Both XG callbacks set msg.obj before sending, so it holds the registration
				// success or failure text.
				Log.w("TPush", msg.obj.toString());
			}
		}
	}

	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		// Uses the alarm ringtone as sound, default vibration, and FLAG_NO_CLEAR so the
		// notification is not removed by clear-all.
		build.setSound(
				RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),
						RingtoneManager.TYPE_ALARM)).setDefaults(
				Notification.DEFAULT_VIBRATE).setFlags(
				Notification.FLAG_NO_CLEAR);
		// Custom notification layout; the ids below tell XG which views in it receive the text,
		// title, icon and time.
		build.setLayoutId(R.layout.notification);
		// 设置自定义View中内容文本控件的id
		build.setLayoutTextId(R.id.content);
		// 设置自定义View中标题控件的id
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.logo);
		build.setIcon(R.drawable.right);
		build.setLayoutTimeId(R.id.time);
		// Makes this the builder XG uses for the notifications it shows for this app.
		XGPushManager.setDefaultNotificationBuilder(context, build);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent, so later getIntent calls see the newest one when the
		// activity is reused.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the activity start to XG; a non-null result describes a notification click and
		// is shown as a toast.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		Log.d("TPush", "onResumeXGPushClickedResult:" + click);
		if (click != null) {
			Toast.makeText(this, "通知被点击:" + click.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onActivityStarted in onResume.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: a launch with extra "tag" 1 while "isshowexit" is false stores status 6, opens
		// LoginActivity and finishes this instance. LoginActivity's case 6 later starts
		// MainActivity again and finishes the splash screen. A signed-in user, or any other tag
		// value, stays here.
		if (!SPUtils.get(getApplicationContext(), "isshowexit", false)
				&& getIntent().getIntExtra("tag", 0) == 1) {
			SPUtils.set(getApplicationContext(), "status", 6);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

}
