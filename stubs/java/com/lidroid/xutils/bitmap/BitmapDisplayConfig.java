// Stand-in for the lidroid xUtils library (not served): display settings, none used here.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
