package com.norbevan.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.utils.LoadingPager;

/**
 * A tab whose content loads off the main thread through a LoadingPager: initData fetches and
 * reports the state, initSuccessView builds the content once the data is there.
 */
public abstract class MyBaseFragment extends Fragment {
	private LoadingPager loadingPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (loadingPager == null) {
			loadingPager = new LoadingPager(getActivity()) {
				@Override
				protected LoadedResult initData() {
					return MyBaseFragment.this.initData();
				}

				@Override
				protected View initSuccessView() {
					return MyBaseFragment.this.initSuccessView();
				}
			};
		} else if (loadingPager.getParent() != null) {
			((ViewGroup) loadingPager.getParent()).removeView(loadingPager);
		}
		return loadingPager;
	}

	public LoadingPager getLoadingPager() {
		return loadingPager;
	}

	/**
	 * No data is an error, an empty text or list is empty, anything else is a success.
	 */
	public LoadingPager.LoadedResult checkState(Object data) {
		if (data == null) {
			return LoadingPager.LoadedResult.ERROR;
		}
		if ((data instanceof String && ((String) data).length() == 0)
				|| (data instanceof java.util.List && ((java.util.List<?>) data).isEmpty())) {
			return LoadingPager.LoadedResult.EMPTY;
		}
		return LoadingPager.LoadedResult.SUCCESS;
	}

	/** 在子线程中加载数据 */
	protected abstract LoadingPager.LoadedResult initData();

	/** 数据加载成功后的视图 */
	protected abstract View initSuccessView();
}
