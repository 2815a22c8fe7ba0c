/*
 * Full-screen editor for OCR source text. start() opens it for a result with request code 100, and
 * the page shows the trimmed text with the cursor placed. A commit returns the edited text as
 * RESULT_OK under the content key. Commit is refused with a toast when offline or when the trimmed
 * input is empty, and unchanged text just closes without setting a result. Both commit and close
 * log a StatService event, chosen by whether pageFrom equals the simple class name of
 * OcrCompareFragment or OcrSmearFragment. finish is overridden to hide the soft keyboard first.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;

@ViewOptions(minWidth = R.string.ocr_result_origin_edit, maxLength = R.drawable.dialog_fav_commit_selector)
public class OcrResultEditFragment extends IOCFragment {

    /**
     * Argument keys filled by start(); KEY_CONTENT is also the extra name of the returned edited
     * text.
     */
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_CONTENT_CURSOR_INDEX = "key_content_cursor_index";
    private static final String KEY_PAGE_FROM = "key_page_from";

    EditText editText;
    private String srcContent;
    private int cursorIndex;
    private String pageFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back gesture is turned off for this page.
        setSwipeBackEnable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();

        // 进入页面时始终显示输入法
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        View root = inflater.inflate(R.layout.fragment_ocr_result_edit, container, false);
        editText = (EditText) root.findViewById(R.id.et_ocr_result_edit);

        Bundle arguments = getArguments();
        if (arguments != null) {
            srcContent = arguments.getString(KEY_CONTENT);

            // With no content argument, the page shows an empty box with no text watcher, and
            // pageFrom stays null so commit and close log no events.
            if (srcContent == null) {
                return root;
            }

            // Trimmed here because the commit check also trims, e.g. "  abc " is kept as "abc", so
            // an input of "abc " counts as unchanged.
            srcContent = srcContent.trim();

            cursorIndex = arguments.getInt(KEY_CONTENT_CURSOR_INDEX, 0);
            pageFrom = arguments.getString(KEY_PAGE_FROM, "");

            LogUtil.debug("mSrcContent->" + srcContent);
            LogUtil.debug("mContentCursorIndex->" + cursorIndex);
            LogUtil.debug("mPageFrom->" + pageFrom);

            editText.setText(srcContent);

            // An index past the end is skipped so setSelection is not given an out-of-range
            // position, e.g. index 10 on "abc" leaves the default cursor.
            if (cursorIndex <= srcContent.length()) {
                editText.setSelection(cursorIndex);
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit turns the text black.
                    editText.setTextColor(Color.BLACK); // 文本改变后，字体颜色设为黑色
                }
            });
        }

        return root;
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        LogUtil.debug("onTopbarCommitClick ->" + editText.getText().toString());

        String currentInput = editText.getText().toString().trim();
        LogUtil.debug("currentInput->" + currentInput);

        // The network is checked before emptiness, so an offline user sees the network toast even
        // when the input is empty.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            ToastUtil.show(R.string.ocr_trans_error_hint);
            return;
        }

        // 提示：原文不能为空
        if (TextUtils.isEmpty(currentInput)) {
            ToastUtil.show(R.string.src_text_empty_hint);

            // 记录“原文不能为空”提示出现的次数
            StatService.onEvent(getActivity(), "swipe_edit_blank", "[涂抹]出现“原文不能为空”提示的次数");

            return;
        }

        // 输入框内容没有修改
        if (currentInput.equals(srcContent)) {
            finish();

            if (TextUtils.isEmpty(pageFrom)) {
                return;
            }

            // 记录原文编辑页点击次数
            if (pageFrom.equals(OcrCompareFragment.class.getSimpleName())) {
                StatService.onEvent(getActivity(), "ocr_compare_onedit", "[对照]原文编辑页点击次数 完成按钮（无改动）");
            } else if (pageFrom.equals(OcrSmearFragment.class.getSimpleName())) {
                StatService.onEvent(getActivity(), "ocr_swipe_edit", "[涂抹]原文编辑页点击次数 完成按钮(无改动)");
            }

            return;
        }

        // 返回修改后的内容
        String content = editText.getText().toString();

        Intent intent = new Intent();
        intent.putExtra(KEY_CONTENT, content);
        LogUtil.debug("string->" + content);
        // The result is set before finish so it is attached when the page closes.
        setResult(Activity.RESULT_OK, intent);

        finish();

        if (TextUtils.isEmpty(pageFrom)) {
            return;
        }

        // 记录原文编辑页点击次数
        if (pageFrom.equals(OcrCompareFragment.class.getSimpleName())) {
            StatService.onEvent(getActivity(), "ocr_compare_onedit", "[对照]原文编辑页点击次数 完成按钮（有改动）");
        } else if (pageFrom.equals(OcrSmearFragment.class.getSimpleName())) {
            StatService.onEvent(getActivity(), "ocr_swipe_edit", "[涂抹]原文编辑页点击次数 完成按钮(有改动)");
        }
    }

    @Override
    public void finish() {
        // editText is null if the view was never created, so the keyboard is only hidden when the
        // box exists.
        if (editText != null) {
            DisplayUtil.hideSoftInput(editText);
        }

        super.finish();
    }

    @Override
    public void onTopbarCloseClick() {
        super.onTopbarCloseClick();

        // Without a source page the editor closes with no event logged.
        if (TextUtils.isEmpty(pageFrom)) {
            finish();
            return;
        }

        // 记录原文编辑页点击次数
        if (pageFrom.equals(OcrCompareFragment.class.getSimpleName())) {
            StatService.onEvent(getActivity(), "ocr_compare_onedit", "[对照]原文编辑页点击次数 返回按钮");
        } else if (pageFrom.equals(OcrSmearFragment.class.getSimpleName())) {
            StatService.onEvent(getActivity(), "ocr_swipe_edit", "[涂抹]原文编辑页点击次数 返回按钮");
        }

        finish();
    }

    public static void start(Activity activity, String content, int contentCursorIndex, String pageFrom) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putInt(KEY_CONTENT_CURSOR_INDEX, contentCursorIndex);
        bundle.putString(KEY_PAGE_FROM, pageFrom);
        // The caller must match request code 100 when it handles the returned result.
        IOCFragmentActivity.startPageForResult(activity, OcrResultEditFragment.class, bundle, 100);
    }
}
