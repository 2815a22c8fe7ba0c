/*
 * Handles the outcome of the portrait upload started by PassportFragment: a non-cancelable
 * progress dialog while it runs, a portrait reload on success, and a toast with message and code
 * on failure or an expired session.
 */
package com.baidu.baidutranslate.fragment;

import android.app.ProgressDialog;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

import java.util.Locale;

final class PortraitUploadCallback extends SetPortraitCallback {

    final PassportFragment fragment;

    PortraitUploadCallback(PassportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // Skipped when detached; onFinish then finds no dialog.
        if (fragment.getActivity() == null) return;

        String text = fragment.getActivity().getString(R.string.profile_upload_portrait_ing);
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), null, text, false);
    }

    @Override
    public void onFinish() {
        // Null-checked because onStart may have skipped creating it.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(SapiResult sr) {
        fragment.fetchPortrait();
    }

    @Override
    public void onBdussExpired(SapiResult sr) {
        SetPortraitResult res = (SetPortraitResult) sr;
        // Message "x" with code 5 shows as "x(5)"; Locale.CHINA fixes how the number is formatted.
        ToastUtils.show(String.format(Locale.CHINA, "%s(%d)", res.getResultMsg(), res.getResultCode()));
    }

    @Override
    public void onFailure(SapiResult sr) {
        SetPortraitResult res = (SetPortraitResult) sr;
        ToastUtils.show(String.format(Locale.CHINA, "%s(%d)", res.getResultMsg(), res.getResultCode()));
    }
}
