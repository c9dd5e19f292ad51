/*
 * Builds a photo-sharing post. The user collects images from the camera or from a selection held
 * in GlobalApplication, and they are shown in a grid backed by the selectedImages list. A popup
 * built in initViews offers camera, photo and cancel buttons. onActivityResult handles the camera
 * (request 1), the location screen (2) and image removal (10001), and rebuilds the grid after each
 * list change. uploadImages re-encodes each chosen file into an "upload_" copy and queues one
 * upload task per image, while submitShare posts photoIds and shareId. setListeners and onResume
 * rely on views and the adapter, so initViews and initData must run first.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.config.ApiUrls;
import com.norbevan.tencent.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 晒单
 */
public class WriteShareActivity extends BaseActivity {

    /**
     * Created and filled in initViews; tapping outside it or on its root layout is meant to close
     * it.
     */
    PopupWindow popupWindow = null;
    LinearLayout popupLayout;

    com.norbevan.utils.LoadingHelper loadingHelper;

    boolean pending = false;
    int uploadNumber = 1;
    /**
     * Raw list of image file path strings; the adapter is built over this same list, so changes to
     * it show after initGridView or notifyDataSetChanged.
     */
    ArrayList selectedImages = new ArrayList();
    /** 提交分享时作为 "photos" 参数 */
    public StringBuffer photoIds = new StringBuffer();
    // 图片
    GridView gridView;
    /**
     * Replaced by a new instance on every initGridView call, so other code must not hold on to an
     * old adapter.
     */
    private PhotoGridAdapter photoAdapter;
    // 图片路径地址
    private static String photoPath;

    TextView cancelText;
    private TextView sendText;
    EditText centreEditText;
    TextView locationText;
    LinearLayout locationDeleteLayout;
    /**
     * 从相机获取照片
     */
    final void openCamera() {
        // 利用系统自带的相机应用:拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createImageFile stores the target path in photoPath before the camera starts, and case 1
        // of onActivityResult later scans, adds or deletes that path; on IOException the camera is
        // not launched.
        try {
            File photoFile = null;
            photoFile = createImageFile();
            // 拍照结果写入该文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建图像文件
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";
        File image = new File(com.norbevan.utils.ImageUtils.getImageDir(), imageFileName);
        // Kept in the static field so the camera result handler can find the file; being static,
        // the value is shared by every instance in the process.
        photoPath = image.getAbsolutePath();
        return image;
    }

    /** 提交分享 */
    final void submitShare() {

        // The photos value is whatever text photoIds has collected so far, sent as one string.
        Map params = new HashMap();
        params.put("photos", photoIds.toString());
        params.put("shareId", shareId);

        //声明请求
        new ShareRequestTask(this, this, ApiUrls.SUBMIT_SHARE, params);
    }

    String shareId;

    /**
     * Dereferences views assigned in initViews, so initViews must have run; each listener gets
     * this activity.
     */
    @Override
    public void setListeners() {
        locationText.setOnClickListener(new LocationClickListener(this));
        cancelText.setOnClickListener(new CancelClickListener(this));
        sendText.setOnClickListener(new SendClickListener(this));
        locationDeleteLayout.setOnClickListener(new DeleteLocationClickListener(this));
    }

    /**
     * Clicks on this screen go through the dedicated listener classes set up in initViews and
     * setListeners, not through this hook.
     */
    @Override
    public void onClick(View v, int op) {
    }

    /**
     * 压缩并上传所选图片
     * 
     * @param auth
     */
    public void uploadImages(String auth) {
        // A blank path stops the whole loop with a toast, so images before it are already queued
        // and the ones after it are skipped.
        for (int i = 0; i < selectedImages.size(); i++) {
            // 1 读取图片
            if (TextUtils.isEmpty((String) selectedImages.get(i))) {
                Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
                return;
            }
            String path = (String) selectedImages.get(i);
            File file = new File(path);
            // 480 and 800 are passed to decodeBitmap as its size bounds, which is where the upload
            // shrinks the image.
            Bitmap bitmap = com.norbevan.utils.ImageUtils.decodeBitmap(path, 480, 800);
            // 2 缓存到sdcard
            String newPath = com.norbevan.utils.ImageUtils.getImageDir() + "/upload_" + file.getName();
            com.norbevan.utils.ImageUtils.scanFile(this, newPath);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(newPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Quality 100 keeps JPEG loss minimal; any size saving comes from the decode bounds
            // above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // 执行上传操作
            UploadTask uploadTask = createUploadTask(newPath);
            // The bucket is fixed, while auth comes from the caller for each batch.
            uploadTask.setBucket("xpapp");
            uploadTask.setAuth(auth);
            // One task per image on the shared UploadManager singleton; results come back through
            // an UploadListener tied to this activity.
            UploadManager.getInstance().upload(uploadTask);
        }
    }

    /**
     * Factory hook so a subclass can supply a different task type for the same path.
     */
    protected UploadTask createUploadTask(String path) {
        return new PhotoUploadTask(path, new UploadListener(this));
    }

    @Override
    public void initViews() {
        popupWindow = new PopupWindow(this);
        final View popupView = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);
        RelativeLayout parent = (RelativeLayout) popupView.findViewById(R.id.parent);
        Button cameraButton = (Button) popupView.findViewById(R.id.item_popupwindows_camera);
        Button photoButton = (Button) popupView.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) popupView.findViewById(R.id.item_popupwindows_cancel);
        cancelText = (TextView) this.findViewById(R.id.activity_selectimg_quxiao);
        sendText = (TextView) this.findViewById(R.id.activity_selectimg_send);
        centreEditText = (EditText) this.findViewById(R.id.centre_editext);
        parent.setOnClickListener(new PopupDismissListener(this));
        cameraButton.setOnClickListener(new CameraClickListener(this));
        photoButton.setOnClickListener(new PhotoClickListener(this));
        cancelButton.setOnClickListener(new PopupCancelListener(this));

        locationDeleteLayout = (LinearLayout) findViewById(R.id.ll_location_delete);
        locationText = (TextView) findViewById(R.id.location_text);
    }

    @Override
    public void initData() {
        loadingHelper = new com.norbevan.utils.LoadingHelper(this);

        // Needs the content view to be set, because initGridView looks up the grid by id.
        initGridView();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_writeshare;
    }

    /**
     * Rebuilds the adapter over the current selectedImages list; it is called after every add or
     * remove.
     */
    public void initGridView() {
        gridView = (GridView) findViewById(R.id.noScrollgridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new PhotoGridAdapter(this, this, selectedImages);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {

        // Request 1 matches the code passed in openCamera. On success, a tenth photo stays on disk
        // but is not added; on cancel, the empty target file is deleted.
        case 1: // 当选择拍照时调用
            if (resultCode == RESULT_OK) {
                com.norbevan.utils.ImageUtils.scanFile(WriteShareActivity.this, photoPath);
                if (selectedImages.size() >= 9) {
                    Toast.makeText(WriteShareActivity.this, R.string.jiu, Toast.LENGTH_SHORT).show();
                } else {
                    // The path goes into both the application-wide selection and this screen's
                    // list.
                    GlobalApplication.selectedPhotos.add(photoPath);
                    selectedImages.add(photoPath);
                    initGridView();
                }
            } else {
                com.norbevan.utils.ImageUtils.deleteImage(photoPath);
            }
            break;

        case 2: // 选择位置返回
            // Only data is checked, not resultCode, so any returned intent updates the location
            // row.
            if (data != null) {
                String position = data.getStringExtra("position");
                locationText.setText(position);
                locationText.setHint("");
                Drawable drawable = getResources().getDrawable(R.drawable.icon_loction_position);  
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // first or the icon will not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
                locationText.setCompoundDrawables(drawable, null, null, null);  
                locationDeleteLayout.setVisibility(View.VISIBLE);
            }
            break;
        case 10001:
            if (resultCode == RESULT_OK) {
                // Only emptiness is checked; the position comes straight from the returned extras.
                int position = data.getExtras().getInt("removePosition");

                if (selectedImages.size() > 0) {
                    selectedImages.remove(position);
                    initGridView();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // The flag makes the shared selection merge once per change. Example: 7 current plus 4
        // shared makes 11, so the first 9 are kept and the toast is shown.
        if (GlobalApplication.photosChanged) {
            selectedImages.addAll(GlobalApplication.selectedPhotos);
            GlobalApplication.photosChanged = false;
            List list = new ArrayList();
            if (selectedImages.size() > 9) {
                for (int i = 0; i < 9; i++) {
                    list.add(selectedImages.get(i));
                }
                selectedImages.clear();
                selectedImages.addAll(list);
                Toast.makeText(WriteShareActivity.this, R.string.jiu, Toast.LENGTH_SHORT).show();
            }
            initGridView();
        }
        // Runs even when nothing was merged, and fails if initData has not built the adapter yet.
        photoAdapter.notifyDataSetChanged();
        super.onResume();
    }

    public static Handler handler = new Handler();
}
