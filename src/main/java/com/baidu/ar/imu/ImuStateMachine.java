/*
 * Routes AR events (model visibility, IMU start and stop, background resource loading and feature
 * toggles) to a main-thread Handler as message codes, or to the render engine through ARPMessage.
 * One shared instance tracks three states: the current model state, the background load state and
 * a static app state that gates everything. DESTROY drops every event, and PAUSE also drops RT
 * matrices. Matrix updates take effect only after DOWNLOAD_RES_FINISH and then LOAD_MODEL_FINISH
 * have moved the background state to MODEL_LOAD_FINISH. setMainThreadHandler and setIMUController
 * must be called before the events that use them.
 */
package com.baidu.ar.imu;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.ar.SensorDataProcessor;
import com.baidu.ar.arplay.core.ARPEngine;
import com.baidu.ar.arplay.core.message.ARPMessage;
import com.baidu.ar.msghandler.ARMessageHandler;
import com.baidu.ar.rotate.OrientationManager;
import com.baidu.ar.statistic.StatisticConstants;
import com.baidu.ar.test.PerformanceTest;
import com.baidu.ar.util.ARLog;

import java.util.HashMap;

/**
 * 陀螺仪状态机
 */
public class ImuStateMachine {

    /**
     * These values are put under the "succeeded" key of the maps sent with message codes 302 and
     * 304.
     */
    private static final int IMU_FAIL = 0x00;

    private static final int IMU_SUCCESS = 0x01;

    /**
     * 枚举状态
     */
    public enum STATE {
        INITIAL_STATE,

        MODEL_SHOWING,

        MODEL_NOT_SHOWING,
        // 正在加载模型
        MODEL_LOADING,
        //　模型加载结束
        MODEL_LOAD_FINISH,

        RESUME,

        PAUSE,

        DESTROY,

    }

    /**
     * 事件
     */
    public enum EVENT {

        MODEL_APPEAR,

        MODEL_DISAPPEAR,

        IMU_OPEN,

        IMU_CLOSE,
        // IMU手势
        IMU_GESTURE_OPEN,

        IMU_GESTURE_CLOSE,
        // IMU 分割
        IMU_SEG_OPEN,

        IMU_SEG_CLOSE,
        // IMU张脸
        IMU_STRETCH_OPEN,

        IMU_STRETCH_CLOSE,
        // IMU动作
        IMU_POSE_OPEN,

        IMU_POSE_CLOSE,
        // bg download resource
        DOWNLOAD_RES_FINISH,

        LOAD_MODEL_FINISH,

    }

    /**
     * It is volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile ImuStateMachine sInstance;
    //当前状态
    private STATE mCurrentState = STATE.INITIAL_STATE;

    //后台状态
    private STATE mBgState = STATE.INITIAL_STATE;
    // 应用状态
    private static STATE mAppState = STATE.INITIAL_STATE;

    /**
     * While this is null, every mainThreadMessage call is silently dropped.
     */
    private Handler mMainHandler;

    /**
     * If this is unset, IMU_OPEN throws a caught NullPointerException and IMU_CLOSE does nothing.
     */
    private  IMUController mIMUController ;


    private ImuStateMachine() {
    }

    /**
     * It locks only while the instance is null, then rechecks inside the lock so that two racing
     * threads create just one instance.
     */
    public static ImuStateMachine getInstance() {
        if (sInstance == null) {
            synchronized (ImuStateMachine.class) {
                if (sInstance == null) {
                    sInstance = new ImuStateMachine();
                }
            }
        }
        return sInstance;
    }

    public void setMainThreadHandler(Handler handler) {
        mMainHandler = handler;
    }

    public void setIMUController(IMUController imuController) {
        mIMUController = imuController;
    }

    private void mainThreadMessage(int what) {
        if (mMainHandler != null) {
            mMainHandler.sendEmptyMessage(what);
        }
    }

    /**
     * The bundle travels as the message's data, so the handler reads it with getData.
     */
    private void mainThreadMessage(int what, Bundle bundle) {
        if (mMainHandler != null) {
            Message message = mMainHandler.obtainMessage();
            message.what = what;
            message.setData(bundle);
            mMainHandler.sendMessage(message);
        }
    }

    /**
     * This field is static, so it outlives destroy() and a new instance; only init() or another
     * call here resets it.
     */
    public static void setAppState(STATE state) {
        mAppState = state;
    }

    /**
     * It passes a null bundle, so IMU_OPEN sent this way hits the NullPointerException path and
     * reports nothing.
     */
    public synchronized void processEvent(EVENT event) {
        processEvent(event, null);
    }

    public synchronized void processEvent(EVENT event, Bundle eventBundle) {
        ARLog.d("event=" + event + ", state=" + mCurrentState + ", BgState=" + mBgState + ", AppState=" + mAppState);
        // After DESTROY every event is ignored until init() or setAppState resets the app state.
        if (mAppState == STATE.DESTROY) {
            return;
        }
        switch (event) {
            case MODEL_APPEAR:
                mainThreadMessage(804);
                switchState(STATE.MODEL_SHOWING);
                break;
            case MODEL_DISAPPEAR:
                switchState(STATE.MODEL_NOT_SHOWING);
                break;
            case IMU_OPEN:
                HashMap<String, Object> imuHashMap = new HashMap<>();
                // The result defaults to true, so when PerformanceTest.isOpenIMU() is false the
                // IMU is reported as succeeded without start being called.
                boolean b = true;
                try {
                    mIMUController.setImuData(eventBundle);

                    if( PerformanceTest.isOpenIMU() ){
                        b = mIMUController.start(eventBundle.getInt("type"));
                    }
                } catch (NullPointerException e) {
                    ARLog.w("bdar:has NullPointerException!!!");
                    // A null controller or bundle leaves the switch here, before any success flag,
                    // 302 message or 810 notification is sent.
                    break;
                }

                if (b) {
                    imuHashMap.put("succeeded", IMU_SUCCESS);
                    SensorDataProcessor.getInstance().setIsImuSuccess(true);
                } else {
                    imuHashMap.put("succeeded", IMU_FAIL);
                    SensorDataProcessor.getInstance().setIsImuSuccess(false);
                }
                ARPMessage.getInstance().sendMessage(302, imuHashMap);
                // The original event bundle is forwarded to the main thread together with code
                // 810.
                mainThreadMessage(810, eventBundle);
                break;
            case IMU_CLOSE:
                if (mIMUController != null) {
                    imuHashMap = new HashMap<String, Object>();
                    imuHashMap.put("succeeded", IMU_SUCCESS);
                    // The success flag is cleared and the update callback removed, yet code 304
                    // still carries IMU_SUCCESS because stopping counts as a successful close.
                    SensorDataProcessor.getInstance().setIsImuSuccess(false);
                    mIMUController.stop();
                    SensorDataProcessor.getInstance().removeUpdateCallback();
                    ARPMessage.getInstance().sendMessage(304, imuHashMap);
                }
                break;
            case DOWNLOAD_RES_FINISH:
                // Once loading has finished, a later DOWNLOAD_RES_FINISH cannot move the state
                // back to MODEL_LOADING, so the finish work below runs at most once per load.
                if (mBgState != STATE.MODEL_LOAD_FINISH) {
                    switchBgState(STATE.MODEL_LOADING);
                }
                break;
            case LOAD_MODEL_FINISH:
                // Order matters: LOAD_MODEL_FINISH arriving before DOWNLOAD_RES_FINISH finds
                // INITIAL_STATE and is ignored, while download then load gives INITIAL_STATE,
                // MODEL_LOADING, MODEL_LOAD_FINISH.
                if (mBgState == STATE.MODEL_LOADING) {
                    // 发送当前角度给渲染
                    ARMessageHandler.sendOrientationMsgToRender(OrientationManager.getGlobalOrientation().getDegree());
                    mainThreadMessage(801);
                    switchBgState(STATE.MODEL_LOAD_FINISH);
                }
                break;
            case IMU_GESTURE_OPEN:
                mainThreadMessage(811);
                break;
            case IMU_GESTURE_CLOSE:
                mainThreadMessage(812);
                break;
            case IMU_SEG_OPEN:
                mainThreadMessage(813);
                break;
            case IMU_SEG_CLOSE:
                mainThreadMessage(814);
                break;
            case IMU_STRETCH_OPEN:
                mainThreadMessage(815);
                break;
            case IMU_STRETCH_CLOSE:
                mainThreadMessage(816);
                break;
            case IMU_POSE_OPEN:
                mainThreadMessage(817);
                break;
            case IMU_POSE_CLOSE:
                mainThreadMessage(818);
                break;
            default:
                break;
        }
    }


    /**
     * Apart from logging isTracked, its only effect is to switch the renderer to continuous mode
     * once the model has loaded.
     */
    public synchronized void processRtMatrix(EVENT event, Bundle eventBundle) {
        if (mAppState == STATE.PAUSE || mAppState == STATE.DESTROY) {
            return;
        }
        if (mBgState == STATE.MODEL_LOAD_FINISH) {
            boolean isTracked = eventBundle.getBoolean("isTracked");
            ARLog.d("bdar: processRtMatrix isTracked = " + isTracked);
            float[] data = eventBundle.getFloatArray("RTMatrix");
            // The holder may be absent, and the mode is set only when it differs, to avoid
            // repeated setRenderMode calls per matrix.
            if ((null != ARPEngine.getInstance().getArEngineHolder())
                    && (ARPEngine.getInstance().getArEngineHolder().getRenderMode()
                    != GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                ARPEngine.getInstance().getArEngineHolder().setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }

        }
    }

    /**
     * Unlike processRtMatrix this does not check the app state, and a bundle without an "RMatrix"
     * array is ignored.
     */
    public synchronized void processRMatrix(Bundle bundle) {
        if (mBgState == STATE.MODEL_LOAD_FINISH) {
            float[] data = bundle.getFloatArray("RMatrix");
            if (data != null) {
                // The "init_pos" orientation is passed along with the matrix to
                // SensorDataProcessor.
                int deviceOrientation = bundle.getInt("init_pos");
                SensorDataProcessor.getInstance().updateIMURData(data, deviceOrientation);
                StatisticConstants.setIsRenderModel(true);
            }
        }
    }

    private void switchState(STATE state) {
        mCurrentState = state;
    }

    private void switchBgState(STATE state) {
        mBgState = state;
    }

    /**
     * This resets all three states and is required after DESTROY, because the static app state
     * would otherwise keep blocking every event.
     */
    public void init(){
        setAppState(STATE.INITIAL_STATE);
        mCurrentState = STATE.INITIAL_STATE;
        mBgState = STATE.INITIAL_STATE;
    }

    /**
     * The handler is cleared so that late messages go nowhere, and the singleton is dropped so
     * that the next getInstance builds a fresh one.
     */
    public static void destroy(){
        getInstance().mMainHandler = null;
        sInstance = null;
    }
}
