package com.norbevan.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.TravelInfoBean;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.ListViewCompat;
import com.norbevan.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常旅客信息
 *
 */
public class TravelerInfoActivity extends BaseActivity {

	private ImageView iv_back;
	private ImageView iv_travel;
	private LoadingDialog mLoadingDialog;
	/**
	 * Sent empty with the TRAVELLERS request, so no parameters go out.
	 */
	Map<String, String> map = new HashMap<String, String>();
	public ArrayList<TravelInfoBean> list = new ArrayList<TravelInfoBean>();
	/**
	 * Static, so every instance shares it; saveToList clears it on each non-empty load before
	 * refilling it.
	 */
	public static ArrayList<MessageItem> travelLists = new ArrayList<MessageItem>();
	private ListViewCompat lv_travel;
	private MyAdapter myAdapter;
	private TextView tv_more;
	/**
	 * The one row whose delete area is currently slid open, so that opening another row closes it
	 * first.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * From the "tag" extra: 0, the default, means browsing, where the choose button is hidden; any
	 * other value means pick-and-return mode.
	 */
	private int tag;

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		// Opened without extras, unlike the edit button, which passes a travelBean.
		case R.id.tv_traveller_more:
			startActivity(new Intent(TravelerInfoActivity.this,
					MoreTravelActivity.class));

			break;
		case R.id.iv_travel:
			startActivity(new Intent(TravelerInfoActivity.this,
					MoreTravelActivity.class));

			break;
		default:
			break;
		}

	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		iv_travel.setOnClickListener(this);
		tv_more.setOnClickListener(this);

	}

	@Override
	public void initView() {
		iv_back = (ImageView) findView(R.id.iv_back);
		iv_travel = (ImageView) findView(R.id.iv_travel);
		tv_more = (TextView) findView(R.id.tv_traveller_more);
		lv_travel = (ListViewCompat) findViewById(R.id.lv_travel);
		myAdapter = new MyAdapter();
		lv_travel.setAdapter(myAdapter);
	}

	private ContentObserver travelObserver;

	@Override
	protected void onResume() {
		// Registered on the first resume only; it stays while the edit screen is on top and
		// onDestroy unregisters it.
		if (travelObserver == null) {
			// onChange runs initData, which re-reads the tag, shows a new loading dialog and posts
			// the request again.
			travelObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {

					initData();
					mLoadingDialog.dismiss();
					super.onChange(selfChange);
				}

			};
			getContentResolver().registerContentObserver(
					Uri.parse("content://zxtx.travel"), true, travelObserver);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (travelObserver != null) {
			getContentResolver().unregisterContentObserver(travelObserver);
		}
	}

	@Override
	public void initData() {
		// Read again on every load, so a reload triggered by the observer keeps the same mode.
		tag = getIntent().getIntExtra("tag", 0);
		// A new dialog is created on every call; the success, JSON failure and network error paths
		// all dismiss it.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
		HttpUtil.postHttpRequest(TravelerInfoActivity.this,
				GlobalApplication.queue, HttpURLs.TRAVELLERS, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							// 解析服务器返回的字段
							JSONObject obj = new JSONObject(response);
							String status = obj.getString("status");
							// "0" shows info as a message, "1" carries info.list, and any other
							// status logs the user out and returns to MainActivity's login tab.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(),
										obj.getString("info"),
										Toast.LENGTH_SHORT).show();
							} else if ("1".equals(status)) {
								JSONObject jsonObject = obj
										.getJSONObject("info");
								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								showView(jsonArray);
							} else {
								// Marks the user logged out, then on MainActivity's radio group
								// shows and checks child 4, hides child 5 and closes this screen.
								SPUtils.set(getApplicationContext(), "status",
										0);

								// 跳转到登录界面
								final GlobalApplication app = (GlobalApplication) getApplication();
								MainActivity activity = app.getActivity();
								for (int i = 0; i < activity.mRadioGroup
										.getChildCount(); i++) {
									RadioButton rb = (RadioButton) activity.mRadioGroup
											.getChildAt(i);
									if (i == 4) {
										rb.setVisibility(View.VISIBLE);
										rb.setChecked(true);
									} else if (i == 5) {
										rb.setVisibility(View.GONE);
									}
								}
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							mLoadingDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.pleasechecknet),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showView(JSONArray jsonArray) {
		// With no travellers only the placeholder image is shown; both lists keep their earlier
		// contents but the list view is hidden.
		if (jsonArray.length() == 0) {
			iv_travel.setVisibility(View.VISIBLE);
			lv_travel.setVisibility(View.GONE);
			tv_more.setVisibility(View.GONE);

		} else {
			iv_travel.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
			lv_travel.setVisibility(View.VISIBLE);
			saveToList(jsonArray);
		}
	}

	private void saveToList(JSONArray jsonArray) {
		list.clear();
		travelLists.clear();
		// Both add calls come after every field read, so a row with a missing key is skipped in
		// both lists and their indexes stay aligned.
		for (int i = 0; i < jsonArray.length(); i++) {
			TravelInfoBean bean = new TravelInfoBean();
			MessageItem item = new MessageItem();
			try {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				bean.card = obj.getString("card");
				bean.name = obj.getString("name");
				bean.mobile = obj.getString("mobile");
				bean.travellerId = obj.getString("travellerId");
				bean.cardFront = obj.getString("cardFront");

				// 对应listview的滑动删除
				item.card = obj.getString("card");
				item.name = obj.getString("name");
				item.travellerId = obj.getString("travellerId");

				list.add(bean);
				travelLists.add(item);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The adapter reads travelLists directly, so notifying it is enough to redraw the rows.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Row data for the adapter; slideView points to the row view that last displayed this item so
	 * it can be shrunk.
	 */
	public class MessageItem {
		public String card;
		public String name;
		public String travellerId;
		public SlideView slideView;

	}

	class MyAdapter extends BaseAdapter {
		private TextView tv_name;
		private LayoutInflater mInflater = getLayoutInflater();
		private TextView tv_num;

		private LinearLayout ll_info;
		@Override
		public int getCount() {

			return travelLists.size();

		}

		/**
		 * getView reads travelLists by position itself and does not use getItem or getItemId.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every row view made here is a SlideView, so a recycled convertView can be cast back
			// to one.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder = null;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.item_travel_info,
						null);
				slideView = new SlideView(getApplicationContext());
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				// When a row slides, any other row left open is shrunk, and a row reaching
				// SLIDE_STATUS_ON becomes the tracked open row.
				slideView.setOnSlideListener(new SlideView.OnSlideListener() {
					@Override
					public void onSlide(View view, int status) {
						if (mLastSlideViewWithStatusOn != null
								&& mLastSlideViewWithStatusOn != view) {
							mLastSlideViewWithStatusOn.shrink();
						}
						// 2：滑动展开状态
						if (status == SlideView.SLIDE_STATUS_ON) {
							mLastSlideViewWithStatusOn = (SlideView) view;
						}
					}
				});
				// The holder is stored on the view so a recycled row skips the view lookups.
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
            // Recycled rows must have visibility set both ways, or a row could keep the state from
            // an earlier bind.
            if(tag==0){
            	
            	holder.choose.setVisibility(View.GONE);
            }else{
            	holder.choose.setVisibility(View.VISIBLE);
            }
			final MessageItem bean = travelLists.get(position);
			bean.slideView = slideView;
			// Each bound row starts closed, so a recycled view does not show an open delete area
			// for a different traveller.
			bean.slideView.shrink();

			final String travellerId = bean.travellerId;
			holder.name.setText(bean.name);
			holder.num.setText("身份证：" + bean.card);
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured at bind time; after a removal notifyDataSetChanged
					// rebinds the rows, so their listeners get fresh positions.
					sendToDelete(travellerId, position);
				}
			});
			holder.bianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							MoreTravelActivity.class);
					Bundle bundle = new Bundle();
					// Relies on list and travelLists sharing indexes, so the bean at this position
					// is the traveller shown in this row.
					bundle.putSerializable("travelBean", list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});
			holder.choose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.putExtra("name", bean.name);
					intent.putExtra("travellerId", bean.travellerId);
					// Returns the picked traveller to the caller, which reads "name" and
					// "travellerId" with result code 44.
					setResult(44, intent);
					finish();

				}
			});
			
			return slideView;
		}

		protected void sendToDelete(String travellerId, final int position) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("travellerId", travellerId);
			HttpUtil.postHttpRequest(TravelerInfoActivity.this,
					GlobalApplication.queue, HttpURLs.DELETETRAVELLER, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String info = jsonObject.getString("info");
								// Status "-1" means the login is no longer valid. Any other status
								// only shows info as a message; only "1" removes the row.
								if (jsonObject.getString("status").equals("-1")) {

									SPUtils.set(getApplicationContext(),
											"status", 0);
									// 跳转到登录界面
									final GlobalApplication app = (GlobalApplication) getApplication();
									MainActivity activity = app.getActivity();
									for (int i = 0; i < activity.mRadioGroup
											.getChildCount(); i++) {
										RadioButton rb = (RadioButton) activity.mRadioGroup
												.getChildAt(i);
										if (i == 4) {
											rb.setVisibility(View.VISIBLE);
											rb.setChecked(true);
										} else if (i == 5) {
											rb.setVisibility(View.GONE);
										}
									}
									finish();

									SPUtils.delete(getApplicationContext());
								} else {
									Toast.makeText(getApplicationContext(),
											info, Toast.LENGTH_SHORT).show();
								}
								if (!"1".equals(jsonObject.getString("status"))) return;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The same index is removed from both lists so they stay
										// aligned; e.g. deleting position 1 of 3 shifts the old
										// position 2 to 1 in each.
										travelLists.remove(position);
										list.remove(position);
										myAdapter.notifyDataSetChanged();

									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error the row stays, and only a toast is shown.
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.pleasechecknet),
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_travelinfo;
	}

	/**
	 * Holds the row's child views, found inside the SlideView that wraps the inflated
	 * item_travel_info layout; deleteHolder is the view with id holder.
	 */
	private static class ViewHolder {
		public TextView name;
		public TextView num;
		public ImageView bianji;
		public ViewGroup deleteHolder;
		public ImageView choose;

		ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.tv_travel_name);
			num = (TextView) view.findViewById(R.id.tv_travel_num);
			bianji = (ImageView) view.findViewById(R.id.iv_travel_info_bianji);
			choose = (ImageView) view.findViewById(R.id.iv_travel_info_choose);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);

		}
	}

}
