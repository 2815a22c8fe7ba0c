/*
 * Runs a word-card study screen: a ViewPager shows the words of the current ReciteSource through a
 * ReciteCardPagerAdapter, with buttons for word order, auto-advance, auto-pronunciation, previous
 * and next. Auto-advance is a chain on the main-thread handler: message 1 turns the page, the
 * pager's settling state cancels pending work, and its idle state syncs the position to the source
 * and adapter, speaks the word and posts the next message 1. Preferences in SequencePrefs hold the
 * toggles, and refreshControls redraws the buttons from them after each change. jumpToPage and the
 * idle handler keep the source's position equal to the pager's current item.
 */
package com.baidu.baidutranslate.wordbook.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.TintFragmentActivity;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.wordbook.dict.ReciteManager;
import com.baidu.baidutranslate.wordbook.dict.ReciteSource;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;
import com.baidu.baidutranslate.wordbook.recite.ReciteCardPagerAdapter;
import com.baidu.baidutranslate.wordbook.settings.SettingsFragment;
import com.baidu.baidutranslate.wordbook.widget.RecitePageNumPopup;
import com.baidu.baidutranslate.wordbook.widget.RotatePageTransformer;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ScreenUtil;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 背单词
 */
public class ReciteWordsActivity extends TintFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private TextView titleText;
    private ViewPager viewPager;
    private ImageView orderButton;
    private ImageView playButton;
    private ImageView ttsButton;
    private ImageView previousButton;
    private ImageView nextButton;

    /**
     * Page seen by the previous onPageSelected call; it is -1 until the first selection, so that
     * first call records no swipe statistic.
     */
    private int lastPage = -1;
    private ReciteSource wordData;
    private ReciteCardPagerAdapter wordAdapter;
    /**
     * Player shared with the adapter as its listener; it is stopped on pause and whenever
     * auto-play is cancelled.
     */
    private TranslatePlayer playTimer;
    /**
     * Preferences holder that marks this screen as open (set in onCreate, cleared in onDestroy)
     * and resets the word display flags when a page change begins.
     */
    private AppPreferences screenLock;
    private RecitePageNumPopup jumpPopup;

    /**
     * Main-thread handler for the delayed auto-play steps: 1 advances one page, 2 reschedules the
     * advance and speaks the current word, 3 only reschedules. Messages that arrive once finishing
     * has started are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                // 翻到下一页
                goToNextPage(false);
            } else if (msg.what == 2) {
                // 开始播放
                onPublished();
                speakCurrentWord();
            } else if (msg.what == 3) {
                onPublished();
            }
        }
    };

    /**
     * The source's saved progress picks the first page, and message 2 is posted 100 ms after setup
     * to start the advance timer and speak the current word.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_words);

        titleText = (TextView) findViewById(R.id.title_text);
        viewPager = (ViewPager) findViewById(R.id.wordbook_view_pager);
        orderButton = (ImageView) findViewById(R.id.wordbook_order_btn);
        playButton = (ImageView) findViewById(R.id.wordbook_play_btn);
        ttsButton = (ImageView) findViewById(R.id.wordbook_tts_btn);
        previousButton = (ImageView) findViewById(R.id.wordbook_previous_btn);
        nextButton = (ImageView) findViewById(R.id.wordbook_next_btn);

        viewPager.addOnPageChangeListener(this);
        orderButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ttsButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        findViewById(R.id.back_icon_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);

        if (playTimer == null) {
            playTimer = new TranslatePlayer(this);
        }
        // A new activity has no source yet, so it takes the current one from ReciteManager; an
        // existing source is reset instead.
        if (wordData == null) {
            wordData = ReciteManager.getCurrentSource();
        } else {
            wordData.reset();
        }

        // With no words the activity finishes; finish() only requests closing, so the rest of
        // onCreate still runs.
        if (wordData.getListSize() == 0) {
            finish();
        }

        titleText.setText(wordData.getTitle());

        // 初始化控件
        int startPosition = wordData.getProgress();
        setupAdapter();
        // No smooth scroll, so the pager lands directly on the saved word.
        viewPager.setCurrentItem(startPosition, false);
        viewPager.setPageTransformer(false, new RotatePageTransformer());
        // 如果是第一个播放
        if (startPosition == 0) {
            speakCurrentWord();
        } else if (startPosition == wordData.getListSize() - 1){
            ToastUtils.show(R.string.wordbook_word_page_last_hint);
        }

        handler.sendEmptyMessageDelayed(2, 100);
        screenLock = AppPreferences.getInstance(this);
        screenLock.setCurrentPageInReciteWords(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs adapter and source to the pager's current item, then redraws the buttons from
        // the saved preferences.
        jumpToPage(viewPager.getCurrentItem());
        refreshControls();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Message 3 re-arms the advance timer after the screen returns from the background, if
        // auto-advance is switched on at that moment.
        handler.sendEmptyMessageDelayed(3, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen stops the voice, drops any pending page or speech message and
        // switches auto-advance off.
        playTimer.stopPlaybackAndNotify(true);
        stopAutoPlay();
        SequencePrefs.setWordsNext(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        wordData.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate that marks this screen as open.
        if (screenLock != null) {
            screenLock.setCurrentPageInReciteWords(false);
        }
        wordData.release();
        if (jumpPopup != null && jumpPopup.isShowing()) {
            jumpPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // popup开着的时候，点击返回，只关闭popup
        if (jumpPopup != null && jumpPopup.isShowing()) {
            jumpPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs on every finish, including back, the back icon and the
        // empty-list case.
        overridePendingTransition(R.anim.out_under_view_anim, R.anim.out_to_right);
    }

    @Override
    protected final int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.default_bg);
    }

    /**
     * 刷新控件状态
     */
    private void refreshControls() {
        // A single word leaves nothing to reorder, page through or auto-advance, so those buttons
        // are disabled and auto-advance is forced off.
        if (wordData.getListSize() == 1) {
            SequencePrefs.setWordsNext(this, false);
            orderButton.setEnabled(false);
            playButton.setEnabled(false);
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            orderButton.setEnabled(true);
            playButton.setEnabled(true);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
        }

        // 1: 乱序, 0: 顺序
        if (ReciteSource.loadSavedSetting() == 1) {
            orderButton.setImageResource(R.drawable.wordbook_order_random);
        } else {
            orderButton.setImageResource(R.drawable.wordbook_order_sequence);
        }

        // Auto-advance on shows the pause icon; off shows the start icon.
        if (SequencePrefs.isWordsNext(this)) {
            playButton.setImageResource(R.drawable.wordbook_play_pause_selector);
        } else {
            playButton.setImageResource(R.drawable.wordbook_play_start_selector);
        }

        if (SequencePrefs.isWordsSound(this)) {
            ttsButton.setImageResource(R.drawable.wordbook_tts_on);
        } else {
            ttsButton.setImageResource(R.drawable.wordbook_tts_off);
        }

        // Previous is disabled whenever progress is a multiple of the list size: with 5 words,
        // progress 0 or 5 disables it and progress 3 enables it. The size check avoids a division
        // by zero.
        if (wordData.getListSize() != 0) {
            if (wordData.getProgress() % wordData.getListSize() == 0) {
                previousButton.setEnabled(false);
            } else {
                previousButton.setEnabled(true);
            }
        }

    }

    /**
     * Creates the adapter and attaches it to the pager only once, then reloads it with the
     * source's current position and items; calling it again after an order change refreshes the
     * cards without a new adapter.
     */
    private void setupAdapter() {
        if (wordAdapter == null) {
            wordAdapter = new ReciteCardPagerAdapter();
        }

        // adapter的有关设置
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(wordAdapter);
        }

        if (playTimer == null) {
            playTimer = new TranslatePlayer(this);
        }
        // The player is the adapter's listener, so card playback and the stop in stopAutoPlay act
        // on the same player.
        wordAdapter.setListener(playTimer);
        wordAdapter.setData(wordData.getCurrentPosition(), wordData.getItems());
        wordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon_btn:
                finish();
                break;

            case R.id.commit_btn:
                SettingsFragment.start(this);
                StatService.onEvent(this, "fav_learn_setting", "[单词卡片]点击设置按钮的次数");
                break;

            case R.id.wordbook_next_btn:
                resetBrightness();
                goToNextPage(true);
                StatService.onEvent(this, "fav_learn_nextbutton", "[单词卡片]点击切换卡片按钮的次数 下一个");
                break;

            // Flips the saved order between 1 (random) and 0 (sequence), and the source reorders
            // through prepare or pause. Then the adapter is reloaded, the pager moves to the
            // source's progress, auto-advance is switched off and the word is spoken.
            case R.id.wordbook_order_btn:
                if (ReciteSource.loadSavedSetting() == 1) {
                    ReciteSource.saveSetting(0);
                    wordData.prepare();
                    ToastUtils.show(R.string.wordbook_word_order_sequence_hint);
                    StatService.onEvent(this, "fav_learn_order", "[单词卡片]点击排序按钮的次数 乱序");
                } else {
                    ReciteSource.saveSetting(1);
                    wordData.pause();
                    ToastUtils.show(R.string.wordbook_word_order_random_hint);
                    StatService.onEvent(this, "fav_learn_order", "[单词卡片]点击排序按钮的次数 顺序");
                }

                setupAdapter();

                viewPager.setCurrentItem(wordData.getProgress(), false);
                SequencePrefs.setWordsNext(this, false);
                refreshControls();
                wordAdapter.notifyDataSetChanged();
                // With auto-advance now off, onPublished only cancels pending messages and stops
                // the player.
                onPublished();
                speakCurrentWord();
                break;

            case R.id.wordbook_play_btn:
                if (SequencePrefs.isWordsNext(this)) {
                    // 自动翻页开启时，关闭自动翻页
                    SequencePrefs.setWordsNext(this, false);
                    ToastUtils.show(R.string.wordbook_word_auto_next_off_hint);
                    stopAutoPlay();
                    // 取消屏幕常亮
                    ScreenUtil.clearKeepScreenOn(this);
                    StatService.onEvent(this, "fav_learn_play", "[单词卡片]点击播放按钮的次数 暂停");
                } else {
                    SequencePrefs.setWordsNext(this, true);
                    ToastUtils.show(R.string.wordbook_word_auto_next_on_hint);
                    // Starting auto-advance on the last word of a list of two or more first jumps
                    // back to the first word, so there are pages left to turn.
                    if (wordAdapter.getDataSize() > 1 && viewPager.getCurrentItem() == wordAdapter.getDataSize() - 1) {
                        jumpToPage(0);
                    }
                    // Queues the first advance after the configured duration and speaks the
                    // current word.
                    onPublished();
                    speakCurrentWord();
                    // 设置屏幕常亮
                    ScreenUtil.keepScreenOn(this);
                    StatService.onEvent(this, "fav_learn_play", "[单词卡片]点击播放按钮的次数 播放");
                }
                refreshControls();
                break;

            case R.id.wordbook_previous_btn:
                resetBrightness();
                // Moves back only while an earlier page exists; on the first page the toast is
                // shown instead.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    ToastUtils.show(R.string.wordbook_item_first);
                }
                StatService.onEvent(this, "fav_learn_nextbutton", "[单词卡片]点击切换卡片按钮的次数 上一个");
                break;

            case R.id.wordbook_tts_btn:
                if (SequencePrefs.isWordsSound(this)) {
                    SequencePrefs.setWordsSound(this, false);
                    ToastUtils.show(R.string.wordbook_word_auto_tts_off_hint);
                    refreshControls();
                    StatService.onEvent(this, "fav_learn_auto", "[单词卡片]点击自动发音按钮的次数 关闭");
                } else {
                    SequencePrefs.setWordsSound(this, true);
                    ToastUtils.show(R.string.wordbook_word_auto_tts_on_hint);
                    refreshControls();
                    // Turning sound on pronounces the current word at once instead of waiting for
                    // the next page.
                    speakCurrentWord();
                    StatService.onEvent(this, "fav_learn_auto", "[单词卡片]点击自动发音按钮的次数 打开");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets the word display flags in preferences to hidden with show position -1; the next
     * button and the start of a page movement both do this before the page changes.
     */
    private void resetBrightness() {
        if (screenLock == null) {
            screenLock = AppPreferences.getInstance(this);
        }
        screenLock.setWordDetailShow(false);
        screenLock.setWordShow(false);
        screenLock.setShowPosition(-1);
    }

    /**
     * @param isButtonClick 是否是点击next触发；否则是自动播放事件触发
     */
    private void goToNextPage(boolean isButtonClick) {
        // Both callers advance one page with animation and stop at the adapter's last page, count
        // - 1; a button click and an auto-advance message are handled alike.
        if (isButtonClick) {
            if (viewPager.getCurrentItem() < wordAdapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        } else {
            if (viewPager.getCurrentItem() < wordAdapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Cancels pending advance and speak messages (message 3 is left queued) and stops the player.
     */
    private void stopAutoPlay() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (playTimer != null) {
            playTimer.stopPlaybackAndNotify(true);
        }
    }

    /**
     * Restarts the advance timer from zero: pending steps and playback are cleared first, so at
     * most one advance message waits. The delay is the saved duration in seconds times 1000, so 3
     * gives 3000 ms; with auto-advance off nothing is queued.
     */
    public final void onPublished() {
        stopAutoPlay();
        if (SequencePrefs.isWordsNext(this)) {
            long nextDelay = SequencePrefs.getNextDuration(this) * 1000;
            handler.sendEmptyMessageDelayed(1, nextDelay);
        }
    }

    /**
     * Same scheduling as onPublished, but playback already under way keeps running.
     */
    public final void scheduleAutoPlay() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (SequencePrefs.isWordsNext(this)) {
            long nextDelay = SequencePrefs.getNextDuration(this) * 1000;
            handler.sendEmptyMessageDelayed(1, nextDelay);
        }
    }

    /**
     * Switches auto-advance off and redraws the play icon; playback already under way is not
     * stopped here.
     */
    public final void stopPlayback() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        SequencePrefs.setWordsNext(this, false);
        refreshControls();
    }

    private void speakCurrentWord() {
        // Does nothing when auto-pronunciation is off; otherwise the adapter plays the card at the
        // pager's current item.
        if (SequencePrefs.isWordsSound(this)) {
            int currentPosition = viewPager.getCurrentItem();
            wordAdapter.startPlaying(currentPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // While the page is between 1 and 39 pixels from its resting position, the display flags
        // are reset in the same way as resetBrightness.
        if (positionOffsetPixels < 40 && positionOffsetPixels > 0) {
            if (screenLock == null) {
                screenLock = AppPreferences.getInstance(this);
            }
            screenLock.setWordDetailShow(false);
            screenLock.setWordShow(false);
            screenLock.setShowPosition(-1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Counts forward and backward swipes for statistics. It skips the first selection, a
        // reselection of the same page, and the move from an index equal to the list size back to
        // 0, which the idle handler makes when the trailing page is reached.
        if (lastPage != -1 && lastPage != position) {
            if (!(lastPage == wordData.getListSize() && position == 0)) {
                if (lastPage < position) {
                    StatService.onEvent(this, "fav_learn_slide",
                            "[单词卡片]卡片切换总次数 变大");
                } else {
                    StatService.onEvent(this, "fav_learn_slide",
                            "[单词卡片]卡片切换总次数 变小");

                }
            }
        }
        lastPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // Once the pager rests, the source and adapter take its position and an open page
            // popup is updated.
            case ViewPager.SCROLL_STATE_IDLE:
                // 设置空闲，做翻页事件处理
                int currentPosition = viewPager.getCurrentItem();
                wordData.setPosition(currentPosition);
                // 更新adapter里的position
                wordAdapter.setCurrentPosition(currentPosition);
                if (jumpPopup != null && jumpPopup.isShowing()) {
                    jumpPopup.updatePage(wordAdapter.getDataSize(), currentPosition);
                }
                // 看当前的positon是原始数据的end还是原始数据的start
                if (wordAdapter.getCount() != wordAdapter.getDataSize()) {
                    // Resting on the last word ends auto-advance: it is switched off, the screen
                    // may sleep again, queued steps are cancelled and the word is still spoken.
                    if (currentPosition == wordAdapter.getDataSize() - 1) {
                        // 原始数据的end
                        ToastUtils.show(R.string.wordbook_word_page_last_hint);
                        SequencePrefs.setWordsNext(this, false);
                        // 取消屏幕常亮
                        ScreenUtil.clearKeepScreenOn(this);
                        refreshControls();
                        stopAutoPlay();
                        speakCurrentWord();
                    } else {
                        // Reaching the trailing page wraps to word 0 without animation; the source
                        // is reset and the cards redrawn to match.
                        if (currentPosition == wordAdapter.getCount() - 1) {
                            // 原始数据的start
                            wordData.setPosition(0);
                            viewPager.setCurrentItem(0, false);
                            wordAdapter.notifyDataSetChanged();
                        }

                        refreshControls();
                        // For any other word the next advance is queued and the word spoken, which
                        // keeps the auto-advance chain going page after page.
                        onPublished();
                        speakCurrentWord();
                    }
                }
                break;
            // Any pager motion cancels the queued advance and stops playback, so a pending page
            // turn cannot fire while the pager moves.
            case ViewPager.SCROLL_STATE_SETTLING:
                stopAutoPlay();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopAutoPlay();
                break;
            default:
                stopAutoPlay();
                break;
        }
    }

    /**
     * 通过收藏夹
     */
    public static void startFromGroup(Context activity, FavoriteGroup group, int position) {
        // Launch is delegated to ReciteManager; onCreate then reads ReciteManager's current
        // source.
        ReciteManager.startWithGroup(activity, group, position);
    }

    /**
     * 通过单词本
     */
    public static void startFromBook(Context activity, WordBook wordBook) {
        ReciteManager.startWithWordBook(activity, wordBook);
    }

    /**
     * 点击页码显示/隐藏popup
     */
    public final void toggleJumpPopup() {
        // Ignored once the activity is finishing or destroyed, so no popup is shown over a closing
        // screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (jumpPopup == null) {
            // Created lazily and reused; when shown it is filled with the word count and the
            // pager's current page.
            jumpPopup = new RecitePageNumPopup(this);
        }
        if (!jumpPopup.isShowing()) {
            jumpPopup.showPopup();
            jumpPopup.updatePage(wordAdapter.getDataSize(), viewPager.getCurrentItem());
            // 统计“点击并激活卡片跳转bar的次数”
            StatService.onEvent(this, "fav_learn_bar", "[单词卡片]点击并激活卡片跳转bar的次数");
        } else {
            jumpPopup.dismiss();
        }
    }

    /**
     * 跳转到指定页码
     */
    public final void jumpToPage(int position) {
        // Moves the pager without animation, updates the adapter and source to the same position,
        // then redraws the cards; onResume and the play button use it to resync.
        viewPager.setCurrentItem(position, false);
        wordAdapter.setCurrentPosition(position);
        wordData.setPosition(position);
        wordAdapter.notifyDataSetChanged();
    }
}
