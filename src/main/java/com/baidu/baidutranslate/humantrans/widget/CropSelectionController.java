/*
 * Switches a preview screen's top and bottom bars between an initial frame and a crop frame, and
 * passes every button click on to one outside listener. The show methods set the visibility of the
 * two frame pairs and record the state number that getState returns. The active and inactive
 * states also show a hint and hide it again after three seconds. hideTopViews hides both
 * containers but leaves the state unchanged.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

/**
 * 裁切框控制器
 */
public final class CropSelectionController implements View.OnClickListener{

    /**
     * State is 0 before any show call, 1 after showInitState, 2 after showActiveState and 3 after
     * showInactiveState.
     */
    private int state;
    private View topContainer;
    private View bottomContainer;
    private View initTopFrame;
    private View cropTopFrame;
    private View initBottomFrame;
    private View cropBottomLayout;
    private ImageView selectionIcon;
    private View.OnClickListener clickListener;
    private TextView hintText;
    /**
     * This is one shared instance, so removeCallbacks can cancel a hide that is still pending from
     * an earlier state switch.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            if(hintText != null) {
                hintText.setVisibility(View.GONE);
            }
        }
    };

    public CropSelectionController(View topContainer, View bottomContainer) {
        // If either container is null, the constructor returns here with every view field unset
        // and no clicks wired, so the show and hide methods have no views to work on.
        if(topContainer == null || bottomContainer == null) {
            return;
        }
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        initTopFrame = this.topContainer.findViewById(R.id.frame_init_top);
        cropTopFrame = this.topContainer.findViewById(R.id.frame_crop_top);

        initBottomFrame = this.bottomContainer.findViewById(R.id.frame_init_bottom);
        cropBottomLayout = this.bottomContainer.findViewById(R.id.linear_crop_bottom);

        // The crop, selection, finish and back buttons all report to this controller, and onClick
        // forwards them by view.
        View cropBtn = initBottomFrame.findViewById(R.id.tv_crop_pic);
        selectionIcon = cropBottomLayout.findViewById(R.id.iv_selection_icon);
        View finishBtn = cropBottomLayout.findViewById(R.id.tv_crop_finish);
        View backBtn = cropTopFrame.findViewById(R.id.iv_preview_back);
        hintText = cropBottomLayout.findViewById(R.id.tv_preview_hint_text);
        cropBtn.setOnClickListener(this);
        selectionIcon.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * 显示初始状态
     */
    public void showInitState() {
        topContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        initTopFrame.setVisibility(View.VISIBLE);
        cropTopFrame.setVisibility(View.GONE);
        initBottomFrame.setVisibility(View.VISIBLE);
        cropBottomLayout.setVisibility(View.GONE);
        state = 1;
    }

    /**
     * 显示激活状态
     */
    public void showActiveState() {
        initTopFrame.setVisibility(View.GONE);
        cropTopFrame.setVisibility(View.VISIBLE);
        initBottomFrame.setVisibility(View.GONE);
        cropBottomLayout.setVisibility(View.VISIBLE);
        selectionIcon.setImageResource(R.drawable.select_selection_active2_normal);
        state = 2;
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.select_selection_hint_1);
        // Cancelling first restarts the three-second timer. Without it, switching from active to
        // inactive two seconds in would let the first runnable hide the new hint after only one
        // second. getHandler is null while the view is detached.
        if(hintText.getHandler() != null) {
            hintText.getHandler().removeCallbacks(hideHintRunnable);
        }
        hintText.postDelayed(hideHintRunnable, 3000);
    }

    /**
     * 显示非激活状态
     */
    public void showInactiveState() {
        initTopFrame.setVisibility(View.GONE);
        cropTopFrame.setVisibility(View.VISIBLE);
        initBottomFrame.setVisibility(View.GONE);
        cropBottomLayout.setVisibility(View.VISIBLE);
        selectionIcon.setImageResource(R.drawable.select_selection_inactive2_normal);
        state = 3;
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.select_selection_hint_2);
        if(hintText.getHandler() != null) {
            hintText.getHandler().removeCallbacks(hideHintRunnable);
        }
        hintText.postDelayed(hideHintRunnable, 3000);
    }

    /**
     * 所有的view都不可见
     */
    public void hideTopViews() {
        // The inner frames keep their visibility and state keeps its value, so a later
        // showInitState makes both containers visible again.
        topContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        // The outside listener tells the buttons apart by view id. Until setClickListener is
        // called, clicks are dropped.
        if(clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
