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

public class GoldShellFragment extends Fragment {

    private LinearLayout descLayout;
    private LinearLayout sourceLayout;
    private LinearLayout recordLayout;
    private TextView tixianView;
    /**
     * Package access, unlike the private views above, so other classes in com.norbevan.fragment
     * can read these through the fragment instance.
     */
    ShellActivity shellActivity;
    TextView goldCountView;

    private void bindListeners() {
        tixianView.setOnClickListener(new GoldTixianClickListener(this));
        recordLayout.setOnClickListener(new GoldRecordClickListener(this));
        sourceLayout.setOnClickListener(new GoldSourceClickListener(this));
        descLayout.setOnClickListener(new GoldDescClickListener(this));
    }

    private void bindViews(View rootView) {
        goldCountView = (TextView) rootView.findViewById(R.id.tv_gold_count);
        tixianView = (TextView) rootView.findViewById(R.id.tv_gold_tixian);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_goldshell_jilv);
        sourceLayout = (LinearLayout) rootView.findViewById(R.id.ll_goldshell_comes);
        descLayout = (LinearLayout) rootView.findViewById(R.id.ll_goldshell_desc);
    }

    /**
     * Copies the static count as it stands when the view is created. A later change to
     * ShellActivity.goldShellCount shows up only if setText is called again, and a null count
     * shows as empty text.
     */
    private void showGoldCount() {
        String count = ShellActivity.goldShellCount;
        goldCountView.setText(count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Throws ClassCastException under any host other than ShellActivity. onResume and
        // onDestroy use this reference.
        shellActivity = (ShellActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_gold_shell, container, false);
        bindViews(rootView);
        showGoldCount();
        bindListeners();
        return rootView;
    }

    /**
     * Registered on the first resume and kept while the fragment lives, so an exchange made on a
     * screen shown over this one still reaches it; onDestroy unregisters it.
     */
    private GoldShellObserver goldObserver;

    @Override
    public void onResume() {
        // The null check stops repeated resumes from registering a second observer.
        if (goldObserver == null) {
            goldObserver = new GoldShellObserver(this, new Handler());
            shellActivity.getContentResolver().registerContentObserver(Uri.parse("content://zxtx.shellzhuanhuan"), true, goldObserver);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Guarded because the fragment can be destroyed without ever resuming, and then nothing
        // was registered.
        if (goldObserver != null) {
            shellActivity.getContentResolver().unregisterContentObserver(goldObserver);
        }
        super.onDestroy();
    }
}
