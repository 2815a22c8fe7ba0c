package com.baidu.baidutranslate.fragment;

import android.content.Context;

import org.opencv.android.LoaderCallbackInterface;

/**
 * OpenCV load result for the whole-screen page: once loaded (status 0) the camera is opened.
 */
final class ScreenLoaderCallback implements LoaderCallbackInterface {

    private final ScreenTransFragment fragment;
    private final Context context;

    ScreenLoaderCallback(ScreenTransFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == 0 && fragment.cameraView != null) {
            fragment.cameraView.openCamera();
        }
    }
}
