/*
 * Hosts the brush-size SeekBar in a wrap-content popup shown above an anchor view. The popup
 * registers itself as the bar's listener and forwards each event to the listener set through
 * setProgressListener, so the caller only sees changes through this popup. showAboveView loads a
 * given progress before showing, and dismiss writes the bar's progress to AppPreferences each time
 * the window closes, including a close caused by a touch outside it.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 作用：涂抹页seekbar弹窗
 */

public final class BrushSeekPopup extends PopupWindow implements SeekBar.OnSeekBarChangeListener{

    private Context context;

    private View contentView;

    private SeekBar seekBar;

    private SeekBar.OnSeekBarChangeListener progressListener;

    /**
     * Stays -1 until a progress change arrives while a listener is set. dismiss saves the
     * seekbar's current progress instead, so it never saves -1.
     */
    private int lastProgress = -1;

    public BrushSeekPopup(Context context) {

        this.context = context;

        contentView = LayoutInflater.from(this.context)
                .inflate(R.layout.widget_ocr_brush_seek_pop,null);

        seekBar = (SeekBar) contentView.findViewById(R.id.widget_ocr_brush_seekbar);

        // The popup itself is the SeekBar's listener; events reach the caller only through
        // setProgressListener.
        seekBar.setOnSeekBarChangeListener(this);

        setContentView(contentView);

        setBackgroundDrawable(new ColorDrawable());

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);

        // Focusable plus outside-touchable lets a touch outside close the window, which runs the
        // overridden dismiss and so saves the progress.
        setFocusable(true);

        // The interceptor only logs and returns false, so touches are handled as they would be
        // without it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Logger.debug("onTouch() v->" + v.toString());
                Logger.debug("event->" + event);

                return false;
            }
        });
    }

    @Override
    public void dismiss() {

        //将弹窗关闭时手动滑动的seekbar值保存
        AppPreferences.getInstance(context).setOcrSmearBrushSeekValue(seekBar.getProgress());

        super.dismiss();
    }

    /**
     * 在anchor上方显示弹窗
     * @param anchor 相对定位view
     * @param progress 保存的seekbar进度
     */
    public void showAboveView(View anchor, int progress) {

        if (null == contentView) {
            return;
        }

        // setProgress can call onProgressChanged with fromUser false, so a listener set beforehand
        // is told about the restored value.
        seekBar.setProgress(progress);

        //测定布局并获取高度
        final int contentHeight = ViewUtils.measureHeight(this.contentView);

        // The x offset is the screen width less 271dp, and it does not depend on where the anchor
        // sits horizontally.
        final int xPos = DensityUtil.getScreenWidth()
                - DensityUtil.dp2px(248)
                - DensityUtil.dp2px(23);

        Logger.debug("xPos->" + String.valueOf(xPos));

        // Posting defers placement until the anchor has been laid out, so getLocationOnScreen
        // reports its real position.
        anchor.post(new Runnable() {
            @Override
            public void run() {

                if (anchor == null) {
                    return;
                }

                int[] location = new int[2];

                anchor.getLocationOnScreen(location);

                // The popup's bottom edge lands 2dp above the anchor's top: with the anchor top at
                // 1800, a content height of 120px and 2dp as 6px, yPos is 1674.
                int yPos = location[1] - contentHeight - DensityUtil.dp2px(2);

                showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
            }
        });
    }

    public void setProgressListener(SeekBar.OnSeekBarChangeListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Without a listener the event is dropped and lastProgress keeps its old value.
        if (null != progressListener) {

            progressListener.onProgressChanged(seekBar, progress, fromUser);

            lastProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (null != progressListener) {
            progressListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (null != progressListener) {
            progressListener.onStopTrackingTouch(seekBar);
        }
    }
}
