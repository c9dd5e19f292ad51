/*
 * Shows one zoomable image from GlobalApplication.seedurl, chosen by the "position" argument.
 */
package com.norbevan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;

import uk.co.senab.photoview.PhotoView;

public class Iv_fm extends Fragment {
    PhotoView pv;
    View view;
    Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; position defaults to 0 and must be a valid
        // index into seedurl.
        int position=bundle.getInt("position",0);
        view=inflater.inflate(R.layout.iv_fms_frg,container,false);
        pv=(PhotoView)view.findViewById(R.id.iv_fms);
        GlobalApplication.bu.display(pv,GlobalApplication.seedurl.get(position));
        return view;
    }
}
