/*
 * Binds the speech popup to a recognizer for conversation mode. recognize picks the language pair
 * from the saved left and right conversation languages, starts the recognizer with this class as
 * its listener, and starts a timeout loop. Recognizer events arrive in onResult, which updates the
 * partial text, volume, translation and final result. The final source text and translation are
 * merged into a TransResult and delivered on the main thread. The timeout loop ends recognition as
 * a release would, after 3 s without new partial text once speech has been heard, or after 5 s
 * with no speech at all.
 */
package com.baidu.baidutranslate.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.speech.AsrEventHandler;
import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.router.feed.CountryProvider;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;

/**
 * 会话模式下的语音识别view
 *
 */
final class ConversationSpeechPopup extends BaseSpeechPopup implements AsrListener {

    private SpeechRecognizer recognizer;

    private String recognizerType;

    private String translatedText;

    private String sourceText;

    private String partialText;

    private TransResult transResult;

    private int volume;

    private boolean hasSpeech = false;

    private long lastUpdateTime;

    /**
     * Message 0 stamps the start time and posts the checker, which then reposts itself on this
     * handler every second.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                lastUpdateTime = System.currentTimeMillis();
                post(timeoutChecker);
            }
        }
    };

    public ConversationSpeechPopup(Context context, String recognizerType) {
        super(context);
        this.recognizerType = recognizerType;
    }

    @Override
    public long getVolume() {
        return volume;
    }

    @Override
    protected int recognize() {
        String oldLanguage;
        String oldOtherLanguage;
        String currentLanguage;
        String currentOtherLanguage;

        oldLanguage = AppPreferences.getInstance(context).getConversationLeftLanguage();
        oldOtherLanguage = AppPreferences.getInstance(context).getConversationRightLanguage();

        // The spoken language becomes the source and the other saved side the target: with left A
        // and right B, a language of B gives the pair (B, A).
        if (oldLanguage.equals(language)) {
            currentLanguage = oldLanguage;
            currentOtherLanguage = oldOtherLanguage;
        } else if (oldOtherLanguage.equals(language)) {
            currentLanguage = oldOtherLanguage;
            currentOtherLanguage = oldLanguage;
        } else {
            // A language that matches neither side starts the recognizer with empty languages.
            currentLanguage = "";
            currentOtherLanguage = "";
        }

        recognizer = RecognizerFactory.getRecognizer(context, recognizerType);
        if (recognizer == null) {
            // Returns error type 1 when no recognizer exists for recognizerType, so
            // startRecognition shows an error view instead of the listening view.
            return 1;
        }
        recognizer.setListener(this);
        SpeechRecognizer.RecognizeOptions recognizeOptions = new SpeechRecognizer.RecognizeOptions();
        recognizeOptions.soundEvents = true;
        recognizer.start(currentLanguage, currentOtherLanguage, recognizeOptions);
        // 旅游模式请求埋点
        if (!TextUtils.isEmpty(CountryProvider.getCountry(context))) {
            StatLogger.logEvent("travel_conversation_trans", "[旅游模式]旅游模式下对话翻译的请求数");
        }
        errorType = 0;
        Message message = new Message();
        // hasSpeech is reset before the timeout message, so the checker starts in its 5 s
        // no-speech mode.
        hasSpeech = false;
        message.what = 0;
        timeoutHandler.sendMessage(message);
        return 0;
    }

    /**
     * Also cancels the recognizer, so recognition does not continue after a cancel or an error.
     */
    @Override
    public void stopRecording() {
        super.stopRecording();
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * The base method shows the loading state or the error. With no error the recognizer is
     * stopped; otherwise showError runs a second time, and errorShown keeps its statistics events
     * from repeating.
     */
    @Override
    public void showReadyState() {
        super.showReadyState();
        if (errorType == 0 && recognizer != null) {
            recognizer.stop();
        } else {
            showError(errorType);
        }
    }

    /**
     * Posted only after resultListener was checked as non-null. It clears the texts afterwards so
     * the next recognition starts empty.
     */
    private void deliverResult() {
        fillTransResult();
        resultListener.onResult(transResult);
        translatedText = "";
        sourceText = "";
        transResult = null;
    }

    @Override
    public void release() {
        super.release();
        // The pending check is removed before stopping, so the loop cannot call onTouchUp
        // afterwards.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutChecker);
        }
        stopRecording();
    }

    @Override
    public void onResult(String resultType, String result) {
        if ("asr_type_begin".equals(resultType)) {
            // 开始语音识别
            listening = true;
            translatedText = "";
            sourceText = "";
            partialText = null;
            transResult = null;
        } else if ("asr_type_update".equals(resultType)) {
            // 实时识别结果
            if (!TextUtils.isEmpty(result)) {
                hasSpeech = true;
                // lastUpdateTime moves only when the partial text changes, so repeated identical
                // updates still count toward the 3 s silence timeout.
                if (!result.equals(partialText)) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                partialText = result;
                showResultText(result);
            }
            return;
        } else if ("asr_type_finish".equals(resultType)) {
            // 语音识别结束，可获得最终识别结果
            listening = false;

            // An empty final result is shown as error type 1.
            if (TextUtils.isEmpty(result)) {
                showError(1);
                return;
            }

            // 去掉末尾有可能出现的逗号
            if (result.endsWith(",") || result.endsWith("，")) {
                // Example: "hello," becomes "hello", while a result of just "," becomes empty and
                // is shown as error 1.
                result = result.substring(0, result.length() - 1);
            }

            if (TextUtils.isEmpty(result)) {
                showError(1);
                return;
            } else {
                sourceText = result;
                showResultText(result);
            }
            // 如果翻译最后有多余的符号，去掉
            if (!TextUtils.isEmpty(translatedText) && (translatedText.endsWith(",")
                    || translatedText.endsWith("，") || translatedText.endsWith("。"))) {
                translatedText = translatedText.substring(0, translatedText.length() - 1);
            }
            if (resultListener != null) {
                // Delivers at once on the main thread, or posts deliverResult otherwise; both
                // paths fill, deliver and reset in the same way.
                if (HandlerUtils.isMainThread()) {
                    fillTransResult();
                    resultListener.onResult(transResult);
                    translatedText = "";
                    sourceText = "";
                    transResult = null;
                } else {
                    HandlerUtils.runOnUiThread(this::deliverResult);
                }
            }
        } else if ("asr_type_cancel".equals(resultType)) {
            // 取消语音识别
            listening = false;
        } else if ("asr_type_translated".equals(resultType)) {
            // 识别出的文本已翻译
            translatedText = result;
        } else if ("asr_type_volume".equals(resultType)) {
            try {
                // A non-numeric volume string is printed and ignored, so the last volume stays.
                volume = Integer.parseInt(result);
                updateVolume(volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("asr_type_trans_result".equals(resultType)) {
            // 翻译结果
            transResult = AsrEventHandler.parseTransResult(result);
        }
    }

    @Override
    public void onError(int errorType) {
        showError(errorType);
    }

    private void fillTransResult() {

        // From and to are always set from the saved left and right languages, whichever side was
        // spoken, and the error is reset to 0.
        if (transResult == null) {
            transResult = new TransResult();
        }
        if (TextUtils.isEmpty(transResult.getQuery())) {
            transResult.setQuery(sourceText);
        }
        if (TextUtils.isEmpty(transResult.getFanyi())) {
            transResult.setFanyi(translatedText);
        }
        String leftLan = AppPreferences.getInstance(App.getInstance()).getConversationLeftLanguage();
        String rightLan = AppPreferences.getInstance(App.getInstance()).getConversationRightLanguage();
        transResult.setFrom(leftLan);
        transResult.setTo(rightLan);
        transResult.setError(0);
    }

    private Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            // Both cases below set dismissible and call onTouchUp, as a release would, which ends
            // recognition and stops the loop.
            if (active && hasSpeech && (System.currentTimeMillis() - lastUpdateTime > 3000)) {
                StatService.onEvent(context, "conversation_press_end", "[会话]点击触发识别后，停止识别的次数 有内容但3秒没有检测到声音后停止");
                setDismissible(true);
                onTouchUp();
            } else if (active && !hasSpeech && (System.currentTimeMillis() - lastUpdateTime > 5000)) {
                StatService.onEvent(context, "conversation_press_end", "[会话]点击触发识别后，停止识别的次数 无内容5秒没有检测到声音后停止");
                setDismissible(true);
                onTouchUp();
            } else {
                // When inactive, the loop stops without ending recognition.
                if (!active) {
                    return;//结束timeoutChecker
                }
                // 每秒检查一次是否超时
                timeoutHandler.postDelayed(this, 1000);
            }
        }
    };
}
