/*
 * Shows the user's bank card with its review state. initData shows the loading indicator and sends
 * an empty request to the bank card endpoint, handing the request object this activity.
 * showCardInfo expects the card fields to be set before it runs. The add and info click listeners
 * also receive this activity, and a content observer registered in onResume lets another screen
 * signal changes.
 */
package com.norbevan.activity;

import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.CardBean;
import com.norbevan.utils.LoadingHelper;

import java.util.HashMap;

/**
 * 我的银行卡信息
 *
 */
public class MyBankCardActivity extends BaseActivity {

	LinearLayout infoLayout;
	ImageView addView;
	TextView bankNameView, holderView, numberView, remarkView;
	LoadingHelper helper;
	String holderName, bankName, cardNumber;
	CardBean cardBean;
	int flag;
	String idCard;
	String cardType;
	String bankBranch;
	String phone;
	String province;
	String auditStatus;
	private ImageView backView;
	CardObserver observer;

	final void requestCards() {
		HashMap params = new HashMap();
		new BankCardRequest(this, this, ApiUrls.BANK_CARDS, params);
	}

	final void showCardInfo() {
		// cardNumber must have at least four characters; "12345678" is shown as 尾号5678, the last
		// four digits.
		String suffix = cardNumber.substring(cardNumber.length() - 4);
		numberView.setText("尾号" + suffix);
		holderView.setText(holderName);
		bankNameView.setText(bankName);
		// "0" is pending and "1" approved, while any other value, including empty, reads as
		// failed. auditStatus must be non-null.
		if (auditStatus.equals("0")) {
			remarkView.setText("审核中");
		} else if (auditStatus.equals("1")) {
			remarkView.setText("审核成功");
		} else {
			remarkView.setText("审核失败");
		}
		// A new bean replaces the previous one on each call. Each field goes through the setter
		// shown, so readers must use the matching getters rather than assume by name.
		cardBean = new CardBean();
		cardBean.setCardDate(bankName);
		cardBean.setCardStatus(cardType);
		cardBean.setCardNumber(cardNumber);
		cardBean.setCardPassword(holderName);
		cardBean.setCardCode(province);
		cardBean.setCardOwner(auditStatus);
		cardBean.setCardAmount(bankBranch);
		cardBean.setCardRemark(phone);
		cardBean.setCardTitle(idCard);
	}

	@Override
	public void setListeners() {
		backView.setOnClickListener(this);
		addView.setOnClickListener(new AddBankClickListener(this));
		infoLayout.setOnClickListener(new InfoClickListener(this));
	}

	@Override
	public void onClick(View v, int id) {
	}

	@Override
	public void initViews() {
		backView = (ImageView) findView(R.id.iv_back);
		infoLayout = (LinearLayout) findView(R.id.lv_mybank_info);
		addView = (ImageView) findView(R.id.iv_mybank_add);
		bankNameView = (TextView) findViewById(R.id.tv_getmoney_bankname);
		holderView = (TextView) findViewById(R.id.tv_getmoney_name);
		numberView = (TextView) findViewById(R.id.tv_getmoney_banknum);
		remarkView = (TextView) findViewById(R.id.tv_mybank_remark);
	}

	@Override
	public void initData() {
		// Defaults to 0 when the extra is absent.
		flag = getIntent().getIntExtra("flag", 0);
		helper = new LoadingHelper(this);
		helper.show();
		requestCards();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_bank_card;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered once, on the first resume, and kept while the add-card screen is on top so
		// a card saved there reloads this one; onDestroy unregisters it.
		if (observer == null) {
			observer = new CardObserver(this, new Handler());
			Uri uri = Uri.parse("content://zxtx.addbank");
			MyBankCardActivity.this.getContentResolver().registerContentObserver(uri, false, observer);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because the observer exists only after the first onResume.
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
	}

}
