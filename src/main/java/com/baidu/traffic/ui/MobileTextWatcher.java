/*
 * Watches TrafficFragment's phone field. mobileBuilder keeps the last text seen, so a change that
 * only moves spaces is ignored. A real change notifies the fragment and clears the package grid.
 * When exactly 11 digits remain, the number is either looked up or flagged as wrong.
 */
package com.baidu.traffic.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.wallet.core.utils.StringUtils;

/**
 * Typing in TrafficFragment's phone field: any change drops the packages shown; a complete 11-digit number is looked up,
 * a complete wrong number is flagged.
 */
final class MobileTextWatcher implements TextWatcher {
    private final TrafficFragment fragment;

    MobileTextWatcher(TrafficFragment fragment) {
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
        String digits = s.toString().replace(" ", "");
        // Comparing the text without spaces means that reformatting the text, for example setting
        // it to the same digits with spaces added, does not run the steps again.
        if (digits.equals(fragment.mobileBuilder.toString().replace(" ", ""))) {
            return;
        }
        // The builder stores the text with its spaces, and the comparison above strips them on
        // both sides.
        fragment.mobileBuilder.setLength(0);
        fragment.mobileBuilder.append(s.toString());
        fragment.onMobileChanged();
        fragment.resetFaceList("");
        // Example: "138 0013 8000" becomes 11 digits and goes to isPhoneNumber. Ten or twelve
        // digits stop here, after the grid has already been cleared.
        if (digits.length() == 11) {
            if (StringUtils.isPhoneNumber(digits)) {
                fragment.checkMobile(digits);
            } else {
                fragment.onWrongNumber();
            }
        }
    }
}
