/*
 * A frame holding loading, empty and error views, plus a success view built on the first success;
 * exactly one of them is visible for each state. triggerLoadData marks a load in progress and runs
 * initData on a new thread. It then posts the result to the main looper, where state is set and
 * the views switch.
 */
package com.norbevan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norbevan.R;

/**
 * Shows loading, empty, error or the loaded content. triggerLoadData runs initData on a worker
 * thread and shows the state it returns; the error view's retry button loads again.
 */
public abstract class LoadingPager extends FrameLayout {

	public enum LoadedResult {
		SUCCESS, EMPTY, ERROR
	}

	/** null while loading */
	private LoadedResult state;
	/**
	 * True from triggerLoadData until the result is posted back; a trigger in between does
	 * nothing.
	 */
	private boolean loading;
	private View loadingView;
	private View emptyView;
	private View errorView;
	private View successView;

	public LoadingPager(Context context) {
		super(context);
		loadingView = View.inflate(context, R.layout.pager_loading, null);
		emptyView = View.inflate(context, R.layout.pager_empty, null);
		errorView = View.inflate(context, R.layout.pager_error, null);
		errorView.findViewById(R.id.error_btn_retry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				triggerLoadData();
			}
		});
		addView(loadingView);
		addView(emptyView);
		addView(errorView);
		refreshUI();
	}

	private void refreshUI() {
		loadingView.setVisibility(state == null ? VISIBLE : GONE);
		emptyView.setVisibility(state == LoadedResult.EMPTY ? VISIBLE : GONE);
		errorView.setVisibility(state == LoadedResult.ERROR ? VISIBLE : GONE);
		// initSuccessView is called once, on the first success; later loads reuse that view.
		if (state == LoadedResult.SUCCESS && successView == null) {
			successView = initSuccessView();
			addView(successView);
		}
		if (successView != null) {
			successView.setVisibility(state == LoadedResult.SUCCESS ? VISIBLE : GONE);
		}
	}

	/**
	 * Call this on the main thread: it may touch views, and it shares loading with the posted
	 * runnable.
	 */
	public void triggerLoadData() {
		if (loading) {
			return;
		}
		loading = true;
		// Once content has loaded, a reload keeps it on screen instead of the loading view until
		// the new result arrives.
		if (successView == null) {
			state = null;
			refreshUI();
		}
		new Thread() {
			@Override
			public void run() {
				final LoadedResult result = initData();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A null from initData counts as ERROR.
						state = result == null ? LoadedResult.ERROR : result;
						loading = false;
						refreshUI();
					}
				});
			}
		}.start();
	}

	protected abstract LoadedResult initData();

	protected abstract View initSuccessView();
}
