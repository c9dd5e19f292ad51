// Stand-in for Google app indexing (not served): the app indexing API.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class AppIndex {
	public static final Api API = new Api();
}
