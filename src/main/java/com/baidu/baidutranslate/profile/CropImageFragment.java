/*
 * Shows an image file in a crop view and returns the cropped result to the page that opened it.
 * start packs the path and a caller-chosen from value into the arguments and opens this page for a
 * result; onCreateView decodes the file into the crop view. Back sets result code 1 with only
 * from. Crop saves a JPEG under a timestamped name and sets -1 with its path and from. Close just
 * finishes without setting a result.
 */
package com.baidu.baidutranslate.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.humantrans.crop.CropImageView;
import com.baidu.rp.lib.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 裁剪图片 Fragment
 */
public class CropImageFragment extends PageFragment implements View.OnClickListener {

    /**
     * This value is echoed back in both results so the caller can tell which flow started the
     * crop.
     */
    private int from;

    private CropImageView cropView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_crop_image, container, false);
        cropView = (CropImageView) view.findViewById(R.id.crop_image_view);
        view.findViewById(R.id.crop_btn).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.close_btn).setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getInt("from");
            String imgPath = bundle.getString("path");//图片路径
            // The bitmap is requested with 1280 by 1280 limits. With no arguments, the crop view
            // stays empty and from stays 0.
            Bitmap bitmap = ImageUtil.decodeSampledFile(imgPath, 1280, 1280);
            cropView.setImageBitmap(bitmap);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Intent intent = new Intent();
                intent.putExtra("from", from);
                setResult(1, intent);
                finish();
                break;
            case R.id.close_btn:
                finish();
                break;
            case R.id.crop_btn:
                Bitmap bitmap = cropView.getCroppedImage();
                // A null or recycled crop does nothing and leaves the page open.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Millisecond precision in the file name keeps crops saved in different
                    // milliseconds from overwriting each other.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINA);
                    String cropFile = ImageUtil.getImageDir(getActivity()) + dateFormat.format(new Date()) + ".jpg";
                    ImageUtil.saveAsJpeg(bitmap, cropFile, true);

                    Intent data = new Intent();
                    data.putExtra("path", cropFile);
                    data.putExtra("from", from);
                    // -1 equals Activity.RESULT_OK and marks a completed crop, while back uses 1.
                    setResult(-1, data);
                    finish();
                }
                break;
        }
    }

    public static void start(Activity activity, String imgPath, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("path", imgPath);
        bundle.putInt("from", from);
        // The caller matches the returned result by this request code.
        IOCFragmentActivity.startPageForResult(activity, CropImageFragment.class, bundle, 28824);
    }
}
