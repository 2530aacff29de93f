/*
 * Displays one bundled map image from the app's assets in a zoomable WebView. onCreate reads the
 * "ImageId" argument before any view exists, so the asset name is already known when onCreateView
 * binds the WebView and calls SetData.
 */
package com.quarovia.ctubusguide.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quarovia.ctubusguide.R;

public class FragmentMaps extends FragmentBase {

    public static String TAG = FragmentMaps.class.getSimpleName();
    // Views
    private WebView fm_web_map;

    private String EXTRA_IMAGE_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            GetExtras();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        GetIds(view);
        SetData();
        return view;
    }

    private void GetIds(View viewId) {
        try {
            fm_web_map = viewId.findViewById(R.id.fm_web_map);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void GetExtras() {
        try {
            EXTRA_IMAGE_ID = (String) getArguments().get("ImageId");
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void SetData() {
        try {
            fm_web_map.loadUrl("file:///android_asset/maps/" + EXTRA_IMAGE_ID + ".jpg");
            fm_web_map.getSettings().setJavaScriptEnabled(true);
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            fm_web_map.getSettings().setBuiltInZoomControls(true);
            fm_web_map.getSettings().setDisplayZoomControls(false);
            // to allow android webview to zoom
            fm_web_map.setInitialScale(0);
            // Together with the wide viewport, this makes the WebView start zoomed out so the
            // whole image fits the screen width.
            fm_web_map.getSettings().setLoadWithOverviewMode(true);
            fm_web_map.getSettings().setUseWideViewPort(true);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }
}
