/*
 * Shows one zoomable image from GlobalApplication.listPhotos_url inside iv_GalleryActivity. A
 * circular progress bar is visible while the image loader fetches it. The "positions" argument
 * picks the map whose "iv_url" entry is loaded, and tapping the image finishes the host activity.
 */
package com.norbevan.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.norbevan.R;
import com.norbevan.activity.iv_GalleryActivity;
import com.norbevan.application.GlobalApplication;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class Iv_fm1 extends Fragment {
    PhotoView pv;
    View view;
    CircleProgressBar graderView_loading_bar;
    iv_GalleryActivity iv_galleryActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The key read here is "positions", not the "position" key that Iv_fm reads.
        int position=bundle.getInt("positions",0);
        // This cast means only iv_GalleryActivity can host the fragment; any other host throws
        // ClassCastException.
        iv_galleryActivity=(iv_GalleryActivity)getActivity();
        view=inflater.inflate(R.layout.iv_fms_frg,container,false);
        pv=(PhotoView)view.findViewById(R.id.iv_fms);
        pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                iv_galleryActivity.finish();
            }
        });
        graderView_loading_bar=(CircleProgressBar)view.findViewById(R.id.GraderView_loading);
        String url= GlobalApplication.listPhotos_url.get(position).get("iv_url");
        // The bar is shown when loading starts and hidden when it fails or completes; a cancelled
        // load leaves the bar as it is.
        GlobalApplication.imageLoader.displayImage(url, pv, GlobalApplication.options, 	new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                graderView_loading_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                graderView_loading_bar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                graderView_loading_bar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return view;
    }
}
