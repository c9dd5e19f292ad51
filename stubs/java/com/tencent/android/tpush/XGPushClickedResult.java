// Stand-in for the Tencent XG push SDK (not served): a clicked notification; none ever comes.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
