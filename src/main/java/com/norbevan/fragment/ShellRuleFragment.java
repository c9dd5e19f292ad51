/*
 * Shows the static item_shell_text layout, with no data loading or logic.
 */
package com.norbevan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.R;

public class ShellRuleFragment extends Fragment {

	@SuppressLint("ResourceAsColor")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null root, so layout attributes on the XML root are ignored. The
		// fragment manager attaches the returned view.
		return inflater.inflate(R.layout.item_shell_text, null);
	}
	
}
