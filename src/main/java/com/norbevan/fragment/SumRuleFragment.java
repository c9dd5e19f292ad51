/*
 * Shows a static gold-rules page by inflating a fixed layout, with no data loading and no
 * listeners.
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

/**
 * 金币规则
 *
 */
public class SumRuleFragment extends Fragment {
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // With a null parent, the layout_ attributes on the layout's root element are not applied.
        return inflater.inflate(R.layout.item_sum_text,null);
    }
}
