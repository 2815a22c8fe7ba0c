/*
 * A dialog that previews a share image and shares it to a chosen platform. onCreateView binds
 * views and loads a scaled preview from mShareImageFile. onShareClick builds a ShareHandler for
 * the platform, registers this dialog as the result listener, and passes it an image-type
 * ShareContent pointing at that file's absolute path with the fixed download link. onDestroyView
 * releases the preview bitmap.
 */
package com.baidu.baidutranslate.trans.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareHandler;
import com.baidu.baidutranslate.share.ShareResultListener;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.rp.lib.util.ImageUtil;

import java.io.File;

@androidx.annotation.Keep
public class CEEShareFragment extends DialogFragment implements ShareResultListener {

    /** 下载链接 */
    private static final String DEFAULT_SHARE_URL = "http://downloads.example/download?appchannel=wise";
    @BindView(R.id.preview_image)
    ImageView mPreviewImage;

    /** 分享的图片文件 */
    private File mShareImageFile;
    /** 预览图片 */
    private Bitmap mPreviewBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trans_cee_share_dialog, container, false);
        ButterKnife.bind(this, root);

        initView();

        return root;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // With no share file, or a path that is not a regular file, the preview is left empty and
        // no bitmap is held.
        if (mShareImageFile == null || !mShareImageFile.isFile()) {
            return;
        }

        // 加载预览图
        mPreviewBitmap = ImageUtil.loadScaledBitmap(mShareImageFile.getAbsolutePath());
        mPreviewImage.setImageBitmap(mPreviewBitmap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mPreviewImage != null) {
            // The view lets go of the bitmap before it is recycled below, so it never draws a
            // recycled bitmap.
            mPreviewImage.setImageBitmap(null);
        }

        if (mPreviewBitmap != null && !mPreviewBitmap.isRecycled()) {
            mPreviewBitmap.recycle();
            mPreviewBitmap = null;
        }
    }

    @OnClick(R.id.fold_btn)
    void onFoldClick() {
        dismiss();
    }

    public void onShareClick(SharePlatform platform) {
        FragmentActivity activity = getActivity();
        // A dialog no longer attached to an activity cannot create a share handler, so the click
        // is ignored.
        if (activity == null) {
            return;
        }

        ShareHandler handler = ShareHandler.createHandler(activity, platform);
        handler.setResultListener(this);
        handler.share(getShareContent(), "trans");
    }

    /**
     * 获取分享的内容
     * @return ShareContent普通分享内容
     */
    private ShareContent getShareContent() {
        ShareContent shareContent = new ShareContent();
        shareContent.type = 1;
        shareContent.text = "";
        // Expects mShareImageFile to be set; the local file path is passed as the image to share.
        shareContent.imageUrl = mShareImageFile.getAbsolutePath();
        shareContent.linkUrl = DEFAULT_SHARE_URL;
        return shareContent;
    }

    @Override
    public void onShareResult(int code, Bundle bundle) {

    }
}
