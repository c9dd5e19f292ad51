/*
 * Presents a user screen with login and register buttons and four clickable rows, all handled by a
 * single onClick that dispatches on view id. The login button and the rows user_true_layout1 and
 * user_true_layout2 all open LoginActivity and store a "status" value of 0, 1 or 2 through
 * SPUtils. Register opens RegisterActivity, and the two remaining rows open AboutActivity and
 * SettingActivity.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbevan.R;
import com.norbevan.activity.AboutActivity;
import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.RegisterActivity;
import com.norbevan.activity.SettingActivity;
import com.norbevan.utils.SPUtils;

public class UserFragment extends Fragment implements View.OnClickListener {
    private Button logon, register;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout parameters; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.user_fra_false_head, container, false);
        initUI();
        return view;
    }


    /**
     * Must run after the view is inflated, because every lookup goes through `view`; all six views
     * share this fragment as their listener.
     */
    private void initUI() {
        logon = (Button) view.findViewById(R.id.uer_fra_false_logon);
        register = (Button) view.findViewById(R.id.uer_fra_false_register);

        logon.setOnClickListener(this);
        register.setOnClickListener(this);

        view.findViewById(R.id.user_true_layout9).setOnClickListener(this);
        view.findViewById(R.id.user_true_layout10).setOnClickListener(this);
        view.findViewById(R.id.user_true_layout1).setOnClickListener(this);
        view.findViewById(R.id.user_true_layout2).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uer_fra_false_logon:/**Login**/
                TurnToLogin();
                // The stored value tells the entry points apart: 0 for this button, 1 for
                // user_true_layout1 and 2 for user_true_layout2. It is written right after
                // startActivity is called.
                SPUtils.set(getActivity(), "status", 0);
                break;
            case R.id.uer_fra_false_register:/**Register**/
                Intent intentRegister = new Intent(getActivity(),RegisterActivity.class);
                startActivity(intentRegister);
                break;

            case R.id.user_true_layout9://关于
                Intent i = new Intent(getActivity(), AboutActivity.class);
                startActivity(i);
                break;

            case R.id.user_true_layout10://设置
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.user_true_layout1://未设置头像

                TurnToLogin();
                SPUtils.set(getActivity(), "status", 1);

                break;
            case R.id.user_true_layout2://点击昵称,跳转到登陆页面
                TurnToLogin();
                SPUtils.set(getActivity(), "status", 2);
                break;
            default:
                break;
        }
    }

    /**
     * Used by three of the cases, which differ only in the status value each stores afterwards.
     */
    private void TurnToLogin() {
        Intent intentLogin = new Intent(getActivity(),LoginActivity.class);
        startActivity(intentLogin);
    }

}
