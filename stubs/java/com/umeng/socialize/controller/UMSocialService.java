// Stand-in for the Umeng social share SDK (not served): no share service here, so nothing is authorized or shared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onError(new SocializeException("no share service"), platform);
	}

	public void setShareContent(String content) {
	}

	// Opens nothing.
	public void openShare(Activity activity, boolean forceLogin) {
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		listener.onComplete(-1, null);
	}
}
