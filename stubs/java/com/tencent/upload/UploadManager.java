// Stand-in for the Tencent cloud upload SDK (not served): stores each upload in the app's files dir, folder "upload".
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class UploadManager {
	private final File dir;

	public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
		dir = new File(context.getFilesDir(), "upload");
	}

	// Uploads run one at a time on a background thread, which also makes the listener calls.
	public boolean upload(final UploadTask task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (UploadManager.this) {
					store(task);
				}
			}
		}).start();
		return true;
	}

	// Nothing is held open.
	public void close() {
	}

	private void store(UploadTask task) {
		IUploadTaskListener listener = task.getListener();
		String name = UUID.randomUUID().toString();
		File dest = new File(dir, name);
		listener.onUploadStateChange(ITask.TaskState.SENDING);
		try {
			dir.mkdirs();
			InputStream in = new FileInputStream(task.getFilePath());
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			dest.delete();
			listener.onUploadStateChange(ITask.TaskState.FAILED);
			listener.onUploadFailed(-1, e.toString());
			return;
		}
		listener.onUploadProgress(dest.length(), dest.length());
		listener.onUploadStateChange(ITask.TaskState.SUCCEED);
		FileInfo info = new FileInfo();
		info.fileId = name;
		info.url = "file://" + dest.getAbsolutePath();
		listener.onUploadSucceed(info);
	}
}
