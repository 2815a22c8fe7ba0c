/*
 * Turns touches on two language buttons into a speech-recognition session shown in a popup over an
 * anchor view. A press starts recognition in the language stored for that button's side. A quick
 * tap keeps listening until a second tap ends it, while a hold past LONG_PRESS_TIME becomes
 * hold-to-talk that ends on release. State shared across touch events (pressedButton,
 * recognitionCount, pressTime, longPressPending) decides which branch each event takes. Result,
 * error and dismiss callbacks from the popup reset that state and the button labels.
 */
package com.baidu.baidutranslate.speech.conversation.touch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.speech.BaseSpeechPopup;
import com.baidu.baidutranslate.speech.RecognizerFactory;
import com.baidu.baidutranslate.speech.SpeechTexts;
import com.baidu.baidutranslate.speech.conversation.ConversationHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;

public final class ConversationTouchListener implements View.OnTouchListener {

    private View anchorView;
    private Context context;
    private AppPreferences userSettings;

    private TextView chineseButton;
    private TextView englishButton;
    private ResultCallback resultCallback;
    private ShowCallback showCallback;

    /**
     * Created lazily by the first startRecognition and reused afterwards, so its result, error and
     * dismiss listeners are bound only once.
     */
    private BaseSpeechPopup speechDialog;
    /**
     * Set on each ACTION_DOWN and compared with LONG_PRESS_TIME on release and move to tell a tap
     * from a hold.
     */
    private long pressTime;
    private int recognizeState = LISTEN_STATE_IDLE;

    private TranslatePlayer hintHelper;

    /**
     * Owner of the current session; PRESSED_NONE means no session, which is what lets a new
     * ACTION_DOWN start one.
     */
    private int pressedButton = PRESSED_NONE;
    private static final int PRESSED_NONE = -1;
    private static final int PRESSED_CHINESE = 0;
    private static final int PRESSED_ENGLISH = 1;

    /**
     * True from ACTION_DOWN until longPressRunnable runs; while true, move events never reach the
     * popup.
     */
    private boolean longPressPending = false;

    /**
     * Overwritten on every move, so the movement threshold compares consecutive events rather than
     * the distance from the first press.
     */
    private float downX, downY;

    /**
     * Reused buffer for getLocationOnScreen, so move events allocate no array.
     */
    private int[] screenLocation = new int[2];

    /**
     * Language of the side now speaking, set in startRecognition and used for popup texts and the
     * long-press stat label.
     */
    private String currentLang;

    @SuppressLint("ClickableViewAccessibility")
    public ConversationTouchListener(View anchorView, TextView chineseButton,
                                     TextView englishButton) {
        context = chineseButton.getContext();
        userSettings = AppPreferences.getInstance(context);
        this.anchorView = anchorView;
        this.chineseButton = chineseButton;
        this.englishButton = englishButton;
        // Labels are filled in before the listener is attached, so the buttons never show unset
        // text while touchable.
        updateButtonTexts();
        this.chineseButton.setOnTouchListener(this);
        this.englishButton.setOnTouchListener(this);
    }

    /**
     * Dismisses and releases the popup only when it is showing, but removes the pending long-press
     * callback in every case so it cannot reopen the popup later.
     */
    public final void cancel() {
        if (speechDialog != null && speechDialog.isShowing()) {
            speechDialog.setDismissible(true);
            speechDialog.dismiss();

            speechDialog.release();
        }
        HandlerUtils.removeCallbacks(longPressRunnable);
    }

    /**
     * Zero means no tap-to-listen session; a quick first tap sets it to 1, and the next quick tap
     * sees 1 and stops listening. Reset to 0 on every stop path and in onDismissed.
     */
    private int recognitionCount = 0;

    /**
     * Runs LONG_PRESS_TIME after ACTION_DOWN unless an early release removed it. It switches the
     * popup to release-to-translate text with hints off.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressPending = false;
            if (speechDialog != null) {
                speechDialog.setHintEnabled(false);
                speechDialog.showPopup(anchorView, SpeechTexts.getReleaseToTransText(context, currentLang));
            }
            StatService.onEvent(context, "voicetalk_longpress", "[会话]长按开始说话的次数" + currentLang);
            // Starts recognition only when no tap session exists and the popup is not already
            // listening.
            if (recognitionCount == 0 && speechDialog != null && !speechDialog.isListening()) {
                startRecognition();
            }
        }
    };

    private static final int LISTEN_STATE_IDLE = 0;
    private static final int LISTEN_STATE_LISTENING = 1;

    private static void setLabel(TextView tv, String lang) {
        if (tv != null) {
            tv.setText(ConversationHelper.getSpeakLabelRes(lang));
        }
    }

    /**
     * Unknown language codes keep the Chinese stop text. A null lang throws NullPointerException
     * from the string switch, but only when tv is non-null.
     */
    private static void setStopLabel(TextView tv, String lang) {
        int res = R.string.conversation_zh_click_stop;
        if (null != tv) {
            switch (lang) {
                case "zh":
                    res = R.string.conversation_zh_click_stop;
                    break;
                case "en":
                    res = R.string.conversation_en_click_stop;
                    break;
                case "jp":
                    res = R.string.conversation_jp_click_stop;
                    break;
                case "kor":
                    res = R.string.conversation_kor_click_stop;
                    break;
                case "th":
                    res = R.string.conversation_th_click_stop;
                    break;
                case "de":
                    res = R.string.conversation_de_click_stop;
                    break;
                case "ru":
                    res = R.string.conversation_ru_click_stop;
                    break;
                case "fra":
                    res = R.string.conversation_fra_click_stop;
                    break;
                case "spa":
                    res = R.string.conversation_spa_click_stop;
                    break;
            }
            tv.setText(res);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(final View v, MotionEvent ev) {
        // Raw screen coordinates, so they can be compared with getLocationOnScreen in the move
        // branch.
        final float curX = ev.getRawX(), curY = ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                v.setPressed(true);
                downX = curX;
                downY = curY;
                // A new session starts only when nothing is active. A second tap during a tap
                // session skips this block and only refreshes dismissibility and pressTime.
                if (recognitionCount == 0 && pressedButton == PRESSED_NONE) {
                    if (hintHelper == null) {
                        hintHelper = new TranslatePlayer(context);
                    }
                    // Silences any translation playback and the shared audio player before
                    // listening starts.
                    hintHelper.stopPlayback();
                    AudioPlayer.getInstance().pause();
                    // pressedButton must be set before startRecognition, which reads it to choose
                    // the left or right language.
                    if (v == chineseButton) {
                        pressedButton = PRESSED_CHINESE;
                    } else if (v == englishButton) {
                        pressedButton = PRESSED_ENGLISH;
                    }
                    if (pressedButton == PRESSED_CHINESE) {
                        StatService.onEvent(context, "conversation__press", "[会话]点击开始说话的次数 中文");
                    } else if (pressedButton == PRESSED_ENGLISH) {
                        StatService.onEvent(context, "conversation__press", "[会话]点击开始说话的次数 英语");
                    }
                    longPressPending = true;
                    startRecognition();
                    if (speechDialog != null) {
                        speechDialog.showPopup(anchorView, SpeechTexts.getClickToTransText(context, currentLang));
                    }
                    // If ACTION_UP arrives first, the up branch removes this callback, so a quick
                    // tap never switches to hold mode.
                    HandlerUtils.postDelayed(longPressRunnable, LONG_PRESS_TIME);
                }
                // While a finger is down the popup cannot be dismissed and is marked inactive.
                if (speechDialog != null) {
                    speechDialog.setDismissible(false);
                    speechDialog.setActive(false);
                }
                pressTime = System.currentTimeMillis();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // Only the button that owns the session can end it; releases on the other button,
                // or with no session, are ignored.
                if (pressedButton != PRESSED_NONE
                        && (pressedButton != PRESSED_CHINESE || v == chineseButton)
                        && (pressedButton != PRESSED_ENGLISH || v == englishButton)) {
                    long currentTime = System.currentTimeMillis();
                    // Example: down at t and up at t+200 is under 300, so it counts as a tap. With
                    // count 0 it starts tap-to-listen; with count 1 it is the stopping tap.
                    if (currentTime - pressTime < LONG_PRESS_TIME) {
                        if (recognitionCount == 0 && speechDialog != null) {
                            speechDialog.setActive(true);
                            recognitionCount++;
                            // The other button is disabled so it cannot start a second session
                            // while this one listens.
                            recognizeState = LISTEN_STATE_LISTENING;
                            if (pressedButton == PRESSED_CHINESE) {
                                setStopLabel(chineseButton, userSettings.getConversationLeftLanguage());
                                englishButton.setEnabled(false);
                            } else if (pressedButton == PRESSED_ENGLISH) {
                                setStopLabel(englishButton, userSettings.getConversationRightLanguage());
                                chineseButton.setEnabled(false);
                            }
                        } else if (speechDialog != null) {
                            StatService.onEvent(context, "conversation_press_end", "[会话]点击触发识别后，停止识别的次数 点击停止");
                            speechDialog.setDismissible(true);
                            speechDialog.onTouchUp();
                            speechDialog.setActive(false);
                            recognitionCount = 0;
                        }
                    } else {
                        // Held for LONG_PRESS_TIME or longer. Both inner branches finish the popup
                        // the same way. A non-zero count here means the user tapped first and then
                        // held the stopping press; only the stat event differs.
                        speechDialog.setActive(false);
                        if (recognitionCount == 0) {
                            speechDialog.setDismissible(true);
                            speechDialog.onTouchUp();
                            recognitionCount = 0;
                        } else {
                            StatService.onEvent(context, "conversation_press_end", "[会话]点击触发识别后，停止识别的次数 长按录音抬手完成");
                            speechDialog.setDismissible(true);
                            speechDialog.onTouchUp();
                            recognitionCount = 0;
                        }
                    }
                    // Clears the pending long-press switch on every owned release, whatever the
                    // branch.
                    HandlerUtils.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Moves of one pixel or less on both axes are ignored.
                if (Math.abs(downX - curX) > 1
                        || Math.abs(downY - curY) > 1) {
                    long currentTime = System.currentTimeMillis();
                    // Drag gestures matter only after the hold threshold.
                    if (currentTime - pressTime > LONG_PRESS_TIME) {
                        boolean outside = false;
                        if (!longPressPending && isPressedView(v)) {
                            // The chinese button's position is used whichever button is pressed.
                            chineseButton.getLocationOnScreen(screenLocation);
                            // Example: button top at y=1500 and height 120 gives outside when curY
                            // < 1440.
                            if (curY < screenLocation[1] - chineseButton.getHeight() / 2) {
                                outside = true;
                            }
                        }
                        if (outside) {
                            if (speechDialog != null) {
                                speechDialog.onTouchOutside();
                            }
                        } else if (!longPressPending && isPressedView(v)) {
                            if (speechDialog != null) {
                                speechDialog.onTouchMove();
                            }
                        }
                    }
                }
                downX = curX;
                downY = curY;
                break;
            }
        }
        // Consuming every event keeps the full gesture stream on the pressed button.
        return true;
    }

    private boolean isPressedView(View v) {
        return (pressedButton == PRESSED_CHINESE && v == chineseButton) || (pressedButton == PRESSED_ENGLISH && v == englishButton);
    }

    public final void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    private void updateButtonTexts() {
        setLabel(chineseButton, userSettings.getConversationLeftLanguage());
        setLabel(englishButton, userSettings.getConversationRightLanguage());
    }

    /**
     * Re-reads both language preferences into the labels; a popup already created keeps its
     * recognizer until setLanguage runs on the next show.
     */
    public final void refresh() {
        updateButtonTexts();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void startRecognition() {
        // Any value other than PRESSED_CHINESE, including PRESSED_NONE, selects the right-side
        // language.
        String lang = null;
        if (pressedButton == PRESSED_CHINESE) {
            lang = userSettings.getConversationLeftLanguage();
        } else {
            lang = userSettings.getConversationRightLanguage();
        }
        // 记录当前说话方向的语言
        currentLang = lang;
        // 绑定监听接口
        if (speechDialog == null) {
            speechDialog = RecognizerFactory.createRecognizer(context, lang);
            speechDialog.setResultListener(result -> handleResult(result));
            speechDialog.setErrorCallback(errorType -> enterDismissMode(errorType));
            speechDialog.setOnDismissListener(() -> onDismissed());
        }
        // When the popup is already showing, only currentLang changes.
        if (!speechDialog.isShowing()) {
            // 显示对话框
            anchorView.setBackgroundColor(0x1f000000);
            // update() is skipped only on API level 24 (VERSION_CODES.N).
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                speechDialog.update();
            }
            speechDialog.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            speechDialog.setLanguage(lang);
            speechDialog.onTouchDown();
            if (showCallback != null) {
                showCallback.onShow();
            }
            DensityUtil.onPopupShown(context);
        }
    }

    private static final int LONG_PRESS_TIME = 300;

    /**
     * The callback runs before dismiss, while pressedButton still names the side, because the
     * dismiss path resets it to PRESSED_NONE.
     */
    private void handleResult(TransResult result) {
        if (resultCallback != null) {
            resultCallback.onResult(result, pressedButton);
        }
        speechDialog.setDismissible(true);
        speechDialog.dismiss();
    }

    /**
     * 停留在错误弹窗状态，等待用户的触摸解除
     */
    private void enterDismissMode(int errorType) {
        // With no owner, later up and move events on the buttons are ignored. The anchor then
        // takes the next touch to close the error popup.
        pressedButton = PRESSED_NONE;
        anchorView.setOnTouchListener((v, event) -> dismissOnTouch(v, event));
    }

    /**
     * Any touch action on the anchor closes the popup, and the event is consumed.
     */
    private boolean dismissOnTouch(View view, MotionEvent event) {
        if (speechDialog != null && speechDialog.isShowing()) {
            speechDialog.setDismissible(true);
            speechDialog.dismiss();
        }
        return true;
    }

    /**
     * Undoes everything a session changed: the dimmed background, the anchor listener, counters,
     * labels and disabled buttons.
     */
    private void onDismissed() {
        anchorView.setBackground(null);
        anchorView.setOnTouchListener(null);
        pressedButton = PRESSED_NONE;
        recognitionCount = 0;
        if (speechDialog != null) {
            speechDialog.setHintEnabled(true);
        }
        // Zero is LISTEN_STATE_IDLE.
        recognizeState = 0;
        DensityUtil.onPopupDismissed(context);
        setLabel(chineseButton, userSettings.getConversationLeftLanguage());
        setLabel(englishButton, userSettings.getConversationRightLanguage());
        chineseButton.setEnabled(true);
        englishButton.setEnabled(true);

    }

    public final void setShowCallback(ShowCallback callback) {
        showCallback = callback;
    }

    public final boolean isSpeechShowing() {
        return speechDialog != null && speechDialog.isShowing();
    }

    public interface ShowCallback {
        void onShow();
    }

    /**
     * direction carries pressedButton: 0 for the chinese button, 1 for the english button, -1 if
     * no button owns the session.
     */
    public interface ResultCallback {
        void onResult(TransResult result, int direction);
    }

    public interface ErrorCallback {
        void onError(int errorType);
    }
}
