/*
 * Holds the views of one recording and scoring card, found under a single root view, along with
 * card state: mode, tag, current state, shown data and reading language. The constructor looks up
 * every view and hides it, so callers must make visible what they need. A ScoreHolder wraps the
 * default card root. An audio player is created the first time initAudio or translateSentence runs
 * and is then reused by stopAudio and isPlaying.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;
import com.baidu.rp.lib.base.BaseApplication;

/**
 * 录音评测控件
 */
public class RecordWidget {

    TranslatePlayer audioPlayer;
    Object tag;
    MaxHeightAutoSizeTextView sourceTextView;
    TextView dstTextView;
    // 播放按钮
    View playView;
    TextView wordTextView;

    // 发音块整体布局
    View pronounceLayout;

    View wordRootView;

    int mode;

    View sentenceRootView;

    private View defaultRootView;
    ScoreHolder scoreHolder;

    private View rootView;

    // 当前状态：1 准备跟读，2 录音中，3 结果页
    int currentState;
    // 当前展示的数据
    Object itemData;
    // 朗读语言
    String language;
    LanguageListener listener;

    /**
     * With a null root, every view field stays null and findView always returns null.
     */
    RecordWidget(View rootView) {
        this.rootView = rootView;

        if (rootView != null) {
            // findView and rootView.findViewById behave alike here because rootView is known to be
            // non-null.
            sourceTextView = findView(R.id.tv_src_auto_size);
            dstTextView = findView(R.id.tv_dst);
            playView = rootView.findViewById(R.id.iv_play);
            wordTextView = rootView.findViewById(R.id.tv_word);
            pronounceLayout = rootView.findViewById(R.id.flow_pronounce_layout);

            wordRootView = rootView.findViewById(R.id.constraint_card_root_word);
            sentenceRootView = rootView.findViewById(R.id.constraint_card_root_sentence);
            defaultRootView = rootView.findViewById(R.id.constraint_card_root_default);

            // The ScoreHolder is built even when the default root is missing; it then skips its
            // view work.
            scoreHolder = new ScoreHolder(defaultRootView);

            // Every view lookup may return null, so each one is checked before it is hidden.
            if (sourceTextView != null) {
                sourceTextView.setVisibility(View.GONE);
            }
            if (dstTextView != null) {
                dstTextView.setVisibility(View.GONE);
            }
            if (playView != null) {
                playView.setVisibility(View.GONE);
            }
            if (wordTextView != null) {
                wordTextView.setVisibility(View.GONE);
            }
            if (pronounceLayout != null) {
                pronounceLayout.setVisibility(View.GONE);
            }
            if (wordRootView != null) {
                wordRootView.setVisibility(View.GONE);
            }
            if (sentenceRootView != null) {
                sentenceRootView.setVisibility(View.GONE);
            }
            if (defaultRootView != null) {
                defaultRootView.setVisibility(View.GONE);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void initAudio(String audioUrl) {
        // The player is created once with the application context and kept for later calls.
        if (audioPlayer == null) {
            audioPlayer = new TranslatePlayer(BaseApplication.getInstance());
        }
    }

    public final void stopAudio() {
        // Does nothing until a player has been created.
        if (audioPlayer != null) {
            audioPlayer.stopPlaybackAndNotify(true);
        }
    }

    public final boolean isPlaying() {
        // Checks the shared TtsPlayer.instance, so this reports any current playback once
        // this widget has its own player.
        return audioPlayer != null && TtsPlayer.instance != null && TtsPlayer.instance.isPlaying();
    }

    /**
     * The caller picks T, so a view of another type fails with ClassCastException at the call
     * site; NO_ID or a missing root gives null.
     */
    public final <T extends View> T findView(int id) {
        if (id != View.NO_ID && rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    public void showResult(Object data) {
        itemData = data;
    }

    public void onPlayStateChanged(int state) {
        // Only records the state; no view changes here.
        currentState = state;
    }

    public void showAllViews() {
    }

    public void translateSentence(String lang) {
        // Makes sure the player exists before anything else needs it.
        initAudio(null);
    }

    public void retryPlayback() {
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void updateLanguage() {
    }

    public interface LanguageListener {
        void onLanguageChanged(String word, String language);
    }

    public void onBind() {

    }

    public void onUnbind() {

    }
}
