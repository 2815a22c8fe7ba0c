/*
 * Hosts the screen-translate fragment and lends it two views from its own layout. onCreate
 * inflates the layout, keeps the camera view and the result image view, then adds the fragment
 * built from the launch extras. The fragment can reach both views through the getters, and they
 * are already set when the fragment is committed.
 */
package com.baidu.baidutranslate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.ScreenTransFragment;
import com.baidu.baidutranslate.widget.ScreenCameraView;
import com.baidu.rp.lib.base.BaseFragmentActivity;

/**
 * 整屏翻译: host of ScreenTransFragment. It owns the camera view the page reads frames from and
 * the image view that shows a captured frame.
 */
public class ScreenTranslateActivity extends BaseFragmentActivity {

    private ScreenCameraView cameraView;
    private ImageView resultImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_translate);
        cameraView = (ScreenCameraView) findViewById(R.id.screen_camera_view);
        resultImageView = (ImageView) findViewById(R.id.screen_result_image);
        // On re-creation the fragment manager restores the fragment it already had, so adding one
        // here as well would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.screen_fragment_container, ScreenTransFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    public final ScreenCameraView getCameraView() {
        return cameraView;
    }

    public final ImageView getResultImageView() {
        return resultImageView;
    }

    /**
     * No extras are put on this intent, so a page opened this way passes null extras to
     * ScreenTransFragment.newInstance.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ScreenTranslateActivity.class));
    }
}
