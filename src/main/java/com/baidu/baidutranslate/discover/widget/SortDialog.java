/*
 * A dialog at the bottom of the screen offers two sort choices. Each choice logs a StatService
 * event under "xij_sort", posts an IntWrapper on the default EventBus and closes the dialog; the
 * close button only dismisses. Subscribers receive 0 for the time entry and 1 for the star entry.
 */
package com.baidu.baidutranslate.discover.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.IntWrapper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 排序弹窗
 */
public final class SortDialog extends Dialog implements View.OnClickListener {

    private View timeSortView, starSortView, closeButton;

    public SortDialog(Context context) {
        super(context);
        // This has to come before setContentView, because Android only accepts window feature
        // requests before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // The 6 dp inset is applied left, right and bottom with no top padding. Over the
            // transparent decor background it shows as an empty margin around the sheet.
            int paddingBottom = DensityUtil.dpToPx(6);
            window.getDecorView().setPadding(paddingBottom, 0, paddingBottom, paddingBottom);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams statusParams = window.getAttributes();
            statusParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            statusParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(statusParams);
        }
        // A touch outside the dialog closes it without posting anything, the same as the close
        // button.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.menu_funny_topic_video_select_sort);
        timeSortView = findViewById(R.id.funny_topic_video_sort_time);
        starSortView = findViewById(R.id.funny_topic_video_sort_star);
        closeButton = findViewById(R.id.funny_topic_select_sort_close_btn);
        timeSortView.setOnClickListener(this);
        starSortView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the three fields found in the constructor; a
        // click from any other view does nothing.
        if (v == timeSortView) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_sort", "[戏精]话题详情页点击排序方式的次数   按时间");
            // The value posted here is the only way the choice leaves the dialog, since it keeps
            // no selected state of its own.
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntWrapper(0));
            dismiss();
        } else if (v == starSortView) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_sort", "[戏精]话题详情页点击排序方式的次数   按热度");
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntWrapper(1));
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        }
    }

}
