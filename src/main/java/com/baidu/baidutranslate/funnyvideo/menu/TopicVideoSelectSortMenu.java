/*
 * Shows a bottom-anchored dialog with two sort choices and a close button. Picking a sort records
 * a statistics event, posts a TopicSortEvent on the default EventBus and dismisses the dialog, so
 * subscribers react to the choice without holding the dialog. The window is styled before
 * setContentView, and ButterKnife.bind runs last so the clickable views already exist when the
 * generated binding looks them up.
 */
package com.baidu.baidutranslate.funnyvideo.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.mobstat.StatService;
import com.baidu.baidutranslate.funnyvideo.data.model.TopicSortEvent;
import com.baidu.rp.lib.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class TopicVideoSelectSortMenu extends Dialog {

    public TopicVideoSelectSortMenu(Context context) {
        super(context);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            // Inset by 6dp on the left, right and bottom, with none on top. The transparent
            // decor lets that gap show what lies behind the sheet.
            int layoutEdge = DensityUtil.dp2px(6);
            window.getDecorView().setPadding(layoutEdge, 0, layoutEdge, layoutEdge);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // BOTTOM gravity plus MATCH_PARENT width and WRAP_CONTENT height makes a full-width
            // sheet along the bottom edge, as tall as its layout.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Tapping outside the sheet dismisses it without posting any sort event.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.menu_funny_topic_video_select_sort);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.funny_topic_video_sort_time)
    void onSortByTimeClick() {
        StatService.onEvent(App.getAppContext(), "xij_sort", "[戏精]话题详情页点击排序方式的次数   按时间");
        // The time button posts 0 and the star button posts 1; subscribers tell the two choices
        // apart only by this value.
        EventBus.getDefault().post(new TopicSortEvent(0));
        dismiss();
    }

    @OnClick(R.id.funny_topic_video_sort_star)
    void onSortByStarClick() {
        StatService.onEvent(App.getAppContext(), "xij_sort", "[戏精]话题详情页点击排序方式的次数   按热度");
        EventBus.getDefault().post(new TopicSortEvent(1));
        dismiss();
    }

    @OnClick(R.id.funny_topic_select_sort_close_btn)
    void onCloseBtnClick() {
        // Closing logs nothing and posts no event.
        dismiss();
    }

}
