/*
 * Keeps the lower box's sound and clear buttons in step with its text after every edit.
 */
package com.baidu.baidutranslate.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Lower box of the travel page: the same rule as SrcTextWatcher for its own buttons.
 */
final class DstTextWatcher implements TextWatcher {

    private final TravelTransFragment fragment;

    DstTextWatcher(TravelTransFragment fragment) {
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
        fragment.soundDstBtn.setEnabled(!empty);
        // The swap happens only when inputMode is 1 and inputSource is 1. Otherwise only the sound
        // button's enabled state changes; for example, emptying the text disables it without
        // showing it.
        if (fragment.inputMode == 1 && fragment.inputSource == 1) {
            fragment.clearDstBtn.setVisibility(empty ? View.GONE : View.VISIBLE);
            fragment.soundDstBtn.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
