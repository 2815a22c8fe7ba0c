/*
 * Runs speech recognition for a fragment. startRecognizer gets a client from e.a, registers this
 * object as its callback, starts it, and sends message 0 to recognitionHandler, which records the
 * time and starts timeoutChecker. Callback events arriving through a(String, String) update the
 * partial text, volume, translation and final result; each finish event with usable text hands the
 * result to recognizerListener. The callback and the checker share lastUpdateTime,
 * hasPartialResult and inputEnabled: the callback refreshes the timer, and the checker ends or
 * cancels the session when the timer runs out.
 */
package com.baidu.baidutranslate.speech;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.techain.cr.b;
import com.baidu.techain.cr.c;
import com.baidu.techain.cr.e;
import com.baidu.techain.ee.k;
import com.baidu.techain.ee.q;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

/**
 * 百度语音SDK接入
 */
public class RecognizerBaiduFragment extends RecognizerFragment implements b, VoiceRecognitionClient.VoiceClientStatusChangeListener {

    private c speechClient;
    private int volume;
    String translatedText;
    String finalText;

    /**
     * Time of the last change in partial text. It is set when the handler starts the checker and
     * again only when a partial result differs from the previous one, so identical repeated
     * updates do not extend the timeout.
     */
    private long lastUpdateTime = 0;
    private String lastPartialText;
    /**
     * Chooses between the 2000 ms finish rule and the 5000 ms cancel rule in timeoutChecker;
     * startRecognizer resets it before each session.
     */
    private boolean hasPartialResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.a();
    }

    Handler recognitionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0, sent from startRecognizer, starts the checker, so each start begins
            // one polling chain.
            if (msg.what == 0) {
                lastUpdateTime = System.currentTimeMillis();
                recognitionHandler.post(timeoutChecker);
            }
        }
    };

    Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            // Example: partial text last changed at t=1000; a poll at t=3100 sees 2100 > 2000 and
            // finishes with the text. With no partial text, polls continue until more than 5000 ms
            // have passed, then the session is cancelled.
            if (inputEnabled && hasPartialResult && System.currentTimeMillis() - lastUpdateTime > 2000) {
                k.b("stop with result");
                finishRecognition();
                StatService.onEvent(getActivity(), "voice_press_end",
                        "[语音]点击触发识别后，停止识别的次数 有内容但3秒没有检测到声音后停止");
            } else if (inputEnabled && !hasPartialResult && System.currentTimeMillis() - lastUpdateTime > 5000) {
                k.b("stop without result");
                cancelRecognition();
                StatService.onEvent(getActivity(), "voice_press_end",
                        "[语音]点击触发识别后，停止识别的次数 无内容5秒没有检测到声音后停止");
            } else if (!inputEnabled) {
                return;
            } else if (isVisible()) {
                recognitionHandler.postDelayed(this, 500);
            } else {
                cancelRecognition();
            }
        }
    };

    @Override
    protected final int startRecognizer() {
        String src = langStore.getFromLang();
        String to = langStore.getToLang();
        k.b("from->" + src + ",to->" + to);

        speechClient = e.a(getTargetActivity(), src, "voicetrans");

        // Returns 1 when no client could be created, and 0 after the session has started.
        if(speechClient == null){
            return 1;
        } else {
            speechClient.a(this);
        }

        speechClient.a(src, to, null);
        k.b("send handler message = " + inputEnabled);
        Message msg = new Message();
        hasPartialResult = false;
        msg.what = 0;
        recognitionHandler.sendMessage(msg);
        return 0;
    }

    @Override
    public final void cancelRecognition() {
        super.cancelRecognition();
        if (speechClient != null) {
            speechClient.b();
        }
    }

    @Override
    public final long getVolume() {
        return volume;
    }

    @Override
    public final void finishRecognition() {
        super.finishRecognition();
        k.b("识别完成:" + errorType + ",isRecognizing=>" + isRecognizing);
        // A nonzero errorType set elsewhere is reported instead of asking the client to finish.
        if (errorType == 0) {
            if (speechClient != null) {
                speechClient.a();
            }
        } else {
            onRecognitionError(errorType);
        }
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        switch (status) {
        case 0:
            isRecognizing = true;
            break;
        // Statuses 5 and 61440 both clear the flag; every other status except 0 leaves it
        // unchanged.
        case 5:
        case 61440:
            isRecognizing = false;
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(int type, int errorCode) {
        int tmpErrorType;
        // The type checks come before errorCode, so errorCode 131075 maps to 5 only when type is
        // neither of the two values above; any other case maps to 1.
        if (type == 262144) {
            tmpErrorType = 3;
        } else if (type == 196608) {
            tmpErrorType = 2;
        } else if (errorCode == 131075) {
            tmpErrorType = 5;
        } else {
            tmpErrorType = 1;
        }
        k.b("onError:" + type + " errorCode:" + errorCode);
        onRecognitionError(tmpErrorType);
    }

    @Override
    public void onNetworkStatusChange(int status, Object obj) {
        k.b("网络状态：" + status);
    }

    @Override
    public final void a(String type, String content) {
        k.b("语音识别1  type->" + type + ",value->" + content);
        if ("asr_type_ready".equals(type)) {// 引擎准备就绪，可以开始说话

        } else if ("asr_type_begin".equals(type)) {// 检测到用户说话
            isRecognizing = true;
            translatedText = "";
            finalText = "";
            lastPartialText = null;
        } else if ("asr_type_update".equals(type)) {// 临时识别结果
            if (!TextUtils.isEmpty(content)) {
                k.b("text = " + content);
                hasPartialResult = true;
                // Clears any earlier translation result so the new partial text does not sit
                // beside a stale one.
                transResult = null;
                if (!content.equals(lastPartialText)) {
                    // Only changed text resets the timer, so the same partial text resent by the
                    // client still lets the 2000 ms finish rule fire.
                    lastUpdateTime = System.currentTimeMillis();
                }
                lastPartialText = content;
                final String text = content;
                showText(text);
            }
        } else if ("asr_type_end".equals(type)) {// 识别结束音
        } else if ("asr_type_finish".equals(type)) {// 完整的识别结果
            isRecognizing = false;
            if (TextUtils.isEmpty(content)) {
                onError(1, 1);
                return;
            }
            String rc = content;
            // Removes a single trailing ASCII or full-width comma, for example "你好，" becomes "你好".
            // A result that is only a comma becomes empty and goes to onError(1, 1), which reports
            // error type 1.
            if (rc.endsWith(",") || rc.endsWith("，")) {
                rc = rc.substring(0, rc.length() - 1);
            }
            if (TextUtils.isEmpty(rc)) {
                onError(1, 1);
                return;
            }

            finalText = rc;
            showText(rc);
            // The translation loses one trailing comma, full-width comma or full-width full stop,
            // but only when it is non-empty.
            if (!TextUtils.isEmpty(translatedText) && (translatedText.endsWith(",") || translatedText.endsWith("，") || translatedText.endsWith("。"))) {
                translatedText = translatedText.substring(0, translatedText.length() - 1);
            }
            
            if (recognizerListener != null) {
                // When q.a() is true the listener is called at once; otherwise the call is wrapped
                // in a Runnable and passed to q.a. Both paths clear the text fields, so the next
                // session starts empty.
                if(q.a()) {
                    recognizerListener.onRecognizeResult(finalText, translatedText);
                    translatedText = "";
                    finalText = "";
                } else {
                    // The values are captured now, so an asr_type_begin arriving before the
                    // Runnable runs cannot change what it delivers.
                    final String resultText = finalText;
                    final String resultTranslated = translatedText;
                    translatedText = "";
                    finalText = "";
                    q.a(new Runnable() {
                        @Override
                        public void run() {
                            recognizerListener.onRecognizeResult(resultText, resultTranslated);
                        }
                    });
                }
            }
            
        } else if ("asr_type_cancel".equals(type)) {// 识别取消：
            isRecognizing = false;
        } else if ("asr_type_translated".equals(type)) {// 在线翻译的结果
            translatedText = content;
        } else if ("asr_type_volume".equals(type)) {
            try {
                // If the volume text is not a number, the previous volume is kept and getVolume
                // keeps returning it.
                volume = Integer.parseInt(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void a(int type) {
        onRecognitionError(type);
    }
}
