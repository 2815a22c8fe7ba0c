package com.baidu.baidutranslate.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class MessageShare extends ShareHandler {

    public MessageShare(Context context) {
        super(context);
    }

    @Override
    final void shareText(ShareContent content) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", content.title);
        // Only the title goes into the SMS body. On a device with no app for smsto: nothing is shown.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    final void shareImage(ShareContent content) {
    }

    @Override
    final void shareLink(ShareContent content) {
    }
}
