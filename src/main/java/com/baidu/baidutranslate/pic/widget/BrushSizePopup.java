/*
 * A brush-size picker shown as a popup window holding a seek bar that is rotated 270° so it reads
 * vertically. show() sets the starting progress and then posts positionPopup() to the anchor's
 * message queue, so the layout is placed only after the anchor has been measured. Every seek bar
 * event is passed on to the listener given by setSeekBarChangeListener, if one is set. dismiss()
 * saves the final progress to AppPreferences, so it is saved however the popup closes.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 画笔大小条弹窗
 */
public final class BrushSizePopup extends PopupWindow implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private View popupView;
    private View backgroundView;
    private SeekBar seekBar;

    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private int lastProgress = -1;

    /**
     * Each progress change and dismiss() removes this callback from HandlerUtils, which cancels
     * any pending run of it.
     */
    private Runnable dismissRunnable = this::dismiss;


    public BrushSizePopup(Context context) {
        super();
        this.context = context;
        // The layout is inflated without a parent, so its root layout params are ignored and the
        // popup size comes from setWidth and setHeight below.
        popupView = LayoutInflater.from(this.context).inflate(R.layout.widget_ocr_brush_vertical_seek_pop, null);
        backgroundView = popupView.findViewById(R.id.widget_ocr_brush_bg);
        seekBar = popupView.findViewById(R.id.widget_ocr_brush_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        setContentView(popupView);
        setWidth(DensityUtil.dp2px(this.context, 226));
        setHeight(DensityUtil.dp2px(this.context, 226));
        // PopupWindow needs a background drawable for outside touches and the back key to close
        // it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        // A tap on the clear area around the bar reaches popupView and closes the popup.
        popupView.setOnClickListener(this::onCloseClicked);
        backgroundView.setOnClickListener(BrushSizePopup::onBackgroundClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The listener does nothing, but it makes the background view clickable, so it takes taps on
     * the bar's backing before they reach popupView's close listener.
     */
    private static void onBackgroundClicked(View view) {
        // 屏蔽点击事件
    }

    @Override
    public void dismiss() {
        HandlerUtils.removeCallbacks(dismissRunnable);

        // This saves the progress on every close path, because outside touches also close the
        // popup through dismiss().
        AppPreferences.getInstance(context).setOcrSmearBrushSeekValue(seekBar.getProgress());
        super.dismiss();
    }

    public void show(View anchor, int currentProgress) {
        if (popupView == null) {
            return;
        }

        // setProgress can fire onProgressChanged with fromUser false, which is passed on to any
        // listener already set.
        seekBar.setProgress(currentProgress);
        anchor.post(() -> positionPopup(anchor));
    }

    private void positionPopup(View anchor) {
        if (popupView == null) {
            return;
        }
        int anchorHeight = ViewUtils.getViewHeight(anchor);

        backgroundView.setRotation(270f);
        // After the rotation, both views are shifted right by half the gap between popup width and
        // anchor height. For example, a 600px-wide popup and a 200px anchor give a shift of 200px.
        backgroundView.setTranslationX((getWidth() - anchorHeight) / 2f);
        seekBar.setRotation(270f);
        seekBar.setTranslationX((getWidth() - anchorHeight) / 2f);

        // The x offset places the popup's right edge at the anchor height minus the end padding.
        // For example, 200 - 20 - 600 = -420 puts the left edge at -420, so the right edge lands
        // at 180.
        showAsDropDown(anchor, anchorHeight - anchor.getPaddingEnd() - getWidth(), 0);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.seekBarListener = onSeekBarChangeListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(seekBar, progress, fromUser);
            // lastProgress is only recorded when a listener is set.
            lastProgress = progress;
        }

        HandlerUtils.removeCallbacks(dismissRunnable);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStopTrackingTouch(seekBar);
        }
    }
}
