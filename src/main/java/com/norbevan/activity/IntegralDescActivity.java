/*
 * Shows a two-tab points screen. A frame holds IntegralComesFragment at start, and each click
 * swaps in a fragment and slides an indicator under the chosen tab. The locked amount from the
 * launching intent is shown in a label.
 */
package com.norbevan.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.fragment.IntegralComesFragment;
import com.norbevan.fragment.IntegralRuleFragment;

public class IntegralDescActivity extends BaseActivity {
     private ImageView iv_back;
     private ImageView iv_indicator;
     /**
      * The display width divided by the two tabs; each tab's indicator offset is a multiple of it.
      */
     private int mIndicatorWidth;
     private TextView[] tv_view=new TextView[2];
     private FrameLayout fl_integraldesc;
     private TextView tv_lock;
	@Override
	public void onClick(View v,int id) {
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the first tab shows the comes fragment; any other view that reaches this method
		// selects the rule tab.
		if(v==tv_view[0]){
			ft.replace(R.id.fl_integraldesc, new IntegralComesFragment());
			indicatorMove(0);
		}else{
			ft.replace(R.id.fl_integraldesc, new IntegralRuleFragment());
			indicatorMove(1);
		}
		
		ft.commit();
	}
	 private void indicatorMove(int i) {
			
			// Example: on a display 1080 pixels wide the width is 540, so tab 1 shifts the
			// indicator by 540 pixels and tab 0 puts it back at 0.
			float translationX = mIndicatorWidth * i;
			ViewHelper.setTranslationX(iv_indicator,translationX);
	}
	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_view[0].setOnClickListener(this);
		tv_view[1].setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		iv_back=(ImageView) findView(R.id.iv_back);
		iv_indicator=(ImageView) findView(R.id.iv_integral_indicator);
		tv_lock=(TextView) findView(R.id.tv_integral_lock);
		tv_view[0]=(TextView) findView(R.id.tv_integral_desc_comes);
		tv_view[1]=(TextView) findView(R.id.tv_integral_desc_rule);
		fl_integraldesc=(FrameLayout) findView(R.id.fl_integraldesc);
		mIndicatorWidth = getWindowManager().getDefaultDisplay().getWidth() / tv_view.length;
		 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_integraldesc, new IntegralComesFragment());
		 ft.commit();
		
		
	}

	@Override
	public void initData() {
		 // Null when the extra is absent, and setText then leaves the label blank.
		 String scoreLock = getIntent().getStringExtra("scoreLock");
		tv_lock.setText(scoreLock);
		

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_integraldesc;
	}

}
