/*
 * Shows a thumbnail of the latest screenshot next to an anchor view and closes itself 4.1 seconds
 * later. The constructor fixes the orientation, which picks the visible image layout and the
 * window size. setShotImage decodes the file into the matching image view and records the path
 * with ScreenshotDetector. A tap on the thumbnail closes the popup and reports the stored path to
 * the OnShotClickListener. dismiss clears both images, recycles the bitmap and cancels the pending
 * auto-dismiss, whether the close came from the timer, a tap or the caller.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.pic.util.ScreenshotDetector;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;

/**
 * 作用：最新截图提示弹窗
 */

public final class ScreenshotHintPopup extends PopupWindow implements View.OnClickListener{

    private String shotPath;

    private OnShotClickListener shotListener;

    /**
     * hor横向，ver纵向
     */
    private ImageView horImage, verImage;

    /**
     * 0:横向
     * 1：纵向
     */
    private int orientation = 0;

    private Bitmap bitmap;

    /**
     * Both show methods post this with a 4100ms delay. dismiss removes it, so it does not fire
     * after an earlier close.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * @param orientation 0：横向；1：纵向
     */
    public ScreenshotHintPopup(Context context, int orientation) {

        this.orientation = orientation;

        View popContent = LayoutInflater.from(context).inflate(R.layout.widget_ocr_screenshot_hint_popup, null);

        horImage = (ImageView) popContent.findViewById(R.id.ocr_screen_shot_hor_image);
        verImage = (ImageView) popContent.findViewById(R.id.ocr_screen_shot_ver_image);

        horImage.setOnClickListener(this);
        verImage.setOnClickListener(this);

        View horLayout = popContent.findViewById(R.id.ocr_screen_shot_image_hor_layout);
        View verLayout = popContent.findViewById(R.id.ocr_screen_shot_image_ver_layout);

        // Any orientation other than 0 is treated as vertical.
        if (this.orientation == 0) {
            horLayout.setVisibility(View.VISIBLE);
            verLayout.setVisibility(View.GONE);
        } else {
            horLayout.setVisibility(View.GONE);
            verLayout.setVisibility(View.VISIBLE);
        }

        //设置弹出窗口的布局
        this.setContentView(popContent);

        // Horizontal windows are 83.5 x 56.5dp and vertical ones are 69.5 x 84.5dp.
        if (orientation == 0) {
            this.setWidth((int)DensityUtil.dp2pxF(83.5f));
            this.setHeight((int)DensityUtil.dp2pxF(56.5f));
        } else {
            this.setWidth((int)DensityUtil.dp2pxF(69.5f));
            this.setHeight((int)DensityUtil.dp2pxF(84.5f));
        }
    }

    @Override
    public void onClick(View v) {
        // Closing first clears the thumbnail and recycles the bitmap; the listener gets only the
        // path.
        dismiss();

        if (shotListener != null) {
            shotListener.onClickShotImage(shotPath);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Both images are cleared before the bitmap is recycled, so neither view still holds it.
        horImage.setImageBitmap(null);
        verImage.setImageBitmap(null);
        ImageUtil.recycleBitmap(bitmap);
        //移除自动dismiss的runnable
        HandlerUtils.removeCallbacks(dismissRunnable);
    }

    /**
     * 显示在view左侧
     * @param view 作为anchor
     */
    public void showLeftAnchored(View view){

        //显示窗口
        StatService.onEvent(view.getContext(), "swipe_screenshot", "[拍照]截屏缩略图的出现次数 首页");
        // showAsDropDown starts at the anchor's bottom-left. Shifting left by the window width
        // minus a sixth of the anchor width makes the window overlap that sixth. Shifting up by
        // half of both heights lines up the vertical centres: with a 60px anchor and a 56px window
        // the offset is -58, so the window's centre sits 30px below the anchor's top.
        this.showAsDropDown(view, -getWidth()+view.getWidth()/6, -(view.getHeight() + getHeight())/2);

        HandlerUtils.postDelayed(dismissRunnable, 4100L);
    }

    public void showCentered(View view) {
        StatService.onEvent(view.getContext(), "swipe_screenshot", "[拍照]截屏缩略图的出现次数 拍照页");
        // The x offset centres the window over the anchor, and the y offset puts the window's
        // bottom edge at the anchor's top.
        this.showAsDropDown(view, (view.getWidth() - getWidth())/2,-view.getHeight() - getHeight());

        HandlerUtils.postDelayed(dismissRunnable, 4100L);
    }

    /**
     * 设置当前最新的截屏图片
     */
    public void setShotImage(String path) {

        shotPath = path;

        // The file is decoded with a 150 x 150dp target. The bitmap is kept in a field so dismiss
        // can recycle it.
        bitmap = ImageUtil.decodeSampledFile(path, DensityUtil.dp2px(150), DensityUtil.dp2px(150));

        if (orientation == 0) {
            horImage.setImageBitmap(bitmap);
        } else {
            verImage.setImageBitmap(bitmap);
        }

        ScreenshotDetector.getInstance().addPath(path);
    }

    public void setShotListener(OnShotClickListener listener) {
        this.shotListener = listener;
    }

    public interface OnShotClickListener{
        void onClickShotImage(String path);
    }
}
