// Stand-in for the lidroid xUtils library (not served): where an image came from (no caches here).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
