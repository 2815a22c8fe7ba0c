/*
 * Shows OCR-recognized source text in an editable box so the user can correct it, then hands the
 * edited text back to the opening page as an activity result. The static start method packs the
 * text, a cursor position and the calling page's name into arguments and opens the page for result
 * with request code 100, and onCreateView reads them back into fields. On commit, the page checks
 * network and non-empty input, and returns RESULT_OK with the text under "key_content" only when
 * the trimmed input differs from the trimmed original; otherwise it just closes. The commit and
 * close handlers pick a statistics event by the calling page's simple class name, and finish hides
 * the soft keyboard first when the edit box exists.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * ocr结果原文编辑页
 */
@ViewOptions(minWidth = R.string.ocr_result_origin_edit, maxLength = R.drawable.dialog_fav_commit_selector, enabled = true)
public class OcrEditFragment extends PageFragment {


    /** 从什么地方进入该页面的key — OcrSmearFragment | OcrCompareFragment*/
    private static final String KEY_PAGE_FROM = "key_page_from";

    /** 内容的key */
    private static final String KEY_CONTENT = "key_content";
    /** 原文编辑框位置的key */
    private static final String KEY_CONTENT_CURSOR_INDEX = "key_content_cursor_index";

    /** 原文编辑框 */
    EditText editText;
    /**
     * Trimmed text taken from the arguments, later compared with the trimmed input to decide
     * whether anything changed; it stays null when arguments or content are missing, so then any
     * non-empty input counts as changed.
     */
    private String sourceContent;
    /** 原文编辑框文字光标位置 */
    private int cursorIndex;

    /**
     * Simple class name of the calling page, or "" when absent; it only selects which statistics
     * event is sent, and TextUtils.isEmpty guards both "" and the null left when arguments are
     * missing.
     */
    private String pageFrom;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSwipeBackEnable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 为保证输入框获得焦点时键盘可以正常弹出，必须设定键盘的输入模式
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        View view = inflater.inflate(R.layout.fragment_ocr_result_edit, container, false);
        editText = (EditText) view.findViewById(R.id.et_ocr_result_edit);

        // Without arguments or content the view is returned with an empty box and no text watcher
        // attached.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return view;
        }
        sourceContent = bundle.getString(KEY_CONTENT);
        if(sourceContent == null){
            return  view;
        }
        sourceContent = sourceContent.trim();
        cursorIndex = bundle.getInt(KEY_CONTENT_CURSOR_INDEX, 0);
        pageFrom = bundle.getString(KEY_PAGE_FROM, "");

        Logger.logInfo("mSrcContent->" + sourceContent);
        Logger.logInfo("mContentCursorIndex->" + cursorIndex);
        Logger.logInfo("mPageFrom->" + pageFrom);

        editText.setText(sourceContent);
        // The index is checked against the trimmed length, so text trimming can push a valid index
        // out of range: for "abc", index 3 puts the cursor at the end, while index 5 skips
        // setSelection and leaves the default cursor.
        if (cursorIndex <= sourceContent.length()) {
            editText.setSelection(cursorIndex);
        }

        // Any edit resets the text color to black.
        editText.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
                editText.setTextColor(Color.BLACK);
            }

            public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

            public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
            }
        });
        return view;
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        Logger.logInfo("onTopbarCommitClick ->"+ editText.getText().toString());
        // Trimming both sides means whitespace-only edits count as unchanged: original "hello" and
        // input " hello\n" are equal, so no result is sent.
        String currentInput = editText.getText().toString().trim();
        Logger.logInfo("currentInput->" + currentInput);
        // 网络判断
        if(!NetworkUtil.isNetworkAvailable(getContext())){
            // The network check runs first, so an offline user sees the network toast even when
            // the box is empty.
            ToastUtils.show(R.string.ocr_trans_error_hint);
            return;
        }

        if(TextUtils.isEmpty(currentInput)){
            ToastUtils.show(R.string.src_text_empty_hint);
            StatService.onEvent(getActivity(), "swipe_edit_blank", "[涂抹]出现“原文不能为空”提示的次数");
            return;
        }

        if(!currentInput.equals(sourceContent)){
            // The returned text is the untrimmed box content, not the trimmed value used for the
            // comparison.
            String string = editText.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("key_content", string);
            Logger.logInfo("string->" + string);
            setResult(Activity.RESULT_OK, intent);
            finish();

            if(!TextUtils.isEmpty(pageFrom)){
                if(pageFrom.equals(OcrCompareFragment.class.getSimpleName())){
                    StatService.onEvent(getActivity(), "ocr_compare_onedit", "[对照]原文编辑页点击次数 完成按钮（有改动）");
                }else if(pageFrom.equals(OcrSmearFragment.class.getSimpleName())){
                    StatService.onEvent(getActivity(), "ocr_swipe_edit", "[涂抹]原文编辑页点击次数 完成按钮(有改动)");
                }
            }

        }else{
            finish();
            if(TextUtils.isEmpty(pageFrom)){
                return;
            }
            if(pageFrom.equals(OcrCompareFragment.class.getSimpleName())){
                StatService.onEvent(getActivity(), "ocr_compare_onedit", "[对照]原文编辑页点击次数 完成按钮（无改动）");
            }else if(pageFrom.equals(OcrSmearFragment.class.getSimpleName())){
                StatService.onEvent(getActivity(), "ocr_swipe_edit", "[涂抹]原文编辑页点击次数 完成按钮(无改动)");
            }

        }

    }

    @Override
    public void finish() {
        // editText is null when the view was never created, so keyboard hiding is skipped then.
        if (editText != null) {
            DensityUtil.hideSoftInput(editText);
        }
        super.finish();
    }

    @Override
    public void onTopbarCloseClick() {
        super.onTopbarCloseClick();
        // With no known calling page the page closes without sending any statistics event.
        if (TextUtils.isEmpty(pageFrom)) {
            finish();
            return;
        }

        if(pageFrom.equals(OcrCompareFragment.class.getSimpleName())){
            StatService.onEvent(getActivity(), "ocr_compare_onedit","[对照]原文编辑页点击次数 返回按钮");
        }else if(pageFrom.equals(OcrSmearFragment.class.getSimpleName())){
            StatService.onEvent(getActivity(), "ocr_swipe_edit", "[涂抹]原文编辑页点击次数 返回按钮");
        }

        finish();
    }

    /**
     *
     * @param activity 发起跳转的页面
     * @param sourceContent 原文
     * @param cursorIndex 原文编辑框文字光标位置
     * @param pageFrom 是从哪个页面跳入该页面的
     */
    public static void start(Activity activity, String sourceContent,  int cursorIndex, String pageFrom){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, sourceContent);
        bundle.putInt(KEY_CONTENT_CURSOR_INDEX, cursorIndex);
        bundle.putString(KEY_PAGE_FROM, pageFrom);

        // Request code 100 is the value OcrResultListFragment.onActivityResult checks before
        // retranslating.
        IOCFragmentActivity.startPageForResult(activity, OcrEditFragment.class, bundle, 100);
    }

}
