package com.norbevan.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.activity.ShellActivity;

/**
 * Must be hosted by ShellActivity. onCreateView casts getActivity() and fails under any other
 * host.
 */
public class SilverShellFragment extends Fragment {

    private LinearLayout descLayout;
    private LinearLayout recordLayout;
    private TextView rechargeView;
    ShellActivity shellActivity;
    TextView silverCountView;

    private void bindListeners() {
        recordLayout.setOnClickListener(new SilverRecordClickListener(this));
        descLayout.setOnClickListener(new SilverDescClickListener(this));
    }

    /**
     * rechargeView is looked up here alongside the other views.
     */
    private void bindViews(View rootView) {
        silverCountView = (TextView) rootView.findViewById(R.id.tv_yin_count);
        rechargeView = (TextView) rootView.findViewById(R.id.tv_silver_chongzhi);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_silvershell_jilv);
        descLayout = (LinearLayout) rootView.findViewById(R.id.ll_silvershell_desc);
    }

    /**
     * Shows the static count as read at view creation. Later updates arrive through the observers
     * registered in onResume.
     */
    private void showSilverCount() {
        String count = ShellActivity.silverShellCount;
        silverCountView.setText(count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        shellActivity = (ShellActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_silver_shell, container, false);
        bindViews(rootView);
        showSilverCount();
        bindListeners();
        return rootView;
    }

    private SilverSumObserver sumObserver;
    private SilverShellObserver shellObserver;

    /**
     * Two URIs are watched, one for sum conversion and one for shell conversion, and each has its
     * own observer. The Handler is created on the main thread, so their callbacks run there.
     * Passing true also covers descendant URIs. They are registered on the first resume and kept
     * while the fragment lives, so an exchange made on a screen shown over this one still reaches
     * it; onDestroy unregisters them.
     */
    @Override
    public void onResume() {
        // 注册一个contentObserver
        if (sumObserver == null) {
            sumObserver = new SilverSumObserver(this, new Handler());
            shellObserver = new SilverShellObserver(this, new Handler());
            shellActivity.getContentResolver().
                    registerContentObserver(Uri.parse("content://zxtx.sumzhuanhuan"), true, sumObserver);
            shellActivity.getContentResolver().
                    registerContentObserver(Uri.parse("content://zxtx.shellzhuanhuan"), true, shellObserver);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (sumObserver != null) {
            shellActivity.getContentResolver().unregisterContentObserver(sumObserver);
            shellActivity.getContentResolver().unregisterContentObserver(shellObserver);
        }
        super.onDestroy();
    }
}
