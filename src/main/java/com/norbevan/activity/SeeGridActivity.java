/*
 * Shows the images of the shared GlobalApplication.seedurl list as swipeable pages with a page-dot
 * indicator, starting at the index passed in the "position" extra. Each page is an Iv_fm fragment
 * given only its index, so the page content comes from whatever that fragment reads for that
 * index. The page-change listener records the current index in num and moves the dots. The delete
 * button returns that index to the caller as the activity result.
 */
package com.norbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.fragment.Iv_fm;
import com.norbevan.utils.PageControl;
import com.norbevan.utils.Res;

import java.util.ArrayList;
import java.util.List;

import viewpagerindicator.HackyViewPager;

public class SeeGridActivity extends FragmentActivity {
    RelativeLayout photo_relativeLayout;

    private MyPageAdapter adapter;
    int num;
    private Context mContext;
    private HackyViewPager pager;
    private PageControl pageControl;
    private ArrayList<View> listViews = null;
    public List<Bitmap> bmp = new ArrayList<>();
    public List<String> drr = new ArrayList<>();
    public List<String> del = new ArrayList<>();
    int positon;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iv_gallery);
        intent = getIntent();
        // Falls back to the first image when the caller passes no index.
        positon = intent.getIntExtra("position", 0);
        findViewById(R.id.c_fm_layot_title).setVisibility(View.VISIBLE);

        findViewById(R.id.c_fm_bake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.c_fm_deleter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Nothing is removed here; the index last reported by the page listener goes back
                // under "removePosition" with RESULT_OK, and the caller acts on it.
                intent.putExtra("removePosition", num);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        LinearLayout guide_layouts = (LinearLayout) findViewById(R.id.guide_layouts);
        // The number of dots is fixed from the list size at creation, while the adapter reads the
        // size again on each getCount call.
        pageControl = new PageControl(this, guide_layouts, GlobalApplication.seedurl.size());


        pager = (HackyViewPager) findViewById(R.id.iv_gallery01);

        adapter = new MyPageAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelOffset(Res.getDimenID("ui_10_dip")));
        pager.setOnPageChangeListener(myOnPageChangeListener);
        // Set after the adapter and listener are attached, so the pager opens on the requested
        // page. For example, position 2 in a list of 5 shows the third image.
        pager.setCurrentItem(positon);
        findViewById(R.id.iv_fms);
    }

    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Kept for the delete button, which reports this index.
            num = position;
            pageControl.selectPage(position);
        }

    };

    class MyPageAdapter extends FragmentStatePagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each request. FragmentStatePagerAdapter saves and
            // destroys pages that scroll out of range, so only the index needs to travel in the
            // arguments.
            Fragment fm = new Iv_fm();
            Bundle bd = new Bundle();
            bd.putInt("position", position);
            fm.setArguments(bd);
            return fm;
        }

        @Override
        public int getCount() {
            return GlobalApplication.seedurl.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so changes to
            // the shared list appear without stale fragments.
            return POSITION_NONE;
        }
    }

}
