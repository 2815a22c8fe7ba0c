/*
 * Runs one voice recognition at a time through a single shared client. startVoiceRecognition wraps
 * the caller's listener with audio-focus handling and calls startWork, which stores the config,
 * builds a RecognitionSession and starts VoiceEngine, or feeds text to the session directly.
 * EngineCallback turns engine events into message codes and posts them to statusHandler on the
 * main looper, and it also feeds audio to the session through feedSession. statusHandler groups
 * codes with ClientUtils.categoryOf and passes them to handleStatus, handleNetworkStatus,
 * handleError or sendAudioData. handleStatus moves the static workState through the run's phases,
 * and that state decides whether startWork and speakFinish may act; finish, cancel and error all
 * end in release(), which resets it to idle.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.android.common.net.ConnectManager;
import com.baidu.location.BDLocation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public final class VoiceRecognitionClient implements AudioManager.OnAudioFocusChangeListener, NoProGuard {
    private static final String TAG = "VoiceRecognitionClient";

    /**
     * Set by the first getInstance call and cleared by releaseInstance.
     */
    private static VoiceRecognitionClient instance;
    /**
     * Static, but replaced by each constructor call; startWork and speakFinish use whichever
     * engine was created last.
     */
    private static VoiceEngine engine;
    /**
     * Last level reported by onAudioLevel, read by getCurrentDBLevelMeter and set back to 0 by
     * release().
     */
    long audioLevel;

    /**
     * 启动录音
     */
    public static final int CLIENT_STATUS_START_RECORDING = 0; 


    /**
     * 检测到语音起点
     */
    public static final int CLIENT_STATUS_SPEECH_START = 2;


    /**
     * 检测到语音终点，进入识别流程
     */
    public static final int CLIENT_STATUS_SPEECH_END = 4;

    /**
     * 开始播放识别开始提示音 
     */
    public static final int CLIENT_STATUS_PLAY_BEGINE_TONE_START = 6;

    /**
     * 识别开始提示音播放结束
     */
    public static final int CLIENT_STATUS_PLAY_BEGINE_TONE_END = 7;
    
    /**
     * 开始播放识别结束提示音 
     */
    public static final int CLIENT_STATUS_PLAY_END_TONE_START = 8;

    /**
     * 识别结束提示音播放结束
     */
    public static final int CLIENT_STATUS_PLAY_END_TONE_END = 9;

    /**
     * 更新识别的中间结果
     */
    public static final int CLIENT_STATUS_UPDATE_RESULTS = 10;

    /**
     * 回调录音数据，供自定义算法使用
     */
    public static final int CLIENT_STATUS_AUDIO_DATA = 11;

    /**
     * 引擎完成识别，进入结束状态
     */
    public static final int CLIENT_STATUS_FINISH = 5;

    /**
     * 引擎完成识别之前用户取消
     */
    public static final int CLIENT_STATUS_USER_CANCELED = 0xF000;

    /**
     * 引擎检测到错误
     */
    public static final int CLIENT_STATUS_ERROR = 0xFFFF;
    
    /**
     * 初始状态，没有进入识别流程
     */
    public static final int CLIENT_STATUS_NONE = 1; 
    
    /**
     * 网络连接成功
     */
    public static final int NETWORK_STATUS_START = 0x10001;
    
    /**
     * 网络断开或者后端检测到超时等错误之后的状态
     */
    public static final int NETWORK_STATUS_FINISH = 0x10002;
    
    /**
     * 录音
     */
    public static final int ERROR_RECORDER = 0x30000;
    
    /**
     * 录音机不可用
     */
    public static final int ERROR_RECORDER_UNAVAILABLE = 0x30001;
    
    /**
     * 录音被其他应用截断
     */
    public static final int ERROR_RECORDER_INTERCEPTED = 0x30002;
    
    /**
     * 网络
     */
    public static final int ERROR_NETWORK = 0x40000;
    
    /**
     * 网络不可用
     */
    public static final int ERROR_NETWORK_UNUSABLE = 0x40001;
    
    /**
     * 网络连接出错
     */
    public static final int ERROR_NETWORK_CONNECT_ERROR = 0x40002;
    
    /**
     * 网络解析
     */
    public static final int ERROR_NETWORK_PARSE_EERROR = 0x40004;
    
    /**
     * 网络解析的别名
     */
    public static final int ERROR_NETWORK_PARSE_ERROR = 0x40004;
    
    /**
     * 网络超时
     */
    public static final int ERROR_NETWORK_TIMEOUT = 0x40005;
    
    /**
     * 异常
     */
    public static final int ERROR_CLIENT = 0x20000;
    
    /**
     * 没有检测到说话
     */
    public static final int ERROR_CLIENT_NO_SPEECH = 0x20002;
    
    /**
     * 说话时间太短
     */
    public static final int ERROR_CLIENT_TOO_SHORT = 0x20003;
    /**
     * 引擎状态异常
     */
    public static final int ERROR_CLIENT_UNKNOWN = 0x20001;

    /**
     * JNI异常
     */
    public static final int ERROR_CLIENT_JNI_EXCEPTION = 0x20004;
    /**
     * 整个识别过程超时
     */
    public static final int ERROR_CLIENT_WHOLE_PROCESS_TIMEOUT = 0x20006;
    /**
     * 后台出错
     */
    public static final int ERROR_SERVER = 0x50000;

    /**
     * 后台出错
     */
    public static final int ERROR_SERVER_BACKEND_ERROR = 0x53002;
    
    /**
     * 参数错误
     */
    public static final int ERROR_SERVER_PARAMETER_ERROR = 0x53001;
    
    /**
     * 识别错误
     */
    public static final int ERROR_SERVER_RECOGNITION_ERROR = 0x53003;

    /**
     * 应用名不合法
     */
    public static final int ERROR_SERVER_INVALID_APP_NAME = 0x53004;
    
    /**
     * 语音质量过低，无法识别
     */
    public static final int ERROR_SERVER_SPEECH_QUALITY_ERROR = 0x53005;
    
    /**
     * 语音时间过长
     */
    public static final int ERROR_SERVER_SPEECH_TOO_LONG = 0x53006;
    
    /**
     * Belongs to the recorder category (0x30000), so statusHandler passes it to handleError as a
     * recorder error.
     */
    public static final int ERROR_BLUETOOTH_UNAVAILABLE = 0x30003;

    /**
     * The START_WORK_RESULT_* values are both startWork return codes and the phases stored in
     * workState: 0 idle, 2 recording, 1 begin tone playing, 3 speech detected, 4 speech ended, 5
     * end tone playing.
     */
    public static final int START_WORK_RESULT_WORKING = 0;

    public static final int START_WORK_RESULT_NET_UNUSABLE = 1;

    public static final int START_WORK_RESULT_NULL_LISTENER = 2;

    public static final int START_WORK_RESULT_RECORDER_UNUSABLE = 3;

    public static final int START_WORK_RESULT_RECOGNITING = 4;

    public static final int START_WORK_RESULT_RELEASED = 5;
    /**
     * Milliseconds allowed for a whole run; the timer is armed only when config.speechMode is 0.
     */
    private static final int WHOLE_PROCESS_TIMEOUT = 45000;
    /**
     * Only ever posted to timeoutHandler, which converts it into
     * ERROR_CLIENT_WHOLE_PROCESS_TIMEOUT on statusHandler.
     */
    private static final int WHOLE_PROCESS_TIMEOUT_MSG = 0x60000;
    private final AudioManager audioManager;

    private Context context;
    private VoiceRecognitionConfig config;
    private RecognitionSession session;
    private VoiceClientStatusChangeListener listener;
    // 网络状态：1 已连接，2 已结束
    private int networkState = 0;
    private Handler statusHandler;
    /**
     * End-tone player; the completion callback compares against this field so that a player which
     * is no longer current does not post PLAY_END_TONE_END.
     */
    private MediaPlayer mediaPlayer = null;
    private List<String> results = null;
    /**
     * Copied from the session on result updates, on finish and on errors; it keeps its last value
     * after release().
     */
    private String serverUniqueId = "";
    /**
     * onClientStatusChange receives a word or candidate list for results and finish, a byte array
     * for CLIENT_STATUS_AUDIO_DATA, and null otherwise; onError receives the category (for example
     * ERROR_NETWORK) and the full code.
     */
    public static interface VoiceClientStatusChangeListener extends NoProGuard{
        void onClientStatusChange(int status, Object obj);
        void onNetworkStatusChange(int status, Object obj);
        void onError(int errorType, int errorCode);
    }

    private LocationHelper locationHelper;
    private BrowserConfig browserConfig;

    /**
     * release() passes this to EngineParams.release only when it is within 0..255, so the initial
     * -1 skips that call.
     */
    private int sessionIndex = -1;
    /**
     * Both handlers use the main looper, so every listener callback arrives on the main thread
     * whatever thread the engine reports from.
     */
    private VoiceRecognitionClient(Context ctx) {
        ClientUtils.init(ctx);
        browserConfig = BrowserConfig.getInstance();
        browserConfig.init(ctx.getApplicationContext());
        locationHelper = LocationHelper.getInstance(ctx.getApplicationContext());

        audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        context = ctx;
        statusHandler = new Handler(ctx.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                 // After release() clears the listener, any queued engine messages are dropped
                 // here.
                 if (listener == null ) {
                    return;
                }
                int message = msg.what;
                int category = ClientUtils.categoryOf(message);

                // 按消息类别分发：0 为客户端状态，0x10000 为网络状态，其余为错误
                switch(category) {
                    case 0:
                        if (message == CLIENT_STATUS_AUDIO_DATA){
                            sendAudioData(msg.obj, msg.arg1);
                        } else {
                            handleStatus(message);
                        }
                        break;
                    case 0x10000:
                        // Network messages carry their session as obj, so messages from a session
                        // that has since been replaced are ignored.
                        if (session == msg.obj) {
                            Bundle b = msg.getData();
                            handleNetworkStatus(message, b);
                        }
                        break;
                    case ERROR_CLIENT:
                    case ERROR_RECORDER:
                    case ERROR_NETWORK:
                    case ERROR_SERVER:
                        handleError(category, message);
                        break;
                }

            }
        };
        timeoutHandler = new Handler(ctx.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == WHOLE_PROCESS_TIMEOUT_MSG){
                    statusHandler.obtainMessage(ERROR_CLIENT_WHOLE_PROCESS_TIMEOUT).sendToTarget();
                }
            }
        };
        // workState is static, so building a client also resets the phase to idle.
        engine = new VoiceEngine();
        workState = START_WORK_RESULT_WORKING;
    }
    /**
     * Converts the engine's 16-bit samples into bytes in native order, for example length 160
     * gives a 320-byte array; taking the minimum keeps a length larger than the array in range.
     */
    private void sendAudioData(Object obj, int length) {
        if (listener == null || obj == null || !(obj instanceof short[])) {
            return;
        }
        short[] data = (short[]) obj;
        int len = Math.min(data.length, length);
        ByteBuffer bb = ByteBuffer.allocate(len * 2);
        bb.order(ByteOrder.nativeOrder());
        for(int i = 0;i < len; ++i) {
            bb.putShort(i * 2, data[i]);
        }
        this.listener.onClientStatusChange(CLIENT_STATUS_AUDIO_DATA, bb.array());


    }
    /**
     * Order matters: releaseSession may still call the listener, so it runs before listener is
     * cleared, and the Bluetooth check needs config before config is nulled. Resetting workState
     * to 0 lets the next startWork pass.
     */
    private void release() {

        releaseSession();
        engine.release();
        if (config != null && config.isUseBlueTooth()) {
            BluetoothHelper.get(context).stop();
        }
        engineCallback.resetState();
        listener = null;
        timeoutHandler.removeMessages(WHOLE_PROCESS_TIMEOUT_MSG);
        config = null;
        audioLevel = 0;
        networkState = 0;
        workState = START_WORK_RESULT_WORKING;
        if (sessionIndex < 256 && sessionIndex >= 0){
            EngineParams.release(context, sessionIndex);
        }
    }
    private void handleStatus(int status) {
        // release() 会清空 listener，先保留一份用于回调
        VoiceClientStatusChangeListener currentListener = listener;
        List msg = null;
        switch(status) {
            case CLIENT_STATUS_UPDATE_RESULTS:
                if (session != null) {
                    serverUniqueId = session.getServerUniqueId();
                    msg = session.getResult().words;
                    results = msg;
                }
                break;
            // Both codes arm the whole-process timer, which requires config to be set, and mark
            // the phase as recording (2).
            case CLIENT_STATUS_START_RECORDING:
            case CLIENT_STATUS_NONE:
                // 启动整个识别过程的超时计时
                if (config.speechMode == 0){
                    final Message message = this.timeoutHandler.obtainMessage(WHOLE_PROCESS_TIMEOUT_MSG);
                    this.timeoutHandler.sendMessageDelayed(message, WHOLE_PROCESS_TIMEOUT);
                }
                workState = START_WORK_RESULT_NULL_LISTENER;
                break;
            case CLIENT_STATUS_SPEECH_START:
            // Raw code 3 is treated exactly like speech start.
            case 3:
                workState = START_WORK_RESULT_RECORDER_UNUSABLE;
                break;
            case CLIENT_STATUS_SPEECH_END:
                // Lets later engine events and handleNetworkStatus avoid reporting a second speech
                // end.
                speechEnded = true;
                workState = START_WORK_RESULT_RECOGNITING;
                break;
            case CLIENT_STATUS_PLAY_BEGINE_TONE_START:
                workState = START_WORK_RESULT_NET_UNUSABLE;
                break;
            case CLIENT_STATUS_PLAY_BEGINE_TONE_END:
                // Recording resumes as the phase only if nothing else changed it while the begin
                // tone played.
                if (workState == START_WORK_RESULT_NET_UNUSABLE) {
                    workState = START_WORK_RESULT_NULL_LISTENER;
                }
                break;
            case CLIENT_STATUS_PLAY_END_TONE_START:
                workState = START_WORK_RESULT_RELEASED;
                break;
            case CLIENT_STATUS_PLAY_END_TONE_END:
                if (workState == START_WORK_RESULT_RELEASED) {
                    workState = START_WORK_RESULT_RECOGNITING;
                }
                break;
            // Final words come from getResult when the session is finished, NLU is on, or the
            // result code is not 101; otherwise the candidate list is delivered after editing its
            // last group.
            case CLIENT_STATUS_FINISH:
                if (session != null) {
                    if (session.isFinished() || config.nluEnabled || config.computeResultCode() != 101){
                        serverUniqueId = session.getServerUniqueId();
                        msg = session.getResult().words;
                        results = msg;
                    } else {
                        msg = session.getCandidates();
                        if (msg != null) {
                            msg.size();
                            if (msg.size() > 0) {
                                // 最后一组候选词句末的逗号改为句号
                                List<Candidate> list = (List<Candidate>) msg.get(msg.size() - 1);
                                String s = null;
                                // For example "你好，" becomes "你好。"; because endsWith has matched,
                                // lastIndexOf finds that final comma.
                                for( int i = 0;i < list.size();i++){
                                    s = list.get(i).getWord();
                                    if (s.endsWith("，")) {
                                        s = s.substring(0, s.lastIndexOf("，")) + "。";
                                    }
                                    ((List<Candidate>) msg.get(msg.size() - 1)).get(i).setWord(s);
                                }

                            }
                        }
                    }
                }
                // Runs before the listener call below, so the caller sees an already reset client
                // when FINISH arrives.
                release();
                break;
            case CLIENT_STATUS_USER_CANCELED:
                    // Cancels the session before release() drops it.
                    if (session != null) {
                        session.cancel();
                    }
                    release();
                    break;
            case CLIENT_STATUS_ERROR:
                release();
                break;
       }
       // Uses the saved listener so that FINISH, cancel and error still reach the caller even
       // though release() cleared the field.
       if (currentListener != null) {
           currentListener.onClientStatusChange(status, msg);
       }
       // The config check skips the tone when this status already led to release(); otherwise the
       // tone starts, and the recursive call sets workState to 5 and reports PLAY_END_TONE_START.
       if (status == CLIENT_STATUS_SPEECH_END && config != null && config.endSoundEffectEnabled){
           mediaPlayer = MediaPlayer.create(context, config.endSoundEffectId);

           if (mediaPlayer != null) {
               mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                   @Override
                   public void onCompletion(MediaPlayer player) {
                       if (player == mediaPlayer) {
                           // PLAY_END_TONE_END is posted only if the phase is still 5, that is,
                           // nothing finished or reset the run during playback.
                           if (statusHandler != null && workState == START_WORK_RESULT_RELEASED) {
                               statusHandler.obtainMessage(CLIENT_STATUS_PLAY_END_TONE_END).sendToTarget();
                           }
                           mediaPlayer = null;
                       }
                       player.stop();
                       player.release();
                   }
               });
               mediaPlayer.start();
               handleStatus(CLIENT_STATUS_PLAY_END_TONE_START);
           }
       }
    }
    /**
     * A network error sets networkState to 3, so releaseSession will not report a second network
     * finish. In speechMode 1, if candidates exist, the error becomes a normal finish that
     * delivers partial results. This method reads config, so it relies on config being set.
     */
    private void handleError(int type, int message) {
        if (session != null) {
            serverUniqueId = session.getServerUniqueId();
        }
        if (type == ERROR_NETWORK)
        {

            networkState = 3;
        }

        if (config.speechMode == 1 && 
                (session != null && session.getCandidates().size() != 0)) {


            handleStatus(CLIENT_STATUS_FINISH);
        } else {
            listener.onError(type, message);
            handleStatus(CLIENT_STATUS_ERROR);
        }


    }
    /**
     * NETWORK_STATUS_FINISH first reports a speech end that has not been reported yet (when the
     * session auto-finishes), then finishes the run; 65539 (0x10003) is in the network category
     * and triggers a result update.
     */
    private void handleNetworkStatus(int status, Bundle obj) {
        if (status == NETWORK_STATUS_START) {
            networkState = 1;
            listener.onNetworkStatusChange(status, null);
        } else if (status == NETWORK_STATUS_FINISH) {
            networkState = 2;
            listener.onNetworkStatusChange(status, null);
            // 网络结束时若尚未报告语音终点，先补报语音终点
            if (session.autoFinish && !speechEnded) {
                handleStatus(CLIENT_STATUS_SPEECH_END);
            }

            handleStatus(CLIENT_STATUS_FINISH);
        } else if (status == 65539) {

            handleStatus(CLIENT_STATUS_UPDATE_RESULTS);
        }
    }

	/**
	 * Only the first context is used; later calls return the existing client whatever ctx they
	 * pass.
	 */
	public static synchronized VoiceRecognitionClient getInstance(Context ctx) {
        if (instance == null) {
            instance = new VoiceRecognitionClient(ctx);
        }
        return instance;
    }

    /**
     * Cancels any running recognition; a client reference kept after this call gets
     * START_WORK_RESULT_RELEASED from startWork because its context is null.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.stopVoiceRecognition();
            instance.context = null;
            instance = null;
        }
    }

    /**
     * External audio is dropped unless AudioInput is running; startWork starts it only when
     * useDefaultAudioSource is false.
     */
    public final void feedAudioBuffer(byte[] buffer, int offset, int length){
        if(AudioInput.getInstance().isRunning()){
            AudioInput.getInstance().feed(buffer, offset, length);
        }
    }
    /**
     * 启动识别
     * @return 启动结果
     */
    public final int startVoiceRecognition(final VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
        // The wrapper takes transient audio focus when recording starts and gives it up on FINISH
        // or on an error; it forwards every callback to the caller.
        return startWork(new VoiceClientStatusChangeListener() {
            @Override
            public void onClientStatusChange(int status, Object obj) {
                listener.onClientStatusChange(status, obj);
                if (status == CLIENT_STATUS_START_RECORDING) {
                    audioManager.requestAudioFocus(VoiceRecognitionClient.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }

                if (status == CLIENT_STATUS_FINISH) {
                    audioManager.abandonAudioFocus(VoiceRecognitionClient.this);
                }
            }
            @Override
            public void onNetworkStatusChange(int status, Object obj) {
                listener.onNetworkStatusChange(status, obj);
            }
            @Override
            public void onError(int errorType, int errorCode) {
                audioManager.abandonAudioFocus(VoiceRecognitionClient.this);
                listener.onError(errorType, errorCode);
            }
        }, config, null);
    }

    /**
     * True from the first speech event until a recognition-ending event; it decides when a chunk
     * is flagged to the session as the first one.
     */
    private boolean speaking = false;
    private boolean speechEnded = false;
    /**
     * Static, so it is shared across client instances and survives releaseInstance.
     */
    private static int workState = START_WORK_RESULT_WORKING;


    private class EngineCallback implements VoiceEngine.Callback {
        /**
         * Records whether speech has begun in this run; it decides whether engine message 3 means
         * speech end or ERROR_CLIENT_NO_SPEECH.
         */
        private boolean speechFlag = false;
        @Override
        public void onRecognitionEvent(int message, int event, byte[] buffer, int length) {
            if (listener == null) {
                return;
            }
            byte[] resultBuffer = null;
            // Copies the first length bytes into a new array so that the posted message and the
            // session each get their own data.
            if (length > 0) {
                resultBuffer = new byte[length];
                System.arraycopy(buffer ,0, resultBuffer, 0, length);
            }
            boolean speakingMessage = false;
            // Only the first message-1/event-0 pair while not speaking counts as speech start.
            if (!speaking && message == 1 && event == 0) {
                speakingMessage = true;
            }

            // Message 3 ends recognition only after speech was seen; without speech it is reported
            // as an error instead.
            boolean messageRecognition = message == 2 || message == 5 || (speechFlag && message == 3);

            boolean sessionFinished = message == 0 && event == 1;
            if(speakingMessage){
                speaking = true;
            }
            if(messageRecognition){
                speaking = false;
            }
            // 引擎状态变化时转换为客户端状态
            if (message != event) {
                int c = CLIENT_STATUS_SPEECH_END;
                switch(message) {
                    case 0:
                        c = CLIENT_STATUS_NONE;
                        break;
                    case 1:
                        speechFlag = true;
                        c = CLIENT_STATUS_SPEECH_START;
                        break;
                    case 2:
                        // Once speechEnded is set, this maps to CLIENT_STATUS_NONE, which is not
                        // posted, so speech end is reported once.
                        c = speechEnded ? CLIENT_STATUS_NONE : CLIENT_STATUS_SPEECH_END;
                        break;
                    case 3:
                        if (speechFlag) {
                            c = (speechEnded ? CLIENT_STATUS_NONE : CLIENT_STATUS_SPEECH_END);
                        } else {
                            c = ERROR_CLIENT_NO_SPEECH;
                        }
                        break;
                    case 4:
                        c = ERROR_CLIENT_TOO_SHORT;
                        break;
                    case 5:
                        c = (speechEnded ? CLIENT_STATUS_NONE : CLIENT_STATUS_SPEECH_END);
                        break;
                    default:
                        c = CLIENT_STATUS_NONE;
                        break;
                }
                if (c != CLIENT_STATUS_NONE) {
                    statusHandler.obtainMessage(c, resultBuffer).sendToTarget();
                }
            }
            // Every event, transition or not, is fed to the session directly from the callback,
            // not through the handler.
            feedSession(resultBuffer, speakingMessage, sessionFinished, messageRecognition);
        }

        @Override
        public void onEngineState(int state) {
            // Engine states 0 to 3 become begin-tone start, begin-tone end, recording start and
            // recorder unavailable; any other state is ignored.
            switch (state) {
                case 0:
                    statusHandler.obtainMessage(CLIENT_STATUS_PLAY_BEGINE_TONE_START).sendToTarget();
                    break;
                case 1:
                    statusHandler.obtainMessage(CLIENT_STATUS_PLAY_BEGINE_TONE_END).sendToTarget();
                    break;
                case 2:
                    statusHandler.obtainMessage(CLIENT_STATUS_START_RECORDING).sendToTarget();
                    break;
                case 3:
                    statusHandler.obtainMessage(ERROR_RECORDER_UNAVAILABLE).sendToTarget();
                    break;
            }
        }
        @Override
        public void onAudioData(short[] data, int length) {
            if (listener != null && data != null && length > 0) {
                // The sample count goes in arg1 because obj carries the array; sendAudioData takes
                // the smaller of the two.
                statusHandler.obtainMessage(CLIENT_STATUS_AUDIO_DATA, length, 0, data).sendToTarget();
            }
        }
        @Override
        public void onAudioLevel(long level) {
            audioLevel = level;
        }
        @Override
        public void onEngineError(int errCode) {
            // The engine's code is posted as the message code itself, so statusHandler classifies
            // it by category like any other error.
            statusHandler.obtainMessage(errCode).sendToTarget();
        }
        
        public void resetState() {
            speechFlag = false;
            speaking = false;
        }
    }
    private EngineCallback engineCallback = new EngineCallback();

    /**
     * Holds the same lock as releaseSession, so a feed and a session release cannot interleave.
     */
    private synchronized void feedSession(byte[] buffer, boolean first, boolean finish, boolean networkfinish) {
        if (session != null) {
            session.feed(buffer, first, finish, networkfinish);
        }
    }
    private Handler timeoutHandler;


    /**
     * Asks the engine to stop listening only while idle, playing the begin tone, recording or in
     * speech (workState 0 to 3); after speech end it does nothing.
     */
    public final void speakFinish() {
        if (workState <= START_WORK_RESULT_RECORDER_UNUSABLE && engine != null) {
            engine.finish();
        }
    }
    /**
     * The cancel runs at once on the caller's thread; audio focus is released here because the
     * wrapper only gives it up on FINISH or errors.
     */
    public final void stopVoiceRecognition(){
    	handleStatus(CLIENT_STATUS_USER_CANCELED);
        audioManager.abandonAudioFocus(this);
    }
    private synchronized void releaseSession(){
        if (session != null){
            session.release();
            // A connected network (state 1) is reported as finished with 65538, which equals
            // NETWORK_STATUS_FINISH; this needs listener to be non-null.
            if (networkState == 1) {
                networkState = 2;
                listener.onNetworkStatusChange(65538, null);
            }
            session = null;
        }
    }
    public final String getServerUniqueID() {
        return serverUniqueId;
    }
    public final void setTokenApis(String url1, String url2) {
        TokenManager.get(context).setTokens(url1, url2);
    }
    public final void setBrowserUa(String ua) {
        browserConfig.setUa(ua);
    }

    public final void updateLocaiton(BDLocation location) {
        locationHelper.update(location);
    }
    public final String getLibVer() {
        return "1.6.2.0-14389+";
    }
    /**
     * The level is capped at 5000 and divided by 50, for example 3210 gives 64 and 8000 gives 100.
     * It returns 0 when a config has disabled voice power.
     */
    public final long getCurrentDBLevelMeter() {
        if (config != null && !config.voicePowerEnabled){
            return 0;
        }
        long level = audioLevel;
        long db = level > 5000 ? 5000 : level;
        // 上限 5000，缩放到 0~100
        return db / 50;

    }
    /**
     * Checks run in this order: released client, missing listener or config, run already in
     * progress, then network; all of them return before any state changes except speechEnded and
     * results.
     */
    private int startWork(VoiceClientStatusChangeListener listener, VoiceRecognitionConfig conf, RecognitionSession session) {
        
        speechEnded = false;
        results = null;
        if (context == null){
            return START_WORK_RESULT_RELEASED;
        }
        if (listener == null || conf == null) {
            return START_WORK_RESULT_NULL_LISTENER;
        }
        // Any non-idle workState means a run is active.
        if ((this.context != null && (workState != START_WORK_RESULT_WORKING))) {
            return START_WORK_RESULT_RECOGNITING;
        }
        
        if (!ConnectManager.isNetworkConnected(context)) {
            return START_WORK_RESULT_NET_UNUSABLE;
        } else {
            config = conf;
            // Drops any previous session before the new listener and session are set.
            releaseSession();
            this.listener = listener;
            if (engine == null) {
                Log.e("NullPointer", "mVREngine is null");
            }
            engine.setCallback(engineCallback);


            engine.setParams(EngineParams.create(this.context));
            if (session == null) {
                this.session = new RecognitionSession(this.context, conf);
            } else {
                this.session = session;
            }
            this.session.setHandler(this.statusHandler);
            // Non-empty text skips the engine: the session is fed with network finish at once and
            // workState stays idle. conf.text must be non-null.
            if (!conf.text.equals("")) {
                feedSession(null, false, false, true);
                return START_WORK_RESULT_WORKING;
            }

            if (engine != null) {
                engine.start(this.context, conf);

                // Marking recording right away makes a second start return
                // START_WORK_RESULT_RECOGNITING before the engine reports anything.
                workState = START_WORK_RESULT_NULL_LISTENER;
            }
            if (config == null) {
                Log.e("NullPointer", "mConfig is null");
            }

            // With a custom source, audio arrives through feedAudioBuffer into AudioInput.
            if (!config.useDefaultAudioSource){
                AudioInput.getInstance().start();
            }
        }
        return START_WORK_RESULT_WORKING;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        
    }

}
