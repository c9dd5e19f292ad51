/*
 * Confirm button of the delete dialog. It posts shareId to DELETE_SHARE; once the server accepts,
 * it marks the share deleted in GlobalApplication.shareStateMap and finishes MyShareActivity.
 */
package com.norbevan.activity;

import android.content.DialogInterface;

import com.norbevan.application.GlobalApplication;
import com.norbevan.bean.ShareState;
import com.norbevan.config.ApiUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** MyShareActivity: deletes one's own share; the screens that list it drop it on resume. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final MyShareActivity activity;

	DeleteConfirmListener(MyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Map params = new HashMap();
		params.put("shareId", activity.shareId);
		// The anonymous ApiRequest sends from its constructor, so no reference is kept. Refusals
		// and failures toast through ApiRequest, and the screen stays open.
		new ApiRequest(activity, ApiUrls.DELETE_SHARE, params) {
			@Override
			void done(JSONObject json) {
				ShareState state = new ShareState();
				state.setDeleted(true);
				GlobalApplication.shareStateMap.put(activity.shareId, state);
				activity.finish();
			}
		};
	}
}
