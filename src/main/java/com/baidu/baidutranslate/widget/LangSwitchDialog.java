/*
 * Lets the user pick a source and a target language on two scroll wheels, then hands the pair to a
 * ConfirmListener. Both wheels list the picture languages loaded at construction. The right
 * wheel's adapter is told to exclude the current source language, so its positions are always
 * mapped through adapter.getLanguage/indexOfLanguage rather than langList. Wheel changes, the swap
 * button and show() all write fromLang/toLang and then call updateLangViews, which syncs the
 * labels, both wheel positions and the confirm button. A scrolling flag shared by both wheels
 * makes the changing listeners ignore intermediate positions during a scroll; the scroll-finished
 * handlers apply the final one.
 */
package com.baidu.baidutranslate.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.favorite.adapter.WheelLanguageAdapter;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wheelview.WheelScrollListener;
import com.baidu.baidutranslate.wheelview.WheelView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;

/**
 * 翻译语言选择弹窗
 */
public final class LangSwitchDialog implements View.OnClickListener {

    private Context mContext;

    private AlertDialog dialog;

    private View rootView;

    private View mConfirmBtn;

    private ImageView mExchangeBtn;

    private TextView mFromLangTv;

    private TextView mToLangTv;

    private WheelView leftWheelView;

    private WheelView rightWheelView;

    /**
     * True between scroll start and scroll finish on either wheel; while set, onLeftWheelChanged
     * and onRightWheelChanged do nothing.
     */
    private boolean scrolling = false;

    private ConfirmListener listener;

    /**
     * Adapter of the right wheel, kept so positions can be mapped to language codes after the
     * source language has been excluded.
     */
    private WheelLanguageAdapter adapter;

    /**
     * Its order defines the left wheel's positions, so a left index maps straight into this list.
     */
    private List<String> langList;

    /**
     * Current source and target codes; they are passed to Language.getLongLang for the labels and
     * compared to enable the confirm button.
     */
    private String fromLang;

    private String toLang;


    /**
     * Inflates the content once; the same rootView is reused by every later show() call.
     */
    public LangSwitchDialog(Context context) {
        mContext = context;
        langList = TranslateHelper.loadPictureLanguages(mContext);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.widget_picture_trans_lang_pop, null);
        mConfirmBtn = rootView.findViewById(R.id.picture_trans_confirm_btn);
        mExchangeBtn = (ImageView) rootView.findViewById(R.id.picture_trans_lang_exchange_btn);
        mFromLangTv = (TextView) rootView.findViewById(R.id.picture_trans_lang_from);
        mToLangTv = (TextView) rootView.findViewById(R.id.picture_trans_lang_to);
        leftWheelView = (WheelView) rootView.findViewById(R.id.picture_trans_left_wheelview);
        rightWheelView = (WheelView) rootView.findViewById(R.id.picture_trans_right_wheelview);
        rootView.findViewById(R.id.picture_trans_close_btn).setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mExchangeBtn.setOnClickListener(this);

        // 初始化左侧语言选择控件
        leftWheelView.setVisibleItems(5);
        leftWheelView.applyDefaultStyle();
        // The left wheel gets its own adapter over the full list, so its positions match langList
        // indexes exactly.
        leftWheelView.setViewAdapter(new WheelLanguageAdapter(mContext, langList));
        leftWheelView.addChangingListener((wheel, oldValue, newValue) -> onLeftWheelChanged(wheel, oldValue, newValue));
        leftWheelView.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted() {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished() {
                scrolling = false;
                // Applies the wheel's final resting position only after the scroll ends.
                fromLang = langList.get(leftWheelView.getCurrentItem());
                if (adapter != null) {
                    adapter.excludeLanguage(fromLang);
                    // After the exclusion changes, the right wheel's current entry is checked
                    // against toLang; if they differ, the wheel jumps to its first entry and
                    // toLang becomes that language.
                    String lang = adapter.getLanguage(rightWheelView.getCurrentItem());
                    if (!lang.equals(toLang)) {
                        rightWheelView.setCurrentItem(0);
                        toLang = adapter.getLanguage(rightWheelView.getCurrentItem());
                    }
                }
                updateLangViews();
            }
        });

        // 初始化右侧语言选择控件
        rightWheelView.setVisibleItems(5);
        rightWheelView.applyDefaultStyle();
        adapter = new WheelLanguageAdapter(mContext, langList);
        rightWheelView.setViewAdapter(adapter);
        rightWheelView.addChangingListener((wheel, oldValue, newValue) -> onRightWheelChanged(wheel, oldValue, newValue));
        rightWheelView.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted() {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished() {
                scrolling = false;
                // Right-wheel positions are read through the adapter, because its list is filtered
                // by the excluded source language.
                toLang = adapter.getLanguage(rightWheelView.getCurrentItem());
                updateLangViews();
            }
        });
    }

    /**
     * Handles position changes that happen outside a user scroll; during a scroll,
     * onScrollingFinished applies the result instead.
     */
    private void onLeftWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (!scrolling) {
            fromLang = langList.get(newValue);
            if (adapter != null) {
                adapter.excludeLanguage(fromLang);
            }
            updateLangViews();
        }
    }

    private void onRightWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (!scrolling) {
            // Reads the wheel's current item rather than newValue, mapped through the adapter.
            toLang = adapter.getLanguage(rightWheelView.getCurrentItem());
            updateLangViews();
        }
    }

    /**
     * Stores the pair and applies the source exclusion on every call; the AlertDialog is created
     * once and then reused, and window setup, content and label refresh run only if it is not
     * already showing.
     */
    public void show(String fromLang, String toLang) {
        this.fromLang = fromLang;
        this.toLang = toLang;
        if (adapter != null) {
            adapter.excludeLanguage(fromLang);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.setInverseBackgroundForced(true);
            dialog.show();
            // Window changes are applied after show(); the transparent background lets the
            // layout's own background show, and the width matches the screen.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.FILL);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);

                // 全屏显示
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Setting the content view after show() puts the inflated rootView in place of the
            // empty builder dialog.
            dialog.setContentView(rootView);
            updateLangViews();
        }
    }

    /**
     * Refreshes the labels, moves each wheel to its stored language (a language not found gives
     * index -1 and leaves that wheel where it is), and enables confirm only when the two languages
     * differ.
     */
    private void updateLangViews() {
        mFromLangTv.setText(Language.getLongLang(mContext, fromLang));
        mToLangTv.setText(Language.getLongLang(mContext, toLang));

        int index = langList.indexOf(fromLang);
        if (index >= 0) {
            leftWheelView.setCurrentItem(index);
        }
        if (adapter != null) {
            index = adapter.indexOfLanguage(toLang);
            if (index >= 0) {
                rightWheelView.setCurrentItem(index);
            }
        }
        if (fromLang.equals(toLang)) {
            mConfirmBtn.setEnabled(false);
        } else {
            mConfirmBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_trans_close_btn:
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.picture_trans_confirm_btn:
                // The dialog is cancelled first, and the listener is invoked through a posted task
                // that reads fromLang/toLang when it runs.
                dialog.cancel();
                if (listener != null) {
                    HandlerUtils.post(() -> LangSwitchDialog.this.notifyConfirm());
                }
                break;
            case R.id.picture_trans_lang_exchange_btn:
                // 统计点击语言切换的次数
                StatService.onEvent(mContext, "tumo_quyanqiehuan", "【涂抹翻译】单击语言切换的次数");
                ClickStatUtil.recordClick(mContext, "tumo_quyanqiehuan");

                // Swaps the pair, e.g. from=zh, to=en becomes from=en, to=zh; updateLangViews then
                // moves both wheels to match.
                String tempLang = fromLang;
                fromLang = toLang;
                toLang = tempLang;
                updateLangViews();

                ViewAnimHelper.slideAndRotate(mFromLangTv, mExchangeBtn, mToLangTv);
                break;
            default:break;
        }
    }

    /**
     * 设置确认切换语言监听
     * @param listener 确认切换语言监听
     */
    public void setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Posted only after the listener was checked for null in onClick.
     */
    private void notifyConfirm() {
        listener.onConfirm(fromLang, toLang);
    }

    /**
     * 确认切换语言监听
     */
    public interface ConfirmListener {
        /**
         * 确认回调
         *
         * @param fromLang 原文语言
         * @param toLang 译文语言
         */
        void onConfirm(String fromLang, String toLang);
    }
}
