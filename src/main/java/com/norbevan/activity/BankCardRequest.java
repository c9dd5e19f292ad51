package com.norbevan.activity;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡: info is the saved card, or empty when there is none.
 */
class BankCardRequest extends LoadingRequest {
	private final MyBankCardActivity activity;

	BankCardRequest(Context context, MyBankCardActivity activity, String url, HashMap params) {
		super(context, url, params, activity.helper);
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject obj) throws JSONException {
		JSONObject card = obj.optJSONObject("info");
		if (card == null) {
			return;
		}
		activity.holderName = card.getString("name");
		activity.bankName = card.getString("bank");
		activity.cardNumber = card.getString("card");
		activity.auditStatus = card.getString("status");
		// The CardBean that showCardInfo builds goes to AddBankActivity, which reads
		// these slots as the branch, the note, the area, the card id and the photo.
		activity.cardType = card.getString("branch");
		activity.bankBranch = card.getString("remark");
		activity.phone = card.getString("area");
		activity.province = card.getString("id");
		activity.idCard = card.getString("cardFront");
		activity.infoLayout.setVisibility(android.view.View.VISIBLE);
		activity.showCardInfo();
	}
}
