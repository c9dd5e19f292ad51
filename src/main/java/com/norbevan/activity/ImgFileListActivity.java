/*
 * Photo picker that reads every MediaStore image once in initData and groups the images into
 * folders. Tapping a folder stores it in bucket and swaps the folder list for the photo grid. Grid
 * taps toggle paths in selected, up to MAX. Both adapters draw thumbnails through loadImg, which
 * shares one LRU cache and a two-thread pool, and posts each result back to the main thread
 * through handler. Only the ok button passes the selection on; leaving by back drops it.
 */
package com.norbevan.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.ImageItem;
import com.norbevan.utils.ImageBucket;
import com.norbevan.utils.ImageUtils;
import com.norbevan.utils.ImgCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Photo picker. The list shows the device's photo folders (MediaStore images grouped by bucket);
 * a folder opens its photos in a grid, where up to nine are picked. 完成 hands the picked paths to
 * CentreFragment through GlobalApplication.upurl and upurlTag, which it reads in onResume.
 */
public class ImgFileListActivity extends BaseActivity implements ImgCallBack {
	/**
	 * The cap on picked photos, and the total shown in the ok button text.
	 */
	private static final int MAX = 9;
	private TextView iv_back;
	private TextView tv_title;
	private TextView tv_ok;
	private ListView lv_file;
	private GridView gv_img;
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** 当前打开的相册 */
	private ImageBucket bucket;
	/**
	 * Picked file paths in the order they were tapped. They are kept across folders, so a pick
	 * made in one folder stays picked after switching to another.
	 */
	private List<String> selected = new ArrayList<String>();
	private FileAdapter fileAdapter;
	private ImgAdapter imgAdapter;
	/**
	 * The budget is one eighth of the heap in bytes. A 256 MB heap gives 32 MB.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts each entry by its pixel bytes. A 200x200 ARGB_8888 bitmap has 800 row bytes,
			// so it counts 160000, and about 200 of them fit in 32 MB.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Two decode threads. Scrolling queues more decodes behind them, and these run in order.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Created with the activity on the main thread, so posted runnables touch views and the cache
	 * there.
	 */
	private Handler handler = new Handler();

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.tv_img_file_ok:
			// An empty selection sets no flag. The screen closes either way, and the picks are
			// appended to whatever upurl already holds.
			if (selected.size() > 0) {
				GlobalApplication.upurl.addAll(selected);
				GlobalApplication.upurlTag = true;
			}
			finish();
			break;
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid adapter reads bucket, so it must be set before the notify below redraws
				// the grid.
				bucket = buckets.get(position);
				tv_title.setText(bucket.bucketName);
				lv_file.setVisibility(View.GONE);
				gv_img.setVisibility(View.VISIBLE);
				imgAdapter.notifyDataSetChanged();
			}
		});
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a picked photo always unpicks it. A new pick at 9 only toasts, so
				// selected never grows past MAX.
				String path = bucket.imageList.get(position).imagePath;
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= MAX) {
					Toast.makeText(getApplicationContext(), R.string.jiu, Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// The count in the button and the grid's checkboxes are both refreshed from
				// selected after every tap.
				setOkText();
				imgAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initView() {
		iv_back = findView(R.id.iv_back);
		tv_title = findView(R.id.tv_img_file_title);
		tv_ok = findView(R.id.tv_img_file_ok);
		lv_file = findView(R.id.lv_img_file);
		gv_img = findView(R.id.gv_img_file);
	}

	@Override
	public void initData() {
		// 按相册(bucket)分组, 新的在前
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		// The projection order fixes the cursor columns used below: 0 is the path, 1 the bucket id
		// and 2 the folder name. Sorting newest first makes each folder's first image its newest
		// one.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves buckets empty. The adapters are still set, so the list simply shows
		// nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(1);
				ImageBucket b = map.get(bucketId);
				// A folder is created only together with its first image, so every bucket has at
				// least one image.
				if (b == null) {
					b = new ImageBucket();
					b.bucketName = cursor.getString(2);
					b.imageList = new ArrayList<ImageItem>();
					map.put(bucketId, b);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				b.imageList.add(item);
				// count grows with each add, so it always equals imageList.size().
				b.count++;
			}
			cursor.close();
		}
		// The LinkedHashMap keeps folders in the order their newest photo was met, so the folder
		// with the most recent photo comes first.
		buckets.addAll(map.values());
		fileAdapter = new FileAdapter();
		lv_file.setAdapter(fileAdapter);
		imgAdapter = new ImgAdapter();
		gv_img.setAdapter(imgAdapter);
		setOkText();
	}

	private void setOkText() {
		// Fills the button's format string with the picked count and the cap, for example 3 and 9.
		tv_ok.setText(getString(R.string.img_file_ok, selected.size(), MAX));
	}

	@Override
	public void onBackPressed() {
		// 在相片页时返回相册列表
		if (gv_img.getVisibility() == View.VISIBLE) {
			// Back from the grid only returns to the folder list. The selection is kept.
			gv_img.setVisibility(View.GONE);
			lv_file.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.img_file_title);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops queued decodes once the screen is gone.
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_img_file_list;
	}

	/**
	 * Sets a scaled-down bitmap of the file at path into imageView: from the cache, or decoded on a
	 * worker thread and handed back through resultImgCall if the view still shows that path.
	 */
	private void loadImg(final ImageView imageView, final String path) {
		// The tag records the path this view should show now. A recycled view gets a new tag, so a
		// late result for its old path is dropped in the check below.
		imageView.setTag(path);
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			resultImgCall(imageView, bitmap);
			return;
		}
		// Blanks a recycled view so it does not show the old photo while this one decodes.
		imageView.setImageBitmap(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. A null decode caches nothing and leaves the view
				// blank.
				final Bitmap bm = ImageUtils.decodeBitmap(path, 200, 200);
				if (bm == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cached even if the view has moved on, so scrolling back to this photo is
						// a cache hit.
						cache.put(path, bm);
						// The result is shown only if the view still wants this path.
						if (path.equals(imageView.getTag())) {
							resultImgCall(imageView, bm);
						}
					}
				});
			}
		});
	}

	@Override
	public void resultImgCall(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 相册列表: first photo, folder name and photo count.
	 */
	class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgFileListActivity.this).inflate(R.layout.item_img_file_list, parent, false);
			}
			ImageView iv_first = (ImageView) convertView.findViewById(R.id.iv_img_file_first);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_img_file_name);
			TextView tv_count = (TextView) convertView.findViewById(R.id.tv_img_file_count);
			ImageBucket b = buckets.get(position);
			tv_name.setText(b.bucketName);
			tv_count.setText("(" + b.count + ")");
			// Index 0 always exists (see initData) and is the folder's newest photo, used as the
			// cover.
			loadImg(iv_first, b.imageList.get(0).imagePath);
			return convertView;
		}
	}

	/**
	 * 当前相册的相片, checked when picked.
	 */
	class ImgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// No folder is open before the first list tap, so the grid is empty until then.
			return bucket == null ? 0 : bucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgFileListActivity.this).inflate(R.layout.item_img_file_grid, parent, false);
			}
			ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_img_file_photo);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_img_file);
			String path = bucket.imageList.get(position).imagePath;
			// Set on every bind because views are recycled across photos.
			cb.setChecked(selected.contains(path));
			loadImg(iv_photo, path);
			return convertView;
		}
	}
}
