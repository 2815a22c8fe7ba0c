/*
 * A popup panel that records a voice message of up to 60 seconds as an MP3 file, plays it back,
 * re-records it and sends it as an audio comment. It moves between idle (resetToIdle), recording
 * (startRecording), recorded (showRecordedState) and playing states, and each state change and
 * dismiss cancels the three timed handler messages. Sending checks the network, the login and that
 * encoding has finished, then closes the panel and uploads the file; the upload callback posts the
 * comment through TranslateApi and records the outcome in sendFailed. The microphone permission is
 * requested through the current page or activity, and the results come back to this class's
 * PermissionCallback methods.
 */
package com.baidu.baidutranslate.daily.widget;

import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.BosFileUploader;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.lame.recorder.Mp3Recorder;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音留言录音浮层
 */
public final class VoiceRecorderPopup extends PopupWindow implements View.OnClickListener, PermissionCallback, BosFileUploader.UploadCallback, TtsPlayer.PlayListener {

    /**
     * Used for toasts, statistics, screen-on flags and the player; permission requests resolve it
     * to an Activity through ActivityUtils, but sendRecording launches login only when the context
     * itself is an Activity.
     */
    Context context;
    // 开始录音按钮
    private View startRecordBtn;
    // 停止录音按钮
    private View stopRecordBtn;
    // 播放录音按钮
    private View playRecordBtn;
    // 暂停播放录音按钮
    private View stopPlayRecordBtn;
    // 重录按钮
    private View reRecordBtn;
    // 发送录音按钮
    private View sendBtn;
    // 录音过程中声音波动圈
    private VoiceWaveCircleView waveCircleView;
    // 录音信息
    private TextView recordInfoText;

    /**
     * Holds the latest take and is replaced on each startRecording; it is kept after stopping so
     * that playback, duration display and upload all use its file. It stays null until the first
     * recording, hence the null checks throughout.
     */
    private Mp3Recorder encoder;
    /**
     * Obtained from TtsPlayer.getInstance on first playback only; the stop-play branch calls
     * getInstance directly instead of using this field.
     */
    private TtsPlayer player;

    // 录音开始标志
    private boolean recording = false;
    // 播放录音标志
    private boolean playing = false;

    /**
     * Passed to addAudioComment when the upload succeeds, so setPicksData must be called before
     * sending.
     */
    private DailyPicksData dailyPicksData;

    // 语言留言发送失败标志
    boolean sendFailed = false;

    /**
     * Bound to the main looper so the text and wave updates run on the UI thread whichever thread
     * posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Posted with a 60 second delay by startRecording, so reaching it means the take hit
            // the time limit.
            if (msg.what == SEND_MSG_STOP_RECORD) {
                ToastUtils.showToast(R.string.record_time_up_to_limit_hint);
                StatService.onEvent(context, "voice_comment_exceed", "[语音投稿]录音时间超过一分钟自动停止的次数");
                stopRecording();
            } else if (msg.what == SEND_MSG_UPDATE_RECORD_TIME) {
                if (encoder != null) {
                    // Shows the elapsed seconds with a trailing double quote, e.g. 12 becomes 12",
                    // and feeds the current volume to the wave circle.
                    String timeText = encoder.getDuration() + "\"";
                    recordInfoText.setText(timeText);
                    waveCircleView.setVolume(encoder.getVolume());
                }
                // Reposts itself every 100 ms even when encoder is null, so the loop ends only
                // when removeMessages cancels it.
                this.sendEmptyMessageDelayed(msg.what, 100);
            } else if (msg.what == SEND_MSG_UPDATE_REMAIN_TIME) {
                if (player != null) {
                    // Counts down during playback, e.g. 5 seconds left shows -5", while zero shows
                    // 0" with no minus sign.
                    long remainingSeconds = player.getRemainingSeconds();
                    if (remainingSeconds == 0) {
                        recordInfoText.setText("0\"");
                    } else {
                        recordInfoText.setText("-" + remainingSeconds + "\"");
                    }
                    // Reposts every 200 ms only while a player exists; showRecordedState and
                    // dismiss end the loop.
                    this.sendEmptyMessageDelayed(msg.what, 200);
                }
            }
        }
    };

    private static final int SEND_MSG_STOP_RECORD = 1;
    private static final int SEND_MSG_UPDATE_RECORD_TIME = 2;
    private static final int SEND_MSG_UPDATE_REMAIN_TIME = 3;

    /**
     * The path returned by uploadFile; onSuccess compares the callback path with it so that a
     * callback for any other upload is ignored.
     */
    private String uploadPath;

    public VoiceRecorderPopup(Context context) {
        super(context);
        this.context = context;
        final View contentView = View.inflate(context, R.layout.widget_voice_recorder_pop, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is 126 dp, the same amount show uses to shift the popup upward.
        setHeight(DensityUtil.dpToPx(context, 126));
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.voice_window_animation);
        startRecordBtn = contentView.findViewById(R.id.start_record_btn);
        stopRecordBtn = contentView.findViewById(R.id.stop_record_btn);
        playRecordBtn = contentView.findViewById(R.id.play_record_btn);
        stopPlayRecordBtn = contentView.findViewById(R.id.stop_play_record_btn);
        reRecordBtn = contentView.findViewById(R.id.re_record_btn);
        sendBtn = contentView.findViewById(R.id.send_btn);
        waveCircleView = (VoiceWaveCircleView) contentView.findViewById(R.id.wave_circle_view);
        recordInfoText = (TextView) contentView.findViewById(R.id.record_info_text);
        startRecordBtn.setOnClickListener(this);
        stopRecordBtn.setOnClickListener(this);
        playRecordBtn.setOnClickListener(this);
        stopPlayRecordBtn.setOnClickListener(this);
        reRecordBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        contentView.findViewById(R.id.recorder_close_btn).setOnClickListener(this);
        // The root has a listener too; its id is unlikely to match a case, so its taps fall to the
        // default branch and do nothing.
        contentView.setOnClickListener(this);
    }

    private void resetToIdle() {
        // Cancels every timed loop first, so a pending time update cannot overwrite the idle
        // prompt.
        handler.removeMessages(SEND_MSG_STOP_RECORD);
        handler.removeMessages(SEND_MSG_UPDATE_RECORD_TIME);
        handler.removeMessages(SEND_MSG_UPDATE_REMAIN_TIME);

        startRecordBtn.setVisibility(View.VISIBLE);
        stopRecordBtn.setVisibility(View.INVISIBLE);
        playRecordBtn.setVisibility(View.GONE);
        stopPlayRecordBtn.setVisibility(View.GONE);
        reRecordBtn.setVisibility(View.INVISIBLE);
        sendBtn.setVisibility(View.INVISIBLE);
        recordInfoText.setVisibility(View.VISIBLE);
        recordInfoText.setText(R.string.click_to_start_record);
        waveCircleView.setVisibility(View.GONE);
    }

    /**
     * Cancels the loops and shows play, re-record and send, with the take's duration or empty text
     * when no encoder exists.
     */
    private void showRecordedState() {
        handler.removeMessages(SEND_MSG_STOP_RECORD);
        handler.removeMessages(SEND_MSG_UPDATE_RECORD_TIME);
        handler.removeMessages(SEND_MSG_UPDATE_REMAIN_TIME);
        startRecordBtn.setVisibility(View.GONE);
        stopRecordBtn.setVisibility(View.INVISIBLE);
        playRecordBtn.setVisibility(View.VISIBLE);
        stopPlayRecordBtn.setVisibility(View.GONE);
        reRecordBtn.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.VISIBLE);
        recordInfoText.setVisibility(View.VISIBLE);
        waveCircleView.setVisibility(View.GONE);
        if (encoder != null) {
            String timeText = encoder.getDuration() + "\"";
            recordInfoText.setText(timeText);
        } else {
            recordInfoText.setText("");
        }
    }

    public void show(View anchorView) {
        // A negative y offset of the popup's own height lifts it so that its bottom lines up with
        // the anchor's bottom edge; resetToIdle then starts each showing in the idle state even
        // when an old take is still held.
        showAsDropDown(anchorView, 0, -DensityUtil.dpToPx(126));
        resetToIdle();
    }

    public void setPicksData(DailyPicksData dailyPicksData) {
        this.dailyPicksData = dailyPicksData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_record_btn:
                Activity activity = ActivityUtils.getActivity(context);
                // The function name string is inserted into the microphone rationale text shown
                // before the system prompt.
                String string = v.getResources().getString(R.string.video_dubbing_function);
                String rationale = v.getResources().getString(R.string.permission_pre_hint_desc_micro_phone, string);
                String rationaleTitle = v.getResources().getString(R.string.permission_pre_hint_title_micro_phone);

                // 获取当前页，并进行权限申请
                if (activity instanceof IOCFragmentActivity) {
                    IOCFragmentActivity fa = (IOCFragmentActivity) activity;
                    PageFragment page = fa.getCurrentPage();
                    // With no current page the recording starts without any permission request; if
                    // the activity is neither type, the tap does nothing.
                    if (page == null) {
                        startRecording();
                        return;
                    }
                    // Registers this popup so the rationale, denied and never-ask callbacks below
                    // reach it.
                    page.setPermissionDelegate(this);
                    page.permissionRequest(() -> startRecording(), // 权限获取后的回调
                                    rationaleTitle, // 申请理由标题
                                    rationale, // 申请理由
                                    RECORD_AUDIO);
                } else if (activity instanceof BasePermissionActivity) {
                    BasePermissionActivity ba = (BasePermissionActivity) activity;
                    // 设置权限回调
                    ba.setPermissionListener(this);
                    ba.requestPermissionsWithRationale(() -> startRecording(), rationaleTitle, rationale, new String[]{RECORD_AUDIO});
                }
                break;
            case R.id.stop_record_btn:
                StatService.onEvent(context, "voice_comment_speak", "[语音投稿]点击话筒按钮的次数 停止");
                stopRecording();
                break;
            case R.id.re_record_btn:
                // Clears both flags and the loops before startRecording, which stops the old
                // encoder and player and writes a new file.
                recording = false;
                playing = false;
                StatService.onEvent(context, "voice_comment_re-record", "[语音投稿]语音投稿点击重录按钮的次数");
                handler.removeMessages(SEND_MSG_STOP_RECORD);
                handler.removeMessages(SEND_MSG_UPDATE_RECORD_TIME);
                handler.removeMessages(SEND_MSG_UPDATE_REMAIN_TIME);
                startRecording();
                break;
            case R.id.send_btn:
                // sendRecording dismisses the panel, which also stops any playback.
                playing = false;
                sendRecording();
                break;
            case R.id.play_record_btn:
                StatService.onEvent(context, "voice_comment_speak", "[语音投稿]点击话筒按钮的次数 播放");
                // Playback is refused while the encoder is still writing, because the file would
                // be incomplete.
                if (encoder != null && encoder.isEncoding()) {
                    ToastUtils.showToast(R.string.record_is_encoding);
                    return;
                }
                playing = true;
                startRecordBtn.setVisibility(View.GONE);
                stopRecordBtn.setVisibility(View.INVISIBLE);
                playRecordBtn.setVisibility(View.GONE);
                stopPlayRecordBtn.setVisibility(View.VISIBLE);
                reRecordBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.VISIBLE);
                recordInfoText.setVisibility(View.VISIBLE);
                waveCircleView.setVisibility(View.GONE);
                if (encoder != null) {
                    DensityUtil.keepScreenOn(context);
                    if (player == null) {
                        player = TtsPlayer.getInstance(context);
                    }
                    player.setPlayListener(this);
                    // Plays the take's own file, starts the countdown loop and posts the same
                    // start_record event that recording uses.
                    player.playFile(encoder.getFile().getAbsolutePath());
                    handler.sendEmptyMessage(SEND_MSG_UPDATE_REMAIN_TIME);
                    EventBus.getDefault().post(new ApiResponse("start_record"));
                }
                break;
            case R.id.stop_play_record_btn:
                StatService.onEvent(context, "voice_comment_speak", "[语音投稿]点击话筒按钮的次数 暂停");
                // showRecordedState cancels the countdown loop and restores the duration text
                // before the shared player is stopped.
                playing = false;
                showRecordedState();
                if (encoder != null) {
                    String timeText = encoder.getDuration() + "\"";
                    recordInfoText.setText(timeText);
                }
                DensityUtil.allowScreenOff(context);
                TtsPlayer.getInstance(context).stop();
                break;
            case R.id.recorder_close_btn:
                // The failure statistic is logged only when recording was started during this
                // session of the panel.
                if (recording) {
                    StatService.onEvent(context, "voice_comment_fail", "[语音投稿]点击语音投稿录音后，发布失败的次数 点×退出录音");
                }
                recording = false;
                playing = false;
                sendFailed = false;
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 是否正在录音
     */
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DensityUtil.allowScreenOff(context);
        if (encoder != null) {
            encoder.stop();
        }
        if (player != null) {
            player.stop();
        }
        handler.removeMessages(SEND_MSG_STOP_RECORD);
        handler.removeMessages(SEND_MSG_UPDATE_RECORD_TIME);
        handler.removeMessages(SEND_MSG_UPDATE_REMAIN_TIME);

        StatService.onEvent(context, "voice_comment_close", "[语音投稿]关闭录音浮层的次数");
    }

    /**
     * 编码线程正在工作中
     */
    public boolean isEncoderActive() {
        // Reports whether the encoder's worker is still running, which can be after stop while the
        // file is being finished.
        return encoder != null && encoder.isWorking();
    }

    private void startRecording() {
        StatService.onEvent(context, "voice_comment_speak", "[语音投稿]点击话筒按钮的次数 录音");
        recording = true;
        // Aborts when the value from getAvailableStorageMb is below 50, leaving the UI untouched
        // but recording already set to true.
        if (OfflineResourceUtil.getAvailableStorageMb() < 50.0F) {
            Logger.logInfo("memory_poor");
            ToastUtils.showToast(R.string.memory_poor);
            return;
        }
        // 停止视屏播放
        EventBus.getDefault().post(new ApiResponse("stopVideo"));
        startRecordBtn.setVisibility(View.GONE);
        stopRecordBtn.setVisibility(View.VISIBLE);
        playRecordBtn.setVisibility(View.GONE);
        stopPlayRecordBtn.setVisibility(View.GONE);
        reRecordBtn.setVisibility(View.INVISIBLE);
        sendBtn.setVisibility(View.INVISIBLE);
        recordInfoText.setVisibility(View.VISIBLE);
        waveCircleView.setVisibility(View.VISIBLE);
        recordInfoText.setText("");
        waveCircleView.setAnchorView(stopRecordBtn);
        // Releases the previous take and any playback before a new encoder replaces the field.
        if (encoder != null) {
            encoder.stop();
        }
        if (player != null) {
            player.stop();
        }
        DensityUtil.keepScreenOn(context);
        // The name has second resolution and no extension, so two recordings started within the
        // same second share a file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String fileName = sdf.format(new Date());
        File file = new File(OfflineResourceUtil.getRootPath() + "/voice/" + fileName);
        // Creates the voice directory on first use so the recorder can open the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        encoder = new Mp3Recorder(file);
        // The start event is posted before start, and the 60 s auto-stop and the 100 ms update
        // loop are scheduled only after start returns; on an exception the screen flag is released
        // and the UI returns to idle.
        try {
            EventBus.getDefault().post(new ApiResponse("start_record"));
            encoder.start();
            // 60 * 1000 ms gives the one-minute limit that handleMessage enforces.
            handler.sendEmptyMessageDelayed(SEND_MSG_STOP_RECORD, 60 * 1000);
            handler.sendEmptyMessage(SEND_MSG_UPDATE_RECORD_TIME);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.record_exception);
            DensityUtil.allowScreenOff(context);
            resetToIdle();
        }
    }

    /**
     * 录音结束
     */
    public void stopRecording() {
        // Public, and also called by the handler when the time limit is reached.
        DensityUtil.allowScreenOff(context);
        if (encoder != null) {
            encoder.stop();
        }
        if (encoder != null) {
            // Takes shorter than 1 second or longer than 60 are discarded to idle; e.g. a quick
            // double tap with duration 0 goes back to idle, while 15 shows the recorded state.
            if (encoder.getDuration() < 1 || encoder.getDuration() > 60) {
                resetToIdle();
            } else {
                showRecordedState();
            }
        }
        // Leaves the recording flag unchanged, so close after a stopped take still counts as a
        // failure.
        if (playing && player != null) {
            player.stop();
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 发送录音
     */
    public void sendRecording() {
        // The checks run in order: network, login, encoding still running, no encoder. Each
        // returns without dismissing, so the panel stays open for a retry.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.comment_no_net_work, Toast.LENGTH_SHORT);
            StatService.onEvent(context, "voice_comment_fail","[语音投稿]点击语音投稿录音后，发布失败的次数 网络错误");
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            if (context instanceof Activity) {
                // When the context is not itself an Activity, nothing is launched and the send
                // simply returns.
                LoginFragment.launch((Activity) context);
            }
            return;
        }
        if (encoder != null && encoder.isEncoding()) {
            ToastUtils.showToast(R.string.record_is_encoding);
            return;
        }
        if (encoder == null) {
            return;
        }

        // 关闭语音留言浮层
        dismiss();

        File file = encoder.getFile();
        try {
            // An exception from the file check is only printed, and sending then continues to the
            // duration check.
            if (null == file || !file.exists() || file.length() == 0) {
                ToastUtils.showToast(R.string.send_failed);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The duration is capped at 60 seconds, e.g. 75 becomes 60, and a duration of 0 fails
        // here.
        long min = Math.min(encoder.getDuration(), 60L);
        if (min <= 0) {
            ToastUtils.showToast(R.string.send_failed);
            return;
        }
        // The returned path is stored for matching in onSuccess.
        uploadPath = BosFileUploader.uploadFile("ugc/audio/", file, this);
    }

    /**
     * 是否有语言留言发送失败
     */
    public boolean isSendFailed() {
        return sendFailed;
    }

    /**
     * 播放结束
     */
    @Override
    public void onPlayEnd() {
        // Playback finished: shows the recorded state again, which also stops the countdown loop,
        // and releases the screen-on flag.
        playing = false;
        showRecordedState();
        DensityUtil.allowScreenOff(context);
    }

    @Override
    public void onError(int errorCode, String errorInfo) {
        // Handles an error callback the same way as the end of playback, returning to the recorded
        // state.
        playing = false;
        showRecordedState();
        DensityUtil.allowScreenOff(context);
    }

    @Override
    public void onProgress(String path, long progress, long total) {

    }

    @Override
    public void onSuccess(String path) {
        // Continues only for the stored upload path and while a take exists; it sends the duration
        // again capped at 60 seconds.
        if (!TextUtils.isEmpty(uploadPath) && uploadPath.equals(path) && encoder != null) {
            long min = Math.min(encoder.getDuration(), 60L);
            TranslateApi.addAudioComment(context, dailyPicksData, uploadPath, min, new SimpleCallback() {
                @Override
                protected void onSuccess(int statusCode, Object response) {
                    // The response is taken as a JSON string; errno 0 means success and any parse
                    // failure gives -1.
                    String content = (String) response;
                    super.onSuccess(statusCode, content);
                    int errno = parseErrno(content);
                    if (errno == 0) {
                        // A firstRead of 1 selects the first-punch toast and is forwarded as
                        // isFirstPunch in the success event.
                        int firstRead = parseFirstRead(content);
                        sendFailed = false;
                        StatService.onEvent(context, "voice_comment_sucess", "[语音投稿]点击发送按钮发送成功的次数");
                        if (firstRead == 1) {
                            ToastUtils.showToast(R.string.comment_voice_submit_suc_first_punch);
                        } else {
                            ToastUtils.showToast(R.string.comment_voice_submit_success);
                        }
                        // 请求成功
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("isFirstPunch", firstRead);
                            EventBus.getDefault().post(new ApiResponse("voice_send_success", jsonObject));
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new ApiResponse("voice_send_success"));
                        }
                        return;
                    }
                    // Only 3102, 3103 and 3104 mark the send as failed; 3101, -1 and other codes
                    // show a toast and leave sendFailed unchanged.
                    if (errno == 3101) {
                        ToastUtils.showToast(R.string.comment_submit_unable_unsupport_type);
                    } else if (errno == 3102) {
                        sendFailed = true;
                        StatService.onEvent(context, "voice_comment_fail", "[语音投稿]点击语音投稿录音后，发布失败的次数 超过20次上限");
                        ToastUtils.showToast(R.string.comment_voice_submit_times_up);
                    } else if (errno == 3103) {
                        sendFailed = true;
                        StatService.onEvent(context, "voice_comment_fail", "[语音投稿]点击语音投稿录音后，发布失败的次数 暂时加入黑名单");
                        ToastUtils.showToast(R.string.comment_voice_submit_unable_temporary);
                    } else if (errno == 3104) {
                        sendFailed = true;
                        StatService.onEvent(context, "voice_comment_fail", "[语音投稿]点击语音投稿录音后，发布失败的次数 永久加入黑名单");
                        ToastUtils.showToast(R.string.comment_voice_submit_unable_black_list);
                    } else {
                        ToastUtils.showToast(R.string.send_failed);
                    }
                }

                @Override
                protected void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    sendFailed = true;
                    ToastUtils.showToast(R.string.send_failed);
                }
            });
        }
    }

    @Override
    public void onFailure(String path) {
        // The upload itself failed, so the comment request is never made.
        sendFailed = true;
        ToastUtils.showToast(R.string.send_failed);
    }

    /**
     * Returns the errno field, or -1 when it is missing or the text is not JSON; e.g. {"errno":0}
     * gives 0 and an empty string gives -1.
     */
    static int parseErrno(String strData) {
        try {
            JSONObject json = new JSONObject(strData);
            return json.optInt("errno", -1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return -1;
    }

    /**
     * A missing data object throws a NullPointerException that the broad catch turns into 0, as
     * does malformed JSON.
     */
    static int parseFirstRead(String strData) {
        try {
            JSONObject json = new JSONObject(strData);
            return json.optJSONObject("data").optInt("firstRead", 0);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public void onRationaleAccepted(final PermissionRequest2 request2, final String[] permissions) {
        // Retries only when the request was for the microphone alone, so callbacks for other
        // permissions are ignored.
        if (PermissionCodes.isSameRequest(permissions, new String[]{RECORD_AUDIO})) {
            request2.retry();
        }
    }

    @Override
    public void onPermissionNeverAsk(String[] permissions) {
        if (PermissionCodes.isSameRequest(permissions, new String[]{RECORD_AUDIO})) {
            // Offers the system settings, and both cancel and confirm close the panel; only cancel
            // adds the toast.
            PermissionDialogs.showSettingsDialog(context, new PermissionDialogs.DialogCallback() {
                @Override
                public void onCancel() {
                    ToastUtils.showToast(R.string.permission_never_ask_microphone_message);
                    VoiceRecorderPopup.this.dismiss();
                }

                @Override
                public void onConfirm() {
                    VoiceRecorderPopup.this.dismiss();
                }
            }, RECORD_AUDIO);
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        // A denied microphone request shows the hint and closes the panel, so recording never
        // starts.
        if (PermissionCodes.isSameRequest(permissions, new String[]{RECORD_AUDIO})) {
            ToastUtils.showToast(R.string.permission_never_ask_microphone_message);
            dismiss();
        }
    }
}
