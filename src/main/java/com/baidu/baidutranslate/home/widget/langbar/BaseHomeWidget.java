/*
 * Base for a home-screen panel that inflates its layout at full screen size, wires a language bar
 * (source, target and swap button) and a loading indicator, and sends text queries to a
 * translation helper. The constructor calls the subclass hooks getLayoutId, initViews and initData
 * in that order. A host starts a session with bindArguments, which marks the panel busy. Results
 * stored through putResult go to the registered listener and are cleared when onBack or pause
 * returns the panel to idle. Language changes from the picker or from setLanguages update the
 * panel and the shared app preferences.
 */
package com.baidu.baidutranslate.home.widget.langbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.fragment.LanguageChooseFragment;
import com.baidu.baidutranslate.home.widget.TransResultHelper;
import com.baidu.baidutranslate.home.widget.transition.BaseTransition;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

import org.json.JSONObject;

/**
 * 主界面功能控件二级页面基类
 */
public abstract class BaseHomeWidget implements View.OnClickListener, TransResultListener, ResultDataListener {
    int position;
    ViewGroup container;
    View rootView;
    protected Rect bounds;

    /**
     * Read from argument key 7 on each bindArguments, defaulting to 0.
     */
    int targetIndex;
    /**
     * One-shot flag set by the swap button; the next translate passes it as setFixLanguage and
     * then clears it.
     */
    boolean exchanged;
    /**
     * One-shot flag passed as setPreferOnline by the next translate, then cleared.
     */
    boolean pendingSpeak;
    String lastQuery = "";

    BaseTransition subWidget;
    String fromLang;
    String toLang;
    AppPreferences langPrefs;
    TransResultHelper translator;

    private LoadingView2 progressView;
    private FrameLayout progressLayout;
    private ImageView exchangeButton;
    private TextView fromLangView;
    private TextView toLangView;

    /**
     * Starts true and turns false only in bindArguments; while true, pause does nothing.
     */
    private boolean idle = true;
    private ResultDataListener listener;
    private SparseArray<Object> arguments;
    /**
     * Created on demand by putResult, handed to the listener and dropped by onBack or pause, and
     * discarded by each new bindArguments.
     */
    private SparseArray<Object> resultData;

    BaseHomeWidget(ViewGroup container, int pos) {
        this.container = container;
        this.position = pos;
        // Without a container nothing is inflated, no hooks run and translator stays null, so
        // translate later returns at once.
        if (this.container == null) return;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        Logger.logInfo("inflater: " + inflater);
        // Inflated with the container's layout params but not added to it; attachToParent adds it
        // later.
        rootView = inflater.inflate(getLayoutId(), this.container, false);
        if (rootView == null) return;
        int screenHeight = DensityUtil.getScreenHeight();
        int screenWidth = DensityUtil.getScreenWidth();
        // Measuring and laying out at full screen size now gives the views real sizes before the
        // root is attached.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        rootView.layout(0, 0, screenWidth, screenHeight);

        fromLangView = (TextView) rootView.findViewById(R.id.tv_home_lang_from);
        toLangView = (TextView) rootView.findViewById(R.id.tv_home_lang_to);
        exchangeButton = (ImageView) rootView.findViewById(R.id.iv_home_lang_exchange);

        progressLayout = findView(R.id.frame_home_progress_layout);

        // Any failure while building the spinner is caught and printed, including a layout with no
        // progress frame, so the panel still works without a spinner.
        try {
            //初始化进度圈
            progressView = new LoadingView2(container.getContext());
            progressLayout.addView(progressView.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.setOnClickListener(this);
        fromLangView.setOnClickListener(this);
        toLangView.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // A ScaleDrawable at level 0 draws nothing; 10000 is the maximum level and shows the icon
        // at full size.
        Drawable drawable = exchangeButton.getDrawable();
        if (drawable instanceof ScaleDrawable) {
            drawable.setLevel(10000);
        }


        // initViews runs before langPrefs and translator are set, so it must not use them;
        // initData runs after both exist.
        initViews();

        langPrefs = AppPreferences.getInstance(App.getAppContext());

        // A subclass may already have created translator in initViews; only if it did not is the
        // default helper built here.
        if (translator == null) {
            translator = new TransResultHelper(container.getContext(), this);
        }

        initData();
    }

    abstract int getLayoutId();

    abstract void initViews();

    abstract void initData();

    protected void attachToParent() {
        // Adds the root only once, since a parented view is skipped, and adds it invisible so the
        // caller decides when to show it.
        if (rootView != null && rootView.getParent() == null) {
            rootView.setVisibility(View.INVISIBLE);
            if (null != container) {
                container.addView(rootView);
            }
        }
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onRelease() {
    }

    public void onReset() {
    }

    public void setBounds(final Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * 显示进度条
     */
    final void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏进度条
     */
    final void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 在模块打开语言选择界面获取结果后的回调
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only picker results with request code 1000, data present and result code OK or 2 are
        // used. A "type" of 0 means the source changed and uses any returned target; otherwise
        // only the target is taken. Example: type 0 with from "ja" and no "to" keeps the current
        // target.
        if (requestCode == 1000
                && data != null && (resultCode == Activity.RESULT_OK || resultCode == 2)) {
            if (data.getIntExtra("type", 0) == 0) {
                //改变from语言时，如有返回的to语言则一并使用
                String fromLang = data.getStringExtra("from");
                String toLang;
                if (data.hasExtra("to")) {
                    toLang = data.getStringExtra("to");
                } else {
                    toLang = this.toLang;
                }
                setLanguages(fromLang, toLang);
            } else {
                //如果改变to语言，则不需要检查from语言
                String fromLang = this.fromLang;
                String toLang = data.getStringExtra("to");
                setLanguages(fromLang, toLang);
            }
        }
    }

    /**
     * 设置结果监听
     */
    public final void setListener(ResultDataListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定参数(可选)
     *
     * @param args 参数
     */
    public void bindArguments(SparseArray<Object> args) {
        arguments = args;
        resultData = null;
        // Key 1 holds the sub-widget and key 7 the target index; results left from a previous
        // session are dropped.
        subWidget = getArgumentOr(1, null);
        targetIndex = getArgumentOr(7, 0);

        idle = false;
    }


    /**
     * Always consumes the back press and may hand the listener a null result map.
     */
    public boolean onBack() {
        idle = true;
        if (listener != null) listener.bindData(resultData);
        resultData = null;
        return true;
    }

    /**
     * Unlike onBack, this also hides the sub-widget, and it does nothing if the panel is already
     * idle.
     */
    public void pause() {
        if (idle) return;
        idle = true;
        if (subWidget != null) subWidget.hide();
        if (listener != null) listener.bindData(resultData);
        resultData = null;
    }

    public final boolean isIdle() {
        return idle;
    }


    public final void putResult(int key, Object value) {
        // The map is created even for a null value, so after any call the listener gets a
        // non-null, possibly empty map; nulls are never stored.
        if (resultData == null) resultData = new SparseArray<>();
        if (value == null) return;

        resultData.put(key, value);
    }

    final <T> T getArgumentOr(int key, T defaultValue) {
        return findArgument(arguments, key, defaultValue);
    }

    final <T> T getArgument(int key) {
        return getArgumentOr(key, null);
    }

    /**
     * The cast is unchecked, so a caller asking for a different type than was stored gets a
     * ClassCastException where the result is used.
     */
    static <T> T findArgument(SparseArray<Object> arguments, int key, T defaultValue) {
        if (arguments == null) return defaultValue;
        Object stored = arguments.get(key);
        return (stored != null) ? (T) stored : defaultValue;
    }


    @Override
    public void onClick(View view) {
        if (view == exchangeButton) {
            markExchange();
        } else if (view == fromLangView) {
            pickSourceLang();
        } else if (view == toLangView) {
            pickTargetLang();
        }
    }

    /**
     * 设置from，to语言,并完成全局同步设置
     */
    public void setLanguages(String from, String to) {
        // If either code is empty, the whole call is ignored and neither the fields nor the
        // preferences change.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return;
        }

        // Equal languages are split: ("en","en") becomes ("en","zh"), and ("zh","zh") becomes
        // ("zh","en").
        if (from.equals(to)) {
            if ("zh".equals(from)) {
                to = "en";
            } else {
                to = "zh";
            }
        }
        if (null != langPrefs) {
            //设置全局偏好设置的语言
            langPrefs.setTransFrom(from);
            langPrefs.setTransTo(to);
        }
        fromLang = from;
        toLang = to;

        if (null != fromLangView) {
            fromLangView.setText(TranslateHelper.getLongLangName(container.getContext(), from));
        }
        if (null != toLangView) {
            toLangView.setText(TranslateHelper.getLongLangName(container.getContext(), to));
        }
        if (null != exchangeButton) {
            // Swapping is disabled while either side is "auto" or both sides match.
            if ("auto".equals(fromLang) || "auto".equals(toLang) || fromLang.equals(toLang)) {
                exchangeButton.setEnabled(false);
            } else {
                exchangeButton.setEnabled(true);
            }
        }
    }


    /**
     * 标记交换按钮被点击
     */
    protected void markExchange() {
        exchanged = true;
    }

    /**
     * 跳转到目标语言选择界面
     */
    protected void pickTargetLang() {
        // The final argument 1 opens the target picker; its answer returns through
        // onActivityResult.
        LanguageChooseFragment.launchForText(ActivityUtils.getActivity(toLangView), fromLang, toLang, 1);
    }

    /**
     * 跳转到源语言选择界面
     */
    protected void pickSourceLang() {
        // Argument 0 opens the source picker; like the target picker, it finds its activity from
        // toLangView.
        LanguageChooseFragment.launchForText(ActivityUtils.getActivity(toLangView), fromLang, toLang, 0);
    }

    public void onJsonResult(String fromLang, JSONObject json) {
    }

    @Override
    public void bindData(SparseArray<Object> data) {
    }

    /**
     * Empty queries are dropped; the query is trimmed and both one-shot flags are reset after each
     * request.
     */
    public final void translate(String query) {
        if (TextUtils.isEmpty(query) || null == translator) {
            return;
        }
        StatLogger.logEvent("text_trans", "[翻译]文本翻译发起翻译的次数");
        translator.setPreferOnline(pendingSpeak);
        translator.setFixLanguage(exchanged);
        translator.requestTranslate(query.trim(), fromLang, toLang);

        exchanged = false;
        pendingSpeak = false;
    }

    /**
     * The cast is unchecked; this returns null if no root view was inflated.
     */
    public final <T extends View> T findView(int id) {
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }
}
