/*
 * Shows a share card for a reading check-in: an image loaded from a local file with rounded
 * corners, and a QR code for the share link. Buttons cancel, save the card to the album or share
 * it. ButterKnife binds the image views in onCreateView, and onActivityCreated then reads the
 * arguments into them. Saving and sharing both screenshot the card frame to a file through
 * ScreenshotUtil. Saving also adds the file to the album, while sharing passes the file and data
 * to a ShareHelper made on first use and released in onDestroy.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.share.ShareHelper;
import com.baidu.baidutranslate.util.ScreenshotUtil;
import com.baidu.rp.lib.util.AlbumUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.baidu.rp.lib.util.DensityUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 查看打卡跟读分享页面
 */
public class PunchReadingShareFragment extends IOCFragment {
    /** 要分享的打卡跟读数据 */
    private PunchReadingData readingData;

    /** 分享链接的二维码图片 */
    @BindView(R.id.img_share_url_qr_code)
    ImageView imgShareQrCode;

    @BindView(R.id.img_punch_reading_share)
    ImageView imgReadingShare;

    private ShareHelper shareHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_punch_reading_share, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Both arguments are optional: an empty path skips the image, and null data or an
            // empty shareUrl skips the QR code.
            String bitmapPath = args.getString("punch_reading_share_bitmap");
            readingData = args.getParcelable("punch_reading_share_data");
            if (!TextUtils.isEmpty(bitmapPath)) {
                // Rounds the image corners with a radius of 30 pixels.
                RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(30);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .displayer(displayer)
                        .build();
                // The file scheme makes Universal Image Loader read the path as a local file.
                String imgUrl = "file://" + bitmapPath;
                ImageLoader.getInstance().displayImage(imgUrl,imgReadingShare, options);
            }

            if (readingData != null) {
                String content = readingData.shareUrl;
                if (!TextUtils.isEmpty(content)) {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    // The QR code is 58 dp square, for example 174 px at density 3, with the
                    // launcher icon passed as its logo.
                    Bitmap bmp = CodeUtils.createImage(content, DensityUtil.dp2px(58), DensityUtil.dp2px(58), logoBitmap);
                    imgShareQrCode.setImageBitmap(bmp);
                }
            }
        }
    }

    @OnClick({R.id.txt_punch_reading_share_cancel, R.id.txt_punch_reading_save_to_album, R.id.iv_share})
    void onViewClick(View view) {
        String filePath;
        switch (view.getId()) {
            case R.id.txt_punch_reading_share_cancel:
                finish();
                break;
            case R.id.txt_punch_reading_save_to_album:
                // The toast appears only when a file path comes back; otherwise nothing is shown.
                filePath = captureView(getView(R.id.frame_punch_reading_share_image), true);
                if (!TextUtils.isEmpty(filePath)) {
                    ToastUtil.show(R.string.pic_saved_successfully, 0);
                }
                break;
            case R.id.iv_share:
                // Created on the first share and reused for later ones, so onDestroy releases at
                // most one helper.
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(getActivity());
                }

                // Captured without adding it to the album; the path is passed to the helper as it
                // is, empty or not.
                filePath = captureView(getView(R.id.frame_punch_reading_share_image), false);
                shareHelper.share(readingData, filePath);
                break;
        }
    }

    /**
     * Screenshots the view, writes the bitmap to a file and returns its path; when needSave is
     * true the file is also added to the album.
     */
    private String captureView(View view, boolean needSave) {
        Bitmap bitmap = ScreenshotUtil.capture(view);
        String filePath = ScreenshotUtil.save(bitmap);
        if (needSave) {
            AlbumUtil.saveToAlbum(getActivity(), filePath);
        }
        return filePath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            // Releases the helper only if a share happened.
            shareHelper.release();
        }
    }
}
