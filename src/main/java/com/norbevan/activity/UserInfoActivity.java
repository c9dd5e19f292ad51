/*
 * Shows and edits the signed-in user's profile. initData reads a JSON string from the Intent and
 * fills the views. Taps then open a picture chooser, a sex dialog, a date picker, the nickname
 * screen or a two-column region picker, and each change is posted with the stored token. A new
 * avatar goes through capture or gallery, crop, a saved JPEG, a request for an upload signature, a
 * cloud upload and postToNet with the returned file id. The server replies share one convention:
 * "1" means success, "0" toasts "info", and any other status resets the stored "status" to 0,
 * switches MainActivity to tab 4 and finishes.
 */
package com.norbevan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.upload.task.ITask.TaskState;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.norbevan.R;
import com.norbevan.adapter.MyAdapter_fir;
import com.norbevan.adapter.MyAdapter_se;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.area;
import com.norbevan.config.HttpURLs;
import com.norbevan.tencent.BizService;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.DatePickerDialog;
import com.norbevan.view.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered in initEvent with this as their listener arrive in onClick(View, int), which
 * switches on the id it receives.
 */
public class UserInfoActivity extends BaseActivity {

    private TextView tv_nickname, tv_sex, tv_birthday, tv_location, tv_save;
    private ListView listview, listview1;
    private Button button;
    private ImageView iv_back;
    private BitmapUtils bitmaputil;

    private PopupWindow citypopupWindow;
    private LinearLayout ll_sex, ll_location, ll_popup, ll_birthday, ll_phone, ll_password, ll_pop_location;
    private BitmapUtils util;

    private DatePickerDialog mDatePickerDialog;
    private RelativeLayout Rl_nickname;

    /**
     * Stays null until initPopWindow has run on the thread started in initView, and choosePic
     * needs it by then.
     */
    private PopupWindow pop = null;

    private RoundImageView iv_touxiang;
    private String name;
    private String sex;
    private String birthday;
    private String location;

    /**
     * These three codes chain the avatar flow: a capture or a gallery pick leads to a crop, and
     * the crop leads to setPicToView.
     */
    private final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private final static int PHOTO_REQUEST_GALLERY = 2;// 相册
    private final static int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Request code for ChangeNickName. It must differ from 1 to 3 so onActivityResult can tell the
     * nickname reply from the picture replies.
     */
    private static final int NickName = 4;
    protected static final int PICTURE = 0;
    /**
     * Equal to PHOTO_REQUEST_TAKEPHOTO, so the capture that photo() starts with this code is
     * handled by that case in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;


    View iv_user_touxiang_layout;

    private LoadingDialog dialog;
    /**
     * Maps the server's gender codes to labels and is filled in initData. setData uses it to show
     * a code and choseSex uses it to look one up, and as a TreeMap it iterates "1" before "2".
     */
    Map<String, String> sexMap = new TreeMap<String, String>();
    /**
     * Message codes that the loader thread in initView sends to mHandler.
     */
    protected static final int LOAD = 0;
    protected static final int FINISH = 1;
    /**
     * Built in a field initializer, so it is bound to the main looper. The background setup in
     * initView can then show and dismiss the loading dialog on the UI thread, and handling LOAD
     * needs the dialog that initData creates.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD:
                    dialog.show();
                    break;
                case FINISH:
                    dialog.dismiss();
                    break;

            }
        }

        ;
    };


    @Override
    public void onClick(View view, int id) {

        switch (id) {
            case R.id.user_reset_password:
                startActivity(new Intent(UserInfoActivity.this, ResetPasswordActivity.class));
                break;
            case R.id.iv_user_touxiang_layout:
            case R.id.iv_user_touxiang:
                drawable = iv_touxiang.getDrawable();
                choosePic();
                break;
            case R.id.Rl_nickname:
            case R.id.tv_user_nickname:
                Intent intent = new Intent(UserInfoActivity.this, ChangeNickName.class);
                // Passes userName as parsed in initData, not the text currently shown. The edited
                // name comes back through the NickName case of onActivityResult.
                intent.putExtra("nickname", userName);
                startActivityForResult(intent, NickName);
                break;
            case R.id.ll_user_sex:
                alertSex();
                break;
            case R.id.ll_user_location:
                alertLocation();
                break;
        }

    }

    /**
     * 本地头像存储
     */
    private File file;
    /**
     * path and dir are set only when external storage is mounted. Otherwise dir keeps its previous
     * value, and while it is still null, new File(dir, name) acts like new File(name).
     */
    private String path;
    File dir;
    private String mFilename;
    private Uri fileUri;
    private File mTouxiangfile;
    private Bitmap bm;
    //修改头像
    private void changePic() {
        // The request carries no parameters of its own. On status "1" the reply's info.sign is the
        // authorisation that sendYun gives the upload task.
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.postHttpRequest(UserInfoActivity.this, GlobalApplication.queue, HttpURLs.SETAVATAR, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if ("0".equals(status)) {
                        Toast.makeText(getApplicationContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(status)) {
                        String sign = object.getJSONObject("info").getString("sign");
                        sendYun(sign);
                    } else {
                        // SPUtils.delete runs after finish(). finish only schedules the close, so
                        // the later call still executes.
                        SPUtils.set(getApplicationContext(), "status", 0);
                        //显示我的
                        GlobalApplication app = (GlobalApplication) getApplication();
                        MainActivity activity = app.getActivity();
                        // Needs app.getActivity() to return a live MainActivity. Child 4 is shown
                        // and checked and child 5 is hidden, whatever the group's size above 5.
                        for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
                            if (i == 4) {
                                rb.setVisibility(View.VISIBLE);
                                rb.setChecked(true);
                            } else if (i == 5) {
                                rb.setVisibility(View.GONE);
                            }
                        }
                        finish();
                        SPUtils.delete(getApplicationContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Charset that getFromAssets uses to decode the bytes it reads.
     */
    public static final String ENCODING = "UTF-8";

    //上传腾讯云相关
    private String imageurl;
    /**
     * Uploads whatever file last pointed to, which after setPicToView is the touxiang.jpg just
     * written. The outcome arrives only through the listener built in createUploadTask.
     */
    protected void sendYun(String sign) {
        UploadTask mUploadTask = createUploadTask(file.getAbsolutePath());
        mUploadTask.setBucket("xpapp");
        mUploadTask.setAuth(sign);
        BizService.getInstance().upload(mUploadTask);

    }

    /**
     * Only onUploadSucceed does any work. The state, progress and failure callbacks are empty, so
     * only a successful upload leads on to postToNet.
     */
    protected UploadTask createUploadTask(String path) {
        PhotoUploadTask photoTask = new PhotoUploadTask(path,
                new IUploadTaskListener() {
                    @Override
                    public void onUploadSucceed(final FileInfo result) {
                        // imageurl must be stored before postToNet runs, because postToNet sends
                        // it as the "url" parameter.
                        imageurl = result.url;
                        postToNet(result.fileId);// 将云平台返回的fileid发送到服务器
                    }

                    @Override
                    public void onUploadStateChange(TaskState state) {
                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                    }

                    @Override
                    public void onUploadFailed(final int errorCode,
                                               final String errorMsg) {
                    }
                });

        return photoTask;

    }



    //将获取到的fileid和imageurl发送到服务器
    protected void postToNet(String fileId) {
        // sendSync blocks the calling thread until the reply arrives. Any failure, whether from
        // the network, from readString or from a JSON key that is missing, is printed and the
        // method returns.
        try{
            HttpUtils util = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("fileid", fileId);
            params.addBodyParameter("url", imageurl);
            // The token comes from SPUtils, with "" as the default when none is stored.
            params.addBodyParameter("token",SPUtils.get(getApplicationContext(), "token",""));
            ResponseStream sendSync = util.sendSync(HttpRequest.HttpMethod.POST, HttpURLs.SAVEAVATAR, params);
            String readString = sendSync.readString();
            JSONObject jsonObject = new JSONObject(readString);
            // Status "1" only keeps the new URL for the share page; the picture is already shown.
            if (jsonObject.getString("status").equals("1")) {
                SPUtils.set(getApplicationContext(), "AVATAR", imageurl);
            } else if (jsonObject.getString("status").equals("0")) {
                // This runs on the upload's worker thread; the toast and the tabs go through
                // mHandler to the UI thread.
                final String info = jsonObject.getString("info");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Session-expired path, the same as in changePic, posted to the UI thread because
                // it touches views and finishes the activity.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.set(getApplicationContext(), "status", 0);
                        //显示我的
                        GlobalApplication app = (GlobalApplication) getApplication();
                        MainActivity activity = app.getActivity();
                        for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
                            if (i == 4) {
                                rb.setVisibility(View.VISIBLE);
                                rb.setChecked(true);
                            } else if (i == 5) {
                                rb.setVisibility(View.GONE);
                            }
                        }
                        finish();
                        SPUtils.delete(getApplicationContext());
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 向网络发送性别，生日，地址的请求
     *
     * @param key
     * @param value
     */
    private void SendToNet(final String key, final String value) {


        // Sends the token plus one field. The callers use the keys "gender", "birth" and "addr",
        // and each has already updated its view before calling.
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SPUtils.get(getApplicationContext(), "token", ""));
        params.addBodyParameter(key, value);
        utils.send(HttpRequest.HttpMethod.POST, HttpURLs.SETINFO, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    // Nothing to do on success, because the caller already shows the new value. On
                    // failure or status "0" the view keeps showing the unsaved value.
                    if ("1".equals(status)) {

                    } else if ("0".equals(status)) {
                        Toast.makeText(getApplicationContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
                    } else {
                        SPUtils.set(getApplicationContext(), "status", 0);
                        //显示我的
                        GlobalApplication app = (GlobalApplication) getApplication();
                        MainActivity activity = app.getActivity();
                        for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
                            if (i == 4) {
                                rb.setVisibility(View.VISIBLE);
                                rb.setChecked(true);
                            } else if (i == 5) {
                                rb.setVisibility(View.GONE);
                            }
                        }
                        finish();
                        SPUtils.delete(getApplicationContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Returns the key whose value equals sexName, for example "女" gives "2". With no match it returns
     * "", and a null sexName throws. TreeMap iterates in key order, so the last matching key wins if
     * values repeat.
     */
    private String choseSex(String sexName) {

        String gender = "";
        for (Entry<String, String> en : sexMap.entrySet()) {
            if (sexName.equals(en.getValue())) {
                gender = en.getKey();
            }
        }
        return gender;
    }

    // 弹出轮子弹出框
    private void alertLocation() {
        try {
            // Exceptions are printed and the tap then does nothing. These include a
            // citypopupWindow or ll_pop_location that initPopWindowForCitys has not created yet.
            ll_pop_location.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
            citypopupWindow.showAtLocation((View) findView(android.R.id.content), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void alertSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
        // The list position plus one gives the gender code, matching the keys of sexMap. For
        // example, picking "女" gives which 1 and sends "2".
        final String sexList[] = new String[]{"男", "女"};
        // A checked item of -1 means no row starts selected, whatever tv_sex shows.
        builder.setSingleChoiceItems(sexList, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sex = sexList[which];
                tv_sex.setText(sex);
                dialog.dismiss();
                SendToNet("gender", (which + 1) + "");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void choosePic() {

        // The inner layout slides in while the popup is anchored to the bottom of the content
        // root.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        pop.showAtLocation((View) findView(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void initEvent() {
        tv_nickname.setOnClickListener(this);
        Rl_nickname.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_touxiang.setOnClickListener(this);
        iv_user_touxiang_layout.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_birthday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // mDatePickerDialog is created by initDialogForDate on the background thread. A
                // tap before that finishes finds it null.
                if (mDatePickerDialog.isVisible()) {
                    mDatePickerDialog.dismiss();
                } else {
                    mDatePickerDialog.show(getSupportFragmentManager(), "date");
                }

            }
        });

    }

    @Override
    public void initView() {
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_user_touxiang_layout = findView(R.id.iv_user_touxiang_layout);
        iv_touxiang = (RoundImageView) findView(R.id.iv_user_touxiang);
        tv_nickname = (TextView) findView(R.id.tv_user_nickname);
        Rl_nickname = (RelativeLayout) findView(R.id.Rl_nickname);
        tv_sex = (TextView) findView(R.id.tv_user_sex);
        tv_birthday = (TextView) findView(R.id.tv_user_birthday);
        tv_location = (TextView) findView(R.id.tv_user_location);
        ll_sex = (LinearLayout) findView(R.id.ll_user_sex);
        ll_birthday = (LinearLayout) findView(R.id.ll_user_birthday);
        ll_location = (LinearLayout) findView(R.id.ll_user_location);
        ll_password = (LinearLayout) findView(R.id.user_reset_password);

        // These lists are allocated here, before the thread starts, because initPopWindowForCitys
        // fills list and firstname and the adapters keep references to firstname and secondname.
        firstname = new ArrayList<area>();
        list = new ArrayList<area>();
        secondname = new ArrayList<area>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The order is LOAD, then building the popups and the date dialog, then FINISH.
                // The loading dialog therefore stays up until all three builders have returned.
                mHandler.obtainMessage(LOAD).sendToTarget();
                SystemClock.sleep(100);
                //初始化popupwindow
                initPopWindow();
                initPopWindowForCitys();
                initDialogForDate();
                mHandler.obtainMessage(FINISH).sendToTarget();
            }
        }).start();

    }

    /**
     * 初始化日期对话框
     */
    protected void initDialogForDate() {
        mDatePickerDialog = new DatePickerDialog();
        // The picker opens on today's date each time, not on the stored userBirth.
        mDatePickerDialog.setSelectedDate(new Date());
        mDatePickerDialog.setOnDatePickerClickListener(new DatePickerDialog.OnDatePickerClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onAcceptClick(int year, int month, int day) {
                // month arrives zero-based, hence the +1. A value divided by 10 is 0 only below
                // 10, and those values get a leading zero.
                String month_ = (month + 1) + "";
                String day_ = day + "";
                if ((month + 1) / 10 == 0) {
                    month_ = "0" + month_;
                }
                if (day / 10 == 0) {
                    day_ = "0" + day_;
                }

                // For example, year 1990, month 2 and day 5 give month_ "03" and day_ "05", so
                // birth is "1990-03-05", the text sent under "birth".
                String birth = year + "-" + month_ + "-" + day_;
                tv_birthday.setText(birth);
                mDatePickerDialog.dismiss();

                SendToNet("birth", birth);
            }
        });
    }



    private void initPopWindow() {

        // 获取自定义布局文件item_popupwindows.xml的视图
        pop = new PopupWindow(this);
        View viewPopupWindow = View.inflate(this, R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) viewPopupWindow.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the content
        // dismiss the popup. Being focusable lets it take key events such as Back.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(viewPopupWindow);

        RelativeLayout parent = (RelativeLayout) viewPopupWindow.findViewById(R.id.parent);
        Button cameraButton = (Button) viewPopupWindow.findViewById(R.id.item_popupwindows_camera);
        Button photoButton = (Button) viewPopupWindow.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) viewPopupWindow.findViewById(R.id.item_popupwindows_cancel);

        // Tapping the dim backdrop around the buttons closes the chooser, as the cancel button
        // does.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 第一个按钮
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 第二个按钮
        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gallery result comes back with the picked image URI in data.getData(), and
                // onActivityResult sends that URI to the crop step.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        // 第三个按钮
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

    }

    public void photo() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only when storage is mounted is the folder built and created. Otherwise dir is whatever
        // an earlier call left.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + "/XiangPai/pic";
            dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        // Each capture gets a fresh file named after the current time in milliseconds. With
        // EXTRA_OUTPUT set, the camera writes there and the returned Intent may carry no data, so
        // onActivityResult crops fileUri instead.
        file = new File(dir, System.currentTimeMillis() + ".jpg");
        fileUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored in every case. The super call still runs for all
        // results.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // Uses the fileUri saved by photo(), because the capture Intent was given
                    // EXTRA_OUTPUT and its reply may be empty.
                    startPhotoZoom(fileUri, 150);

                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null)
                        startPhotoZoom(data.getData(), 150);
                    break;
                case PHOTO_REQUEST_CUT:
                    if (data != null)
                        setPicToView(data);
                    break;
                case NickName:
                    if (data != null) {
                        // Reads the "name" extra that ChangeNickName returns.
                        String nickname = data.getExtras().getString("name");
                        // Null and "" both clear the field.
                        if (TextUtils.isEmpty(nickname)) {
                            tv_nickname.setText("");
                        } else {
                            tv_nickname.setText(nickname);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startPhotoZoom(Uri uri, int size) {
        // Asks the device's crop activity for a square image. With size 150 the output is 150 by
        // 150 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data makes the crop hand the bitmap back in the "data" extra, which setPicToView
        // reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private Drawable drawable;
    private String bitmapDrawable_pre;
    BitmapDrawable bitmapdrawable;

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The cropped bitmap is shown right away, before it is saved or uploaded. A later
            // failure leaves the new picture on screen.
            Bitmap photo = bundle.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            iv_touxiang.setImageDrawable(drawable);
            // The server is asked for an upload signature only when the JPEG was written.
            // saveBitmap2file also points file at that JPEG for sendYun.
            if (saveBitmap2file(photo)) {
               changePic();
            }
        }
    }

    boolean saveBitmap2file(Bitmap bmp) {
        // Writes a JPEG at quality 100 to dir/touxiang.jpg and overwrites it on each call. The
        // method returns what compress reports, or false when the stream could not be opened.
        CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = Environment.getExternalStorageDirectory() + "/XiangPai/pic";
                dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }

            // Assigning the shared file field here is what makes sendYun upload this image rather
            // than the earlier camera capture.
            file = new File(dir, "touxiang.jpg");

            stream = new FileOutputStream(file);
        } catch (Exception e) {
            System.out.println("hah");
            e.printStackTrace();
        }
        // the file could not be opened, so nothing can be saved
        if (stream == null) {
            return false;
        }
        boolean saved = bmp.compress(format, quality, stream);
        try {
            // A failure to close is only printed and does not change the result already taken from
            // compress.
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initData() {
        // Created here because mHandler's LOAD and FINISH cases use this dialog.
        dialog = new LoadingDialog(UserInfoActivity.this);
        // These are the only two gender codes. setData shows nothing for any other code, and
        // alertSex sends only these.
        sexMap.put("1", "男");
        sexMap.put("2", "女");
        String jsonString = getIntent().getStringExtra("jsonString");
        // Null or "" shows the network toast and leaves every view at its layout default.
        if (TextUtils.isEmpty(jsonString)) {
            Toast.makeText(getApplicationContext(), R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String status = jsonObject.getString("status");
                if ("0".equals(status)) {
                    Toast.makeText(UserInfoActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                } else if ("1".equals(status)) {
                    // Each getString throws if its key is missing. The catch below then skips
                    // setData and the views stay empty.
                    JSONObject json = jsonObject.getJSONObject("info");
                    userId = json.getString("userId");
                    userName = json.getString("name");
                    userAvatar = json.getString("avatar");
                    userPhone = json.getString("phone");
                    userGender = json.getString("gender");
                    userBirth = json.getString("birth");
                    userAddr = json.getString("addr");
                    // 为View赋值
                    setData();
                } else {
                    // Unlike the other session-expired paths, this one does not call
                    // SPUtils.delete.
                    SPUtils.set(getApplicationContext(), "status", 0);
                    //显示我的
                    GlobalApplication app = (GlobalApplication) getApplication();
                    MainActivity activity = app.getActivity();
                    for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
                        if (i == 4) {
                            rb.setVisibility(View.VISIBLE);
                            rb.setChecked(true);
                        } else if (i == 5) {
                            rb.setVisibility(View.GONE);
                        }
                    }
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 为View赋值
     */
    private void setData() {
        // Each view is set only when its value is non-empty. Otherwise it keeps its layout text.
        if (!TextUtils.isEmpty(userName)) {
            tv_nickname.setText(userName);
        }
        if (!TextUtils.isEmpty(userGender)) {
            // Finds the label whose key equals userGender. For example, "1" shows "男".
            for (Entry<String, String> en : sexMap.entrySet()) {
                if (en.getKey().equals(userGender)) {
                    tv_sex.setText(en.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(userBirth)) {
            tv_birthday.setText(userBirth);
        }
        if (!TextUtils.isEmpty(userAddr)) {
            tv_location.setText(userAddr);
        }
        if (!TextUtils.isEmpty(userAvatar)) {

            // BitmapUtils loads the image from the avatar URL into the round view.
            util = new BitmapUtils(getApplicationContext());
            util.display(iv_touxiang, userAvatar);
        }

    }

    /**
     * 用户ID
     */
    private String userId;
    /**
     * 用户地址
     */
    private String userAddr;
    /**
     * 用户头像
     */
    private String userAvatar;
    /**
     * 用户昵称
     */
    private String userName;
    /**
     * 用户手机号
     */
    private String userPhone;
    /**
     * 用户性别
     */
    private String userGender;
    /**
     * 用户生日
     */
    private String userBirth;

    /**
     * 读取assets文件夹下的json文件
     *
     * @param fileName
     */
    public String getFromAssets(String fileName) {
        String result = "";
        try {
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            // Any exception leaves result as "", and initPopWindowForCitys then fails to parse it
            // and catches the JSONException.
            InputStream in = getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);

            result = EncodingUtils.getString(buffer, ENCODING);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    private MyAdapter_fir myAdapter;
    MyAdapter_se myAdapter2;
    private area ar;
    private ArrayList<area> list;
    private ArrayList<area> firstname;
    private ArrayList<area> secondname;

    /**
     * -1 means no row is chosen in that column. The item click handlers set them and then refresh
     * the matching adapter. As statics they are shared by all instances and keep their values
     * after this activity closes.
     */
    public static int clickindex1 = -1;
    public static int clickindex2 = -1;

    public void initPopWindowForCitys() {
        // 获取自定义布局文件wheelpopupforcity.xml的视图


        citypopupWindow = new PopupWindow(this);
        // The layout holds two lists: rows of type "s" from the assets file go in the first, and
        // rows of type "c" whose parentId matches the chosen first row go in the second.
        View layout = LayoutInflater.from(this).inflate(R.layout.wheelpopupforcity, null);
        listview = (ListView) layout.findViewById(R.id.list);
        ll_pop_location = (LinearLayout) layout.findViewById(R.id.ll_user_pop_location);
        listview1 = (ListView) layout.findViewById(R.id.list1);
        citypopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        citypopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        citypopupWindow.setBackgroundDrawable(new BitmapDrawable());
        citypopupWindow.setFocusable(true);
        citypopupWindow.setOutsideTouchable(true);
        citypopupWindow.setContentView(layout);

        TextView btn_city_canle = (TextView) layout.findViewById(R.id.pickcitycancle);

        TextView pickcityconfirm = (TextView) layout.findViewById(R.id.pickcityconfirm);

        ll_pop_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                citypopupWindow.dismiss();
                ll_pop_location.clearAnimation();
            }
        });

        btn_city_canle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel keeps the half-made choice: provinceName, cityName and the click indices
                // are left as they are.
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });

        pickcityconfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm needs a second-column row. The first-column handler resets cityName to
                // "", so choosing only a first-column row still shows the toast.
                if (TextUtils.isEmpty(cityName)) {
                    Toast.makeText(getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    // The names are joined with no separator, and this text is shown and sent
                    // under "addr".
                    String address = provinceName + cityName;
                    citypopupWindow.dismiss();
                    citypopupWindow.setFocusable(false);
                    tv_location.setText(address);
                    SendToNet("addr", address);

                    // Both names are cleared so a second confirm without a new choice shows the
                    // toast.
                    cityName = "";
                    provinceName = "";
                }
            }
        });


        // Region data comes from the bundled JSON, whose "areaBeans" string is parsed again as an
        // array.
        String areaJson = getFromAssets("leibie.json");
        try {
            JSONObject jsonObj;

            JSONObject json;
            jsonObj = new JSONObject(areaJson);
            String areaBeans = jsonObj.getString("areaBeans");
            JSONArray areaBean = new JSONArray(areaBeans);
            for (int i = 0; i < areaBean.length(); i++) {
                ar = new area();
                json = (JSONObject) areaBean.get(i);

                // optString gives "" for a missing key. getType and getParentId therefore never
                // return null to the comparisons below.
                ar.setAreaid(json.optString("areaid"));
                ar.setName(json.optString("name"));
                ar.setPinyin(json.optString("pinyin"));
                ar.setShortpinyin(json.optString("shortpinyin"));
                ar.setType(json.optString("type"));
                ar.setParentId(json.optString("parentId"));

                // Since i always equals list.size() here, this appends in file order.
                list.add(i, ar);

            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType().equals("s")) {
                    firstname.add(list.get(i));
                }
            }

            citypopupWindow.setFocusable(true);

            // 创建适配器
            myAdapter = new MyAdapter_fir(UserInfoActivity.this, firstname);
            // secondname starts empty and the second column stays blank until a first-column row
            // is tapped.
            myAdapter2 = new MyAdapter_se(UserInfoActivity.this, secondname);
            listview.setAdapter(myAdapter);
            listview1.setAdapter(myAdapter2);
            listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {


                    // Choosing a new first-column row clears cityName and clickindex2, so a city from
                    // the previously chosen row cannot be confirmed with the new one.
                    clickindex1 = position;
                    myAdapter.notifyDataSetChanged();
                    // The list is cleared and refilled in place, because myAdapter2 holds this
                    // same list object. notifyDataSetChanged then shows the new rows.
                    secondname.clear();

                    String id;
                    for (int i = 0; i < list.size(); i++) {
                        // Both values depend only on position, so they are the same in every pass of
                        // the loop.
                        id = firstname.get(position).getAreaid();
                        provinceName = firstname.get(position).getName();
                        // Keeps rows of type "c" whose parentId equals the areaid of the chosen
                        // first-column row, so a row with id "11" collects every "c" row that has
                        // parentId "11".
                        if (list.get(i).getType().equals("c") && list.get(i).getParentId().equals(id)) {
                            secondname.add(list.get(i));
                        }

                    }
                    cityName = "";
                    clickindex2 = -1;
                    myAdapter2.notifyDataSetChanged();
                }

            });
            listview1.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {

                    clickindex2 = position;
                    myAdapter2.notifyDataSetChanged();
                    // The confirm button reads cityName. provinceName was set when the first-column row was
                    // picked.
                    cityName = secondname.get(position).getName();

                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both start as null. The confirm check uses TextUtils.isEmpty, which treats null as empty.
     */
    private String provinceName;
    private String cityName;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
