/*
 * Drives the bottom bar of the recognition result page inside a given root view that holds one
 * portrait and one landscape layout. showBar picks a layout from the stored rotation, looks up
 * that layout's back, full-text and smear buttons into the shared fields, sets their images by
 * system language, decides which ones show and attaches this object as their click listener.
 * setEnabledState and onClick work on whatever showBar last bound, so setRotation must come before
 * showBar, and setEnabledState does nothing until showBar has run. Clicks reach the
 * OnItemClickListener as a number rather than as a view.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.Logger;

public final class OcrResultBottomBar implements View.OnClickListener {

    /**
     * Receives 1 for back, 2 for full text, 3 for smear, and 0 for any other view.
     */
    public interface OnItemClickListener {

        void onItemClick(int index);
    }

    /**
     * 横屏布局
     */
    private View landscapeLayout;
    /**
     * 竖屏布局
     */
    private View portraitLayout;
    private Context context;
    /**
     * 底部包裹的控件
     */
    private View rootView;
    private View backIconView;
    private View backTextView;
    private ImageView fullTextView;
    private ImageView smearView;
    private OnItemClickListener itemClickListener;

    private boolean visible;

    /**
     * 方向 0、90、180、270
     */
    private int rotation;

    public OcrResultBottomBar(View rootView) {
        context = rootView.getContext();
        this.rootView = rootView;
    }

    /**
     * Takes effect only at the next showBar, which reads it to choose and rotate the layout.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * With visible true, the full-text, smear and back-icon buttons show and the back text is
     * gone. With false, the back text shows and the other three are INVISIBLE, so they keep their
     * space. Every call selects full text again.
     */
    public void showBar(boolean visible) {
        Logger.debug("mContext->" + context + ",mRootView->" + rootView);
        if (null == context || null == rootView) {
            return;
        }
        this.visible = visible;
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            portraitLayout = rootView.findViewById(R.id.ocr_result_bottom_layout_portrait);
            landscapeLayout = rootView.findViewById(R.id.ocr_result_bottom_layout_landscape);
            boolean isVertical = false;
            // Only 90 and 270 count as landscape; 0, 180 and any other value use the portrait
            // layout, and no view is rotated.
            if (rotation != 90 && rotation != 270) {
                isVertical = true;
            }

            if (isVertical) {
                portraitLayout.setVisibility(View.VISIBLE);
                landscapeLayout.setVisibility(View.GONE);
                backTextView = portraitLayout.findViewById(R.id.ocr_result_bottom_back_portrait_tv);
                backIconView = portraitLayout.findViewById(R.id.ocr_result_bottom_back_portrait_iv);
                fullTextView = (ImageView) portraitLayout.findViewById(R.id.ocr_result_bottom_full_text_portrait);
                smearView = (ImageView) portraitLayout.findViewById(R.id.ocr_result_bottom_smear_portrait);

                //显示不同语言的按钮
                if ("zh".equals(TranslateHelper.getSystemLangCode())) {
                    fullTextView.setImageResource(R.drawable.ocr_bottom_result_full_text_selector);
                    smearView.setImageResource(R.drawable.ocr_bottom_result_smear_selector);
                } else {
                    // Any system language code other than zh gets the English image set.
                    fullTextView.setImageResource(R.drawable.ocr_bottom_result_full_text_selector_en);
                    smearView.setImageResource(R.drawable.ocr_bottom_result_smear_selector_en);
                }
            } else {
                portraitLayout.setVisibility(View.GONE);
                landscapeLayout.setVisibility(View.VISIBLE);
                backIconView = landscapeLayout.findViewById(R.id.ocr_result_bottom_back_landscape_iv);
                backTextView = landscapeLayout.findViewById(R.id.ocr_result_bottom_back_landscape_tv);
                fullTextView = (ImageView) landscapeLayout.findViewById(R.id.ocr_result_bottom_full_text_landscape);
                smearView = (ImageView) landscapeLayout.findViewById(R.id.ocr_result_bottom_smear_landscape);

                // The landscape buttons are turned by the same angle as the device rotation, for
                // example 270 degrees each when rotation is 270.
                if (rotation == 90) {
                    backIconView.setRotation(90);
                    backTextView.setRotation(90);
                    fullTextView.setRotation(90);
                    smearView.setRotation(90);
                } else if (rotation == 270) {
                    backIconView.setRotation(270);
                    backTextView.setRotation(270);
                    fullTextView.setRotation(270);
                    smearView.setRotation(270);
                }

                //显示不同语言的按钮
                if ("zh".equals(TranslateHelper.getSystemLangCode())) {
                    fullTextView.setImageResource(R.drawable.ocr_bottom_result_full_text_selector);
                    smearView.setImageResource(R.drawable.ocr_bottom_result_smear_selector);
                } else {
                    fullTextView.setImageResource(R.drawable.ocr_bottom_result_full_text_selector_en);
                    smearView.setImageResource(R.drawable.ocr_bottom_result_smear_selector_en);
                }
            }

            //默认选中全文翻译
            fullTextView.setSelected(true);
            smearView.setSelected(false);

            if (fullTextView != null && smearView != null) {
                // The buttons' visibility follows the visible argument of this call.
                if (visible) {
                    fullTextView.setVisibility(View.VISIBLE);
                    smearView.setVisibility(View.VISIBLE);
                    backTextView.setVisibility(View.GONE);
                    backIconView.setVisibility(View.VISIBLE);
                } else {
                    fullTextView.setVisibility(View.INVISIBLE);
                    smearView.setVisibility(View.INVISIBLE);
                    backTextView.setVisibility(View.VISIBLE);
                    backIconView.setVisibility(View.INVISIBLE);
                }
            }

            // Listeners go only on the chosen layout's views, and they are set again on every
            // showBar.
            backIconView.setOnClickListener(this);
            backTextView.setOnClickListener(this);
            fullTextView.setOnClickListener(this);
            smearView.setOnClickListener(this);
        }
    }

    /**
     * Back starts enabled and follows isEnable only when isEnabledBack is true, so (false, false)
     * disables full text and smear but keeps back usable. Full text and smear always follow
     * isEnable.
     */
    public void setEnabledState(boolean isEnabledBack, boolean isEnable) {
        // Returns when showBar has not yet bound the buttons.
        if (null == this.backIconView || null == this.backTextView || null == fullTextView ||
                null == smearView) {
            return;
        }

        backTextView.setEnabled(true);
        backIconView.setEnabled(true);

        if (isEnabledBack) {
            backTextView.setEnabled(isEnable);
            backIconView.setEnabled(isEnable);
        }
        fullTextView.setEnabled(isEnable);
        smearView.setEnabled(isEnable);
    }

    /**
     * Only the root's visibility changes; the bound views and listeners stay in place for the next
     * showBar.
     */
    public void hide() {
        if (rootView == null) {
            return;
        }

        rootView.setVisibility(View.GONE);
    }

    /***
     * 设置底部按钮点击事件
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Views not matched by any case keep index 0.
        int index = 0;
        switch (view.getId()) {
            case R.id.ocr_result_bottom_full_text_portrait:     // 点击全文翻译
            case R.id.ocr_result_bottom_full_text_landscape:
                index = 2;
                break;
            case R.id.ocr_result_bottom_smear_portrait:      // 点击涂抹翻译
            case R.id.ocr_result_bottom_smear_landscape:
                index = 3;
                break;
            case R.id.ocr_result_bottom_back_portrait_iv:
            case R.id.ocr_result_bottom_back_portrait_tv:
            case R.id.ocr_result_bottom_back_landscape_iv:
            case R.id.ocr_result_bottom_back_landscape_tv:
                index = 1;
                break;
        }
        Logger.debug("index->" + String.valueOf(index));
        // Without a listener the click is only logged.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(index);
        }
    }
}
