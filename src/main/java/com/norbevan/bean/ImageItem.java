package com.norbevan.bean;

/**
 * 相册中的一张图片（ImageBucket.imageList的元素；ImgFileListActivity用到它的路径）
 */
public class ImageItem {
	/** 图片文件路径 */
	public String imagePath;
}
