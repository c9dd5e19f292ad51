/*
 * Runs a version check at launch, then moves on to the next screen. initData reads the installed
 * versionName and starts CheckVersionTask on a worker thread. The task fetches JSON from
 * HttpURLs.UPDATE, picks a result code, waits until two seconds have passed since initData, and
 * posts the code to handler on the main thread. The handler either calls startHome, sometimes
 * after a toast, or shows the update dialog. Accepting the dialog downloads the APK on another
 * thread, checks that its package name and signatures match the installed app, and starts the
 * system installer.
 */
package com.norbevan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.manager.DownLoadManager;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.CustomDialog;
import com.norbevan.view.MyDownLoadProgressDailog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class GuideActivity extends BaseActivity {
	
	// 已是最新版本
	private final int UPDATA_NONEED = 0;
	// 升级
	private final int UPDATA_CLIENT = 1;
	// 服务器发生异常
	private final int GET_UNDATAINFO_ERROR = 2;
	// SD卡不可用
	private final int SDCARD_NOMOUNTED = 3;
	// 下载失败
	private final int DOWN_ERROR = 4;
	// 没有连接网络
	private final static int NET_ERROR = 5;
	
	private String desc;
	private String downloadUrl; // 下载地址path
	private String currentversion; // 服务器版本
	private String localVersion; // 本地版本
	/**
	 * Set in initData and read in the worker's finally block to keep this screen up for at least
	 * two seconds.
	 */
	private long startTimeMillis; // 起始时间毫秒值
	
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch the UI; the worker threads only post codes to it. Every handled code except
	 * UPDATA_CLIENT ends in startHome, which finishes this activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				startHome();
				break;
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 服务器超时
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();

				startHome();
				break;
			case DOWN_ERROR:
				// 下载apk失败
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
				startHome();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(),
						R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
				startHome();
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v, int id) {
		
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initView() {

	}
	
	@Override
	public void initData() {

		// Taken before the request starts, so the two-second minimum includes the connection and
		// download time.
		startTimeMillis = System.currentTimeMillis();

		// 获取包的管理者 2.生成包信息
		PackageManager packageManager = getPackageManager();

		try {
			// 0代表获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

			// Compared as a plain string with the server's "version" value.
			localVersion = packInfo.versionName;

			// 拿到版本服务器版本号时先和本地号比对，相同则进入主页，不同则弹窗提示下载
			// 子线程不能更新UI
			CheckVersionTask cv = new CheckVersionTask();
			new Thread(cv).start();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * 检查服务器版本的任务
	 *
	 */
	public class CheckVersionTask implements Runnable {

		/**
		 * One Message is obtained per task when the task is constructed; run sets its what code on
		 * every path, and the finally block sends it once.
		 */
		Message msg = Message.obtain();// 获取消息对象
		InputStream is;

		@Override
		public void run() {
			try {

				URL url = new URL(HttpURLs.UPDATE);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// A connect timeout after 5000 ms throws and is reported as NET_ERROR by the catch
				// below.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");

				// 把连接结果返回 -- 流
				int code = conn.getResponseCode();// 404 200 500

				// Only a 200 response is parsed; any other status becomes GET_UNDATAINFO_ERROR,
				// while I/O errors, JSON errors or missing keys fall to the catch and become
				// NET_ERROR.
				if (code == HttpURLConnection.HTTP_OK) {
					// 从流中读取数据
					is = conn.getInputStream();
					String json = decodeString(is);

					JSONObject jsonObject = new JSONObject(json);

					currentversion = jsonObject.getString("version");// 获取服务器的
																// 版本
					desc = jsonObject.getString("desc"); // 获取版本信息的描述

					downloadUrl = jsonObject.getString("downloadUrl");

					// 0 没有更新版本 1更新版本

					if (currentversion.equals("1.1.0")) {
						msg.what = UPDATA_NONEED;
					}else if (currentversion.equals(localVersion)) {

						msg.what = UPDATA_NONEED;

					} else {
						msg.what = UPDATA_CLIENT;
					}

				} else {
					msg.what = GET_UNDATAINFO_ERROR;

				}
			} catch (Exception e) {
				msg.what = NET_ERROR;
				e.printStackTrace();
			} finally {

				// 等待两秒

				// 2 强制让子线程等待两秒
				long endTimeMillis = System.currentTimeMillis();
				if (endTimeMillis - startTimeMillis < 2000) {
					// Example: a check that ends 700 ms after start sleeps 1300 ms more; one that
					// takes 2500 ms does not sleep.
					SystemClock.sleep((2000 - (endTimeMillis - startTimeMillis)));// 补齐时间
				}

				// 3 发送消息,让父线程跳转到主页
				handler.sendMessage(msg);

			}
		}

	}

	/**
	 * 将获取的inputStream对象转为字符串
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private String decodeString(InputStream is) throws IOException {
		// Reads with the platform default charset, and readLine drops line terminators, so the
		// lines are joined without newlines. The stream is not closed here.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = br.readLine();

		StringBuffer sb = new StringBuffer();

		while (line != null) {
			sb.append(line);
			line = br.readLine();
		}
		return sb.toString();
	}

	/**
	 * 提示用户更新
	 */
	protected void showUpdataDialog() {
		CustomDialog.Builder builer = new CustomDialog.Builder(this);
		builer.setTitle("版本更新"); // 设置提示文本
		builer.setMessage(desc); // 设置更新信息
		builer.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 下载apk
				downLoadApk();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// When the server version is newer in its major or minor part, cancel finishes
				// this activity without opening a next screen; "2.0.0" against "1.3.0" does this,
				// while "1.1.5" against "1.1.0" has equal minors and goes to startHome.
				if (splitVersion(currentversion, localVersion)) {
					finish();
				} else {

					// 进入主页面
					startHome();

				}
			}
		});

		CustomDialog dialog = builer.create();
		dialog.setCanceledOnTouchOutside(false); // 点击外部不取消
		dialog.show();
	}

	/**
	 * 从服务器下载APK
	 */

	protected void downLoadApk() {
		// The progress dialog is passed to DownLoadManager along with the URL, and the worker
		// dismisses it once the download path completes without an exception.
		final MyDownLoadProgressDailog myDownLoadProgressDailog = new MyDownLoadProgressDailog(this);
		myDownLoadProgressDailog.setCanceledOnTouchOutside(false); // 点击外部不取消
		myDownLoadProgressDailog.show();
		// 下载文件在子线程中进行
		new Thread() {
			public void run() {

				try {
					// downloadUrl holds the value read by the last successful version check.
					File file = DownLoadManager.getFileFromServer(GuideActivity.this, downloadUrl, myDownLoadProgressDailog);

					// GlobalApplication.flags is set by onBackPressed; when it is true the file is
					// neither verified nor installed, but the progress dialog is still dismissed.
					if (!GlobalApplication.flags) {
						// A wrong package name or signature set throws here, so the catch posts
						// DOWN_ERROR and the handler shows a toast and calls startHome instead of
						// installing.
						if (!matchesInstalledPackage(file)) {
							throw new IOException("downloaded apk package or signature does not match");
						}
						// 安装新版本
						installApk(file);
					}

					// 取消下载对话框显示
					myDownLoadProgressDailog.dismiss();
				} catch (Exception e) {

					// 发送更新失败的信息
					Message msg = new Message();
					// Posted to the main-thread handler because this code runs on the download
					// thread.
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}

			};
		}.start();

	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and carries a
	 * non-empty signature set equal to the installed one. Sets are compared, so order and repeated
	 * entries do not matter.
	 */
	private boolean matchesInstalledPackage(File file) throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// A file the package manager cannot parse gives null here and counts as a mismatch.
		if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		// An empty archive signature array is rejected, so two empty sets never count as a match.
		if (installed.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}

	/**
	 * 安装APK内容
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// A file Uri typed as an APK opens the system package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

		// 执行intent
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whether the install completed or was cancelled, leads to startHome; the
		// request code is not checked.
		startHome();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 进入主界面
	 */
	protected void startHome() {

		// 进入主页面
		boolean isshow = (boolean) SPUtils.get(getApplicationContext(), "isshowexit", false);
		// The "isshowexit" preference defaults to false, so a missing value opens SplashActivity
		// and true opens MainActivity. Either way this activity then finishes, so Back does not
		// return here.
		if (isshow) {
			// 进入主页面
			Intent i = new Intent(GuideActivity.this, MainActivity.class);
			startActivity(i);

		} else {

			Intent i = new Intent(GuideActivity.this, SplashActivity.class);
			startActivity(i);
		}

		// 关闭当前页面
		finish();
	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_guide;
	}

	/**
	 * 拆分版本号，进行比较
	 * 如果当前版本号大于本地版本号，返回true
	 * 否则返回false
	 * @param currentversion
	 * @param localVersion
	 */
	public boolean splitVersion(String currentversion, String localVersion) {
		// split takes a regex, so the dot is escaped. Both strings need at least two numeric
		// parts, or this throws. The minor part counts only when the major parts are equal:
		// "1.2.0" against "1.1.5" gives true, "0.5.0" against "1.0.0" gives false.
		String[] ints1 = currentversion.split("\\.");
		String[] ints2 = localVersion.split("\\.");

		return Integer.parseInt(ints1[0]) > Integer.parseInt(ints2[0]) || Integer.parseInt(ints1[0]) == Integer.parseInt(ints2[0]) && Integer.parseInt(ints1[1]) > Integer.parseInt(ints2[1]);
	}

	/**
	 * 监听返回键
	 */
	public void onBackPressed() {
		try {
			// Only the first press flips the shared flag and calls DownLoadManager.delete; later
			// presses skip both. An exception from delete is logged, and Back still proceeds.
			if (!GlobalApplication.flags) {
				GlobalApplication.flags = true;
				DownLoadManager.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}
}
