/*
 * Lets the user compose a post of text, current location and up to nine photos, then publishes it
 * in two stages. Init builds a bottom popup (camera, gallery, cancel), wires the send and cancel
 * buttons, and registers a location listener whose text fills locationResult and dismisses the
 * loading dialog opened in onCreateView. Send first posts content, position and an image flag to
 * HOME_CONTENT. When photos exist, the returned sid and sign drive sendYun, which uploads every
 * path in listdata and then posts the collected fileId/url pairs to SAVE_SHARE. listdata backs the
 * grid, and paths handed in through GlobalApplication.upurl are merged in onResume while upurlTag
 * is set.
 */
package com.norbevan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.norbevan.R;
import com.norbevan.activity.ImgFileListActivity;
import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.SeeGridActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.baidu.LocationService;
import com.norbevan.config.HttpURLs;
import com.norbevan.tencent.BizService;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CentreFragment extends Fragment {

	public MainActivity activity;
	private View parentView;
	private LinearLayout ll_popup;
	private PopupWindow pop = null;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Request code for the camera intent; the photo viewer uses 10001, so onActivityResult can
	 * tell the two apart.
	 */
	private static final int TAKE_PICTURE = 1;
	private File file;
	private TextView send;
	TextView quxiao;
	public Runnable saveShareTask;
	private EditText centre_editext;
	View view;
	public static Bitmap bimap;
	File dir;
	private ProgressBar pb_load;

	public LocationService locationService;
	private TextView locationResult;
	private LoadingDialog mLoadingDialog;
	/**
	 * Static, so it is shared by every instance; upload callbacks post saveShareTask and their
	 * failure handling through it.
	 */
	public static Handler mHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.centre_fragment, container,
				false);
		activity = (MainActivity) getActivity();
		Init();
		// The dialog stays up until logMsg receives the first location text, and it is shown again
		// later to cover a send.
		mLoadingDialog = new LoadingDialog(activity);
		mLoadingDialog.show();
		return parentView;
	}

	private void Init() {
		// The popup is built once per Init; a non-null background together with focusable and
		// outsideTouchable lets a touch outside the window dismiss it.
		pop = new PopupWindow(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// The popup's root area acts as a dimmed backdrop, so tapping it closes the popup like the
		// cancel button.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button photoButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);

		quxiao = (TextView) parentView
				.findViewById(R.id.activity_selectimg_quxiao);
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup vg = (ViewGroup) parentView.getParent();
				vg.removeView(noScrollgridview);
				// Resets the draft: both path lists are emptied before initGriderview, so the new
				// adapter shows only the add tile.
				GlobalApplication.upurl.clear();
				listdata.clear();
				initGriderview();
				centre_editext.setText("");
			}
		});

		send = (TextView) parentView.findViewById(R.id.activity_selectimg_send);
		centre_editext = (EditText) parentView
				.findViewById(R.id.centre_editext);
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the "isshowexit" preference is false, the user is sent to LoginActivity and
				// the status preference is set to 7 instead of posting.
				boolean logerinTag = SPUtils.get(activity, "isshowexit",
						false);
				if (!logerinTag) {
					Intent i = new Intent(activity, LoginActivity.class);
					activity.startActivity(i);
					SPUtils.set(activity,"status",7);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", centre_editext.getText().toString());
					// The position is whatever locationResult shows at this moment, which may be
					// the failure text or empty if no fix has arrived yet.
					map.put("pos", locationResult.getText().toString());
					// Text is required only when no photo is picked; a post with images may
					// have empty content.
					if (listdata.size() > 0) {
						map.put("hasImg", "1");
					} else {
						map.put("hasImg", "0");
						if (TextUtils.isEmpty(centre_editext.getText()
								.toString())) {
							Toast.makeText(activity, R.string.input_text, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
					// send_ing stops a second post while one is in flight; every success, error
					// and upload-failure path below clears it again.
					if(send_ing){
						Toast.makeText(activity, R.string.send_ing, Toast.LENGTH_SHORT).show();
					}else{
						send_ing=true;
						mLoadingDialog.show();
						HttpUtil.postHttpRequest(activity,GlobalApplication.queue,HttpURLs.HOME_CONTENT, map,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {
											send_ing = false;
											// The reply must hold info.sid and info.sign; a
											// missing key throws JSONException, which is reported
											// like a network error.
											JSONObject info = new JSONObject(
													response).getJSONObject("info");
											String sid = info.getString("sid");
											String sign = info.getString("sign");
											centre_editext.setText("");
											// With photos, the dialog stays open and sendYun
											// finishes the flow; without them, the post is
											// complete here.
											if (listdata.size() > 0) {
												sendYun(sid, sign);
											} else {
												mLoadingDialog.dismiss();
												// peekDecorView returns null if the window has no
												// decor yet, so the keyboard is hidden only when a
												// view exists.
												View view=activity.getWindow().peekDecorView();
												 if(view!=null){
												        InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
												        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
												     }
												// Only index 1 acts: it notifies observers of the
												// shared content URI and checks the second radio
												// button, switching to that tab.
												for (int i = 0; i < activity.mRadioGroup
														.getChildCount(); i++) {
													if(i==1){
														activity.getContentResolver().notifyChange(Uri.parse("content://zxtx.MyShareFM"), null);
														((RadioButton) activity.mRadioGroup.getChildAt(i))
														.setChecked(true);
													}
												}
											}
										} catch (JSONException e) {
											mLoadingDialog.dismiss();
											Toast.makeText(activity, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										send_ing = false;
										mLoadingDialog.dismiss();
										Toast.makeText(activity, R.string.pleasechecknet, Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
					
				}
			}
		});

		locationResult = (TextView) parentView.findViewById(R.id.location_text);
		locationResult.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The location service belongs to the application; the listener is registered every time
		// Init runs.
		locationService = ((GlobalApplication) activity.getApplication()).locationService;
		locationService
				.registerListener(mListener);
		// 注册监听
		int type = activity.getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService
					.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}

		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		photoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery activity is started without a result code; its picks come back
				// through GlobalApplication.upurl in onResume.
				Intent intent = new Intent(activity, ImgFileListActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		initGriderview();
	}

	public void initGriderview() {
		// A fresh adapter is built over listdata on every call, so callers invoke this after
		// changing the list instead of notifying the old adapter.
		noScrollgridview = (GridView) parentView
				.findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(activity, listdata);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The viewer reads the paths from the shared seedurl list; its result, request
				// 10001, can report a position to remove.
				GlobalApplication.seedurl.clear();
				GlobalApplication.seedurl.addAll(listdata);
				Intent i = new Intent(activity, SeeGridActivity.class);
				i.putExtra("position", position);
				startActivityForResult(i, 10001);
			}
		});
	}

	/**
	 * Local paths of the chosen photos in upload order; onResume and the camera branch both keep
	 * it at nine entries or fewer.
	 */
	List<String> listdata = new ArrayList<String>();

	/**
	 * Shows one tile per path plus a trailing add tile.
	 */
	public class GridAdapter extends BaseAdapter {
		Context context;
		List<String> list;
		public GridAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}
		public int getCount() {
			// One extra cell for the add tile: three photos give four cells, and position 3 is the
			// add tile.
			return list.size() + 1;
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views reuse their holder, so each inflated view looks up its ImageView only
			// once.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_published_grida, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Tapping the add tile clears upurl before the popup opens, so onResume merges only
			// paths added after this tap.
			if (position == list.size()) {
				holder.image.setBackgroundResource(R.drawable.icon_addpic_unfocused);
				holder.image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalApplication.upurl.clear();
						ll_popup.startAnimation(AnimationUtils
								.loadAnimation(activity,
										R.anim.activity_translate_in));
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}
				});
			} else {
				GlobalApplication.bu.display(holder.image, list.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

	public void photo() {
		// Without EXTRA_OUTPUT, the camera app returns only a small bitmap in the "data" extra,
		// which onActivityResult saves.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	public void onResume() {
		// Location is started on every resume; the listener stops it again after the first usable
		// result.
		locationService.start();
		// Merged paths are capped at nine, keeping the earliest: 7 existing plus 4 new gives 11,
		// so the first 9 are kept and a toast is shown.
		if (GlobalApplication.upurlTag) {
			listdata.addAll(GlobalApplication.upurl);
			GlobalApplication.upurlTag = false;
			List<String> listcace = new ArrayList<String>();
			if (listdata.size() > 9) {
				for (int i = 0; i < 9; i++) {
					listcace.add(listdata.get(i));
				}
				listdata.clear();
				listdata.addAll(listcace);
				Toast.makeText(activity, R.string.jiu, Toast.LENGTH_SHORT).show();
			}
			initGriderview();
		}

		adapter.notifyDataSetChanged();
		super.onResume();
	}
	@Override
	public void onStop() {
		ViewGroup vg = (ViewGroup) parentView.getParent();
		vg.removeView(noScrollgridview);
		super.onStop();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// The photo is dropped when external storage is not mounted, since the file is
				// written there.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile",
							"SD card is not avaiable/writeable right now.");
					return;
				}
				DateFormat df = new DateFormat();
				// The name carries the current time to the second, using the 12-hour hh field,
				// followed by .jpg.
				String name = df
						.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				// The thumbnail bitmap from the camera's "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream out = null;
				// The directory is created on first use; mkdirs also creates any missing parents.
				File file = new File(Environment.getExternalStorageDirectory(),
						"/XiangPai/pic");
				if (!file.exists()) {
					file.mkdirs();
				}
				String fileName = Environment.getExternalStorageDirectory()
						+ "/XiangPai/pic/" + name;
				try {
					out = new FileOutputStream(fileName);
					// The bitmap is written at maximum JPEG quality (100).
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A photo is accepted only while fewer than nine are held; it goes to both upurl
				// and listdata so the grid and later merges see it.
				if (listdata.size() < 9) {
					GlobalApplication.upurl.add(fileName);
					listdata.add(fileName);
					initGriderview();
				} else {
					Toast.makeText(activity, R.string.jiu, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 10001:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				// Bundle.getInt returns 0 when the key is absent, so a missing removePosition
				// removes the first photo.
				int removePosition = extras.getInt("removePosition");
				if (listdata.size() > 0) {
					listdata.remove(removePosition);
					initGriderview();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示定位结果
	 */
	public void logMsg(String msg) {
		try {
			// The first text that arrives, whether a place or the failure message, ends the
			// loading dialog opened in onCreateView.
			if (locationResult != null) {
				locationResult.setText(msg);
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			mLoadingDialog.dismiss();
			e.printStackTrace();
		}
	}
	/**
	 * 定位结果回调
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Server-error results are ignored and leave the service running; other results become
			// "country · city · description".
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				StringBuffer sb = new StringBuffer(256);
				sb.append(location.getCountry());
				sb.append(" · ");
				sb.append(location.getCity());
				sb.append(" · ");
				String describe = location.getLocationDescribe();
				if (!TextUtils.isEmpty(describe)) {
					// When both marker strings are present, the first character and the last two
					// are stripped: a description of length 8 keeps characters 1 to 5.
					if (describe.contains("在") && describe.contains("附近")) {
						describe = describe.substring(1, describe.length() - 2);
					}
					sb.append(describe);
					logMsg(sb.toString());
				}else {
					logMsg("定位失败");
				}
				// Stops after one result, so the text is not overwritten until the next onResume
				// starts the service again.
				locationService.stop();
			}
		}
	};

	/**
	 * Each success appends "fileId,url;" to photos. tagNum counts successes only; when it equals
	 * listdata.size(), saveShareTask is posted and the count resets to 1. For 3 images, the first
	 * two successes raise it to 3, and the third posts saveShareTask. A failed upload is never
	 * counted: it ends the send, and the next sendYun starts the count and photos afresh.
	 */
	protected UploadTask createUploadTask(final String uploadfile_path) {
		// Progress and state changes are ignored; only success and failure drive the send.
		return new PhotoUploadTask(uploadfile_path,new IUploadTaskListener() {
					@Override
					public void onUploadProgress(long totalSize, long sendSize) {
					}
					@Override
					public void onUploadStateChange(ITask.TaskState state) {
					}
					@Override
					public void onUploadSucceed(FileInfo result) {
						String pair=result.fileId.toString()+","+result.url.toString()+";";
						photos.append(pair);
						if(tagNum==listdata.size()){
							mHandler.post(saveShareTask); 
							tagNum=1;
						}else{
							tagNum++;
						}
					}
					@Override
					public void onUploadFailed(int errorCode, String errorMsg) {
						// Like saveShareTask, the failure is handed to the main thread: the send is ended there.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								send_ing = false;
								mLoadingDialog.dismiss();
								Toast.makeText(activity, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}
	// 腾讯上传
  int tagNum=1;
	/**
	 * saveShareTask must be assigned before any upload starts, since a success callback posts it.
	 */
	public void sendYun(final String sid, String sign) {
		// Nothing of an earlier, failed send goes with this one.
		tagNum=1;
		photos.delete(0, photos.length());
		// Rebuilt for each send, so it captures this send's sid; photos is read when it runs,
		// after the uploads have appended to it.
		saveShareTask=new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// Pairs are in the order the uploads finished, which need not match listdata
				// order.
				map.put("photos", photos.toString());
				map.put("shareId", sid);
				HttpUtil.postHttpRequest(activity,GlobalApplication.queue,HttpURLs.SAVE_SHARE, map,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										String status=jsonObject.getString("status");
										// Status "1" resets the whole draft, hides the keyboard,
										// notifies the content URI and switches to the tab at
										// index 1.
										if("1".equals(status)){
											centre_editext.setText("");
											GlobalApplication.upurl.clear();
											listdata.clear();
											photos.delete(0, photos.length());
											GlobalApplication.upurlTag=false;
											initGriderview();
											send_ing=false;
											View view=activity.getWindow().peekDecorView();
											 if(view!=null){
											        InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService (Context.INPUT_METHOD_SERVICE);
											        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
											     }
											activity.getContentResolver().notifyChange(Uri.parse("content://zxtx.MyShareFM"), null);
											mLoadingDialog.dismiss();
											for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
												if(i==1){
													((RadioButton) activity.mRadioGroup.getChildAt(i))
													.setChecked(true);
												}
											}
										}else if(status.equals("0")){
											// Status "0" shows the server's info text and leaves
											// the draft in place for another try.
											Toast.makeText(activity,jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
										}else{
											// Any other status resets the status preference to 0,
											// shows and checks the radio at index 4, hides index 5
											// and deletes the stored preferences; the local
											// activity here is the application's MainActivity, not
											// the field.
											SPUtils.set(activity, "status", 0);
											GlobalApplication application = (GlobalApplication) activity.getApplication();
											MainActivity activity = application.activity;
											for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
												RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
												if (i == 4) {
													rb.setVisibility(View.VISIBLE);
													rb.setChecked(true);
												} else if (i == 5) {
													rb.setVisibility(View.GONE);
												}
											}
											SPUtils.delete(activity);
											Toast.makeText(activity,jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}finally{
										// Runs after every parsed or unparsed reply, so a
										// JSONException also ends the send.
										send_ing=false;
										mLoadingDialog.dismiss();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									send_ing = false;
									mLoadingDialog.dismiss();
									Toast.makeText(activity, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
								}
							});
			}
		};
		
		Log.w("aaa","...."+listdata.size());
		// One upload per path, each with this send's sign and the fixed bucket; an empty path
		// stops the loop with a toast, but tasks already handed to BizService keep running.
		for (int i = 0; i < listdata.size(); i++) {
			if (TextUtils.isEmpty(listdata.get(i))) {
				Toast.makeText(activity, "请先选择文件", Toast.LENGTH_SHORT).show();
				return;
			}
			UploadTask mUploadTask = createUploadTask(listdata.get(i));
			mUploadTask.setBucket("xpapp");
			mUploadTask.setAuth(sign);
			BizService.getInstance().upload(mUploadTask);
		}
	}

	/**
	 * True from the first HOME_CONTENT post until the send succeeds or fails.
	 */
	boolean send_ing=false;
	/**
	 * Holds the "fileId,url;" pairs sent as "photos"; it is emptied after a status "1" save and
	 * when a send starts its uploads.
	 */
	public StringBuffer photos=new StringBuffer();
}
