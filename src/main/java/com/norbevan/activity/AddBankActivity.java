/*
 * Form screen for adding or editing a bank card: holder name, a bank chosen from a list the server
 * sends, a province and city region, a branch, the card number and a photo of the card. initData
 * shows progress, builds the card-photo and location popups, reads the mode from the "tag" extra,
 * prefills the form in edit mode and requests the bank list, which parseBankList turns into
 * bankMap and bankNames. On confirm, submitForm checks every field in order and then either sends
 * an ADD_BANK request or, when editing without a new photo, calls submitBankCard with the stored
 * image URL. A new photo comes from the gallery (request 0) or the camera (request 1) and is saved
 * through saveBitmap. uploadCardImage and submitBankCard are package-visible, and the request and
 * listener objects are all constructed with this activity.
 */
package com.norbevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.CardBean;
import com.norbevan.utils.CheckBankCard;
import com.norbevan.utils.CityPicker;
import com.norbevan.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加银行卡界面
 * 
 */
public class AddBankActivity extends BaseActivity {

	private ImageView backButton;// 返回按钮
	private TextView titleView;// 标题
	private EditText nameEdit;// 持卡人姓名
	private EditText cardEdit;// 银行卡号
	private TextView cardStyleView;// 银行卡类型
	private TextView confirmButton;// 确定按钮
	private LinearLayout cardStyleLayout;// 银行卡类型item
	private LinearLayout bankLayout;
	private ImageView arrowImage;// 向右箭头
	private ImageView arrowImage1;// 向右箭头
	TextView areaView;// 所在地区
	private LinearLayout areaLayout;// 所在地区item
	private ImageView cardPicView;// 银行卡图片
	private TextView arrowInfoView;
	private EditText branchEdit;// 银行分行
	/**
	 * Filled by parseBankList in alphabetical order; showBankDialog shows these entries in that
	 * order.
	 */
	private ArrayList bankNames = new ArrayList();// 银行名列表
	JSONArray bankArray;// 银行JSONArray
	/**
	 * Maps bank name to numeric bank code; it stays null until parseBankList runs, and getBankCode
	 * reads it.
	 */
	private TreeMap bankMap;// 银行信息

	LinearLayout locationLayout;
	/**
	 * Empty until a photo is picked or taken; in edit mode an empty value means the existing image
	 * at cardFrontUrl is reused.
	 */
	String cardFrontPath = "";
	/**
	 * Set by createImageFile before the camera starts; onActivityResult reads it for request code
	 * 1.
	 */
	String cardPhotoPath;
	PopupWindow cardPopup = null;
	LinearLayout popupLayout;
	PopupWindow locationPopup;

	String accountName;
	String bankName;
	String area;
	String branch;
	String cardNumber;

	String tagName;
	String tagValue;

	private String cardId; // 卡编号
	private String cardFrontUrl; // 卡正面地址
	private String cardNumberFromCard; // 银行卡号

	/**
	 * 0 adds a new card and 1 edits the card passed in the "card" extra; it is read from the "tag"
	 * extra in initData.
	 */
	int mode = 0;
	/**
	 * One shared parameter map: submitForm and requestBankList clear it, and submitBankCard fills
	 * it.
	 */
	Map progressParams = new HashMap();
	com.norbevan.utils.LoadingHelper progressHelper;

	// 把 bitmap 转化为本地图片并把图片路径设置给变量cardFrontPath
	private void saveBitmap(Bitmap bitmap, String imagepath) {
		// cardFrontPath keeps the source path, not the path of the copy written below.
		cardFrontPath = imagepath;
		File tmpFile = new File(imagepath);
		// The copy goes to the image directory under an "upload_" prefix; for example, a source
		// named IMG_1.jpg is written as <image dir>/upload_IMG_1.jpg.
		String destPath = com.norbevan.utils.ImageUtils.getImageDir() +
				"/upload_" + tmpFile.getName();
		com.norbevan.utils.ImageUtils.prepareImageFile(this, destPath);
		FileOutputStream fileOutPutStream = null;
		try {
			fileOutPutStream = new FileOutputStream(new File(destPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Re-encodes the bitmap as JPEG at full quality, 100, into the upload copy.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream);
	}

	/**
	 * 上传银行卡正面照片
	 * 
	 * @param auth
	 */
	final void uploadCardImage(String auth) {
		// Uploads the file at cardFrontPath with CardUploadListener as callback, into bucket
		// "xpapp" with the given auth; cardFrontPath must already be set by saveBitmap.
		UploadTask uploadTask = createUploadTask(cardFrontPath);
		uploadTask.setBucket("xpapp");
		uploadTask.setAuth(auth);
		com.norbevan.tencent.UploadManager.getInstance().upload(uploadTask);
	}

	final void submitBankCard(String url) {
		// The bank is sent as its numeric code in string form, for example "7"; a name not found
		// in bankMap is sent as "0".
		progressParams.put("bank", "" + getBankCode(bankName));
		progressParams.put("area", area);
		progressParams.put("branch", branch);
		progressParams.put("name", accountName);
		progressParams.put("card", cardNumber);
		progressParams.put("cardFront", url);
		// An edit names the card it changes.
		if (mode == 1) {
			progressParams.put("id", cardId);
		}
		new SubmitBankCardRequest(this,this,ApiUrls.SUBMIT_BANK_CARD,progressParams);
	}

	private int getBankCode(String name) {

		int code = 0;
		// Scans every key and keeps the code of the key equal to name; TreeMap keys are unique, so
		// at most one key matches. Example: {A=3, B=7} with name "B" gives 7, and a name not in
		// the map gives 0. bankMap must be built first, and name must be non-null.
		for (Iterator ite = bankMap.keySet().iterator(); ite.hasNext();) {
			String bankname = (String) ite.next();
			code = name.equals(bankname) ? ((Integer) bankMap.get(bankname)).intValue() : code;
		}
		return code;
	}

	private void showCardPicPopup() {

		// The popup must already exist from initCardPopup; its inner layout slides in, and the
		// popup is anchored to the bottom of the content view.
		popupLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		cardPopup.showAtLocation((View) findView(android.R.id.content), Gravity.BOTTOM, 0, 0);
	}

	private void showLocationPopup() {
		// The soft keyboard is hidden first so it does not stay open over the popup anchored at
		// the bottom.
		hideKeyboard();
		locationLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		locationPopup.showAtLocation((View) findView(android.R.id.content), Gravity.BOTTOM, 0, 0);
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// peekDecorView returns null if the window has no decor view yet; in that case nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 单击添加按钮触发
	private void submitForm() {
		// Fields are checked in order: name, bank, area, branch, card number, the CheckBankCard
		// test and then the photo. The first failure shows a toast and returns before the progress
		// helper is shown.
		progressParams.clear();
		accountName = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(accountName)) {
			Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
			return;
		}

		bankName = bankView.getText().toString().trim();
		if (TextUtils.isEmpty(bankName)) {
			Toast.makeText(this, "请选择银行", Toast.LENGTH_SHORT).show();
			return;
		}

		area = areaView.getText().toString().trim();
		if (TextUtils.isEmpty(area)) {
			Toast.makeText(this, "请选择银行卡区域", Toast.LENGTH_SHORT).show();
			return;
		}

		branch = branchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(branch)) {
			Toast.makeText(this, "请输入银行卡分行", Toast.LENGTH_SHORT).show();
			return;
		}

		cardNumber = cardEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardNumber)) {
			Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
			return;
		}

		// The card number must pass CheckBankCard, not just be non-empty.
		if (!CheckBankCard.checkBankCard(cardNumber)) {
			Toast.makeText(getApplicationContext(), "请输入正确的银行卡号",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The check is only that the image view has a drawable; in edit mode the one loaded from
		// cardFrontUrl counts.
		if (cardPicView.getDrawable() == null) {
			Toast.makeText(getApplicationContext(), "请上传证件照片",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Progress is shown only after every check passes.
		progressHelper.show();

		// 添加银行卡状态
		if (mode == 0) {
			requestAddBank();
		}
		// 编辑银行卡状态
		else if (mode == 1) {
			// When editing with no new photo, the card is submitted straight away with the stored
			// image URL; a new photo goes through the same ADD_BANK request as an added card.
			if (TextUtils.isEmpty(cardFrontPath)) {
				submitBankCard(cardFrontUrl);
			} else {
				requestAddBank();
			}
		}
	}

	private void requestAddBank() {
		new AddBankRequest(this,this,ApiUrls.ADD_BANK,progressParams);
	}
	
	TextView bankView;
	
	private void showBankDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The same array is given to the listener, so a chosen index maps back to its bank name;
		// -1 means no item starts checked.
		final String[] banks = (String[]) bankNames.toArray(new String[bankNames.size()]);
		builder.setSingleChoiceItems(banks, -1, new BankChoiceListener(this,banks));
		AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Limits the dialog to 70% of the display height; for example, a 1920 px display gives
		// 1344 px.
		params.height = ((int) (((
				WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight() * 0.7));
		dialog.getWindow().setAttributes(params);
	}

	private void initCardPopup() {

		cardPopup = new PopupWindow(this);
		View photoView = View.inflate(this, R.layout.item_popupwindows, null);
		popupLayout = (LinearLayout) photoView.findViewById(R.id.ll_popup);
		// 加载弹出窗口的宽高
		cardPopup.setWidth(LayoutParams.MATCH_PARENT);
		cardPopup.setHeight(LayoutParams.WRAP_CONTENT);
		// An empty background drawable, together with focusable and outside-touchable, lets a
		// touch outside the popup dismiss it.
		cardPopup.setBackgroundDrawable(new BitmapDrawable());
		cardPopup.setFocusable(true);
		cardPopup.setOutsideTouchable(true);
		cardPopup.setContentView(photoView);

		RelativeLayout parent = (RelativeLayout) photoView
				.findViewById(R.id.parent);
		Button cameraButton = (Button) photoView
				.findViewById(R.id.item_popupwindows_camera);
		Button photoButton = (Button) photoView
				.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) photoView
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new CardPopupParentClickListener(this));
		cameraButton.setOnClickListener(new CameraClickListener(this));
		photoButton.setOnClickListener(new AlbumClickListener(this));
		cancelButton.setOnClickListener(new CardPopupCancelListener(this));
	}

	final void takePhoto (){
		// Request code 1 matches the camera branch of onActivityResult. The camera writes the full
		// image to the file given in EXTRA_OUTPUT, so that branch reads cardPhotoPath and not the
		// returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
		// 创建一个以当前时间为名称的文件
		File tempFile = createImageFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(intent, 1);
	}
	
	private File createImageFile() {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Names come from the current time down to the second, so two photos taken in the same
		// second get the same file name.
		String imageFileName = timeStamp + ".jpg";
		File image = new File(ImageUtils.getImageDir(), imageFileName);

		// Remember the path for onActivityResult
		cardPhotoPath = image.getAbsolutePath();
		return image;
	}

	private ListView provinceList;// 省
	private ListView cityList;// 市级
	private ListView districtList;// 区级
	com.norbevan.adapter.ProvinceAdapter provinceAdapter;
	com.norbevan.adapter.CityAdapter cityAdapter;
	public ArrayList cityNames;
	public static int selectedProvinceIndex = -1;// 判断省份列表哪一项被选中,-1表示没有,初始化为-1
	public static int selectedCityIndex = -1;// 判断市级列表哪一项被选中,-1表示没有,初始化为-1

	// 加载地址选择对话框
	private void initLocationPopup() {

		locationPopup = new PopupWindow(this);
		View v = LayoutInflater.from(this).inflate(
				R.layout.wheelpopupforcity, null);
		provinceList = (ListView) v.findViewById(R.id.list);
		locationLayout = (LinearLayout) v.findViewById(R.id.ll_user_pop_location);
		cityList = (ListView) v.findViewById(R.id.list1);
		districtList = (ListView) v.findViewById(R.id.list2);
		// Only the province and city lists are used; the district list stays hidden.
		districtList.setVisibility(View.GONE);
		locationPopup.setWidth(LayoutParams.MATCH_PARENT);
		locationPopup.setHeight(LayoutParams.WRAP_CONTENT);
		locationPopup.setBackgroundDrawable(new BitmapDrawable());
		locationPopup.setFocusable(true);
		locationPopup.setOutsideTouchable(true);
		locationPopup.setContentView(v);

		TextView cancel = (TextView) v.findViewById(R.id.pickcitycancle);
		TextView accomplish = (TextView) v.findViewById(R.id.pickcityconfirm);
		locationLayout.setOnClickListener(new LocationLayoutClickListener(this));
		cancel.setOnClickListener(new LocationCancelListener(this));
		accomplish.setOnClickListener(new LocationConfirmListener(this));

		CityPicker mCityData = new CityPicker(this);
		List provinceLists = mCityData.getProvince_list();
		HashMap allCity_Lists = mCityData.getCity_map();

		locationPopup.setFocusable(true);

		provinceAdapter = new com.norbevan.adapter.ProvinceAdapter(this, provinceLists);
		// The adapter wraps cityNames, so initData has to create that list before this method
		// runs.
		cityAdapter = new com.norbevan.adapter.CityAdapter(this, cityNames);
		provinceList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);

		// A province click is given both the province list and the province-to-city map to fill
		// the city list.
		provinceList.setOnItemClickListener(new ProvinceItemClickListener(this,provinceLists,allCity_Lists));

		cityList.setOnItemClickListener(new CityItemClickListener(this));

	}

	private void requestBankList() {
		progressParams.clear();
		new BankListRequest(this,this,ApiUrls.BANK_LIST,progressParams);
	}
	
	final void parseBankList() throws JSONException {
		// Each element of bankArray is an inner array holding a code at index 0 and a name at
		// index 1. The TreeMap sorts by name, and a repeated name keeps its last code. Example:
		// [[3,"B"],[1,"A"]] gives {A=1, B=3} and then bankNames [A, B].
		bankMap = new TreeMap();
		for (int i = 0; i < bankArray.length(); i++) {
			String bankName = bankArray.getJSONArray(i).getString(1);
			int bankCode = bankArray.getJSONArray(i).getInt(0);
			bankMap.put(bankName, bankCode);
		}

		for (Iterator ite = bankMap.entrySet().iterator(); ite.hasNext();) {
			Map.Entry entry = (Map.Entry) ite.next();
			String bank = (String) entry.getKey();
			bankNames.add(bank);
		}
	}

	@Override
	public void bindListeners() {
		bankLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		cardPicView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v,int id) {
		switch (id) {
		case R.id.ll_addbank:// 选择银行类型
			// The bank dialog opens only after the bank list has loaded and holds at least one
			// bank.
			if (null == bankArray ||
					0 == bankArray.length()) return;
			showBankDialog();
			break;
		case R.id.ll_addbank_tag:// 选择所在地区
			showLocationPopup();
			break;
		case R.id.iv_addbank_cardpic_forwards:// 选择银行卡照片
			showCardPicPopup();
			break;
		case R.id.tv_sure_addbank:
			submitForm();
			break;

		default:
			break;
		}
	}

	protected UploadTask createUploadTask(String path) {
		// Protected, so a subclass can supply a different upload task; CardUploadListener receives
		// the task's callbacks.
		return new PhotoUploadTask(path, new CardUploadListener(this));
	}

	@Override
	public void initViews() {
		backButton = (ImageView) findView(R.id.iv_back);
		titleView = (TextView) findView(R.id.tv_addbank_title);
		nameEdit = (EditText) findView(R.id.et_addbank_name);
		branchEdit = (EditText) findView(R.id.et_addbank_bankname);
		cardEdit = (EditText) findView(R.id.et_addbank_card);
		bankView = (TextView) findView(R.id.tv_addbank_to);
		confirmButton = (TextView) findView(R.id.tv_sure_addbank);
		bankLayout = (LinearLayout) findView(R.id.ll_addbank);
		arrowImage = (ImageView) findView(R.id.iv_arrow);
		arrowImage1 = (ImageView) findView(R.id.iv_arrow1);
		areaView = (TextView) findView(R.id.tv_addbank_tag);
		areaLayout = (LinearLayout) findView(R.id.ll_addbank_tag);
		cardStyleView = (TextView) findView(R.id.tv_addbank_cardstyle);
		cardStyleLayout = (LinearLayout) findView(R.id.ll_addbank_cardstyle);
		cardPicView = (ImageView) findView(R.id.iv_addbank_cardpic_forwards);
		arrowInfoView = (TextView) findView(R.id.tv_addbank_arrorinfo);
	}

	GlobalApplication app;

	@Override
	public void initData() {
		
		// The progress helper is shown before the bank list request, which is the last step of
		// this method.
		progressHelper = new com.norbevan.utils.LoadingHelper(this);
		progressHelper.show();
		app = (GlobalApplication) getApplication();
		
		// These indexes are static and outlive the activity, so each new screen starts with no
		// province or city selected.
		selectedProvinceIndex = -1;
		selectedCityIndex = -1;
		cityNames = new ArrayList();
		initLocationPopup();
		initCardPopup();

		// With no "tag" extra, mode is 0 and the screen adds a new card.
		mode = getIntent().getIntExtra("tag", 0);
		if (mode == 1) {
			CardBean card = (CardBean) getIntent().getSerializableExtra("card");
			if (card != null) {

				arrowInfoView.setVisibility(View.VISIBLE);

				// CardBean getters carry values under other names: getCardDate holds the bank
				// name, getCardStatus the branch, getCardPassword the holder name, getCardRemark
				// the region, getCardCode the card id and getCardTitle the front-image URL.
				String bankNameStr = card.getCardDate();
				String branchStr = card.getCardStatus();
				cardNumberFromCard = card.getCardNumber();
				String accountNameStr = card.getCardPassword();
				String bankLocationStr = card.getCardRemark();
				cardId = card.getCardCode();
				cardFrontUrl = card.getCardTitle();
				String arrorInfoStr = card.getCardAmount();

				nameEdit.setText(accountNameStr);
				bankView.setText(bankNameStr);
				branchEdit.setText(branchStr);
				cardEdit.setText(cardNumberFromCard);
				areaView.setText(bankLocationStr);
				arrowInfoView.setText(arrorInfoStr);
				GlobalApplication.imageLoader.displayImage(cardFrontUrl, cardPicView);
			}
		}
		requestBankList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_add_bank;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is a gallery pick; data must be present so the image URI can be resolved.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Resolves the file path of the picked image from the MediaStore DATA column of the
			// first row.
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor
					.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			// The image is decoded with bounds of 480 and 800, saved as the upload copy, then
			// shown in the form.
			Bitmap bitmap = ImageUtils.decodeBitmap(picturePath, 480, 800);
			saveBitmap(bitmap, picturePath);
			cardPicView.setImageBitmap(bitmap);
			cursor.close();
		}else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			// The camera result carries no path, so the file named earlier in cardPhotoPath is
			// decoded, saved and shown.
			ImageUtils.prepareImageFile(this, cardPhotoPath);
			Bitmap bitmap = ImageUtils.decodeBitmap(cardPhotoPath, 480, 800);
			saveBitmap(bitmap, cardPhotoPath);
			cardPicView.setImageBitmap(bitmap);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
