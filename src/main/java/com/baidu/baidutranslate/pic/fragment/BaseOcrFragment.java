/*
 * Base for the OCR page fragments that forwards UI and result events to the hosting OcrActivity.
 * Each forwarding method first checks that the fragment is attached and that its activity is an
 * OcrActivity, so a call made before attach, after detach or under another host does nothing. It
 * also stores a mode value for callers and reads the full-text language pair from AppPreferences.
 * It opens the help and tips web pages inside a SettingMessageFragment page. Subclasses may
 * override onShow, onHide and getPosition, whose defaults do nothing or return -1.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.pic.OcrActivity;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * OcrFragment的基类
 *
 */
public class BaseOcrFragment extends IOCFragment {

    /**
     * Only stored and returned through setMode and getMode; it stays 0 until setMode is called.
     */
    private int mode;

    /**
     * 向OcrActivity注册回调
     */
    final void registerCallback(OcrCallback callback) {
        // Null callbacks are dropped here, so OcrActivity's listener list never receives null from
        // this path.
        if (callback == null) return;
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).addListener(callback);
        }
    }

    /**
     * 从OcrActivity反注册回调
     */
    final void unregisterCallback(OcrCallback callback) {
        if (callback == null) return;
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).removeListener(callback);
        }
    }

    /**
     * 两段文本都不为空时交给OcrActivity
     */
    public final void sendTextResult(String src, String dst) {
        // Both strings must be non-empty, e.g. src "en" with dst "" returns before reaching the
        // activity.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) return;
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setLanguages(src, dst);
        }
    }

    /**
     * 打开帮助页或技巧页
     * @param context
     * @param url 显示的url，由于区分中英文，所以url中带有"%s"占位符，调用String.format(url)填充占位符
     */
    private static void openWebPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        String lang;
        // Any system language other than "zh" falls back to "en", so the template always receives
        // one of two codes.
        if ("zh".equals(TranslateHelper.getSystemLangCode())) {
            lang = "zh";
        } else {
            lang = "en";
        }
        String title = "";
        // The title is matched against the unformatted template, so this must run before the
        // placeholder is filled below; a url matching neither template keeps an empty title.
        if ("https://pages.example/static/camera/help-%s.html".equals(url)) {
            title = context.getResources().getString(R.string.ocr_help_page_title);
        } else if ("https://pages.example/static/camera/trick-%s.html".equals(url)) {
            title = context.getResources().getString(R.string.ocr_trick_page_title);
        }

        // The "%s" in the template is replaced by the language code, e.g. the help template with
        // "en" yields its English page address.
        url = String.format(url, lang);
        Bundle bundle = new Bundle();
        bundle.putString("jump", url);
        bundle.putString("title", title);
        // The page reads the address under "jump" and the heading under "title".
        IOCFragmentActivity.startPage(context, SettingMessageFragment.class, bundle);
    }

    public static void openHelpPage(Context context) {
        openWebPage(context, "https://pages.example/static/camera/help-%s.html");
    }

    public static void openTrickPage(Context context) {
        openWebPage(context, "https://pages.example/static/camera/trick-%s.html");
    }

    public final void setProgressState(int progress, boolean error) {
        // Progress and the error flag are passed unchanged to the activity's onOrientationChanged.
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).onOrientationChanged(progress, error);
        }
    }

    public final void setToolbarState(boolean enabled, boolean showSend) {
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setBottomPanelState(enabled, showSend);
        }
    }

    public final void onRetake() {
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).startScanAnimation();
        }
    }

    public final void onConfirm() {
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).stopScanAnimation();
        }
    }

    public final void showBitmap(Bitmap bitmap) {
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setCapturedBitmap(bitmap);
        }
    }

    public final void selectPage(int viewId) {
        // The view id is handed to the activity as the mode, with false as the second argument.
        if (isAdded() && getActivity() instanceof OcrActivity) {
            ((OcrActivity) getActivity()).setMode(viewId, false);
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * 返回参与翻译的语种，长度为2，第一个语种为from，第二个语种为to
     * @return
     */
    protected final String[] getLanguages() {
        // Returns a new two-element array each call, in from-then-to order, with the values as
        // stored in preferences.
        AppPreferences settings = AppPreferences.getInstance(getContext());
        return new String[] {settings.getOcrFullTextFrom(), settings.getOcrFullTextTo()};
    }

    /**
     * 供子类覆写，默认不做任何事
     */
    public void onShow() {}

    /**
     * 供子类覆写，默认不做任何事
     */
    public void onHide() {}

    /**
     * 默认返回-1
     * @return
     */
    public int getPosition() {return -1;}

    /**
     * Listener contract that registerCallback and unregisterCallback hand to OcrActivity, adding
     * start, progress, result and cancel notifications.
     */
    public static interface OcrCallback extends OcrBaseFragment.OcrCallback {
        void onStart();

        void onProgress(int progress);

        void onResult(String type, String data, int no, boolean isTransResult);

        void onCancel();
    }
}
