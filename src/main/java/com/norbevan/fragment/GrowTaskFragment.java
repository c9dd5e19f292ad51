/*
 * Shows four tappable rows from item_grow_task and sends each tap somewhere else. initView finds
 * the rows and takes the MainActivity instance held by GlobalApplication, and initEvent then
 * registers this fragment as the click listener for all four. In onClick, the info row opens
 * UserInfoActivity with the stored user-info string. The other three rows start MainActivity and
 * check a radio button at a fixed index in the held activity's mRadioGroup.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.norbevan.R;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.UserInfoActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.utils.SPUtils;

public class GrowTaskFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout rl_path;
    private RelativeLayout rl_info;
    private RelativeLayout rl_share;
    private RelativeLayout rl_photo;
    private View view;
    /**
     * Taken from GlobalApplication in initView; onClick reads its mRadioGroup, so the application
     * must hold an activity before the first tap.
     */
    private MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_grow_task, null);
        // initView must run before initEvent, because initEvent calls setOnClickListener on the
        // fields that initView fills.
        initView();
        initEvent();
        return view;
    }


    private void initEvent() {
        rl_path.setOnClickListener(this);
        rl_info.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
    }


    private void initView() {
        rl_path = (RelativeLayout) view.findViewById(R.id.rl_grow_path);
        rl_info = (RelativeLayout) view.findViewById(R.id.rl_grow_info);
        rl_share = (RelativeLayout) view.findViewById(R.id.rl_grow_share);
        rl_photo = (RelativeLayout) view.findViewById(R.id.rl_grow_photo);
        GlobalApplication app = (GlobalApplication) getActivity().getApplication();
        activity = app.getActivity();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_grow_path:
                // Checks the radio button at index 0. If the group has no children the loop body
                // never runs, so nothing is checked.
                startActivity(new Intent(getActivity(), MainActivity.class));
                for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(0);
                    rb.setChecked(true);
                }

                break;
            case R.id.rl_grow_info:
                Intent intent =new Intent(getActivity(),UserInfoActivity.class);
                // The extra "jsonString" carries whatever SPUtils holds under "Userinfo", or ""
                // when nothing is stored.
                intent.putExtra("jsonString", SPUtils.get(getActivity(), "Userinfo", ""));
                startActivity(intent);
                break;
            case R.id.rl_grow_share:
                startActivity(new Intent(getActivity(), MainActivity.class));
                for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                    // Same pattern as the path row, but it checks the button at index 3.
                    RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(3);
                    rb.setChecked(true);
                }
                break;
            case R.id.rl_grow_photo:
                startActivity(new Intent(getActivity(), MainActivity.class));
                for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                    // Same pattern, checking the button at index 2.
                    RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(2);
                    rb.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
}
