/*
 * The pager builds a fresh Iv_fm1 for each page, and its page count is the current size of
 * GlobalApplication.listPhotos_url. That list must be filled before this screen opens.
 */
package com.norbevan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.fragment.Iv_fm1;

import viewpagerindicator.HackyViewPager;

/**
 * Full-screen pager over GlobalApplication.listPhotos_url, opened at the "position" extra. A tap
 * on a page (Iv_fm1) closes it.
 */
public class iv_GalleryActivity extends BaseActivity {
	private HackyViewPager pager;

	@Override
	public void initView() {
		pager = findView(R.id.vp_iv_gallery);
	}

	@Override
	public void initData() {
		pager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
		// A missing extra opens the first page. setCurrentItem runs after setAdapter, so the pager
		// already knows the page count.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_iv_gallery;
	}

	/**
	 * FragmentStatePagerAdapter keeps only nearby page fragments, saving their state, so pages
	 * further away are rebuilt through getItem.
	 */
	class MyPageAdapter extends FragmentStatePagerAdapter {

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Iv_fm1 reads its index under "positions".
			Fragment fm = new Iv_fm1();
			Bundle bd = new Bundle();
			bd.putInt("positions", position);
			fm.setArguments(bd);
			return fm;
		}

		@Override
		public int getCount() {
			// Read on every call, so the list should not change while the pager is showing it.
			return GlobalApplication.listPhotos_url.size();
		}
	}
}
