/*
 * Shows four order pages in a LazyViewPager kept in sync with a RadioGroup of tabs. Checking a tab
 * moves the pager to that tab's index, and selecting a page checks the matching tab. initView
 * fills the shared GlobalApplication.pagerFragment list that the adapter reads and checks tab 2.
 * initData then moves to the page given by the "pageid" extra, which defaults to 2.
 */
package com.norbevan.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.fragment.Pager_A;
import com.norbevan.fragment.Pager_B;
import com.norbevan.fragment.Pager_C;
import com.norbevan.fragment.Pager_D;
import com.norbevan.view.LazyViewPager;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	ImageView order_iv_back;
	LazyViewPager pager;
	RadioGroup rg;
    
	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.my_order_iv_back:
			finish();
			break;
		}
	}

	@Override
	public void initEvent() {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		rg = findView(R.id.my_order_rg);
		order_iv_back = findView(R.id.my_order_iv_back);
		order_iv_back.setOnClickListener(this);
		
		// The listener is set before pager is assigned; it first fires from the check of tab 2
		// below, after pager exists.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (rb.isChecked()) {
						pager.setCurrentItem(i);
					}

				}

			}
		});

		pager = findView(R.id.my_order_pager);
		OrderAdapter adapter = new OrderAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				RadioButton rb = (RadioButton) rg.getChildAt(position);
				rb.setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// getItem reads this shared list by position, so the order added here sets which fragment
		// each tab shows. The pages of an earlier opening are dropped first.
		GlobalApplication.pagerFragment.clear();
		GlobalApplication.pagerFragment.add(new Pager_A());
		GlobalApplication.pagerFragment.add(new Pager_B());
		GlobalApplication.pagerFragment.add(new Pager_C());
		GlobalApplication.pagerFragment.add(new Pager_D());
		// Checking this tab fires the listener above, so the pager opens on page 2.
		RadioButton rb = (RadioButton) rg.getChildAt(2);
		rb.setChecked(true);
	}

	@Override
	public void initData() {
		// A pageid outside 0 to 3 matches no tab, so the loop does nothing and page 2 from
		// initView stays. For example, pageid 7 leaves page 2.
		int pageid = getIntent().getIntExtra("pageid", 2);
		for (int i = 0; i < rg.getChildCount(); i++) {
			if (pageid == i) {
				RadioButton rb = (RadioButton) rg.getChildAt(i);
				// setSelected does not fire the checked listener. setCurrentItem fires
				// onPageSelected when the page changes, and that checks the tab.
				rb.setSelected(true);
				pager.setCurrentItem(i);
			}
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.my_order_activity;
	}

	class OrderAdapter extends FragmentStatePagerAdapter {
		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return GlobalApplication.pagerFragment.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at four to match the four fragments added to pagerFragment in initView;
			// getItem reads that list by index.
			return 4;
		}
	}
}
