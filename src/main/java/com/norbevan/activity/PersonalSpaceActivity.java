/*
 * Shows one user's profile header and that user's shares as a paged list, with follow/unfollow and
 * a popup for writing a new share. initData reads the user id from the intent and asks
 * ShareListTask for page 1. parseShares fills the header and appends each page to shareList and
 * photoList, two parallel lists the adapter reads by the same index, and records each share id's
 * index in shareIdPositions. Scrolling to the bottom calls loadMore, which bumps page in the
 * shared requestParams. onResume applies praise, comment, delete and follow changes that other
 * screens left in GlobalApplication, using shareIdPositions to find the rows.
 */
package com.norbevan.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.application.AvatarLoadingListener;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.ShareState;
import com.norbevan.utils.DensityUtil;
import com.norbevan.utils.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人空间--分享列表
 * 
 */
public class PersonalSpaceActivity extends BaseActivity implements TextWatcher,
		OnClickListener, OnTouchListener {

	PersonalShareAdapter shareAdapter;// 分享适配器
	/**
	 * One map of strings per share row; photoList holds, at the same index, that share's list of
	 * photo maps, so both lists must always be added to and removed from together.
	 */
	List shareList = new ArrayList(); // 装载分享列表
	List photoList = new ArrayList(); // 装载分享中图片列表
	/**
	 * Reused for every page request: initData fills it and loadMore only overwrites "page", so
	 * userId and perpage carry over.
	 */
	Map requestParams = new HashMap(); // 请求参数集合
	private PullToRefreshListView pullListView; // 上啦加载，下拉刷新

	/**
	 * 1-based page number sent to the server; loadMore increments it before each further request
	 * and the retry button resends its current value.
	 */
	int page = 1; // 当前页
	int perPage = 10; // 每页大小
	/**
	 * Cleared by parseShares once a page has fewer than 10 shares; loadMore then stops asking.
	 */
	boolean hasMore = true; // 是否还有更多数据
	boolean isScrolling = false;// 列表是否正在滚动
	/**
	 * Both are updated on every scroll; the scroll-state listener compares them to see whether the
	 * last adapter position, counting header and footer views, is on screen.
	 */
	int lastVisibleItem = 0;// 当前显示的最后项
	int totalItems = 0;// 所有条目数量
	/**
	 * Set by loadMore before it requests and cleared at the start of parseShares, so loadMore
	 * keeps at most one further page in flight.
	 */
	boolean isRequesting = false; // 是否正在请求
	int scrollState;

	/**
	 * Maps a share id to that share's index in shareList; onResume uses it to find rows to update
	 * or remove.
	 */
	HashMap shareIdPositions = new HashMap(); // 装载分享ids和分享对应的当前页中位置
	boolean canLoad = true;

	String userId;// 好友的userid
	// 加关注
	TextView followBtn;
	/**
	 * Server value "1" means the shown user is followed; any other value is treated as not
	 * followed when the follow button is clicked.
	 */
	String isFollow;// 是否关注
	/**
	 * The profile owner's uid from the last response, sent as focusId when following or
	 * unfollowing.
	 */
	String focusUid;// 关注id
	/**
	 * The button's own text colour, captured in initViews so the not-followed style can be
	 * restored after the gray followed style.
	 */
	int followTextColor;

	RelativeLayout contentLayout;
	RelativeLayout errorLayout;
	RelativeLayout loadLayout;
	View followLayout;
	
	// 定义clickCount变量用来记录点击次数
	private int clickCount=0;
	// 声明第1次点击的时间
	private int firstClickTime=0;
	// 声明第2次点击的时间
	private int secondClickTime=0;

	// 列表头部视图
	View headerView;
	// 用户头像
	ImageView avatarView;
	// 我的分享，他的分享...
	TextView sharesTitleTv;
	// 分享条目
	TextView sharesCountTv, fansCountTv, followsCountTv;
	// 我的分享背景
	View headerBg;
	// 不可见的背景
	View loginFalseBg;
	// 添加按钮
	ImageView addGuideIv;
	PopupWindow sharePopup;
	// 引导textview的父布局
	View guideTextLayout;
	ListView shareListView;
	// 标题区域，点击listview到顶部
	View titleView;
	// 返回
	ImageView backButton;

	// 日期格式化
	public static String formatTime(long time) {
		// time is in seconds since the epoch and is compared with the current time in seconds;
		// e.g. a share 125 seconds old gives diff 125 and "2分钟前", one 90000 seconds old gives
		// "昨天".
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		long curr = c.getTimeInMillis() / 1000;
		long diff = curr - time;
		StringBuffer result = new StringBuffer();
		if (diff > 0 && diff < 60) {
			// 60秒前
			result.append(diff + "秒前");
		} else if (diff >= 60 && diff < 3600) {
			// 分钟前
			result.append(diff / 60 + "分钟前");
		} else if (diff >= 3600 && diff < 86400) {
			// 1小时前
			result.append(diff / 3600 + "小时前");
		}  else if (diff >= 86400 && diff < 172800) {
			// 两天内
			result.append("昨天");
		}  else if (diff >= 172800 && diff < 259200) {
			// 三天内
			result.append("前天");
		} else if (diff >= 259200) {
			// 三天前
			result.append(formatDate(time));
		}else {
			// Reached when diff is zero or negative, i.e. a time in the same second or in the
			// future, which also falls back to the full date.
			result.append(formatDate(time));
		}
		return result.toString();
	}

	@SuppressLint("SimpleDateFormat")
	// 格式化为完整日期
	public static String formatDate(long time) {
		String pattern = "yyyy-MM-dd HH:mm";
		// Seconds are turned back into milliseconds for Date; SimpleDateFormat formats in the
		// device's default time zone.
		Date date = new Date(time * 1000);
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		return df.format(date);
	}

	// 解析数据
	void parseShares(String response) {
		// Cleared first so loadMore can ask again even if parsing below throws.
		isRequesting = false;
		List tmpShareList = new ArrayList();
		// This local list shadows the photoList field; it collects this page's photo lists and is
		// appended to this.photoList at the end.
		List photoList = new ArrayList();
		try {
			JSONObject parser = new JSONObject(response);
			// All user-level data and the share array sit under "info"; a missing key throws
			// JSONException, which skips the rest of the method and leaves both lists unchanged.
			JSONObject head_param = parser.getJSONObject("info");
			isFollow = head_param.getString("isFollow");
			if ("1".equals(isFollow)) {
				// 显示已关注
				Drawable drawable = getResources().getDrawable(
						R.drawable.icoc_dynamic_noattention);
				followBtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				followBtn.setText("取消关注");
				followBtn.setTextColor(Color.GRAY);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_dynamic_attention);
				followBtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				followBtn.setText("关注");
				followBtn.setTextColor(followTextColor);
			}
			focusUid = head_param.getString("uid");
			// Comparing the stored login id with the profile uid picks own-space or other-user
			// labels; with no stored USERID the default "nulls" is compared instead.
			if (SharedPrefsUtil.getString(this,
					"USERID", "nulls").equals(focusUid)) {
				// 自己
				followsCountTv.setText(R.string.my_follow);
				sharesTitleTv.setText(R.string.my_shares);
				// 关注事件不可见
				followLayout.setVisibility(View.GONE);
			} else {
				followLayout.setVisibility(View.VISIBLE);
				// 他人
				sharesTitleTv.setText(R.string.she_shares);
				followsCountTv.setText(R.string.she_follow);
				//在他人的空间中“添加”为不可见
				addGuideIv.setVisibility(View.GONE);

			}
			// 分享列表
			JSONArray jsonArray = head_param.getJSONArray("shares");
			String avatar = head_param.getString("avatar");
			GlobalApplication.imageLoader.displayImage(avatar, avatarView,
					GlobalApplication.displayOptions, new AvatarLoadingListener(this,
							avatarView));
			// The 10 matches perPage: a short page is the last one, e.g. 7 shares clears hasMore
			// and still adds the 7 rows, while a full page of 10 leaves it set and the next page
			// decides.
			if (jsonArray.length() < 10) {
				// 已加载最后一页了
				hasMore = false;
				if (jsonArray.length() == 0) {
					// An empty page returns before the adapter is notified, leaving both lists
					// unchanged; the header and follow button above have already been updated.
					return;
				}
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				Map map = new HashMap();
				// Each row repeats the profile owner's uid, name, avatar and follow flag, so the
				// adapter can draw a row from its own map.
				map.put("uid", head_param.getString("uid"));
				map.put("name", head_param.getString("name"));
				map.put("avatar", head_param.getString("avatar"));
				map.put("isFollow", head_param.getString("isFollow"));
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map.put("sid", jsonObject.getString("sid"));
				map.put("content", jsonObject.getString("content"));
				map.put("praise", jsonObject.getString("praise"));
				map.put("pos", jsonObject.getString("pos"));
				// Stored already formatted, so the relative text is fixed at parse time.
				map.put("time", formatTime(jsonObject.getLong("time")));
				map.put("commentCount", jsonObject.getString("commentCount"));
				map.put("isPraise", jsonObject.getString("isPraise"));
				// The row's index in shareList once this page is added, e.g. 24 for i = 4 after
				// 20 rows; rows deleted in onResume are already gone from shareList.
				shareIdPositions.put(jsonObject.getString("sid"), shareList.size() + i);
				tmpShareList.add(map);

				JSONArray photos = jsonObject.getJSONArray("photos");
				List tmpPhotoList = new ArrayList();
				for (int j = 0; j < photos.length(); j++) {
					Map photoMap = new HashMap();
					photoMap.put("iv_url", (String) photos.get(j));
					tmpPhotoList.add(photoMap);
				}
				// One photo list per share, in the same order as tmpShareList, keeping index
				// alignment with shareList.
				photoList.add(tmpPhotoList);
			}
			// Both lists grow only after the whole page parsed, so a JSON error part way through
			// adds no rows.
			shareList.addAll(tmpShareList);
			this.photoList.addAll(photoList);
			shareAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initSharePopup() {
		View contentView = View.inflate(this, R.layout.pop_share_title, null);
		// Fixed width of 125 dp converted to pixels; onClickView uses this width to right-align
		// the popup with the add button.
		sharePopup = new PopupWindow(contentView, DensityUtil.dip2px(
				this, 125), LayoutParams.WRAP_CONTENT);
		TextView sharePopupTv = (TextView) contentView
				.findViewById(R.id.tv_pop_share);
		sharePopupTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSpaceActivity.this,
						WriteShareActivity.class);
				intent.putExtra("autoshowkeyboard", true);
				startActivity(intent);
			}
		});
		// 设置popupWindow背景颜色
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setFocusable(true);
		sharePopup.setOutsideTouchable(true);
		// 设置popupWindow显示的视图,之后才能拿到这个popup里面的任何view
		sharePopup.setContentView(contentView);

		// 动画
		sharePopup.setAnimationStyle(R.style.PPDialog);

		// 设置消失监听
		sharePopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置恢复透明
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				// Undoes the 0.6 dimming that onClickView applies when the popup opens.
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	@Override
	public void bindListeners() {
		errorLayout.findViewById(R.id.error_btn_retry).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						errorLayout.setVisibility(View.GONE);
						loadLayout.setVisibility(View.VISIBLE);
						// Builds a fresh map with the current page, so the retry resends the page
						// last asked for rather than advancing.
						Map map = new HashMap();
						map.put("userId", userId);
						map.put("page", page + "");
						map.put("perpage", perPage + "");
						requestShares(ApiUrls.USER_SHARES,
								map);
					}
				});
		shareListView
				.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Loads more only when scrolling stops with the last adapter position
						// visible; totalItems includes the two header views and the footer, so
						// that position is the footer.
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
								&& lastVisibleItem + 1 == totalItems) {
							loadMore();
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						lastVisibleItem = firstVisibleItem
								+ visibleItemCount - 1;
						totalItems = totalItemCount;
						// 滑到第2个位置开始时,标题栏
						if (firstVisibleItem >= 2) {
							backButton
									.setImageResource(R.drawable.left_arrow_one);
						} else if (firstVisibleItem < 2) {
							// 显示从我的点击变成返回箭头
							backButton
									.setImageResource(R.drawable.left_arrow_white_one);
						}
					}

				});
	}

	@Override
	public void onClickView(View v, int id) {
		switch (v.getId()) {
		case R.id.iv_backs:
			// 返回
			finish();
			break;
		case R.id.addguideIv:
			// 添加分享
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			// Dims the activity window while the popup is open; the dismiss listener in
			// initSharePopup restores full opacity.
			params.alpha = 0.6f;
			getWindow().setAttributes(params);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// x = button left + button width - popup width right-aligns the popup with the button,
			// and y puts it just below; e.g. a button at x 900, 80 wide, with a 375-pixel popup
			// gives x 605.
			sharePopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
					+ addGuideIv.getWidth() - sharePopup.getWidth(),
					location[1] + addGuideIv.getHeight());
			break;
		case R.id.share_title:
			shareListView.setSelectionAfterHeaderView();
			break;
		case R.id.MyFmShares_tv:
			break;
		case R.id.MyFmFans_tv:
			Intent intent = new Intent(this, MyFansActivity.class);
			intent.putExtra("uid", userId);
			startActivity(intent);
			break;
		case R.id.MyFmFollows_tv:
			Intent followsIntent = new Intent(this, MyFollowsActivity.class);
			followsIntent.putExtra("uid", userId);
			startActivity(followsIntent);
			break;
		case R.id.tvidFollowShow:
		case R.id.layout_tvidFollowShow:
			// Both follow views stop taking clicks, so further taps send no second request.
			followLayout.setClickable(false);
			followBtn.setClickable(false);
			HashMap map = new HashMap();
			map.put("focusId", focusUid);
			// The current isFollow picks the action: "1" unfollows, anything else follows.
			if ("1".equals(isFollow)) {
				new CancelFollowTask(this,
						this, ApiUrls.CANCEL_FOLLOW, map);
			} else {
				new AddFollowTask(this,
						this, ApiUrls.ADD_FOLLOW, map);
			}
			break;
		}
	}

	/** 获取分享 */
	public void requestShares(String url, Map map) {
		new ShareListTask(this, this, url, map);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The background switches to the highlight image whenever the comment field holds any
		// text.
		Button sendBtn = (Button) findViewById(R.id.btnSendComment);
		if (!TextUtils.isEmpty(s)) {
			sendBtn
					.setBackgroundResource(R.drawable.btn_share_send_highlight);
		} else {
			sendBtn.setBackgroundResource(R.drawable.btn_share_send_normal);
		}
	}

	@Override
	public void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.mylistview_b);
		// The pull-to-refresh list in the layout is hidden and the plain ListView below is used
		// instead.
		pullListView.setVisibility(View.GONE);
		shareListView = (ListView) findView(R.id.listview_MeShare);
		shareListView.setVisibility(View.VISIBLE);
		sharesTitleTv = (TextView) findViewById(R.id.guideTv);
		// 用户信息
		headerView = LayoutInflater.from(this)
				.inflate(R.layout.share_head, null);
		headerBg = headerView.findViewById(R.id.share_headV_bg);
		loginFalseBg = headerView.findViewById(R.id.share_headV_login_false_bg);
		headerBg.setVisibility(View.VISIBLE);
		loginFalseBg.setVisibility(View.GONE);
		// 分享
		sharesCountTv = (TextView) headerView.findViewById(R.id.MyFmShares_tv);
		// 粉丝
		fansCountTv = (TextView) headerView.findViewById(R.id.MyFmFans_tv);
		// 关注
		followsCountTv = (TextView) headerView
				.findViewById(R.id.MyFmFollows_tv);
		// 头像
		avatarView = (ImageView) headerView.findViewById(R.id.meIv);
		// 引导布局
		guideTextLayout = headerView.findViewById(R.id.guidetextLayout);
		// 添加
		addGuideIv = (ImageView) findViewById(R.id.addguideIv);
		addGuideIv.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		sharesCountTv.setOnClickListener(this);
		fansCountTv.setOnClickListener(this);
		followsCountTv.setOnClickListener(this);
		// 添加分隔试图
		View viewFenge = new View(this);
		// 在分享列表顶部添加分隔试图
		shareListView.addHeaderView(viewFenge);
		// 在分享列表顶部添加头部试图
		shareListView.addHeaderView(headerView);
		// 在分享列表底部添加分隔试图: a view of its own, since one view can't sit in the list twice
		shareListView.addFooterView(new View(this));
		// The adapter gets the same list objects that parseShares appends to and onResume edits,
		// so notifyDataSetChanged is enough to refresh it.
		shareAdapter = new PersonalShareAdapter(this,
				shareList, photoList, this);
		shareListView.setAdapter(shareAdapter);
		((EditText) findViewById(R.id.etComment)).addTextChangedListener(this);
		sharesCountTv.setVisibility(View.GONE);
		guideTextLayout.setBackgroundResource(R.drawable.bg_dongtai_fenge);
		titleView = findViewById(R.id.share_title);
		// A touch listener, so onTouch can count two presses on the title for a jump to the top.
		titleView.setOnTouchListener(this);

		backButton = (ImageView) findViewById(R.id.iv_backs);
		backButton.setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_mysharefm_content);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_mysharefm_error);
		loadLayout = (RelativeLayout) findViewById(R.id.rl_mysharefm_load);
		// The loading layout starts visible and the error layout hidden; the retry button swaps
		// them back.
		loadLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		// 加关注
		followLayout = findView(R.id.layout_tvidFollowShow);
		followBtn = (TextView) findView(R.id.tvidFollowShow);
		followTextColor = followBtn.getTextColors().getDefaultColor();
		followLayout.setVisibility(View.VISIBLE);
		followBtn.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// 取传递过来的用户id
		userId = intent.getStringExtra("uid");
		// Kept in requestParams so loadMore can reuse them and change only the page.
		requestParams.put("userId", userId);
		requestParams.put("page", page + "");
		requestParams.put("perpage", perPage + "");
		requestShares(ApiUrls.USER_SHARES, requestParams);
		initSharePopup();
	}

	@Override
	public int getLayoutId() {
		return R.layout.tab_b;
	}

	// 加载更多: one page at a time; parseShares clears isRequesting when the page arrives
	synchronized void loadMore() {
		if (hasMore && !isRequesting) {
			// Set before the request so repeated idle scroll events at the bottom don't ask for
			// the same page twice.
			isRequesting = true;
			Toast.makeText(PersonalSpaceActivity.this, "开始加载",
					Toast.LENGTH_SHORT).show();
			// page advances before any response, e.g. from 1 to 2; if that request fails it stays
			// 2, which the retry button resends.
			page++;
			requestParams.put("page", page + "");
			requestShares(ApiUrls.USER_SHARES, requestParams);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareObserver != null) {
			getContentResolver().unregisterContentObserver(shareObserver);
		}
	}

	private ContentObserver shareObserver;

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens record per-share changes in GlobalApplication.shareStates keyed by share
		// id; each is matched against the ids loaded here.
		if (GlobalApplication.shareStates.size() != 0) {
			for (Map.Entry globalShareState : (Set<Map.Entry>) GlobalApplication.shareStates
					.entrySet()) {
				String id = (String) globalShareState.getKey();
				ShareState state = (ShareState) globalShareState.getValue();
				for (Map.Entry shareIdPosition : (Set<Map.Entry>) shareIdPositions
						.entrySet()) {
					String key = (String) shareIdPosition.getKey();
					// An index into shareList and photoList, kept current by the shift below after
					// each deletion.
					int position = (Integer) shareIdPosition.getValue();
					if (id.equals(key)) {
						int commentCount = state.getCommentCount();
						int praiseCount = state.getPraiseCount();
						boolean isDelete = state.isDeleted();
						boolean isPraise = state.isPraised();
						if (isDelete) {
							// Removes the row from both parallel lists at the same index so they
							// stay aligned.
							shareList.remove(position);
							this.photoList.remove(position);
							// The deleted share's position is dropped and the rows after it move up
							// one, so a later resume neither deletes again nor updates wrong rows.
							shareIdPositions.remove(key);
							for (Map.Entry later : (Set<Map.Entry>) shareIdPositions.entrySet()) {
								if ((Integer) later.getValue() > position) {
									later.setValue((Integer) later.getValue() - 1);
								}
							}
							GlobalApplication.shareList = shareList;
							GlobalApplication.photoList = this.photoList;
							shareAdapter.notifyDataSetChanged();
							// Returns after the first deletion, which also ends iteration of
							// shareIdPositions right after it changed; the follow update and
							// observer registration below are not reached on this call.
							return;
						} else {
							// Counts and the praise flag are written back as strings, "1" or "0",
							// in the same form parseShares stores them.
							String tmpIsPraise = isPraise ? "1" : "0";
							Map tmp = (Map) shareList.get(position);
							tmp.put("commentCount", commentCount + "");
							tmp.put("isPraise", tmpIsPraise);
							tmp.put("praise", praiseCount + "");
						}
					}
				}
			}
			// One refresh after all the non-deleting updates.
			shareAdapter.notifyDataSetChanged();
		}
		if (GlobalApplication.followStates.size() != 0) {
			// followStates maps a user id to true for followed and false for not followed; only
			// the entry for this profile's userId changes the button.
			for (Map.Entry globalFollowState : (Set<Map.Entry>) GlobalApplication.followStates
					.entrySet()) {
				String focusId = (String) globalFollowState.getKey();
				if (focusId.equals(userId)) {
					if ((Boolean) globalFollowState.getValue()) {
						// 显示已关注
						Drawable drawable = getResources().getDrawable(
								R.drawable.icoc_dynamic_noattention);
						followBtn.setCompoundDrawablesWithIntrinsicBounds(
								drawable, null, null, null);
						followBtn.setText("取消关注");
						followBtn.setTextColor(Color.GRAY);
						// Kept in step so the next click on the follow button picks unfollow.
						isFollow = "1";
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.icon_dynamic_attention);
						followBtn.setCompoundDrawablesWithIntrinsicBounds(
								drawable, null, null, null);
						followBtn.setText("关注");
						followBtn.setTextColor(followTextColor);
						isFollow = "0";
					}
				}
			}
		}
		// Registered on the first resume only; onDestroy unregisters it.
		if (shareObserver == null) {
			ContentResolver resolver = getContentResolver();
			Uri uri = Uri.parse("content://zxtx.MyShareFM");
			shareObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
				}
			};
			resolver.registerContentObserver(uri, true, shareObserver);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Counts presses on the title: a second press within 1000 ms of the first jumps to the
			// top, e.g. presses 400 ms apart scroll while presses 1500 ms apart only reset the
			// count.
			clickCount++;
			if (clickCount == 1) {
				firstClickTime=(int) System.currentTimeMillis();
			} else if (clickCount == 2) {
				secondClickTime=(int) System.currentTimeMillis();
				if (secondClickTime-firstClickTime<1000) {
					shareListView.setSelection(0);
					//显示从我的点击变成返回箭头
					backButton.setImageResource(R.drawable.left_arrow_white_one);
				}
				//计数清零
				clickCount=0;
				firstClickTime = 0;
				secondClickTime = 0;
			}
		}
		// Returning true consumes every touch on the title view.
		return true;
	}

}
