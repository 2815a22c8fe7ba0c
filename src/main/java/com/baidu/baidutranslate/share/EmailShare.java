/*
 * Sends text shares to a mail app through a mailto: SENDTO intent. Image and link shares do
 * nothing.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.widget.ToastUtils;

final class EmailShare extends ShareHandler {

    public EmailShare(Context context) {
        super(context);
    }

    @Override
    final void shareText(ShareContent content) {
        // With text empty, the subject is the app name and the body is the title. Otherwise the
        // title is the subject and the text is the body, e.g. title "Hi" with text "Salut" gives
        // subject "Hi" and body "Salut".
        String subject = TextUtils.isEmpty(content.text) ? context.getString(R.string.app_name) : content.title;
        String text = TextUtils.isEmpty(content.text) ? content.title : content.text;
        Uri uri = Uri.parse("mailto:");
        Intent email = new Intent(Intent.ACTION_SENDTO, uri);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // Any failure to start the intent, such as no app handling mailto:, shows a toast
            // instead.
            context.startActivity(email);
        } catch (Exception e) {
            ToastUtils.show(R.string.share_mail_not_install, Toast.LENGTH_SHORT);
        }
    }

    @Override
    final void shareImage(ShareContent content) {
    }

    @Override
    final void shareLink(ShareContent content) {
    }
}
