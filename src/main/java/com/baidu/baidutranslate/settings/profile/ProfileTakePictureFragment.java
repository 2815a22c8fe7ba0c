/*
 * Full-screen camera for taking a new profile photo, written to the output path given in the
 * arguments. A capture starts from the camera button or from a long press that CameraTouchListener
 * reports on the preview. takePicture turns off the flash, saves a JPEG rotated by the current
 * camera orientation, releases the camera and returns RESULT_OK with an empty intent. The caller
 * therefore reads the photo from the path it supplied itself. The flash button switches between
 * flash types 0 and 3, and switching lenses updates whether that button is shown. The camera is
 * also released in onDestroy.
 */
package com.baidu.baidutranslate.settings.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.pic.util.CameraTouchListener;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;

/**
 * 修改头像-拍照fragment
 */
public class ProfileTakePictureFragment extends IOCFragment implements View.OnClickListener {

    CameraView cameraView;
    private FocusView focusView;
    private ImageView flashLightButton;
    /**
     * Stays null when the fragment was started without arguments.
     */
    private String outputPath;
    private CameraTouchListener longPressHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            outputPath = bundle.getString("output");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_take_picture, container, false);

        cameraView = rootView.findViewById(R.id.camera_view);
        focusView = rootView.findViewById(R.id.focus_view);

        flashLightButton = rootView.findViewById(R.id.flash_light_btn);
        flashLightButton.setOnClickListener(this);
        rootView.findViewById(R.id.close_btn).setOnClickListener(this);
        rootView.findViewById(R.id.camera_btn).setOnClickListener(this);
        rootView.findViewById(R.id.exchange_facing_btn).setOnClickListener(this);

        cameraView.setCameraMode(true);
        // Autofocus runs once, 2000 ms after the view is built, posted on the camera view's own
        // queue.
        cameraView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraView.autoFocus();
            }
        }, 2000);

        // A long press on the preview captures exactly like the camera button.
        longPressHelper = new CameraTouchListener(getActivity(), cameraView, focusView);
        longPressHelper.setLongClickListener(new CameraTouchListener.LongClickListener() {
            @Override
            public void onLongClick() {
                takePicture();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cameraView is null only if onCreateView never ran.
        if (cameraView != null) {
            cameraView.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;

            case R.id.flash_light_btn:
                try {
                    if (cameraView == null) {
                        return;
                    }
                    // Only type 3 counts as on; any other type, 0 or not, is switched to 3 by this
                    // button.
                    if (cameraView.getFlashType() == 3) {
                        // 关闭闪光灯
                        cameraView.setFlashType(0);
                        flashLightButton.setImageResource(R.drawable.ocr_light_off_selector);
                    } else {
                        // 打开闪光灯
                        cameraView.setFlashType(3);
                        flashLightButton.setImageResource(R.drawable.ocr_light_on_selector);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.exchange_facing_btn:
                if (cameraView != null) {
                    // Facing is read before the switch, so leaving facing 0 forces the flash off
                    // and hides its button, and switching back shows it again.
                    if (cameraView.getCameraFacing() == 0) {//朝向为0时切换，闪光灯为关，且控件不可见
                        cameraView.setFlashType(0);
                        flashLightButton.setImageResource(R.drawable.ocr_light_off_selector);
                        flashLightButton.setVisibility(View.GONE);
                    } else {
                        flashLightButton.setVisibility(View.VISIBLE);
                    }
                    cameraView.switchCamera();//切换摄像头
                }
                break;

            case R.id.camera_btn:
                takePicture();
                break;

            default:
                break;
        }
    }

    final void takePicture() {
        if (cameraView == null) {
            return;
        }

        try {
            // The flash is set to off before the shot, so the screen never comes back to a lit
            // flash after a capture.
            if (cameraView.getFlashType() == 3) {
                // 关闭闪光灯
                cameraView.setFlashType(0);
                flashLightButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
            }

            // The picture is rotated by the camera's current orientation before it is written to
            // outputPath.
            ImageUtil.saveAsJpeg(cameraView.getRotatedPicture(cameraView.getCameraOritation()), outputPath, true);
            // The camera leaves camera mode and is released before the page finishes; onDestroy
            // then calls release again.
            cameraView.setCameraMode(false);
            cameraView.release();

            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
