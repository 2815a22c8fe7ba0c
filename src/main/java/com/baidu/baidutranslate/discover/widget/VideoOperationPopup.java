/*
 * A popup with a favorite entry and a share entry whose texts and icons depend on an operation
 * type and a favorite flag. updateState stores both and fills the labels from two 2×2 tables. Row
 * 0 is favorite and row 1 is share, and column 1 is used when favorited. Clicks go to an
 * OperationListener as 0 for favorite and 1 for share. showAtAnchor places the popup near the
 * right screen edge, below or above the anchor.
 */
package com.baidu.baidutranslate.discover.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 视频操作
 */
public final class VideoOperationPopup extends PopupWindow implements View.OnClickListener {

    private TextView shareView, favoriteView;
    private OperationListener operationListener;
    /**
     * Only the value 3 switches both tables to the attention texts and icons; every other value
     * uses the favorite set.
     */
    private int operationType;
    /**
     * setFavorited changes only this flag; the labels keep their old look until refreshLabels or
     * updateState is called.
     */
    private boolean favorited;

    public VideoOperationPopup(Context context) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable());

        setFocusable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_funny_video_operation_window, null);
        favoriteView = contentView.findViewById(R.id.tv_video_favorite);
        shareView = contentView.findViewById(R.id.tv_video_share);
        favoriteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        setContentView(contentView);
    }

    public void updateState(int operationType, boolean favorite) {
        this.operationType = operationType;
        this.favorited = favorite;
        refreshLabels(favorite);
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void refreshLabels(boolean favorite) {
        int[][] textResIds = getTextResIds();
        int[][] iconResIds = getIconResIds();
        // The argument, not the stored flag, picks the column. With operationType 3 and favorite
        // true, the first entry gets mine_attention_cancel_text with
        // funny_column_detail_unstar_icon. With favorite false it gets the concern text with the
        // stared icon.
        int favoriteResId = favorite ? textResIds[0][1] : textResIds[0][0];
        // Share text and icon are the same in both columns, so only the favorite entry changes
        // visibly.
        int shareResId = favorite ? textResIds[1][1] : textResIds[1][0];
        int favoriteIconId = favorite ? iconResIds[0][1] : iconResIds[0][0];
        int shareIconId = favorite ? iconResIds[1][1] : iconResIds[1][0];
        if (favoriteView != null) {
            favoriteView.setText(favoriteResId);
            favoriteView.setCompoundDrawablesRelativeWithIntrinsicBounds(favoriteIconId, 0 , 0 ,0);
        }
        if (shareView != null) {
            shareView.setText(shareResId);
            shareView.setCompoundDrawablesRelativeWithIntrinsicBounds(shareIconId, 0 , 0 ,0);
        }
    }

    private int[][] getTextResIds() {
        // The tables are rebuilt on each call, so a new operationType takes effect at the next
        // refresh.
        int[][] textArray = new int[2][2];
        if (operationType == 3) {
            textArray[0][0] = R.string.mine_attention_concern_text;
            textArray[0][1] = R.string.mine_attention_cancel_text;
            textArray[1][0] = R.string.funny_share;
            textArray[1][1] = R.string.funny_share;
        } else {
            textArray[0][0] = R.string.funny_favorite;
            textArray[0][1] = R.string.funny_favorited;
            textArray[1][0] = R.string.funny_share;
            textArray[1][1] = R.string.funny_share;
        }
        return textArray;
    }

    private int[][] getIconResIds() {
        int[][] iconArray = new int[2][2];
        if (operationType == 3) {
            iconArray[0][0] = R.drawable.funny_column_detail_stared_icon;
            iconArray[0][1] = R.drawable.funny_column_detail_unstar_icon;
            iconArray[1][0] = R.drawable.my_video_share_icon;
            iconArray[1][1] = R.drawable.my_video_share_icon;
        } else {
            iconArray[0][0] = R.drawable.my_video_unstar_icon;
            iconArray[0][1] = R.drawable.my_video_stared_icon;
            iconArray[1][0] = R.drawable.my_video_share_icon;
            iconArray[1][1] = R.drawable.my_video_share_icon;
        }
        return iconArray;
    }

    @Override
    public void onClick(View v) {
        if (v == favoriteView) {
            notifyOperation(0);
        } else if (v == shareView) {
            notifyOperation(1);
        }
    }

    private void notifyOperation(int type) {
        if (operationListener != null) {
            // The popup itself is passed so the listener can dismiss it; onClick does not close
            // the popup.
            operationListener.onOperationSelected(this, type);
        }
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void showAtAnchor(View anchor) {
        if (anchor == null) {
            return;
        }

        // The array is filled later by getLocationOnScreen inside the posted task, not here.
        int[] location = new int[2];
        anchor.post(() -> placeAndShow(anchor, location));
    }

    private void placeAndShow(View anchor, int[] location) {
        anchor.getLocationOnScreen(location);

        int deviceWidth = DensityUtil.getScreenWidth();
        int deviceHeight = DensityUtil.getScreenHeight();

        // The left edge sits 129 dp from the right screen edge; for example, on a 1080 px screen
        // at density 3, x = 1080 − 387 = 693.
        int x = deviceWidth - DensityUtil.dpToPx(129);

        int y;
        // If the anchor is in the upper half, the popup goes just below it. Otherwise the popup's
        // own height plus 10 px is subtracted so it sits above the anchor.
        if (location[1] < deviceHeight / 2) {
            y = location[1] + ViewUtils.getViewHeight(anchor);
        } else {
            y = location[1] - ViewUtils.getViewHeight(getContentView()) - 10;
        }

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public interface OperationListener {
        void onOperationSelected(PopupWindow popup, int type);
    }

}
