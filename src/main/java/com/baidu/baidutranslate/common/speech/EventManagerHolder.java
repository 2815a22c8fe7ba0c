/*
 * Lazily creates one "asr" EventManager for the whole process, using the context from the first
 * call. The method is synchronized, so concurrent first calls still share one instance.
 */
package com.baidu.baidutranslate.common.speech;

import android.content.Context;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

final class EventManagerHolder {

    private static EventManager instance;

    static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = EventManagerFactory.create(context, "asr");
        }
        return instance;
    }

}
