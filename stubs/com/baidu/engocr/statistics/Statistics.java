// Stand-in for the English OCR SDK's usage statistics (its server can't be reached): nothing is sent.
package com.baidu.engocr.statistics;

import android.content.Context;

public final class Statistics {

    private static final Statistics INSTANCE = new Statistics();

    private Statistics() {
    }

    public static Statistics getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String apiKey) {
        // no statistics server: nothing to connect to
    }

    public void triggerEvent(String name) {
        // no statistics server: the event is not sent
    }
}
