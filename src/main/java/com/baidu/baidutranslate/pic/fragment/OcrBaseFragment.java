/*
 * Routes calls from the OCR screens to their hosting OcrActivity, and opens the OCR help and tips
 * web pages. Each instance method that talks to the activity first checks that the fragment is
 * attached and that its host is an OcrActivity, then forwards to one activity method. If either
 * check fails, the call does nothing and reports nothing. The static page openers share one
 * private helper that picks a language code and a title before starting CommonWebFragment. The
 * base class also reads the saved OCR language pair from AppPreferences and holds a plain position
 * index that subclasses set and read.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.pic.OcrActivity;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;

/**
 * Public members that are not final, such as the two hooks and getDefaultMode, are the points
 * subclasses can override. The final helpers keep the same guard-and-forward behaviour in every
 * subclass.
 */
public class OcrBaseFragment extends IOCFragment {

    /**
     * Both templates hold one %s, which openWebPage fills with "zh" or "en". openWebPage also
     * compares the url with these constants by equals to choose the page title.
     */
    public static final String URL_OCR_HELP_PAGE = "https://app.example/static/camera/help-%s.html";
    public static final String URL_OCR_TRICK_PAGE = "https://app.example/static/camera/trick-%s.html";
    /**
     * Holds the position given to setIndex and is 0 until then. Nothing in this class reads it
     * except getIndex.
     */
    private int index;

    /**
     * 注册Ocr回调
     */
    final void addCallback(OcrCallback callback) {
        // A null callback is ignored, so it never reaches the activity's listener list.
        if (callback == null) {
            return;
        }

        // Before the fragment is attached, or under a different host activity, the callback is
        // dropped. A later addCallback is needed once the fragment is attached.
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).addListener(callback);
        }
    }

    /**
     * 解注册Ocr回调
     */
    final void removeCallback(OcrCallback callback) {
        if (callback == null) {
            return;
        }

        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).removeListener(callback);
        }
    }

    public final void notifyLangChanged(String from, String to) {
        // Both codes must be non-empty. If only one is given, the activity keeps its current pair
        // rather than receiving half of it.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return;
        }
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setLanguages(from, to);
        }
    }


    /**
     * 打开ocr帮助，技巧页
     */
    private static void openWebPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        // Only a system code of exactly "zh" keeps Chinese; every other code falls back to
        // English. For example, "ja" becomes "en".
        String langCode = TranslateHelper.getSystemLangCode();
        if ("zh".equals(langCode)) {
            langCode = "zh";
        } else {
            langCode = "en";
        }

        String title = "";
        // An unknown url would leave the title empty. Both public callers pass one of the two
        // constants, so a title is always found.
        if (URL_OCR_HELP_PAGE.equals(url)) {
            title = context.getResources().getString(R.string.ocr_help_page_title);
        } else if (URL_OCR_TRICK_PAGE.equals(url)) {
            title = context.getResources().getString(R.string.ocr_trick_page_title);
        }
        // The language code replaces the %s in the template. With system language "fr" the help
        // template gets "en".
        String h5url = String.format(url, langCode);
        Bundle args = new Bundle();
        // The web page receives the formatted address under "jump" and the title under "title".
        args.putString("jump", h5url);
        args.putString("title", title);
        IOCFragmentActivity.startPage(context, CommonWebFragment.class, args);
    }

    /**
     * 打开ocr帮助页，提供帮助信息
     */
    public static void openHelpPage(Context context) {
        openWebPage(context, URL_OCR_HELP_PAGE);
    }

    /**
     * 打开ocr技巧页，提供技巧帮助
     */
    public static void openTrickPage(Context context) {
        openWebPage(context, URL_OCR_TRICK_PAGE);
    }

    /**
     * 切换页面
     *
     * @param index 切换到的页面下标
     */
    public final void switchPage(int index, boolean needAnim) {
        // Asks the activity to move to the page at index, with or without animation.
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setMode(index, needAnim);
        }
    }

    /**
     * 切换拍照页顶部UI显示
     */
    public final void updateToolbar(boolean compareImage, boolean neeAnim) {
        // Passes both flags to the activity's setBottomPanelState.
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setBottomPanelState(compareImage, neeAnim);
        }
    }

    /**
     * 显示扫描线
     */
    public final void startRecognize() {
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).startScanAnimation();
        }
    }

    /**
     * 取消显示扫描线
     */
    public final void stopRecognize() {
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).stopScanAnimation();
        }
    }

    /**
     * 获取用户选择的翻译语言
     */
    protected final String[] getLanguagePair() {
        // Reads the stored full-text OCR pair each time it is called. The result is always a
        // two-element array ordered {from, to}.
        AppPreferences pref = AppPreferences.getInstance(getContext());
        String from = pref.getOcrFullTextFrom();
        String to = pref.getOcrFullTextTo();
        return new String[]{from, to};

    }

    /**
     * 显示或隐藏结果底栏，visibility为View.VISIBLE时显示
     */
    public final void updateStatus(int visibility, boolean capture) {
        // Passes the visibility value and the capture flag on to the activity's
        // onOrientationChanged.
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).onOrientationChanged(visibility, capture);
        }
    }

    public final void setSourceBitmap(Bitmap bitmap) {
        // Passes the bitmap to the activity's setCapturedBitmap.
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setCapturedBitmap(bitmap);
        }
    }

    /**
     * 切换拍照模式读取失败时，切换至全图识别模式
     */
    public final void setMode(int lastPage) {
        // Does the same as switchPage(lastPage, false), so the page change is never animated.
        if (this.isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setMode(lastPage, false);
        }
    }

    /**
     * Callbacks of this type are registered with the host activity through addCallback and
     * removeCallback.
     */
    public interface OcrCallback {
        /**
         * 处理触摸事件
         */
        void onStart();

        /**
         * 处理触摸事件
         */
        void onCancel();

        /**
         * 准备开始识别
         */
        void onProgress(int level);

        /**
         * 识别完成
         */
        void onResult(String recognize, String translate, int type, boolean isFullScreen);
    }


    /**
     * 通知外层fragment需要隐藏刷题栏
     */
    public void onShowHook() {

    }

    /**
     * 通知外层fragment需要显示刷题栏
     */
    public void onHideHook() {

    }

    /**
     * -1 is the base value. A subclass returns its own mode by overriding this method.
     */
    public int getDefaultMode() {
        return -1;
    }

    /**
     * 设置选中位置
     */
    public final void setIndex(int position) {
        // Stores the value with no range check.
        this.index = position;
    }

    /**
     * 获取当前选择位置
     */
    public final int getIndex() {
        return this.index;
    }
}
