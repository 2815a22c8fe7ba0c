/*
 * Listener whose positive button opens HumanTransNavigator with the fragment's activity. The
 * negative button does nothing.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.common.view.TextButtonDialog;

final class HumanTransFragment$6 implements TextButtonDialog.TextButtonListener {
    final HumanTransFragment fragment;

    HumanTransFragment$6(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive() {
        HumanTransNavigator.start(this.fragment.getActivity());
    }

    @Override
    public final void onNegative() {
    }
}
