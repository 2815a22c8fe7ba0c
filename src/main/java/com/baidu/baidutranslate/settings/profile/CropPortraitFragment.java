/*
 * Shows a picked image in a crop view and hands the cropped file back to the activity that
 * launched it. launch packs the image path and an entry-source code into arguments and opens the
 * page for result. onCreateView reads them back and decodes the image with a 1280 by 1280 sampling
 * bound. The crop button saves a timestamp-named JPEG in the image directory and returns its path
 * and the source with RESULT_OK. The back button returns only the source with result code 1, and
 * the close button finishes without setting any result.
 */
package com.baidu.baidutranslate.settings.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.humantrans.crop.CropImageView;
import com.baidu.rp.lib.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 头像裁剪fragment
 */
public class CropPortraitFragment extends IOCFragment implements View.OnClickListener {

    /**
     * Set from the "from" argument and echoed into the crop and back result intents, so the caller
     * can tell which entry opened the crop.
     */
    private int fromSource; // 入口来源
    private CropImageView cropImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_crop_image, container, false);
        cropImageView = rootView.findViewById(R.id.crop_image_view);
        rootView.findViewById(R.id.crop_btn).setOnClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.close_btn).setOnClickListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt yields 0 when no "from" key was passed.
            fromSource = arguments.getInt("from");
            String path = arguments.getString("path");
            Bitmap bitmap = ImageUtil.decodeSampledFile(path, 1280, 1280);
            cropImageView.setImageBitmap(bitmap);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.crop_btn) { // 裁剪
            Bitmap croppedImage = cropImageView.getCroppedImage();
            // With no usable crop the page stays open and nothing is written or returned.
            if (croppedImage == null || croppedImage.isRecycled()) {
                return;
            }
            // Millisecond resolution in the name keeps crops made in different milliseconds in
            // separate files.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINA);
            String imagePath = ImageUtil.getImageDir(getActivity()) + dateFormat.format(new Date()) + ".jpg";
            // 存储裁剪后的图片
            ImageUtil.saveAsJpeg(croppedImage, imagePath, true);
            Intent intent = new Intent();
            intent.putExtra("path", imagePath);
            intent.putExtra("from", fromSource);
            this.setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (i == R.id.back_btn) { // 返回
            Intent intent = new Intent();
            intent.putExtra("from", fromSource);
            // Result code 1 sets back apart from a saved crop (RESULT_OK is -1) and from close,
            // which sets no result.
            this.setResult(1, intent);
            finish();

        } else if (i == R.id.close_btn) { // 取消裁剪
            finish();

        }
    }

    /**
     * 启动裁剪fragment
     */
    public static void launch(Activity activity, String path, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("from", from);
        // The caller must match request code 28824 when it handles the result.
        IOCFragmentActivity.startPageForResult(activity, CropPortraitFragment.class, bundle, 28824);
    }
}
