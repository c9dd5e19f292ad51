// Stand-in for the Tencent cloud upload SDK (not served): where a stored upload can be loaded back.
package com.tencent.upload.task.data;

public class FileInfo {
	public String fileId;
	public String url;
}
