/*
 * Shows static content: onCreateView inflates item_integral_text without attaching it to the
 * container, leaving that to the fragment manager, and nothing is loaded or bound.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.R;

/**
 * 积分规则
 */
public class IntegralRuleFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_integral_text, container, false);
	}
}
