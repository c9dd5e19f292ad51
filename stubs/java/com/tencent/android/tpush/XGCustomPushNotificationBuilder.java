// Stand-in for the Tencent XG push SDK (not served): the look of push notifications, which never come, so nothing is kept.
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {

	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		return this;
	}

	public XGCustomPushNotificationBuilder setDefaults(int defaults) {
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutId(int layoutId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int textId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int titleId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconId(int iconId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int drawableId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setIcon(Integer icon) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTimeId(int timeId) {
		return this;
	}
}
