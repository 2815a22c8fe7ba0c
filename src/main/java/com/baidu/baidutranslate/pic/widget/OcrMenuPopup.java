/*
 * Shows a menu popup for a result-page screenshot with save, share and cancel actions. The caller
 * supplies the bitmap through setScreenshot and an image type through setImageType before the user
 * taps, and both are read in the click handlers. Saving goes through a storage-write permission
 * check and then saveImage. Sharing attaches a bottom banner to the screenshot, writes the result
 * under the pictures directory and hands the file to a ShareManager that is created on first use.
 * onActivityResult forwards results to that manager so the share flow can finish.
 */
package com.baidu.baidutranslate.pic.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.PermissionBase;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionHelper;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 作用：识图结果页长按屏幕截图弹出级联popwindow
 */

public final class OcrMenuPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View menuView;

    private ShareManager shareManager;

    /**
     * 截图
     */
    private Bitmap screenshot;

    private BaseFragment host;

    //图片类型（1：原图；2：结果图）
    private int imageType;

    /**
     * The menu is built once. Its width is the screen width less 12dp, and the 6dp x offset used
     * by both show methods leaves 6dp on each side.
     */
    public OcrMenuPopup(BaseFragment host){

        // The context is the host fragment's activity, so the fragment must be attached when the
        // popup is built.
        this.context = host.getActivity();

        this.host = host;

        menuView = LayoutInflater.from(context).inflate(R.layout.widget_ocr_menu_pop, null);

        //设置弹出窗口的布局
        this.setContentView(menuView);

        //设置弹出窗口的宽
        this.setWidth(DensityUtil.getScreenWidth() - DensityUtil.dp2px(12));

        //设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //绑定按钮及其点击事件
        menuView.findViewById(R.id.ocr_save_image_btn).setOnClickListener(this);
        menuView.findViewById(R.id.ocr_share_btn).setOnClickListener(this);
        menuView.findViewById(R.id.ocr_cancel_btn).setOnClickListener(this);
    }

    /**
     * Type 1 marks the original image and type 2 the result image; any other value skips the
     * statistics events for both save and share.
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /**
     * The bitmap is stored as it is and read by both save and share, so it must be set before
     * either button is tapped.
     */
    public void setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    /**
     * 显示在屏幕底部
     */
    public void showAtBottom(View anchor){
        //设置弹出窗口的背景，触碰后自动消失
        this.setBackgroundDrawable(new ColorDrawable());

        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // The menu is measured here because it has no laid-out height before it is shown; the y
        // offset puts its bottom edge 6dp above the screen bottom.
        int popHeight = ViewUtils.measureHeight(menuView);
        int screenHeight = DensityUtil.getScreenHeight();

        int padding = DensityUtil.dp2px(6);

        //显示弹窗
        this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                padding, screenHeight - popHeight - padding);
    }

    /**
     * 显示在anchor之下
     */
    public void showBelowAnchor(View anchor){
        // A null anchor returns before any window setting is applied.
        if (anchor == null) {
            return;
        }

        //设置弹出窗口的背景，触碰后自动消失
        this.setBackgroundDrawable(new ColorDrawable());

        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // location[1] is the anchor's top on screen. Adding its measured height and subtracting
        // 6dp makes the menu overlap the anchor's bottom edge by 6dp.
        int[] location = new int[2];

        //获取anchor的位置(左上角)
        anchor.getLocationOnScreen(location);

        //获取anchor的高度
        int anchorHeight = ViewUtils.measureHeight(anchor);

        //弹窗距离左边的距离
        int padding = DensityUtil.dp2px(6);

        //显示弹窗
        this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                padding, location[1] + anchorHeight - padding);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ocr_save_image_btn:
                String saveImageMsg = context.getString(
                        R.string.permission_pre_hint_desc_storage_write);
                String saveImageTitle = context.getString(
                        R.string.permission_pre_hint_title_storage_write);
                // A PermissionBase host runs its own request flow and is given saveImage as the
                // action, together with the hint title and message shown for the storage
                // permission.
                if (host instanceof PermissionBase) {
                    ((PermissionBase) host).setPermissionDelegate(
                            new PermissionHelper.ContextPermissionCallback(context));
                    ((PermissionBase) host)
                            .permissionRequest(() -> saveImage(),
                                    saveImageTitle,
                                    saveImageMsg,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // Without a PermissionBase host no request is made: if the permission is
                    // already granted the image is saved at once, otherwise only the settings
                    // dialog appears.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveImage();
                    } else {
                        PermissionDialogs.showSettingsDialog(context,
                                null,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case R.id.ocr_share_btn:
                // The menu closes before the image work and the share start.
                this.dismiss();
                //在截图底部拼接分享图
                Bitmap anchor = BitmapFactory
                        .decodeResource(context.getResources(), R.drawable.ocr_share_bottom);
                // The screenshot with the banner image attached; when the result is null, nothing
                // is saved or shared and no event is logged.
                Bitmap shotBitmap = ImageUtil.addPhotoFrame(screenshot, anchor);
                if (shotBitmap != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                    // The name holds the local time down to the second, so two writes within the
                    // same second produce the same path.
                    String shotPath = ImageUtil.getPicturesDirectory() +
                            "/Screenshots/Screenshots_" + formatter.format(new Date()) + ".jpg";
                    // The save result is only logged; sharing goes ahead with this path either
                    // way.
                    boolean temp = ImageUtil.saveAsJpeg(shotBitmap, shotPath,false);

                    Logger.debug("result:" + temp);

                    // The manager is kept in a field so onActivityResult can forward results to
                    // the same instance that started the share.
                    if (shareManager == null) {
                        shareManager = new ShareManager(context);
                    }

                    ShareContent shareContent = ShareContent.createImageContent(shotPath);

                    shareManager.share(shareContent, "object");
                    if (1 == imageType) {
                        StatService.onEvent(context, "ocr_share", "[拍照]结果页长按屏幕分享图片的次数  原图");
                    } else if (2 == imageType) {
                        StatService.onEvent(context, "ocr_share", "[拍照]结果页长按屏幕分享图片的次数  结果图");
                    }
                }
                break;
            case R.id.ocr_cancel_btn:
                this.dismiss();
                break;
        }
    }

    /**
     * Writes the screenshot as a jpg named by the time to the second, then asks for a media scan
     * of that path. The scan and the success toast follow only when saveAsJpeg succeeds.
     */
    private void saveImage() {
        // The menu closes before the write, so it is gone even when saving fails.
        this.dismiss();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String shotPath = ImageUtil.getPicturesDirectory() +
                "/Screenshots/Screenshots_" + formatter.format(new Date()) + ".jpg";
        if (!ImageUtil.saveAsJpeg(screenshot, shotPath,false)) {
            return;
        }
        ImageUtil.scanMediaFile(context, shotPath);

        ToastUtils.show(R.string.ocr_save_pic_successfully, 0);

        // The statistic is logged only after a successful save, and only for type 1 or 2.
        if (1 == imageType) {
            StatService.onEvent(context, "ocr_savephoto", "[拍照]结果页长按屏幕保存图片的次数  原图");
        } else if (2 == imageType) {
            StatService.onEvent(context, "ocr_savephoto", "[拍照]结果页长按屏幕保存图片的次数  结果图");
        }
    }

    /**
     * Results are dropped until a share has created the manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareManager != null) {
            shareManager.forwardActivityResult(requestCode, resultCode, data);
        }
    }
}
