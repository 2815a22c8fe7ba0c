/*
 * Maps an OCR error code to the title, content and button labels of a failure dialog built on the
 * given container, and shows it with the caller's button callback. The latest code is stored in
 * errorCode. Code -1 (network) gets back and retry labels. Code 4005 gets a single confirm label.
 * Code 7001 gets a recognition-failure prompt only when retryTimes is 1. Any other code gets a
 * generic message with the code appended, except for 0. Strings resolve to empty text when there
 * is no context.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.pic.widget.OcrFailureDialog;

public final class OcrErrorHandler {

    private Context context;

    private OcrFailureDialog dialog;

    private OcrFailureDialog.OnDialogButtonListener callback;

    private int errorCode;

    /**
     * group must not be null; its context is used for string lookup and for creating the dialog.
     */
    public OcrErrorHandler(ViewGroup group, OcrFailureDialog.OnDialogButtonListener callback) {
        context = group.getContext();
        this.callback = callback;
        dialog = new OcrFailureDialog(context, group);
    }

    public void showError(int errorNo, int errorOrigin, int retryTimes) {

        errorCode = errorNo;

        switch (errorNo) {
            case -1: // 网络失败
                View view = LayoutInflater.from(context).inflate(R.layout.widget_ocr_failure_view, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.ocr_error_dialog_title);
                TextView tvContent = (TextView) view.findViewById(R.id.ocr_error_dialog_content);
                TextView tvLeft = (TextView) view.findViewById(R.id.tv_dialog_left);
                TextView tvRight = (TextView) view.findViewById(R.id.tv_dialog_right);
                String title = getString2(R.string.ocr_error_no_net_title);
                String content = getString2(R.string.ocr_error_no_net_content);
                String left = getString2(R.string.retry);
                String right = getString2(R.string.back);
                tvTitle.setText(title);
                tvContent.setText(content);
                tvLeft.setText(right);
                tvRight.setText(left);
                // The boolean argument is true only in this network case. The back label is passed
                // ahead of the retry label.
                dialog.show(title, content, right, left, errorOrigin, true, errorNo, callback);
                break;
            case 4005:
                String title4005 = getString2(R.string.ocr_error_recognization_failed_4005);
                String right4005 = getString2(R.string.commit);
                // Only one button label is supplied; the content and the other label are empty.
                dialog.show(title4005, "", right4005, "", errorOrigin, false, errorNo, callback);
                break;
            case 7001:

                // For any retryTimes other than 1, nothing is shown for 7001, although errorCode
                // has already been updated.
                if (retryTimes == 1) {
                    String title7001 = getString2(R.string.ocr_error_recognization_failed_7001);
                    String right7001 = getString2(R.string.ocr_error_click_to_smear);
                    String left7001 = getString2(R.string.back);
                    dialog.show(title7001, "", left7001, right7001, errorOrigin, false, errorNo, callback);
                }

                break;
            default:  // 其他失败
                String title2, content2, left2, right2;
                // Any exception while building or showing the dialog is printed and swallowed, and
                // no dialog appears.
                try {
                    title2 = getString2(R.string.ocr_error_recognization_failed);
                    left2 = getString2(R.string.back);
                    right2 = getString2(R.string.ocr_error_click_to_help);
                    content2 = String.valueOf(errorNo);
                    // Fills the error-code template with the number, for example "5003". Code 0 is
                    // then cleared so no code line is shown.
                    content2 = context == null ? "" : context.getResources().getString(R.string.ocr_error_code,
                            content2);
                    if (errorNo == 0) {
                        content2 = "";
                    }
                    dialog.show(title2, content2, left2, right2, errorOrigin, false, errorNo, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Safe to call when nothing is showing, because only the dialog's own dismiss is invoked.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns an empty string instead of throwing when context is null.
     */
    private String getString2(int resId) {
        return context != null ? context.getResources().getString(resId) : "";
    }
}
