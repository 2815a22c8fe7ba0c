/*
 * Shows one text full screen and can speak it offline through a TranslatePlayer that is created on
 * first use. Static starters put the text, a TTS language type and two booleans into intent
 * extras. onCreate reads them back, shows the text and, when auto-play is set, schedules playback
 * after a delay. onResume and onPause work as a pair: they turn an orientation listener on and off
 * when requested, and playback stops when the screen leaves the foreground. Tapping the background
 * or the text closes the screen, and the sound button plays the text again.
 */
package com.baidu.baidutranslate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceFavorite;
import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.service.FloatWindowService;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 全屏显示翻译内容。
 */
public class EnlageActivity extends BaseObserveActivity implements View.OnClickListener {

    private TranslatePlayer ttsPlayer;// TTS播放器
    private View rootView;

    private MaxHeightAutoSizeTextView wordText;
    private View soundButton;
    private OrientationEventListener orientationListener;

    private String text;
    private String ttsType;
    /**
     * Read from the extra of the same name; when true, onResume turns orientationListener on and
     * onPause turns it off.
     */
    private boolean detectOrientation;
    /**
     * When true, onCreate schedules onPublished once, 500 ms later.
     */
    private boolean autoTts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        // setContentView comes after requestWindowFeature above, since Android requires window
        // features to be requested before content is set.
        setContentView(R.layout.activity_enlage);

        // 点击外部、点击内部text关闭，点击发音按钮播放
        rootView = findViewById(R.id.frame_enlarge_root);
        wordText = (MaxHeightAutoSizeTextView) findViewById(R.id.enlage_word_text);
        soundButton = findViewById(R.id.btn_sound);
        // Each view is checked for null because findViewById returns null when the layout lacks
        // the id; a missing view simply gets no listener.
        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
        if (wordText != null) {
            wordText.setOnClickListener(this);
        }
        if (soundButton != null) {
            soundButton.setOnClickListener(this);
        }

        // 初始化数据
        text = getIntent() == null ? "" : getIntent().getStringExtra("extra_text");
        // Each extra has a fallback when the intent is null; a missing string extra still gives
        // null from getStringExtra, so text and ttsType may be null, and onPublished handles that
        // with TextUtils.isEmpty.
        detectOrientation = getIntent() == null ? false : getIntent().getBooleanExtra("extra_detect_orientation", false);
        ttsType = getIntent() == null ? "" : getIntent().getStringExtra("extra_tts_type");
        autoTts = getIntent() == null ? false : getIntent().getBooleanExtra("extra_auto_tts", false);

        if (wordText != null) {
            wordText.applyText("", text);
        }
        if (autoTts) {
            // Playback starts 500 ms after creation rather than at once, and it takes the same
            // path as the sound button.
            HandlerUtils.postDelayed(this::onPublished, 500L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 横竖屏监听
        if (detectOrientation) {
            // Listening is turned on in onResume and off in onPause, so orientation is watched
            // only while the screen is in the foreground.
            setOrientationListening(true);
        }
        // 关闭悬浮窗
        stopService(new Intent(this, FloatWindowService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 横竖屏监听
        if (detectOrientation) {
            setOrientationListening(false);
        }
        // ttsPlayer stays null until the first playback request, so a pause before any playback
        // has nothing to stop.
        if (ttsPlayer != null) {
            ttsPlayer.stopPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the background and the text close the screen; only the sound button plays.
        if (v == rootView || v == wordText) {
            finish();
        } else if (v == soundButton) {
            onPublished();
        }
    }

    private void onPublished() {
        // Both a language type and non-empty text are needed; for example, the model-based
        // starters pass empty strings for a null model, and those end here with the failure toast.
        if (TextUtils.isEmpty(ttsType) || TextUtils.isEmpty(text)) {
            ToastUtils.show(R.string.tts_play_failed);
            return;
        }
        // The player is created on first use and reused for later taps.
        if (ttsPlayer == null) {
            ttsPlayer = new TranslatePlayer(this);
        }
        ttsPlayer.speakOffline(text, ttsType);
    }

    /**
     * 设置横竖屏监听，横竖屏切换自动关闭Activity
     *
     * @param listening true开启监听，false关闭监听
     */
    private void setOrientationListening(boolean listening) {
        // The listener is created once and reused; later calls only turn it on or off.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    Logger.logInfo("orientation:" + orientation);
                    // Worked cases: ORIENTATION_UNKNOWN (device lying flat) keeps the screen open.
                    // At 90 the value is in 15..345 but not in 166..194, so the screen stays. At
                    // 180 it is in both ranges, so the screen closes. At 10 or 350 it falls
                    // outside 15..345, shouldClosed stays true and the screen closes. So the
                    // screen closes near 0 and near 180 degrees.
                    boolean shouldClosed = true;
                    if (orientation == ORIENTATION_UNKNOWN) {
                        Logger.logInfo("平放");
                        shouldClosed = false;
                    } else if (orientation >= 15 && orientation <= 345) {
                        if (orientation > 165 && orientation < 195) {
                            shouldClosed = true;
                        } else {
                            shouldClosed = false;
                        }
                    }
                    if (shouldClosed) {
                        finish();
                    }
                }
            };
        }
        if (listening) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * 启动全屏显示翻译内容Activity
     * @param context 作用域上下文
     * @param text 显示的文字
     * @param ttsType 文字类型
     */
    public static void start(Context context, String text, String ttsType) {
        // This plain starter always plays automatically, unlike the model-based starters below.
        startWithAutoTts(context, text, ttsType, true);
    }

    /**
     * 启动全屏显示翻译内容Activity
     * @param context 作用域上下文
     * @param text 显示的文字
     * @param ttsType 文字类型
     * @param autoTts 是否自动播放
     */
    public static void startWithAutoTts(Context context, String text, String ttsType, boolean autoTts) {
        // A null context is ignored and nothing starts.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EnlageActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of this activity instead
        // of stacking a new one on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_text", text);
        intent.putExtra("extra_tts_type", ttsType);
        // Always false here, so screens opened through these starters do not close when the device
        // is rotated.
        intent.putExtra("extra_detect_orientation", false);
        intent.putExtra("extra_auto_tts", autoTts);
        context.startActivity(intent);
    }

    /**
     * 全屏显示翻译结果的译文，即to字段
     * @param context 作用域上下文
     * @param transResult 翻译结果
     */
    public static void startFromTransResult(Context context, TransResult transResult) {
        // A null result gives empty text and type; auto-play is off, so nothing plays until the
        // sound button is pressed.
        String text = transResult == null ? "" : transResult.getFanyi();
        String ttsType = transResult == null ? "" : transResult.getTo();
        startWithAutoTts(context, text, ttsType, false);
    }

    /**
     * 全屏显示句子
     * @param context 作用域上下文
     * @param sentence 句子
     */
    public static void startFromSentence(Context context, Sentence sentence) {
        // Shows the sentence result with its target language as the TTS type; a null sentence is
        // handled as in startFromTransResult.
        String text = sentence == null ? "" : sentence.getResult();
        String ttsType = sentence == null ? "" : sentence.getLangTo();
        startWithAutoTts(context, text, ttsType, false);
    }

    /**
     * 全屏显示收藏的句子
     * @param context 作用域上下文
     * @param favorite 句子
     */
    public static void startFromFavorite(Context context, SentenceFavorite favorite) {
        // Works like startFromSentence, reading the favorite's result and target language.
        String text = favorite == null ? "" : favorite.getResult();
        String ttsType = favorite == null ? "" : favorite.getLangTo();
        startWithAutoTts(context, text, ttsType, false);
    }

}
