/*
 * Shows one carousel page: the drawable in src at the position passed in the fragment's arguments.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbevan.R;

public class SharePagerFragment extends Fragment {
	// Declare Variable

	public View view;
	public ImageView iv;
	int position;
	int src[] = { R.drawable.pic_share_carousel_one,
			R.drawable.pic_share_carousel_two,
			R.drawable.pic_share_carousel_three,  };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// position defaults to 0 and must be 0, 1 or 2, the indexes of src. Any other value throws
		// ArrayIndexOutOfBoundsException.
		position = getArguments().getInt("position", 0);
		view = inflater.inflate(R.layout.home_pager_frg, container, false);

		iv = (ImageView) view.findViewById(R.id.homePagerIv);
		iv.setImageResource(src[position]);

		return view;
	}
}
