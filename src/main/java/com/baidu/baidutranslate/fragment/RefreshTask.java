package com.baidu.baidutranslate.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.data.model.OcrContent;

/**
 * Redraws the translations over the viewfinder: one label per recognised line, at the line's
 * place in the frame (preview frames are the size of the camera surface). With the result cleared
 * the overlay is emptied and hidden.
 */
final class RefreshTask implements Runnable {

    private final ScreenTransFragment fragment;

    RefreshTask(ScreenTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FrameLayout layout = fragment.resultLayout;
        if (layout == null || !fragment.isAdded()) {
            return;
        }
        layout.removeAllViews();
        if (fragment.resultCleared || fragment.ocrContents == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        for (OcrContent content : fragment.ocrContents) {
            Rect rect = content.getParsedRect();
            if (rect == null) {
                continue;
            }
            TextView label = new TextView(layout.getContext());
            label.setText(content.dst);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x99000000);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            layout.addView(label, lp);
        }
        layout.setVisibility(View.VISIBLE);
    }
}
