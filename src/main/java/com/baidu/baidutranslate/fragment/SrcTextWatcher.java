package com.baidu.baidutranslate.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Upper box of the travel page: its sound button works only with text; while editing, the clear
 * button replaces the sound button once there is text.
 */
final class SrcTextWatcher implements TextWatcher {

    private final TravelTransFragment fragment;

    SrcTextWatcher(TravelTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = TextUtils.isEmpty(s);
        fragment.soundSrcBtn.setEnabled(!empty);
        if (fragment.inputMode == 1 && fragment.inputSource == 0) {
            fragment.clearSrcBtn.setVisibility(empty ? View.GONE : View.VISIBLE);
            fragment.soundSrcBtn.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
