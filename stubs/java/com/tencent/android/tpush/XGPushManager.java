// Stand-in for the Tencent XG push SDK (not served): there is no push service, so no push ever comes.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onFail(null, -1, "no push service");
	}

	// No push comes, so the builder lays out no notification.
	public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
	}

	// No notification was ever clicked.
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
