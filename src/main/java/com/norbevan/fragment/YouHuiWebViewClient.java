/*
 * SumPoolWebViewClient's behavior, hiding YouHuiFragment's progressBar once a page finishes.
 */
package com.norbevan.fragment;

class YouHuiWebViewClient extends SumPoolWebViewClient {

	YouHuiWebViewClient(YouHuiFragment fragment) {
		super(fragment.progressBar);
	}
}
