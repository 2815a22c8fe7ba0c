// Stand-in for the Frontia SDK's push receiver base (Frontia, the older wrapper around Baidu Cloud Push, not
// served): the same broadcasts and callbacks as the push SDK's receiver, without the notification-arrived one.
package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

public abstract class FrontiaPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
    }
}
