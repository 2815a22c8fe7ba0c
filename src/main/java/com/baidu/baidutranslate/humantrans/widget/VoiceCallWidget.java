/*
 * Builds and drives the in-call screen for a voice session with a human translator, moving it from
 * calling (showConnecting) to connected (showConnected). User actions are reported by posting
 * ApiResponse events on the default EventBus rather than by calling a controller. The constructor
 * inflates the layout, schedules two delayed Handler tasks (a hint at 30 s, a no-response dialog
 * at 60 s) and registers for proximity events; showConnected or release cancels those tasks.
 * Proximity readings turn the screen off through a wake lock while the phone is held at the ear.
 * Banners for incoming messages and low balance are stacked in a top layout and found again by
 * their view tags, and release frees the wake lock, sensor listener and tone player.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransNavigator;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * HumanTranslator Voice Call widget
 */
public final class VoiceCallWidget implements SensorEventListener, View.OnClickListener{

    private Context context;
    private String userId;
    private String translatorId;
    /**
     * Supplies the name, description and avatar; it stays null after the three-argument
     * constructor until setTranslator is called.
     */
    private HumanTranslator translator;

    /**
     * A no-argument Handler binds to the constructing thread's Looper, and both timeout tasks
     * touch views, so the widget has to be created on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * 距离感应熄屏锁
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Set once the speakerphone prompt in minimize has been shown, so later minimizes skip that
     * dialog for the rest of this widget's life.
     */
    private boolean minimizeHintShown = false;

    /**
     * Fires 30 s after construction unless showConnected or release cancels it first; it reveals
     * the top connect hint and logs an analytics event keyed by the sorted ID pair.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            connectHintText.setVisibility(View.VISIBLE);
            String[] ids = HumanTransHelper.toSortedRange(userId, translatorId);
            // The event is sent only when the range has at least two entries, so ids[0] and ids[1]
            // are never read from a null or shorter array.
            if(null != ids && ids.length >= 2) {
                StatService.onEvent(context, "human_entr_s", "[人翻]30s内未连接到译员出现提示的次数 " + ids[0]
                        + " - " + ids[1]);
            }
        }
    };

    /**
     * Fires 60 s after construction unless cancelled; NoResponseDialogListener turns the user's
     * choice into a reconnect or a finish event.
     */
    private Runnable noResponseTask = new Runnable() {
        @Override
        public void run() {
            TextButtonDialog dialog = new TextButtonDialog(context, 0);
            dialog.setTitleText(R.string.ht_dialog_no_response);
            dialog.setMessage(R.string.ht_dialog_no_response_hint);
            dialog.setPositiveText(R.string.continue_waiting);
            dialog.setNegativeText(R.string.quit);
            dialog.setListener(new NoResponseDialogListener(VoiceCallWidget.this));
            dialog.show();

            String[] ids = HumanTransHelper.toSortedRange(userId, translatorId);
            if(null != ids && ids.length >= 2) {
                StatService.onEvent(context, "human_entr_m", "[人翻]一分钟内未连接到译员出现弹窗的次数 " + ids[0]
                        + " - " + ids[1]);
            }
        }
    };

    /** 0:未开始 1:连接中 2:已连接*/
    private int callState;
    /**
     * Mirrors the last value passed to setMicrophoneMute from the mute button; each click flips
     * both together.
     */
    private boolean muted;
    /**
     * Set by enableSpeaker, which both the speaker button and the minimize dialog's positive
     * choice call.
     */
    private boolean speakerOn;

    private View rootView;
    private TextView titleText;
    private ImageView minimizeButton;
    private LinearLayout topHintLayout;
    private DisplayImageOptions avatarOptions;

    private ImageView avatarImage;
    private TextView translatorNameText;
    private TextView languageText;
    private TextView translatorDescText;
    private TextView connectHintText;

    private TextView muteButton;
    private TextView hangUpButton;
    private TextView speakerButton;
    private View timerLayout;
    private Chronometer timerChronometer;

    private SensorManager sensorManager;
    private AudioManager audioManager;

    private View receiveHintView;
    private View rechargeHintView;

    private MediaPlayer tonePlayer;

    public VoiceCallWidget(Context context, String userId, String translatorId) {
        this.context = context;
        this.userId = userId;
        this.translatorId = translatorId;
        Logger.logInfo(userId + "--" + translatorId);
        // Avatars skip the memory and disk caches, show the default portrait while loading, on
        // failure or for an empty URI, and are stretched and then drawn as a circle.
        avatarOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.mine_default_portrait)
                .showImageOnLoading(R.drawable.mine_default_portrait)
                .showImageForEmptyUri(R.drawable.mine_default_portrait)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer())
                .build();
        // Inflated without a parent, so the caller has to attach getRootView() to a container
        // itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_human_trans_voice, null);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        minimizeButton = (ImageView) rootView.findViewById(R.id.minimize_btn);
        topHintLayout = (LinearLayout) rootView.findViewById(R.id.top_hint_layout);
        connectHintText = (TextView) rootView.findViewById(R.id.top_connect_hint);
        avatarImage = (ImageView) rootView.findViewById(R.id.avatar_image);
        translatorNameText = (TextView) rootView.findViewById(R.id.translator_name_text);
        languageText = (TextView) rootView.findViewById(R.id.language_text);
        translatorDescText = (TextView) rootView.findViewById(R.id.translator_desc_text);
        muteButton = (TextView) rootView.findViewById(R.id.mute_btn);
        hangUpButton = (TextView) rootView.findViewById(R.id.hang_up_btn);
        speakerButton = (TextView) rootView.findViewById(R.id.speaker_btn);
        timerLayout = rootView.findViewById(R.id.timer_layout);
        timerChronometer = (Chronometer) rootView.findViewById(R.id.timer_text);

        minimizeButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        PowerManager powerManager = (PowerManager) this.context
                .getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager, wakeLock stays null and onSensorChanged ignores proximity
        // readings.
        if(powerManager != null){
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "baidutranslate");
        }
        // Both delays count from construction, not from showConnecting: 30 s for the hint and 60 s
        // for the dialog.
        handler.postDelayed(connectTimeoutTask, 30 * 1000);
        handler.postDelayed(noResponseTask, 60 * 1000);
        // sensorManager is always null at this point in the constructor, so the service is looked
        // up here; if the lookup returns null, proximity handling stays off.
        if(null == sensorManager) {
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (null != sensorManager) {
            if(null != sensorManager) {
                Sensor proximateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                // From here on onSensorChanged receives readings until release unregisters this
                // listener.
                sensorManager.registerListener(this, proximateSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public VoiceCallWidget(Context context, HumanTranslator ht) {
        // The translator's source and destination languages fill the two ID slots, which feed
        // updateNameLabels and the analytics keys.
        this(context, ht.getSrcLang(), ht.getDstLang());
        translator = ht;
    }

    /**
     * 设置翻译员数据
     */
    public void setTranslator(HumanTranslator ht) {
        translator = ht;
    }

    /**
     * 设置"呼叫中"状态
     */
    public void showConnecting() {
        Logger.logInfo("charge voice setConnecting mode");
        // State 1 makes the hang-up button stop the waiting tone and post a quit event instead of
        // a hang-up event.
        callState = 1;

        // While calling, only the hang-up button (labelled cancel) is visible; mute, speaker,
        // timer and minimize appear in showConnected.
        muteButton.setVisibility(View.GONE);
        speakerButton.setVisibility(View.GONE);
        hangUpButton.setText(R.string.cancel);
        timerLayout.setVisibility(View.GONE);
        titleText.setText(R.string.voice_contacting_title);
        minimizeButton.setVisibility(View.GONE);
        updateNameLabels();
        // Without translator data, a placeholder hint replaces the name, while the description and
        // avatar keep whatever they showed before.
        if (null != translator) {
            translatorDescText.setText(translator.getDesc());
            translatorNameText.setText(translator.getName());
            ImageLoader.getInstance().displayImage(translator.getAvatar(), avatarImage, avatarOptions);
        } else {
            translatorNameText.setText(R.string.voice_contacting_translator_hint);
        }

        AssetFileDescriptor afd = null;
        try {
            // A repeat call reuses the player after reset, which returns it to the idle state that
            // setDataSource requires.
            if (null == tonePlayer) {
                tonePlayer = new MediaPlayer();
            } else {
                tonePlayer.reset();
            }
            // The asset is opened as a descriptor with offset and length so the player reads the
            // tone directly from the packaged asset; finally closes it whether or not playback
            // started.
            afd = context.getAssets().openFd("audio/human_voice_wait_tone.mp3");
            tonePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            tonePlayer.setLooping(true);
            tonePlayer.prepare();
            tonePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != afd) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Banners left over from an earlier call are cleared on every entry into the calling
        // state.
        removeReceiveHint();
        removeRechargeHint();
    }

    /**
     * 设置"已连接"状态
     */
    public void showConnected() {
        callState = 2;
        // Cancelling here keeps the 30 s hint and the 60 s dialog from appearing over a live call.
        cancelTimeoutTasks();

        muteButton.setVisibility(View.VISIBLE);
        speakerButton.setVisibility(View.VISIBLE);
        muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_mute_normal, 0, 0);
        speakerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_speaker_normal, 0, 0);
        hangUpButton.setText(R.string.hang_up);
        timerLayout.setVisibility(View.VISIBLE);
        minimizeButton.setVisibility(View.VISIBLE);
        // Basing the chronometer on the current elapsedRealtime makes it count from 00:00 at the
        // moment of connection.
        timerChronometer.setBase(SystemClock.elapsedRealtime());
        timerChronometer.start();
        titleText.setText(R.string.voice_contacted_title);
        connectHintText.setVisibility(View.GONE);

        // translator is read without a null check, so it must be set through the second
        // constructor or setTranslator before this call.
        translatorDescText.setText(translator.getDesc());
        translatorNameText.setText(translator.getName());
        ImageLoader.getInstance().displayImage(translator.getAvatar(), avatarImage, avatarOptions);
        updateNameLabels();

        // stopTone does nothing if the tone never started or has already stopped.
        stopTone();
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        // Only freezes the display; a later showConnected resets the base, so the timer restarts
        // from zero.
        timerChronometer.stop();
    }

    private void updateNameLabels() {
        Logger.logInfo(userId + "--" + translatorId);
        // Each ID is mapped to a language abbreviation and then to its long name, and the two
        // names are joined with " - ".
        String text = TranslateHelper.getLongLangName(context, HumanTransHelper.getLanguageAbbrById(context, userId));
        text += " - " + TranslateHelper.getLongLangName(context, HumanTransHelper.getLanguageAbbrById(context, translatorId));
        languageText.setText(text);
    }

    /**
     * 设置为免提模式
     */
    private void enableSpeaker() {
        // Shared by the speaker toggle and the minimize dialog, so both paths keep the flag, the
        // icon and the audio routing in step.
        speakerOn = true;
        speakerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_speaker_activation, 0, 0);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 显示收到对方消息提示View
     */
    public void showReceiveHint() {
        // The banner is inflated once and kept in receiveHintView; later calls re-add that same
        // view instead of inflating a new one.
        if (null == receiveHintView) {
            receiveHintView = LayoutInflater.from(context).inflate(R.layout.item_voice_receive_msg_hint, null);
            topHintLayout.addView(receiveHintView);
            // The layout params are read only after addView, because a view inflated with a null
            // parent gets its LinearLayout params when it is added.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) receiveHintView.getLayoutParams();
            params.height = DensityUtil.dpToPx(44);
            params.topMargin = DensityUtil.dpToPx(8);
            receiveHintView.setLayoutParams(params);
            // The tag lets the else branch recognise this banner among topHintLayout's children.
            receiveHintView.setTag("receive_msg_hint");
            receiveHintView.setOnClickListener(v -> onReceiveHintClick(v));
            ViewAnimHelper.fadeSlideIn(receiveHintView);
        } else {
            Logger.logInfo("mTopHintView count = " + topHintLayout.getChildCount());
            // If the tagged banner is already a child, the method returns; adding a view that
            // still has a parent would throw IllegalStateException.
            if(topHintLayout.getChildCount() != 0){
                for(int i = 0;i < topHintLayout.getChildCount();i++){
                    if("receive_msg_hint".equals(String.valueOf(topHintLayout.getChildAt(i).getTag()))){
                        return;
                    }
                }
                Logger.logInfo("add view");
            }
            topHintLayout.addView(receiveHintView);
            ViewAnimHelper.fadeSlideIn(receiveHintView);
        }
    }

    /**
     * Tapping the banner takes the same path as the minimize button.
     */
    private void onReceiveHintClick(View view) {
        minimize();
    }

    /**
     * Called from showConnecting and from every minimize path, so the message banner is dropped
     * whenever the screen minimizes.
     */
    public void removeReceiveHint() {
        topHintLayout.removeView(receiveHintView);
    }

    /**
     * 显示充值提示View
     */
    public void showRechargeHint(String hint) {
        // The first call inflates, tags and fills the low-balance banner and logs one analytics
        // event; hint is formatted into the recharge_hint string on every call.
        if (null == rechargeHintView) {
            rechargeHintView = LayoutInflater.from(context).inflate(R.layout.item_voice_recharge_hint, null);
            topHintLayout.addView(rechargeHintView);
            rechargeHintView.setTag("recharging_hint");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rechargeHintView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = DensityUtil.dpToPx(8);
            rechargeHintView.setLayoutParams(params);
            TextView rechargeButton = rechargeHintView.findViewById(R.id.recharge_btn);
            TextView rechargeHintText = rechargeHintView.findViewById(R.id.recharge_hint_text);
            rechargeHintText.setText(context.getString(R.string.recharge_hint, hint));
            rechargeButton.setOnClickListener(v -> onRechargeClick(v));
            StatService.onEvent(context, "human_nofivem", "[人翻]语音翻译过程中出现余额不足5分钟浮层的次数");
            ViewAnimHelper.fadeSlideIn(rechargeHintView);
        } else {
            // When children exist, the tag scan decides whether to re-add the banner, and the text
            // is refreshed either way; a second call with a new hint only updates the text while
            // the banner is still shown.
            if (topHintLayout.getChildCount() != 0) {
                boolean exist = false;
                for (int i = 0; i < topHintLayout.getChildCount(); i++) {
                    if ("recharging_hint".equals(String.valueOf(topHintLayout.getChildAt(i).getTag()))) {
                        exist = true;
                    }
                }
                if (!exist) {
                    topHintLayout.addView(rechargeHintView);
                    ViewAnimHelper.fadeSlideIn(rechargeHintView);
                }
                TextView rechargeHintText = rechargeHintView.findViewById(R.id.recharge_hint_text);
                rechargeHintText.setText(context.getString(R.string.recharge_hint, hint));
            } else {
                StatService.onEvent(context, "human_nofivem", "[人翻]翻译过程中出现余额不足5分钟浮层的次数 语音");
                topHintLayout.addView(rechargeHintView);
                TextView rechargeHintText = rechargeHintView.findViewById(R.id.recharge_hint_text);
                rechargeHintText.setText(context.getString(R.string.recharge_hint, hint));
                ViewAnimHelper.fadeSlideIn(rechargeHintView);
            }
        }
    }

    private void onRechargeClick(View view) {
        // context must be an Activity here, or the cast throws ClassCastException when the
        // recharge button is tapped.
        HumanTransNavigator.start((Activity) context);
        StatService.onEvent(context, "human_nofm_click", "[人翻]语音翻译过程中出现余额不足5分钟浮层的次数");
    }

    /**
     * Does nothing before the banner has been inflated for the first time.
     */
    public void removeRechargeHint() {
        if (null != rechargeHintView) {
            topHintLayout.removeView(rechargeHintView);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch also logs a click event that carries the button's label.
        switch (v.getId()) {
            case R.id.mute_btn:
                if (muted) {
                    muted = false;
                    muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_mute_normal, 0, 0);
                    audioManager.setMicrophoneMute(false);
                } else {
                    muted = true;
                    muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_mute_activation, 0, 0);
                    audioManager.setMicrophoneMute(true);
                }
                StatService.onEvent(context, "human_voice_click",
                        "[人翻语音]语音页面各按钮的点击次数  静音");
                break;
            case R.id.speaker_btn:
                StatService.onEvent(context, "human_voice_click",
                        "[人翻语音]语音页面各按钮的点击次数  扬声器");
                if (speakerOn) {
                    speakerOn = false;
                    speakerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.human_trans_speaker_normal, 0, 0);
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    enableSpeaker();
                }
                break;
            case R.id.hang_up_btn:
                // Only in the calling state is the tone still looping, so it is stopped before the
                // quit event goes out.
                if (callState == 1) {
                    stopTone();
                }
                // A connected call posts a hang-up event; states 0 and 1 post a quit event
                // instead.
                if(callState == 2){
                    EventBus.getDefault().post(new ApiResponse("human_voice_hang_up"));
                }else{
                    EventBus.getDefault().post(new ApiResponse("human_trans_quit"));
                }
                StatService.onEvent(context, "human_voice_click",
                        "[人翻语音]语音页面各按钮的点击次数  挂断");
                StatService.onEvent(context, "human_toclose",
                        "[人翻]用户主动结束订单的次数 语音");
                break;
            case R.id.minimize_btn:
                StatService.onEvent(context, "human_voice_click",
                        "[人翻语音]语音页面各按钮的点击次数  缩小");
                minimize();
                break;
        }

    }

    public void minimize() {
        // The speaker prompt is skipped when the speakerphone is already on or the prompt has been
        // shown once; every path ends by posting the minimize event.
        if (audioManager.isSpeakerphoneOn() || minimizeHintShown) {
            EventBus.getDefault().post(new ApiResponse("human_voice_trans_minimize"));
            removeReceiveHint();
        } else {
            StandardDialog dialog = new StandardDialog(context);
            dialog.setMessage(R.string.voice_minimize_hint);
            dialog.setListener(new StandardDialog.StandardDialogListener() {
                @Override
                public void onPositive() {
                    enableSpeaker();
                    EventBus.getDefault().post(new ApiResponse("human_voice_trans_minimize"));
                    removeReceiveHint();
                    StatService.onEvent(context, "human_voice_speaker",
                            "[人翻语音]是否改为扬声器播放提示窗的出现次数 是");
                }

                @Override
                public void onNegative() {
                    StatService.onEvent(context, "human_voice_speaker",
                            "[人翻语音]是否改为扬声器播放提示窗的出现次数 否");
                    EventBus.getDefault().post(new ApiResponse("human_voice_trans_minimize"));
                    removeReceiveHint();
                }
            });
            // Marked before show, so even dismissing the dialog without choosing a button keeps it
            // from appearing again.
            minimizeHintShown = true;
            dialog.show();
        }
    }

    /**
     * removeCallbacks has no effect on tasks that already ran or were removed, so repeated calls
     * from showConnected and release do no harm.
     */
    private void cancelTimeoutTasks() {
        handler.removeCallbacks(connectTimeoutTask);
        handler.removeCallbacks(noResponseTask);
    }

    private void stopTone() {
        try {
            // isPlaying keeps pause from running on a player that never started, and any exception
            // from a player in the wrong state is caught and logged.
            if (null != tonePlayer && tonePlayer.isPlaying()) {
                Logger.logInfo("stop tone");
                // After stop the player must be prepared again, which showConnecting does through
                // reset, setDataSource and prepare.
                tonePlayer.pause();
                tonePlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void release() {
        if(null != wakeLock){
            // With reference counting off, this single release drops the lock however many times
            // it was acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
        cancelTimeoutTasks();
        if(sensorManager != null){
            // After unregistering, proximity readings no longer reach the wake lock.
            sensorManager.unregisterListener(this);
        }
        if(tonePlayer != null){
            // Frees the native resources the player has held since showConnecting.
            tonePlayer.release();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 贴近听筒时熄屏,离开时恢复
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings from any other sensor type are ignored.
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
            if(wakeLock == null){
                return;
            }
            // Example: a reading of 0.0 (object near) acquires the lock and blanks the screen, and
            // any other value, such as 5.0, releases it; the comparison is exact, so only exactly
            // zero counts as near.
            float distance = event.values[0];
            if(distance == 0.0){
                // The isHeld checks keep repeated readings from stacking acquires or releasing a
                // lock that is not held.
                if(!wakeLock.isHeld()){
                    wakeLock.acquire();
                }
            }else{
                if(wakeLock.isHeld()){
                    wakeLock.setReferenceCounted(false);
                    wakeLock.release();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
