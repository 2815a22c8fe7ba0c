/*
 * Displays one image, either a local file path or a remote URL passed in by launch, and lets the
 * user save what is shown as a JPEG or close the page by tapping the image. launch packs the
 * source and a local flag into the arguments. onCreateView reads them and asks the shared image
 * loader to display the image, using options built in onCreate. onClick then reads the bitmap back
 * from the view and writes it out. onCreate must run before onCreateView so that the display
 * options exist when loading starts.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存拍照结果Fragment
 */
public class HumanTransSavePictureFragment extends IOCFragment implements
        View.OnClickListener {

    /**
     * Bound in onCreateView; onClick later reads its drawable, so what gets saved is whatever the
     * loader put here, which may be the placeholder image if the load failed.
     */
    private ImageView pictureView;//结果图片
    /**
     * Stays null when the argument is absent, and then nothing is loaded.
     */
    private String imageUrl;//传入的url或者path
    /**
     * Defaults to false when the argument is missing, so a bare file path would be passed to the
     * loader as if it were a URL.
     */
    private boolean isLocal;//传入的是本地图片还是网络图片
    private DisplayImageOptions displayOptions;//加载图片的参数

    /**
     * The options cache in memory and on disk, honour EXIF orientation, use one placeholder for
     * loading, failure and an empty source, and decode at a power-of-two sample size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取图片的参数
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.feed_default_image)
                .showImageOnLoading(R.drawable.feed_default_image)
                .showImageForEmptyUri(R.drawable.feed_default_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_human_trans_save_picture, container, false);

        pictureView = (ImageView) rootView.findViewById(R.id.image_view);
        TextView saveBtn = (TextView) rootView.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        pictureView.setOnClickListener(this);

        // Arguments are read here rather than in onCreate; the keys must match those written by
        // launch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("image_url")) {
                imageUrl = bundle.getString("image_url");
            }
            if (bundle.containsKey("is_local")) {
                isLocal = bundle.getBoolean("is_local");
            }
            // With an empty or missing source nothing is requested and the view keeps its layout
            // content.
            if (!TextUtils.isEmpty(imageUrl)) {
                //加载图片
                if (isLocal) {
                    ImageLoader.getInstance().displayImage(
                            "file://" + imageUrl, pictureView,
                            displayOptions);
                } else {
                    ImageLoader.getInstance().displayImage(imageUrl,
                            pictureView, displayOptions);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // Saves the bitmap shown in the view, which is the decoded and possibly
                // downsampled copy, not the source file. A missing drawable, or one that is not a
                // BitmapDrawable, throws here and lands in the catch, so nothing is saved and a
                // failure toast appears.
                try {
                    //获取bitmap
                    Bitmap bitmap = ((BitmapDrawable) pictureView
                            .getDrawable()).getBitmap();
                    //保存
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyyMMddHHmmss", Locale.getDefault());
                    // The name ends in a 14-digit local timestamp under the offline resource root,
                    // so two saves within the same second produce the same path.
                    String path = OfflineResourceUtil.getOfflineRootDir(
                            getActivity()) + "translate/transalte_" + simpleDateFormat.format(new Date()) + ".jpg";
                    LogUtil.debug("path = " + path);
                    // The result only chooses which toast appears; the media scan below runs
                    // either way so the gallery can pick up the file.
                    boolean isSuccess = ImageUtil.saveAsJpeg(bitmap, path, false);
                    //更新文件夹
                    ImageUtil.scanMediaFile(getActivity(), path);
                    //提示用户
                    if (isSuccess) {
                        ToastUtil.show(R.string.ocr_save_pic_successfully);
                    } else {
                        ToastUtil.show(R.string.save_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(R.string.save_failed);
                }
                break;
            case R.id.image_view:
                // Tapping the picture closes the page without saving.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 启动fragment
     */
    public static void launch(Context context, String imageUrl, boolean isLocal) {
        // These keys must stay in step with the ones read in onCreateView.
        Bundle bundle = new Bundle();
        bundle.putString("image_url", imageUrl);
        bundle.putBoolean("is_local", isLocal);
        IOCFragmentActivity.startPage(
                context, HumanTransSavePictureFragment.class, bundle);
    }

}
