/*
 * Network callback for the end-of-recording page-view report; it holds the widget but overrides no
 * handler.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import com.baidu.rp.lib.net.SimpleCallback;

final class RecordEndCallback extends SimpleCallback {
    final ReadingRecordWidget widget;

    RecordEndCallback(ReadingRecordWidget widget) {
        this.widget = widget;
    }
}
