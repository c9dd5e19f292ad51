/*
 * Adds or edits a traveller's name, mobile number, ID card number and a photo of the card's front.
 * Save checks the form, then takes one of three paths. A new record is posted to the add endpoint,
 * whose reply gives an id and an upload sign. An existing record with a new photo asks for a sign
 * by traveller id. Both then upload the photo to Tencent cloud storage and send the full record
 * with the photo URL in postToNet. An existing record with only text changes is posted directly by
 * SendToNet. The fields name, phone, card, imagePath and imageurl carry values between these
 * asynchronous callbacks.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.TravelInfoBean;
import com.norbevan.config.HttpURLs;
import com.norbevan.tencent.BizService;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.PhoneUtils;
import com.norbevan.utils.SPUtils;
import com.norbevan.utils.ShowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreTravelActivity extends BaseActivity {
	private ImageView iv_back, iv_none, iv_cardpic;
	private TextView tv_save;
	private EditText et_name, et_phonenum, et_card;
	/**
	 * Non-null only when a record came in the "travelBean" intent extra; it switches
	 * sendDataToServe from adding to editing.
	 */
	private TravelInfoBean travelInfoBean;
	private BitmapUtils bitmapUtil;
	/**
	 * Original values of the record being edited, kept so sendDataToServe can tell whether the
	 * trimmed input differs from them.
	 */
	private String travellerId_pre, cardFront, travellerName, travellerMobile,
			travellerCard;
	/**
	 * Id returned by the add request; postToNet replaces it with travellerId_pre whenever that is
	 * non-null.
	 */
	private String travellerId;
    //当前输入的联系人名字，手机号，以及证件号
	private String name, phone, card;
	/**
	 * Set only in onActivityResult after a new picture is taken or picked, so non-null means the
	 * photo has changed.
	 */
	private BitmapDrawable bitmapdrawable;
	/**
	 * Camera output target, kept in fields so onActivityResult can decode the file the camera
	 * wrote.
	 */
	private File dir, file;
	/**
	 * Request code for the camera; PICTURE (0) is the gallery request, and onActivityResult tells
	 * them apart by these values.
	 */
	private static final int TAKE_PICTURE = 1;
	
	GlobalApplication app;
	/**
	 * Shown before each network chain starts and dismissed on its last step or on failure.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.tv_traveller_more_save:
			sendDataToServe();
			
			break;
		case R.id.iv_travel_phone_none:
			et_phonenum.setText("");
			break;
		case R.id.iv_travel_card_pic:
			// Saves the current card image so onActivityResult can put it back if the user cancels
			// the picker.
			drawable = iv_cardpic.getDrawable();
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			pop.showAtLocation((View) findView(android.R.id.content), Gravity.BOTTOM,
					0, 0);
			break;
		}
	}

	/**
	 * The checks run in order: name, phone present and valid, card present and valid, then a photo
	 * shown. The first check that fails shows a toast and nothing is sent. The photo check looks
	 * at the ImageView's drawable, so the stored photo of an edited record passes it.
	 */
	private void sendDataToServe() {
		// 判断添加的联系人是否有缺失
		name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else {

			phone = et_phonenum.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!PhoneUtils.isPhoneNumber(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			} else {
				card = et_card.getText().toString().trim();
				if (TextUtils.isEmpty(card)) {
					Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
				} else if (!PhoneUtils.personIdValidation(card)) {
					Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT)
							.show();
				} else if (iv_cardpic.getDrawable() == null) {
					Toast.makeText(this, "请上传身份证正面照片 ", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (travelInfoBean == null) {
						// 没联系人，直接保存
						mLoadingDialog.show();
						firstSendToNet();
					} else {
						// 将新的内容保存到服务器
						// 如果图片不动就直接保存
						if (bitmapdrawable == null) {
							// 判断是否有修改
							if (name.equals(travellerName)
									&& phone.equals(travellerMobile)
									&& card.equals(travellerCard)) {
								Toast.makeText(this, "无修改", Toast.LENGTH_SHORT)
										.show();
							} else {
								mLoadingDialog.show();
								// SendToNet posts only the text fields; no cardFront parameter is
								// sent on this path.
								SendToNet(imagePath);
							}
						} else {
							mLoadingDialog.show();
							changePic();
						}
					}
				}
			}
		}
	}

	/**
	 * Posts the traveller id to PREMODTRAVELLER through Volley. With status "1" the reply's
	 * info.sign authorises the photo upload in sendYun. With status "0" the server's message is
	 * shown.
	 */
	private void changePic() {
		Map<String,String> map=new HashMap<String,String>();
		map.put("travellerId", travellerId_pre);
		HttpUtil.postHttpRequest(this, GlobalApplication.queue, HttpURLs.PREMODTRAVELLER, map, new Response.Listener<String>() {

			

			@Override
			public void onResponse(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					if(status.equals("1")){
						JSONObject info=object.getJSONObject("info");
						String sign=info.getString("sign");
						sendYun(travellerId_pre,sign);
					}else if(status.equals("0")){
						ShowToast.MyToast(MoreTravelActivity.this, object.getString("info"));
					}else{
						SPUtils.set(MoreTravelActivity.this, "status", 0);
						GlobalApplication app = (GlobalApplication)getApplication(); 
						// 将底部按钮恢复
						MainActivity activity = app.getActivity();
						for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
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
						//删除所有数据
						SPUtils.delete(MoreTravelActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					mLoadingDialog.dismiss();
				}
				
			}
		}, new Response.ErrorListener() {



			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				 Toast.makeText(MoreTravelActivity.this, getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}

	/**
	 * Asynchronous xUtils POST to MODTRAVELLER; travellerId_pre identifies which record the server
	 * updates.
	 */
	private void SendToNet(String path) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("travellerId", travellerId_pre);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("name", name);
		params.addBodyParameter("card", card);
		
		// Session token read from preferences; an empty string is sent if none is stored.
		params.addBodyParameter("token", SPUtils.get(this, "token", ""));
		utils.send(HttpRequest.HttpMethod.POST, HttpURLs.MODTRAVELLER, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingDialog.dismiss();
						Toast.makeText(MoreTravelActivity.this,getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
		                // 保存成功后，数据库数据改变，及时通知界面
						mLoadingDialog.dismiss();
						// A refused save shows the server's message and keeps the form open.
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							if (!"1".equals(object.getString("status"))) {
								ShowToast.MyToast(MoreTravelActivity.this, object.getString("info"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Observers registered on this URI are told the traveller data changed, so
						// they can reload before this screen closes.
						getContentResolver().notifyChange(
								Uri.parse("content://zxtx.travel"), null);
						finish();
						

					}
				});
	}

	/**
	 * Creates a new record from the validated fields. Success does not end the chain: the returned
	 * id and sign lead to the photo upload and then to postToNet.
	 */
	private void firstSendToNet() {
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("name", name);
		params.addBodyParameter("card", card);
		
		params.addBodyParameter("token", SPUtils.get(this, "token", ""));
		util.send(HttpRequest.HttpMethod.POST, HttpURLs.ADDTRAVELLERS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingDialog.dismiss();
						Toast.makeText(MoreTravelActivity.this, getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 将图片上传到服务器
						String result = responseInfo.result;
						JSONObject object;
						try {
							object = new JSONObject(result);
							String status = object.getString("status");
							// The dialog stays open here because the upload and postToNet still
							// have to run.
							if ("1".equals(status)) {
								JSONObject jsonObject = object
										.getJSONObject("info");
								travellerId = jsonObject
										.getString("travellerId");
								String sign=jsonObject.getString("sign");
								sendYun(travellerId,sign);

							} else if (status.equals("0")) {
								mLoadingDialog.dismiss();
								ShowToast.MyToast(MoreTravelActivity.this, object
										.getString("info"));
							} else {
								// Same reset as in changePic for a status other than "1" or "0",
								// using the app field set in initData.
								SPUtils.set(MoreTravelActivity.this, "status", 0);
								// 将底部按钮恢复
								MainActivity activity = app.getActivity();
								for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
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
								//删除所有数据
								SPUtils.delete(MoreTravelActivity.this);
							}
						} catch (JSONException e) {
							mLoadingDialog.dismiss();
							e.printStackTrace();
						}

					}
				});

	}
	 // 上传至腾讯云存储
    protected void sendYun(String travellerid,String sign) {
    	// The file uploaded is at imagePath, the path last passed to getImage, not a path derived
    	// from the traveller id.
    	UploadTask mUploadTask= createUploadTask(imagePath);
    	 mUploadTask.setBucket("xpapp");
    	 // The sign from the server's reply authorises this upload to the bucket.
    	 mUploadTask.setAuth(sign);
    	 BizService.getInstance().upload(mUploadTask);
	}
    /**
     * Only a successful upload moves on: it stores the returned URL and sends the traveller record
     * with it. A failure closes the dialog and says so; progress and state callbacks do nothing.
     */
    protected UploadTask createUploadTask(String filePath) {

        UploadTask mUploadTask = new PhotoUploadTask(filePath, new IUploadTaskListener() {

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }

            @Override
            public void onUploadSucceed(FileInfo result) {
            	// Stored before postToNet runs, because postToNet reads imageurl as the cardFront
            	// value.
            	imageurl=result.url;
            	postToNet();
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
            	mLoadingDialog.dismiss();
            	ShowToast.MyToast(MoreTravelActivity.this, "图片上传失败");
            }
        });

        return mUploadTask;
    }
	/**
	 * Last step of both the add and the photo-change chains. sendSync blocks until the server
	 * answers; on success the list observers are notified and the screen closes, otherwise the
	 * server's message shows. The dialog is dismissed whether or not the request throws.
	 */
	protected void postToNet() {
		try{
		// 图片
		HttpUtils util = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",
				SPUtils.get(this, "token", ""));
		// When editing, the existing id wins; when adding, travellerId holds the id from the add
		// reply.
		if(travellerId_pre!=null){
			travellerId=travellerId_pre;
		}
		params.addBodyParameter("travellerId", travellerId);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("name", name);
		params.addBodyParameter("card", card);
		params.addBodyParameter("cardFront",imageurl);
		JSONObject object = new JSONObject(util.sendSync(HttpRequest.HttpMethod.POST, HttpURLs.MODTRAVELLER, params).readString());
		if (!"1".equals(object.getString("status"))) {
			ShowToast.MyToast(this, object.getString("info"));
			return;
		}
		getContentResolver().notifyChange(
				Uri.parse("content://zxtx.travel"), null);
		finish();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLoadingDialog.dismiss();
		}


	}

	@Override
	public void initEvent() {
		// Each view is routed to onClick(View, int), which switches on the view's id.
		iv_back.setOnClickListener(this);
		iv_none.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		iv_cardpic.setOnClickListener(this);
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findView(R.id.iv_back);
		iv_none = (ImageView) findView(R.id.iv_travel_phone_none);
		tv_save = (TextView) findView(R.id.tv_traveller_more_save);
		iv_cardpic = (ImageView) findView(R.id.iv_travel_card_pic);
		et_name = (EditText) findView(R.id.et_travel_name);
		et_phonenum = (EditText) findView(R.id.et_travel_phonenum);
		et_card = (EditText) findView(R.id.et_travel_card);
		// Builds the popup here so pop and ll_popup exist before the card photo can be tapped.
		initPopWindow();
	}

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private String imageurl;
	private String imagePath;
	private String bitmapDrawable_pre;

	private void initPopWindow() {
		pop = new PopupWindow(this);

		View view = LayoutInflater.from(this).inflate(
				R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable for outside touches and the back key to
		// dismiss it; focusable and outsideTouchable turn those on.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		// Tapping the dim area around the buttons closes the popup like Cancel does.
		RelativeLayout parent =(RelativeLayout) view.findViewById(R.id.parent);
		Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button photoButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery for an external image; the result comes back under request
				// code PICTURE.
				Intent picture = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, PICTURE);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * 拍照
	 */
	public void photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The folder is created only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String dirString = Environment.getExternalStorageDirectory()
					+ "/XiangPai/pic";
			dir = new File(dirString);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		// Named by the current millisecond; passing its Uri as EXTRA_OUTPUT makes the camera write
		// the full photo to this file, which onActivityResult then decodes.
		file = new File(dir, System.currentTimeMillis() + ".jpg");
		Uri fileUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	protected static final int PICTURE = 0;
	private Drawable drawable;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICTURE && resultCode == RESULT_OK
				&& data != null) {
			// 相册选取图片
			Uri uri = data.getData();
			// Reads the DATA column of the picked image to get its file path, which getImage and
			// the later upload need.
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(uri, filePathColumns, null,
					null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			// This local shadows the imagePath field; getImage sets the field from it.
			String imagePath = c.getString(columnIndex);
			Bitmap bm = getImage(imagePath);
			// Marks the photo as changed, so save takes the photo upload path.
			bitmapdrawable = new BitmapDrawable(bm);
			iv_cardpic.setImageBitmap(bm);
			c.close();
		} else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// 拍照
			if (file != null) {
				Bitmap bm = getImage(file.getAbsolutePath());
				bitmapdrawable = new BitmapDrawable(bm);
				iv_cardpic.setImageBitmap(bm);
			}
		} else {
			// Runs for a cancelled pick or photo and for any other request code, restoring the
			// image saved on click.
			iv_cardpic.setImageDrawable(drawable);
		}
	}

	/**
	 * Decodes the image scaled to the screen width and, as a side effect, records srcPath in
	 * imagePath for the later upload.
	 */
	public Bitmap getImage(String srcPath) {
		imagePath = srcPath;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		int w = newOpts.outWidth;
		// 按屏幕宽度计算缩放比例
		newOpts.inSampleSize = w / getWindowManager().getDefaultDisplay().getWidth();
		newOpts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}
	private Drawable state;
	@Override
	public void initData() {
		// Kept in a field because firstSendToNet uses app to reach MainActivity.
		app = (GlobalApplication)getApplication(); 
		mLoadingDialog = new LoadingDialog(this);
		// The extra's presence chooses edit mode; without it the form starts empty and save adds a
		// new record.
		travelInfoBean = (TravelInfoBean) getIntent().getSerializableExtra(
				"travelBean");
		if (travelInfoBean != null) {
			bitmapUtil = new BitmapUtils(this);
			travellerId_pre = travelInfoBean.getTravellerId();
			cardFront = travelInfoBean.getCardFront();
			travellerName = travelInfoBean.getName();
			travellerMobile = travelInfoBean.getMobile();
			travellerCard = travelInfoBean.getCard();
			et_card.setText(travellerCard);
			et_name.setText(travellerName);
			et_phonenum.setText(travellerMobile);
			// Shows the stored card photo from its cardFront URL in iv_cardpic.
			bitmapUtil.display(iv_cardpic, cardFront);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_travel_more;
	}
}
