package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

/**
 * Menu under the download button of the old picture host (activity.PictureTranslateActivity):
 * one "save picture" choice; the host's dismiss listener saves when {@link #isSaveChosen()}.
 */
public class DownloadPopup extends PopupWindow {

    private boolean saveChosen;

    public DownloadPopup(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView saveText = new TextView(context);
        saveText.setText(R.string.save_picture);
        saveText.setTextColor(Color.WHITE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        saveText.setPadding(padding, padding, padding, padding);
        saveText.setOnClickListener(v -> {
            saveChosen = true;
            dismiss();
        });
        setContentView(saveText);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the menu below the anchor; the choice of an earlier show is forgotten. */
    public void show(View anchor) {
        saveChosen = false;
        showAsDropDown(anchor);
    }

    public boolean isSaveChosen() {
        return saveChosen;
    }
}
