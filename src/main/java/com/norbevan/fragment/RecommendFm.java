/*
 * Shows a button that opens LoginActivity when the stored isshowexit flag is false, and otherwise
 * calls the application's postShare. onCreateView also configures share platforms and sets share
 * content from a text resource plus HttpURLs.TUIJIAN joined with the stored USERID, so both are
 * ready before any click. onResume shows the stored CODE and its label when the flag is true and
 * hides both otherwise.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.activity.LoginActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.SPUtils;

public class RecommendFm extends Fragment {
	// 各种基类
	GlobalApplication app;
	// 常用布局
	public View view;
	public Button bt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 声明各种基类
		view = View.inflate(getActivity(), R.layout.recommend_fragment, null);
		app = ((GlobalApplication) getActivity().getApplication());

		bt = (Button) view.findViewById(R.id.RecommendFm_bt);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Read on each click, so a login made after the view was built is seen.
				boolean logerinTag = SPUtils.get(getActivity(),
						"isshowexit", false);
				if (!logerinTag) {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(i);

					// Stores status 5 right after starting the login screen.
					SPUtils.set(getActivity(), "status", 5);
				} else {
					app.postShare(getActivity());
				}
			}
		});
		app.configPlatforms();
		String text = getResources().getString(R.string.urlshareText);
		String url = HttpURLs.TUIJIAN;
		String USERID = SPUtils.get(getActivity(), "USERID", "url");
		// The link is the base URL with the user id appended directly, with no separator added.
		app.setShareContent(text, -1, url + USERID);
		return view;
	}

	@Override
	public void onResume() {
		// Re-read on every resume, so the views follow login state changes made on other screens.
		String code=SPUtils.get(getActivity(), "CODE", "CODE");
		boolean loginshow = SPUtils.get(getActivity(), "isshowexit", false);
		if(loginshow){
			TextView tv =(TextView) view.findViewById(R.id.RecommendFm_tvNum);
			tv.setVisibility(View.VISIBLE);
			tv.setText(code);
			view.findViewById(R.id.RecommendFm_tv).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.RecommendFm_tvNum).setVisibility(View.GONE);
			view.findViewById(R.id.RecommendFm_tv).setVisibility(View.GONE);
		}
		super.onResume();
	}
}
