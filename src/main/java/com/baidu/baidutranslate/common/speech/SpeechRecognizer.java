/*
 * Base recognizer in which each public final method calls an abstract on* hook that subclasses
 * implement, and start also records the start time. The expected order is setListener, then start,
 * then stop or cancel. release() cancels and then unregisters, while unregister() alone leaves any
 * running session uncancelled.
 */
package com.baidu.baidutranslate.common.speech;

import android.content.Context;

public abstract class SpeechRecognizer {

    protected final Context context;
    protected final String page;
    private boolean active = false;
    private long startedAt;

    SpeechRecognizer(Context context, String page) {
        this.context = context;
        this.page = page;
    }

    /**
     * 添加语音识别回调
     *
     * @param listener 语音识别回调
     */
    public final void setListener(AsrListener listener) {
        onSetListener(listener);
    }

    /**
     * 开始识别语音
     *
     * @param lang 原文语种
     */
    public final void start(String lang) {
        start(lang, null, null);
    }

    /**
     * 开始识别语音
     *
     * @param lang    原文语种
     * @param trs     译文语种
     * @param options 语音识别选项配置
     */
    public final void start(String lang, String trs, RecognizeOptions options) {
        onStart(lang, trs, options);
        // The start time is taken after onStart returns, so elapsed time counts from after the
        // start request is sent.
        startedAt = System.currentTimeMillis();
    }

    public final void stop() {
        onStop();
        active = false;
    }

    public final void cancel() {
        onCancel();
        active = false;
    }

    public final void release() {
        // Cancel comes first, so the engine is told to stop before the listener is removed.
        cancel();
        onUnregister();
    }

    public final void unregister() {
        onUnregister();
    }

    protected abstract void onSetListener(AsrListener listener);

    protected abstract void onStart(String lang, String trs, RecognizeOptions options);

    protected abstract void onStop();

    protected abstract void onCancel();

    protected abstract void onUnregister();

    public final long getElapsedMillis() {
        // Returns 0 before the first start and when the clock reads earlier than the start. For
        // example, a start at 1000 ms and a current time of 3500 ms give 2500. stop() and cancel()
        // do not reset it.
        if (startedAt == 0L || startedAt > System.currentTimeMillis()) {
            return 0L;
        }
        return System.currentTimeMillis() - startedAt;
    }

    /**
     * pid is filled in by the recognizer during start, so any value the caller sets is
     * overwritten.
     */
    public static final class RecognizeOptions {

        /**
         * 语音输入的pid，如："1119"
         */
        public String pid;

        /**
         * 是否设置开始说话和结束说话的提示音
         */
        public boolean soundEvents;

        /**
         * 是否获取录音过程中的音频数据
         */
        public boolean audioData;
    }
}
