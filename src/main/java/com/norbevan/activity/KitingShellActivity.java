/*
 * Shows either a paged withdrawal record list or a withdraw view, picked by the tag extra. In list
 * mode, initData attaches the adapter and sends page 1 with 20 per page to the shell record
 * endpoint. In withdraw mode, it only stores the gold id in params and hides the list. The item,
 * refresh and last-item listeners receive this activity and share its params, page and hasMore
 * state.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 元宝提现记录
 *
 */
public class KitingShellActivity extends BaseActivity {
	String requestType;
	private TextView titleView;
	private ImageView backView;
	PullToRefreshListView listView;
	LoadingHelper helper;
	KitingShellAdapter adapter;
	List items = new ArrayList();
	Map params = new HashMap();
	int page = 1;
	boolean hasMore = true;
	int tag = -1;
	private TextView withdrawView;

	/**
	 * Keeps the last four characters behind three asterisks, so "12345678" becomes "***5678"; ac
	 * needs at least four characters or substring throws.
	 */
	private String maskAccount(String ac) {
		String mask = "***";
		String suffix = ac.substring(ac.length() - 4);
		return mask + suffix;
	}

	/**
	 * Maps "0", "1" and "2" to not finished, finished and cancelled, and any other code gives "-
	 * -". statusCode must not be null, because a string switch throws on null.
	 */
	final String getStatusText(String statusCode) {
		String status = "- -";
		switch (statusCode) {
		case "0":
			status = "未完成";
			break;
		case "1":
			status = "已完成";
			break;
		case "2":
			status = "已取消";
			break;
		default:
			break;
		}
		return status;
	}

	@Override
	public void setListeners() {
		listView.setOnItemClickListener(new KitingShellItemClickListener(this));
		backView.setOnClickListener(this);
		listView.setOnRefreshListener(new KitingShellRefreshListener(this));
		listView.setOnLastItemVisibleListener(new KitingShellLastItemListener(this));
	}

	@SuppressWarnings("unchecked")
	public void requestData(int type, String requestType, Map params) {
		new KitingShellRequest(this, this, requestType, params, type);
	}

	@Override
	public void onClick(View v, int id) {
	}

	@Override
	public void initViews() {
		backView = (ImageView) findView(R.id.iv_back);
		titleView = (TextView) findView(R.id.tv_getmoney_title);
		listView = (PullToRefreshListView) findView(R.id.pull_refresh_lists);
		withdrawView = (TextView) findView(R.id.tv_yuanbao_tixian);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		helper = new LoadingHelper(this);
		// A missing tag extra defaults to 1, so the withdraw view is shown and no request is sent.
		switch (getIntent().getIntExtra("tag", 1)) {
		case 0:
			helper.show();
			listView.setVisibility(View.VISIBLE);
			withdrawView.setVisibility(View.GONE);
			requestType = ApiUrls.KITING_SHELL;
			registerForContextMenu(listView.getRefreshableView());
			adapter = new KitingShellAdapter(this, items);
			listView.setAdapter(adapter);
			params.put("page", "" + page);
			params.put("perpage", "20");
			requestData(1, requestType, params);
			break;
		case 1:
			String goldId = getIntent().getStringExtra("gid");
			params.put("goldId", goldId);
			listView.setVisibility(View.GONE);
			withdrawView.setVisibility(View.VISIBLE);
			requestType = "";
			break;
		default:
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_kiting_shell;
	}

}
