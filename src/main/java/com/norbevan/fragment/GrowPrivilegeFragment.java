/*
 * Shows the image and description for one growth level, read as a numeric string from the "level"
 * argument. onCreateView inflates the layout and, only when that argument is non-empty, looks up
 * both views and fills them through setData; levels 1 to 4 have content, and any other level
 * leaves the views as inflated.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.R;

public class GrowPrivilegeFragment extends Fragment{
	private ImageView iv_privilege;
	private TextView tv_privilege;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.item_grow_privilege,null);
		Bundle bundle = getArguments();
		// getArguments is used directly, so the fragment needs a bundle; a non-numeric level makes
		// parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(bundle.getString("level"))) {
			int level = Integer.parseInt(bundle.getString("level"));
			initView();
			setData(level);
		}
		return view;
	}
	
	private void setData(int level) {
		// Each case pairs a level image with one description string, in the pairs written below.
		switch (level) {
		case 1:
			iv_privilege.setImageResource(R.drawable.pic_growth_lvone);
			tv_privilege.setText(R.string.grow_privilege_desc1);
			break;
		case 2:
			iv_privilege.setImageResource(R.drawable.pic_growth_lvtwo);
			tv_privilege.setText(R.string.grow_privilege_desc3);
			break;
		case 3:
			iv_privilege.setImageResource(R.drawable.pic_growth_lvthree);
			tv_privilege.setText(R.string.grow_privilege_desc4);
			break;
		case 4:
			iv_privilege.setImageResource(R.drawable.pic_growth_lvfour);
			tv_privilege.setText(R.string.grow_privilege_desc5);
			break;

		default:
			break;
		}
	}

	private void initView() {
		iv_privilege = (ImageView) view.findViewById(R.id.iv_grow_privilege);
		tv_privilege = (TextView) view.findViewById(R.id.tv_grow_privilege);
	}

}
