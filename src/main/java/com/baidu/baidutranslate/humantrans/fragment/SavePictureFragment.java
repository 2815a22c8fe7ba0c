/*
 * Shows one picture full screen and lets the user save it as a JPEG on the device. launch puts a
 * path or URL and a local flag into the page arguments. onCreateView reads them and hands the
 * image to Universal Image Loader, adding the file scheme to local paths. Tapping the picture
 * closes the page. The save button writes the bitmap on screen under the offline resource
 * directory with a timestamped name, passes the file to the media scan and reports the outcome in
 * a toast.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 人工翻译查看并保存图片
 */
public class SavePictureFragment extends PageFragment implements View.OnClickListener {

    private ImageView imageView;
    /**
     * Built once in onCreate and reused for each displayImage call. The same default drawable is
     * shown while loading, after a failure and for an empty URI, and images are decoded at a
     * power-of-two sample size to limit memory.
     */
    private DisplayImageOptions imageOptions;

    private String imageUrl;
    /**
     * True when imageUrl is a filesystem path rather than a network URL; stays false when the
     * argument is absent.
     */
    private boolean isLocal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.feed_default_image)
                .showImageOnLoading(R.drawable.feed_default_image)
                .showImageForEmptyUri(R.drawable.feed_default_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_human_trans_save_picture, container, false);

        imageView = (ImageView) contentView.findViewById(R.id.image_view);
        TextView saveBtn = (TextView) contentView.findViewById(R.id.save_btn);

        saveBtn.setOnClickListener(this);
        imageView.setOnClickListener(this);


        Bundle bundle = getArguments();

        // With no arguments, or with an empty image_url, no load is started.
        if(bundle != null) {
            if(bundle.containsKey("image_url")) {
                imageUrl = bundle.getString("image_url");
            }

            if(bundle.containsKey("is_local")) {
                isLocal = bundle.getBoolean("is_local");
            }

            if(!TextUtils.isEmpty(imageUrl)) {
                if(isLocal) {
                    // 本地图片
                    ImageLoader.getInstance().displayImage("file://" + imageUrl, imageView, imageOptions);
                } else {
                    // 远程图片
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions);
                }
            }
        }


        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view:
                finish();
                break;
            case R.id.save_btn:
                try {
                    // Saves whatever drawable is shown right now; while loading or after a failed
                    // load that is the placeholder. A drawable that is not a BitmapDrawable makes
                    // this cast throw, and the catch below prints it and shows a failure toast.
                    Bitmap savedBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    // The stamp has one-second resolution, so two saves within the same second
                    // produce the same file name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

                    // The file goes into the translate folder of the offline root, named
                    // transalte_ followed by the 14-digit stamp and .jpg.
                    String path = OfflineResourceUtil.getOfflineRootDir(getActivity()) + "translate/transalte_" +
                            sdf.format(new Date()) + ".jpg";

                    Logger.debug("path = " + path);

                    boolean result = ImageUtil.saveAsJpeg(savedBitmap, path, false);

                    // Called before result is checked, so the scan is requested whether or not
                    // saveAsJpeg reported success.
                    ImageUtil.scanMediaFile(getActivity(), path);

                    // Success and failure are both reported to the user.
                    if (result) {
                        ToastUtils.show(R.string.ocr_save_pic_successfully);
                    } else {
                        ToastUtils.show(R.string.save_failed);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.save_failed);
                }
                break;
        }

    }

    /**
     * When isLocal is true, imageUrl must be a filesystem path; otherwise it is a URL. The two
     * bundle keys must match the ones onCreateView reads.
     */
    public static void launch(Context context, String imageUrl, boolean isLocal) {
        Bundle bundle = new Bundle();

        bundle.putString("image_url", imageUrl);
        bundle.putBoolean("is_local", isLocal);

        IOCFragmentActivity.startPage(context, SavePictureFragment.class, bundle);
    }

}
