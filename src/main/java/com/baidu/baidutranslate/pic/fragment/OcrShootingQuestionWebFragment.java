/*
 * Shows a question-solving web page in a full-screen dialog. The page address is passed in the
 * "path" argument by the static show helper, and onViewCreated loads it into the bound WebView. A
 * JSBridge is attached to the WebView. After each page finishes loading, a script hides one page
 * element. A file-chooser request from the page is treated as a retake: it logs an event, closes
 * the dialog and finishes the host activity. The back button only closes the dialog.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.util.JSBridge;

/**
 * 拍照识题-H5页面
 */

public class OcrShootingQuestionWebFragment extends DialogFragment {

    /**
     * Filled by OcrShootingQuestionWebFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView.
     */
    @BindView(R.id.web_view)
    WebView mWebView;
    /**
     * Created once per fragment instance and reused if the view is created again.
     */
    private JSBridge bridge;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for the full-screen theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ocr_shooting_question_web, container, false);
        ButterKnife.bind(this, view);
        // js通信
        if (bridge == null) {
            bridge = new JSBridge();
        }
        // Hands the freshly bound WebView to the bridge each time the view is created.
        bridge.invoke(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            // Runs after every page load, including in-page navigation. If the page has no element
            // with that id, the script fails inside the page and the app is unaffected.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 隐藏 banner
                mWebView.evaluateJavascript("document.getElementById('graph-c-scrollbanner').style = 'display:none';", null);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                StatLogger.logEvent("ocr_test_retake", "[题目]点击题目解析h5页面的重拍按钮的次数");
                dismiss();
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached, so only the dismiss happens
                // then.
                if (activity != null) {
                    activity.finish();
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, the WebView stays blank.
        if (null != bundle) {
            String path = bundle.getString("path");
            mWebView.loadUrl(path);
        }
    }

    @OnClick(R.id.back_btn)
    void onBackBtnClick() {
        dismiss();
    }

    /**
     * Nothing is shown unless the context is a FragmentActivity. Any exception from creating or
     * showing the dialog is printed and swallowed, so the caller gets no signal. The class name is
     * used as the fragment tag.
     */
    public static void show(Context context, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        try {
            OcrShootingQuestionWebFragment fragment = new OcrShootingQuestionWebFragment();
            fragment.setArguments(bundle);
            if (context instanceof FragmentActivity) {
                fragment.show(((FragmentActivity) context).getSupportFragmentManager(),
                        fragment.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
