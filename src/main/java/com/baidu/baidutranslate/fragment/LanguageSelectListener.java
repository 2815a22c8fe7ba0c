package com.baidu.baidutranslate.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.baidutranslate.home.widget.VoiceRecognizerDialog;
import com.baidu.rp.lib.util.KeyboardUtil;

/**
 * Voice input of the travel page: the recognised text goes into the box the microphone belongs to
 * and is translated; asking for the keyboard puts what was heard so far into that box and opens it there.
 */
final class LanguageSelectListener implements VoiceRecognizerDialog.VoiceCallback {

    private final TravelTransFragment fragment;

    LanguageSelectListener(TravelTransFragment fragment) {
        this.fragment = fragment;
    }

    private EditText currentInput() {
        return fragment.inputSource == 0 ? fragment.srcInput : fragment.dstInput;
    }

    @Override
    public void onTranslate(String query, String from, String to) {
        if (!fragment.isAdded()) {
            return;
        }
        currentInput().setText(query);
        fragment.translateInput();
    }

    @Override
    public void onKeyboardRequested(VoiceRecognizerDialog dialog, String query) {
        dialog.dismiss();
        if (fragment.isAdded()) {
            if (!TextUtils.isEmpty(query)) {
                currentInput().setText(query);
            }
            KeyboardUtil.show(currentInput());
        }
    }
}
