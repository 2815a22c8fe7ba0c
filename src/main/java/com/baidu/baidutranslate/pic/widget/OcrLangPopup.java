/*
 * Lets the user pick a source and a target language on two wheel pickers in a popup that rises
 * over the anchor view. Both wheels start from the same picture-language list, but choosing a
 * source calls rightAdapter.filterOut with it, so right-wheel positions are always read through
 * rightAdapter and not the shared list. fromLang and toLang hold the working pair. Wheel changes
 * update them, except during a fling, when the shared scrolling flag defers the update to the end
 * of the scroll. refreshSelection then re-seats both wheels and disables confirm while the two are
 * equal. showAt records the starting pair so that confirm calls the listener only when the pair
 * has changed, always with byUser false.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.pic.a.OcrLangWheelAdapter;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wheelview.WheelScrollListener;
import com.baidu.baidutranslate.wheelview.WheelView;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.List;

/**
 * 语言选择弹窗
 */
class OcrLangPopup extends PopupWindow {

    @BindView(R.id.ocr_lang_picker_from_wheel)
    WheelView leftWheelView;

    @BindView(R.id.ocr_lang_picker_to_wheel)
    WheelView rightWheelView;

    @BindView(R.id.ocr_lang_picker_commit_btn)
    View mConfirmBtn;

    /**
     * Its order defines left-wheel indices, so languages.get(index) maps a left position to a
     * code.
     */
    private List<String> languages;
    private OcrLangWheelAdapter rightAdapter;
    private Context context;
    private ViewGroup anchor;
    private OcrLangLayout.LangChangeListener langListener;
    /**
     * fromLang and toLang are the working pair, and originalFrom and originalTo are the snapshot
     * taken in showAt that confirm compares against.
     */
    private String fromLang;
    private String toLang;
    private String originalFrom;
    private String originalTo;
    /**
     * Shared by both wheels and true from scroll start to scroll finish; the changing listeners
     * return early during that time, so the pair is read once when the scroll ends.
     */
    private boolean scrolling = false;

    OcrLangPopup(ViewGroup anchor) {
        super();
        context = anchor.getContext();
        this.anchor = anchor;

        // 加载布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_ocr_lang_popup, anchor, false);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setTouchable(true);

        // 加载语言
        languages = TranslateHelper.loadPictureLanguages(context);

        // 左边语言
        leftWheelView.setVisibleItems(6);// 显示6条
        // The left wheel's adapter is never filtered, so its indices match languages directly.
        leftWheelView.setViewAdapter(new OcrLangWheelAdapter(context, languages));
        leftWheelView.setDrawShadows(false);
        leftWheelView.setWheelBackground(R.drawable.translucent);
        leftWheelView.addChangingListener((wheelView, oldValue, newValue) -> onLeftWheelChanged(wheelView, oldValue, newValue));
        leftWheelView.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted() {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished() {
                // Cleared before reading the pair, so later changing events are handled again.
                scrolling = false;

                // 获取选择的语言
                fromLang = languages.get(leftWheelView.getCurrentItem());

                // 刷新右侧语言
                if (rightAdapter != null) {
                    // filterOut can change what sits at each right index, so toLang is looked up
                    // by item (indexOfItem gives 0 when it is absent). If it is no longer offered,
                    // the wheel jumps to its first item.
                    rightAdapter.filterOut(fromLang);
                    if (toLang == null || !toLang.equals(rightAdapter.getItemAt(rightAdapter.indexOfItem(toLang)))) {
                        rightWheelView.setCurrentItem(0);
                        toLang = rightAdapter.getItemAt(rightWheelView.getCurrentItem());
                    }
                }

                // 更新当前选择
                refreshSelection();
            }
        });

        // 右边语言
        rightWheelView.setVisibleItems(6);
        // Kept in a field because filterOut changes its items and every right-side lookup goes
        // through it.
        rightAdapter = new OcrLangWheelAdapter(context, languages);
        rightWheelView.setViewAdapter(rightAdapter);
        rightWheelView.setDrawShadows(false);
        rightWheelView.setWheelBackground(R.drawable.translucent);
        rightWheelView.addChangingListener((wheelView, oldValue, newValue) -> onRightWheelChanged(wheelView, oldValue, newValue));
        rightWheelView.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted() {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished() {
                scrolling = false;

                // 获取选择的语言
                toLang = rightAdapter.getItemAt(rightWheelView.getCurrentItem());

                // 更新当前选择
                refreshSelection();
            }
        });
    }

    /**
     * Filters the right wheel by the new source and leaves it to refreshSelection to re-seat
     * toLang through indexOfItem.
     */
    private void onLeftWheelChanged(WheelView wheelView, int oldValue, int newValue) {
        if (scrolling) {
            return;
        }

        // 获取选择的语言
        fromLang = languages.get(newValue);

        // 刷新右侧语言
        if (rightAdapter != null) {
            rightAdapter.filterOut(fromLang);
        }

        // 更新当前选择
        refreshSelection();
    }

    private void onRightWheelChanged(WheelView wheelView, int oldValue, int newValue) {
        if (scrolling) {
            return;
        }

        // 获取选择的语言
        toLang = rightAdapter.getItemAt(rightWheelView.getCurrentItem());

        // 更新当前选择
        refreshSelection();
    }

    /**
     * 刷新语言选择
     */
    private void refreshSelection() {
        // Does nothing until both languages are known; showAt sets both through applySelection.
        if (fromLang == null || toLang == null) {
            return;
        }

        // 选择
        int index = languages.indexOf(fromLang);
        if (index >= 0) {
            leftWheelView.setCurrentItem(index);
        }

        if (rightAdapter != null) {
            index = rightAdapter.indexOfItem(toLang);
            if (index >= 0) {
                rightWheelView.setCurrentItem(index);
            }
        }

        // 如果语言相同，不可点击
        if (fromLang.equals(toLang)) {
            mConfirmBtn.setEnabled(false);
        } else {
            mConfirmBtn.setEnabled(true);
        }
    }

    /**
     * Filtering comes before refreshSelection so that toLang is looked up among the right items
     * for the new source.
     */
    private void applySelection(String from, String to) {
        fromLang = from;
        toLang = to;

        if (rightAdapter != null) {
            rightAdapter.filterOut(fromLang);
        }

        refreshSelection();
    }

    @OnClick(R.id.ocr_lang_picker_exchange_btn)
    void onLangExchangeClick() {
        // Example: en to zh becomes zh to en, and the right wheel is refiltered for zh.
        applySelection(toLang, fromLang);
    }

    @OnClick(R.id.ocr_lang_picker_close_btn)
    void onClosePopClick() {
        // Nothing is reported, and the working pair is overwritten by the next showAt.
        dismiss();
    }

    @OnClick(R.id.ocr_lang_picker_commit_btn)
    void onConfirmClick() {
        // Dismissing first lets OcrLangLayout's dismiss listener show its bar again before the new
        // pair is passed on.
        dismiss();
        if (fromLang == null || toLang == null) {
            return;
        }

        if (langListener != null) {
            // Example: opened with en to zh, confirming en to zh reports nothing, while confirming
            // en to ja calls onLangChanged(en, ja, false).
            if (!fromLang.equals(originalFrom) || !toLang.equals(originalTo)) {
                langListener.onLangChanged(fromLang, toLang, false);
            }
        }
    }

    final void setLangListener(OcrLangLayout.LangChangeListener listener) {
        langListener = listener;
    }

    public final void showAt(String from, String to) {
        // With no anchor, nothing is shown and the originals are not recorded.
        if (anchor == null) {
            return ;
        }
        originalFrom = from;
        originalTo = to;
        // 设置选择
        applySelection(from, to);

        // 刷新弹窗
        update();

        // 获取高度
        int h = ViewUtils.measureHeight(getContentView());
        // Example: with a content height of 400, an offset of -400 moves the popup's top up from
        // the anchor's bottom by its own height, so its bottom edge lines up with the anchor's
        // bottom.
        showAsDropDown(anchor, 0, -h);
    }
}
