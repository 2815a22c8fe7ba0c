/*
 * Listener for a dialog offering to retry or leave. Positive checks the network, then calls
 * checkTranslatorStatus. Negative dismisses the dialog, records the order if a flow id exists, and
 * finishes the fragment.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

final class HumanTransFragment$3 implements TextButtonDialog.TextButtonListener {
    final HumanTransFragment fragment;

    HumanTransFragment$3(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive() {
        // Without network, only a toast is shown and checkTranslatorStatus is not reached.
        if (!NetworkUtil.isNetworkAvailable(this.fragment.getContext())) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }

        this.fragment.checkTranslatorStatus();
    }

    @Override
    public final void onNegative() {
        // The dialog is dismissed before finish, so it is closed even though the fragment then
        // ends.
        this.fragment.dialog.dismiss();
        // TextUtils.isEmpty is true for both null and "". The order is therefore recorded only
        // once a flow id has been set, for example by the translator-selected handler.
        if (!TextUtils.isEmpty(this.fragment.flowId)) {
            OrderRecorder.record(this.fragment.getActivity(), this.fragment.flowId, this.fragment.translator, this.fragment.transMode);
        }
        this.fragment.finish();
    }
}
