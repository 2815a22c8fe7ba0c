/*
 * Collects feedback text and optional contact info, shows a live length for each field, and
 * enables the top-bar send button only while the feedback field is non-empty. Two TextWatchers
 * attached in onCreate update the counters; the feedback field's watcher also sets the button's
 * enabled state and color. onTopbarCommitClick logs a stat event, trims both fields and submits
 * them through DailyDataLoader. On success it clears the feedback field, and it shows a toast on
 * either outcome. onPageEnd hides the keyboard for both fields before the base class handling
 * runs.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.DailyDataLoader;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.KeyboardUtil;
import com.baidu.rp.lib.util.LogUtil;

@Deprecated
@ViewOptions(level = R.string.settings_about, minWidth = R.string.settings_suggest_back, minHeight = R.string.submit)
public class FeedbackFragment extends IOCFragment {
    private EditText contentInput;
    private EditText contactInput;
    TextView contentLengthView;
    TextView contactLengthView;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.fragment_feedback);

        contentInput = (EditText) getView(R.id.et_content);
        contactInput = (EditText) getView(R.id.et_contact);
        contentLengthView = (TextView) getView(R.id.tv_content_length);
        contactLengthView = (TextView) getView(R.id.tv_contact_length);

        // Both counters start at 0 because both fields are empty when the layout is set.
        contentLengthView.setText(getString(R.string.feedback_content_length, 0));
        contactLengthView.setText(getString(R.string.feedback_contact_length, 0));

        // Starts disabled with the muted color, the same state afterTextChanged restores when the
        // feedback text is cleared.
        setTopbarCommitEnable(false);//发送按钮默认不可用
        setCommitTextColor(getResources().getColor(R.color.suggest_top));

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the raw length, so spaces alone enable sending.
                // onTopbarCommitClick then trims the text and returns without submitting.
                if (s.length() == 0) {// 没有输入内容针对不同的发送按钮做相应的处理
                    //textview 置灰发送按钮
                    setTopbarCommitEnable(false);
                    // 更改颜色
                    setCommitTextColor(getResources().getColor(R.color.suggest_top));
                } else {// 输入了内容针对不同的发送按钮做相应的处理
                    //条件满足，textview亮色
                    setTopbarCommitEnable(true);
                    // 更改颜色
                    setCommitTextColor(getResources().getColor(R.color.top_bar_btn_text_color));
                }
                // Counts raw characters, including spaces: " hi " shows 4.
                contentLengthView.setText(getString(R.string.feedback_content_length, s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contactLengthView.setText(getString(R.string.feedback_contact_length, s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    @Override
    public void onTopbarCommitClick() {
        // The event is logged on every press, before the empty check below.
        StatService.onEvent(getActivity(), "Feedbacktijiao", "[Android4.2设置]点击关于里意见反馈“提交”的次数");
        String content = contentInput.getText().toString().trim();
        String contact = contactInput.getText().toString().trim();
        // Whitespace-only content stops here without any message. The contact value may be empty.
        if (content.length() == 0) {
            return;
        }

        // 打包信息并提交
        DailyDataLoader.submitFeedback(getActivity(), content, contact, new AsyncCallback() {
            @Override
            public final void onSuccess(int statusCode, Object object) {
                // The result is read as a String and only logged. Clearing the feedback field then
                // fires its watcher, which disables the send button and resets that counter to 0.
                // The contact field is kept.
                String msg = (String) object;
                LogUtil.info(msg);
                // 提交成功提示
                ToastUtil.show(R.string.submit_success, Toast.LENGTH_SHORT);
                // 清空
                contentInput.setText("");
            }

            @Override
            public final void onFailure(Throwable throwable) {
                // Both inputs are left as they were, so a second press resends the same text.
                ToastUtil.show(R.string.submit_failure, Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void onPageEnd(Context context) {
        // Hides the keyboard for both fields before the base page-end handling runs.
        KeyboardUtil.hide(contentInput);
        KeyboardUtil.hide(contactInput);
        super.onPageEnd(context);
    }
}
