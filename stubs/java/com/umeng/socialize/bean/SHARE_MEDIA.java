// Stand-in for the Umeng social share SDK (not served): share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN
}
