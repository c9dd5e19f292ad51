package com.norbevan.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * MyWindos, the report popup of a share, under the name that MyShareActivity calls.
 */
public class SharePopupWindow {
	public static PopupWindow popupWindow;
	private Context context;
	private String shareId;

	public SharePopupWindow(Context context, String shareId) {
		this.context = context;
		this.shareId = shareId;
	}

	public void createPopup() {
		new MyWindos(context, shareId);
		popupWindow = MyWindos.pop;
	}
}
