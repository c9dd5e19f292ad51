/*
 * Shows a help text by loading an HTML-formatted string resource in initData and rendering it
 * through Html.fromHtml into the description view; its own onClick is empty, and only the back
 * image gets a click listener.
 */
package com.norbevan.activity;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.base.BaseActivity;

public class GrowHelpActivity extends BaseActivity{
	private TextView tv_desc;
	private ImageView iv_back;
	@Override
	public void onClick(View v, int id) {
		
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);

	}

	@Override
	public void initView() {
		tv_desc = (TextView) findView(R.id.tv_grow_desc);
		iv_back=(ImageView)findView(R.id.iv_back);

	}

	@Override
	public void initData() {
		String helpHtml = getResources().getString(R.string.grow_privilege_text4);
		tv_desc.setText(Html.fromHtml(helpHtml));
	
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_grow_help;
	}

}
