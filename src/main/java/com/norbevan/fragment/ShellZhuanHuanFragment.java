/*
 * Shows the silver and gold shell counts from ShellActivity's static fields and submits an
 * exchange value. The confirm listener, which receives this fragment, is the only listener bound
 * here. submitExchange puts the value under the "couch" key of a map kept for the fragment's life.
 * It then passes that map to a new ShellZhuanHuanTask, along with the ZhuanHuanActivity host and
 * ApiUrls.SHELL_EXCHANGE_URL.
 */
package com.norbevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.ZhuanHuanActivity;
import com.norbevan.utils.LoadingHelper;
import com.norbevan.config.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class ShellZhuanHuanFragment extends Fragment {

    ZhuanHuanActivity zhuanHuanActivity;
    TextView shellCountView;
    TextView balanceView;//贝壳余额
    EditText inputView;
    LoadingHelper loadingHelper;
    private TextView confirmView;

    /**
     * Kept across submits, so each submit overwrites the single "couch" entry instead of adding
     * another.
     */
    private Map params = new HashMap();

    private void bindListeners() {
        confirmView.setOnClickListener(new ShellZhuanHuanConfirmListener(this));
    }

    private void bindViews(View rootView) {
        shellCountView = (TextView) rootView.findViewById(R.id.tv_shell_shellzhuanhuan_count);
        balanceView = (TextView) rootView.findViewById(R.id.tv_shell_zhuanhuan_shellcount);
        inputView = (EditText) rootView.findViewById(R.id.et_shell_shellzhuanhuan_input);
        confirmView = (TextView) rootView.findViewById(R.id.tv_shell_shellzhuanhuan_confirm);
    }

    /**
     * value is sent as given, with no parsing or range check here. The same string also goes to
     * the task as a separate argument.
     */
    void submitExchange(String value) {
        params.put("couch", value);
        new ShellZhuanHuanTask(this, zhuanHuanActivity, ApiUrls.SHELL_EXCHANGE_URL, params, value);
    }

    private void showCounts() {
        // String concatenation turns a null count into the text "null", so an unset count shows as
        // the label followed by "null".
        shellCountView.setText("银贝壳数量：" + ShellActivity.silverShellCount);
        balanceView.setText("贝壳余额：" + ShellActivity.goldShellCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Throws ClassCastException under any host other than ZhuanHuanActivity. The loader and
        // the task both use this reference.
        zhuanHuanActivity = ((ZhuanHuanActivity) getActivity());
        loadingHelper = new LoadingHelper(zhuanHuanActivity);
        // The loading indicator is shown before the view is inflated, at the start of creation,
        // and dismissed once the counts are shown: no request is made until a submit.
        loadingHelper.show();
        View rootView = inflater.inflate(R.layout.fragment_shell_zhuan_huan, container, false);
        bindViews(rootView);
        showCounts();
        loadingHelper.dismiss();
        bindListeners();
        return rootView;
    }
}
