package com.norbevan.utils;

import com.norbevan.bean.ImageItem;

import java.util.List;

/**
 * ImageBucket对象，用来展示相册界面GridView的每一个Item
 */
public class ImageBucket {
	// 图片的数量
	public int count = 0;
	// 文件夹的名称
	public String bucketName;
	// 图片集
	public List<ImageItem> imageList;
}
