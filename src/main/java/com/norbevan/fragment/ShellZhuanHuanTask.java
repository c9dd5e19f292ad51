package com.norbevan.fragment;

import android.net.Uri;

import com.norbevan.activity.LoadingRequest;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.ZhuanHuanActivity;
import com.norbevan.utils.ShowToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贝壳兑换银贝壳; the new counts go to ShellActivity and the panes are told through
 * content://zxtx.shellzhuanhuan.
 */
class ShellZhuanHuanTask extends LoadingRequest {
	private final ShellZhuanHuanFragment fragment;

	ShellZhuanHuanTask(ShellZhuanHuanFragment fragment, ZhuanHuanActivity activity, String url, Map params,
			String value) {
		super(activity, url, params, fragment.loadingHelper);
		this.fragment = fragment;
		fragment.loadingHelper.show();
	}

	@Override
	protected void done(JSONObject obj) throws JSONException {
		// getString throws JSONException when a key is missing, and the updates after that point
		// are then skipped.
		ShowToast.MyToast(context, obj.getString("info"));
		// The reply's couch value becomes the gold count and its silver value the silver count;
		// shellCount is set to the silver count as well.
		ShellActivity.goldShellCount = obj.getString("couch");
		ShellActivity.silverShellCount = obj.getString("silver");
		ShellActivity.shellCount = ShellActivity.silverShellCount;
		fragment.shellCountView.setText("银贝壳数量：" + ShellActivity.silverShellCount);
		fragment.balanceView.setText("贝壳余额：" + ShellActivity.goldShellCount);
		fragment.inputView.setText("");
		// The notification comes last, after the static counts are set, so observers that read
		// ShellActivity's fields see the new values.
		context.getContentResolver().notifyChange(Uri.parse("content://zxtx.shellzhuanhuan"), null);
	}
}
