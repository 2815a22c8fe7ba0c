/*
 * Wraps one batch of MessageNotificationData with a long mLastTimeStamp, both set and read through
 * plain accessors; the list is kept by reference and the timestamp stays 0 until set.
 */
package com.baidu.baidutranslate.data.model;

import java.util.List;

public class MessageNotificationListData {

    private long mLastTimeStamp;

    private List<MessageNotificationData> mNotificationData;

    public long getLastTimeStamp() {
        return mLastTimeStamp;
    }

    public void setLastTimeStamp(long mLastTimeStamp) {
        this.mLastTimeStamp = mLastTimeStamp;
    }

    public List<MessageNotificationData> getNotificationData() {
        return mNotificationData;
    }

    public void setNotificationData(List<MessageNotificationData> mNotificationData) {
        this.mNotificationData = mNotificationData;
    }
}
