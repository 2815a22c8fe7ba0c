/*
 * Runs model inference on camera preview frames and turns each result into a map or a segmentation
 * mask for an ActionListener. The constructor builds one MdlConfig per model from parallel lists,
 * and setEnabled starts or stops the engine with those configs; for type 2 it also starts or stops
 * an ImageSegActionListener. runMdl accepts a frame only when enabled and no earlier frame is
 * still pending. mStatusValid is cleared when a frame is submitted and set again by
 * MdlCallback.onResult, so frames that arrive in between are dropped. The callback reads the
 * Bundle, picks an output format by mCurrentType and forwards it to the listener.
 */
package com.baidu.ar.armdl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ar.algo.threadpool.base.AlgoCallback;
import com.baidu.ar.armdl.thread.MdlAlgoController;
import com.baidu.ar.mdl.ARMdlController;
import com.baidu.ar.mdl.MdlConfig;
import com.baidu.ar.statistic.StatisticHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MdlController {

    public static final int MDL_GESTURE_CONTROL = 5001;
    /**
     * Sent as the "id" entry of every map built by parseGestureResult.
     */
    public static final int MDL_GESTURE_STATUS_DETECTED = 5002;
    public static final int MDL_IMG_SEG_CONTROL = 5011;
    public static final String MDL_START_BODY_DETECTING = "start_body_detecting";
    public static final String MDL_STOP_BODY_DETECTING = "stop_body_detecting";
    public static final String MDL_START_POSE_TRACKING = "start_body_tracking";
    public static final String MDL_STOP_POSE_TRACKING = "stop_body_tracking";

    /**
     * Keys of each per-gesture map built by parseGestureResult, one for each of the seven floats a
     * gesture occupies in the result array.
     */
    public static final String SDK_TO_LUA_GESTURE_RESULT_X2 = "x2";
    public static final String SDK_TO_LUA_GESTURE_RESULT_Y2 = "y2";
    public static final String SDK_TO_LUA_GESTURE_RESULT_X1 = "x1";
    public static final String SDK_TO_LUA_GESTURE_RESULT_Y1 = "y1";
    public static final String SDK_TO_LUA_GESTURE_RESULT_SCORE = "score";
    public static final String SDK_TO_LUA_GESTURE_RESULT_TYPE = "type";
    public static final String SDK_TO_LUA_GESTURE_RESULT_RESERVED = "reserved";
    public static final String SDK_TO_LUA_GESTURE_RESULT_COUNT = "gesture_count";
    /**
     * Prefix for the per-gesture keys; a 1-based index is appended, giving "gesture_result1",
     * "gesture_result2" and so on.
     */
    public static final String SDK_TO_LUA_GESTURE_RESULT_BODY = "gesture_result";

    private MdlConfig[] mdlConfigs;
    private boolean mEnableMdl = false;
    /**
     * Gate for one frame at a time: true when no frame is pending. runMdl sets it to false on
     * submission, and MdlCallback.onResult sets it back to true.
     */
    private boolean mStatusValid = true;
    private ActionListener mActionListener;
    private MdlCallback mMdlCallback;
    /**
     * This list and the lists below are parallel: index i of each describes the same model.
     */
    private ArrayList<String> mModelPath = new ArrayList<>();
    // 10000: no type
    private int mCurrentType = 10000;
    private ArrayList<Integer> mType = new ArrayList<>();
    private ArrayList<Integer> mModelWidth = new ArrayList<>();
    private ArrayList<Integer> mModelHeight = new ArrayList<>();
    private float mCurrentFgThres = -1;
    private float mCurrentBgThres = -1;
    private ArrayList<Float> mFgThres = new ArrayList<>();
    private ArrayList<Float> mBgThres = new ArrayList<>();
    private ArrayList<String> mNodeName = new ArrayList<>();
    private ArrayList<Float> mRmean = new ArrayList<>();
    private ArrayList<Float> mGmean = new ArrayList<>();
    private ArrayList<Float> mBmean = new ArrayList<>();
    private ArrayList<Float> mRscale = new ArrayList<>();
    private ArrayList<Float> mGscale = new ArrayList<>();
    private ArrayList<Float> mBscale = new ArrayList<>();
    private String mCurrentNodeName;
    /**
     * For type 2, frames whose counter is below this value get a fully opaque mask from runMdl,
     * and their model results are discarded in postMdlResult.
     */
    private final static int BGSEG_IGNORE_COUNT = 4;
    /**
     * Incremented by runMdl for every accepted frame of any type and compared with
     * BGSEG_IGNORE_COUNT.
     */
    private int bgsegFrameIndex = 0;
    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * The callback reads the listener through this controller, so the next result goes to the new
     * listener without restarting the engine.
     */
    public void reSetActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * 模型识别控制器
     */
    public MdlController(ArrayList<String> mModelPath,
                         ArrayList<Integer> mType,
                         ArrayList<Integer> mModelWidth,
                         ArrayList<Integer> mModelHeight,
                         ArrayList<Float> mFgThres,
                         ArrayList<Float> mBgThres,
                         ArrayList<String> mNodeName,
                         ArrayList<Float> mRmean,
                         ArrayList<Float> mGmean,
                         ArrayList<Float> mBmean,
                         ArrayList<Float> mRscale,
                         ArrayList<Float> mGscale,
                         ArrayList<Float> mBscale,
                         ActionListener actionListener) {
        // Every list is read at each index below mType.size(), so a list shorter than mType throws
        // IndexOutOfBoundsException. The lists are stored by reference, not copied.
        this.mModelPath = mModelPath;
        this.mType = mType;

        int mdlNum = mType.size();
        this.mdlConfigs = new MdlConfig[mdlNum];
        for (int i = 0; i < mdlNum; i++) {
            MdlConfig mdlConfig = new MdlConfig();

            mdlConfig.type = mType.get(i);
            mdlConfig.modelPath = mModelPath.get(i);
            // Channels are stored in B, G, R order. For example, rmean [0.5], gmean [0.4] and
            // bmean [0.3] give means {0.3, 0.4, 0.5}.
            mdlConfig.means = new float[]{mBmean.get(i), mGmean.get(i), mRmean.get(i)};
            mdlConfig.scales = new float[]{mBscale.get(i), mGscale.get(i), mRscale.get(i)};
            mdlConfig.clusterFlag = 0;
            mdlConfig.threadsNum = 1;
            mdlConfig.bgThres = mBgThres.get(i);
            mdlConfig.fgThres = mFgThres.get(i);

            mdlConfigs[i] = mdlConfig;
        }

        this.mType = mType;
        this.mModelWidth = mModelWidth;
        this.mModelHeight = mModelHeight;
        this.mFgThres = mFgThres;
        this.mBgThres = mBgThres;
        this.mNodeName = mNodeName;
        this.mRmean = mRmean;
        this.mGmean = mGmean;
        this.mBmean = mBmean;
        this.mRscale = mRscale;
        this.mGscale = mGscale;
        this.mBscale = mBscale;
        mActionListener = actionListener;
        // Created last, once the fields the callback reads through this controller are set.
        mMdlCallback = new MdlCallback(this);
    }

    public void runMdl(byte[] data, int width, int height, long timeStamp) {

        // Synchronized so that checking and clearing mStatusValid is one step; two threads cannot
        // both submit a frame.
        synchronized (this) {
            if (mEnableMdl && mStatusValid) {
                mStatusValid = false;
                mPreviewWidth = width;
                mPreviewHeight = height;
                // The type comes from the first entry of mType, not from mCurrentType; 10000 is
                // used when the list is empty.
                int currentType = 10000;
                if (mType != null && mType.size() > 0) {
                    currentType = mType.get(0);
                }

                // Counts every accepted frame, not only type 2 frames. The first accepted frame
                // makes it 1.
                bgsegFrameIndex++;
                // type 2: background segmentation; the first frames get a fully opaque mask
                if (currentType == 2 && bgsegFrameIndex < BGSEG_IGNORE_COUNT) {
                    int[] modelOutput = ARMdlController.getInstance().getOutput(2);
                    // modelOutput[0] and modelOutput[1] are passed on as the mask width and
                    // height, so the mask has their product in bytes.
                    int length = modelOutput[0] * modelOutput[1];
                    byte[] filledArray = new byte[length];
                    for (int i = 0; i < length; i++) {
                        filledArray[i] = (byte) 255;
                    }
                    ((ImageSegActionListener) mActionListener).onImgSegResult(
                            filledArray, modelOutput[0], modelOutput[1],
                            data, width, height,
                            -90, timeStamp);
                }

                // The result arrives in mMdlCallback, which sets mStatusValid back to true and so
                // admits the next frame.
                MdlAlgoController.mdl(currentType, data, width, height, mMdlCallback, 0, timeStamp);
            }
        }
    }

    /**
     * Returns false only when the engine fails to start twice; stopping always returns true. The
     * enable flag and type are recorded before the start is attempted.
     */
    public synchronized boolean setEnabled(boolean enable, int type) {
        mEnableMdl = enable;
        mCurrentType = type;

        // start mdl
        if (mEnableMdl) {
            // start and check
            int startResult = ARMdlController.getInstance().start(type, mdlConfigs);

            // A nonzero result counts as failure. The engine is stopped for this type and started
            // once more.
            if (startResult != 0) {
                ARMdlController.getInstance().stop(type);
                startResult = ARMdlController.getInstance().start(type, mdlConfigs);
            }

            // On a second failure, the listener start hook and the statistics below are skipped.
            if (startResult != 0) {
                ARMdlController.getInstance().stop(type);
                mEnableMdl = false;
                return false;
            }

        } else {
            // stop mdl
            ARMdlController.getInstance().stop(type);
        }

        // type 2: background segmentation
        if (mCurrentType == 2) {
            // Only an ImageSegActionListener is told to start or stop; other listeners get no call
            // here.
            if (mActionListener != null && mActionListener instanceof ImageSegActionListener) {
                int index = mType.indexOf(type);
                // The node name changes only when the type is found in mType, mNodeName has an
                // entry for it and that model's path is non-empty. Otherwise the previous name is
                // kept, which may still be null.
                if (index >= 0 && mNodeName.size() > index && !TextUtils.isEmpty(mModelPath.get(index))) {
                    mCurrentNodeName = mNodeName.get(index);
                }

                if (mEnableMdl) {
                    ((ImageSegActionListener) mActionListener).startImgSeg(mCurrentNodeName);
                } else {
                    ((ImageSegActionListener) mActionListener).stopImgSeg();
                }
            }
        }

        // Statistics are flushed only when disabling.
        if (!mEnableMdl) {
            statisticFrameRateWhenQuit(mCurrentType);
        }

        return true;
    }

    /**
     * If the frame count is between 1 and the current max minus 1, the max is raised to count + 1
     * and the average time is recorded under the type's key. For example, count 30 with max 100
     * sets the max to 31. All statistics are reset in every case.
     */
    private void statisticFrameRateWhenQuit(int type) {
        int mdlFrameCount = StatisticHelper.getInstance().getMdlFrameCount();
        if (mdlFrameCount > 0 && mdlFrameCount < StatisticHelper.getInstance().getMdlMaxFrameCount()) {
            StatisticHelper.getInstance().setMdlMaxFrameCount(mdlFrameCount + 1);
            if (type == 2) {
                StatisticHelper.getInstance().statisticMdlFrameRate("paddle_img_seg_frame_avg_time");
            } else if (type == 1) {
                StatisticHelper.getInstance().statisticMdlFrameRate("paddle_gesture_frame_avg_time");
            }
        }
        StatisticHelper.getInstance().resetAllMdlValue();
    }

    /**
     * Disabling first stops the engine and flushes statistics. Marking the callback released then
     * makes onResult ignore results still pending.
     */
    public void release() {
        setEnabled(false, mCurrentType);
        if (mMdlCallback != null) {
            mMdlCallback.release();
            mMdlCallback = null;
        }
        if (mActionListener != null) {
            mActionListener = null;
        }
    }

    public interface ActionListener {
        void onResult(final HashMap result, long timeStamp);
    }

    /**
     * Required as the listener whenever type 2 is used; runMdl and postMdlResult cast to it.
     */
    public interface ImageSegActionListener extends ActionListener {
        void onImgSegResult(final byte[] modelData, int modelWidth, int modelHeight, final byte[] previewData, int previewDataWidth, int previewDataHeight, int orientation, long timeStamp);

        void startImgSeg(String paramName);

        void stopImgSeg();
    }

    public static class MdlCallback implements AlgoCallback {

        private MdlController mMdlController;
        /**
         * Volatile so that release() on one thread is seen by onResult on another.
         */
        private volatile boolean isReleased = false;

        public MdlCallback(MdlController controller) {
            WeakReference<MdlController> weakReference = new WeakReference<MdlController>(controller);
            mMdlController = weakReference.get();
        }

        public void release() {
            isReleased = true;
        }

        @Override
        public void onResult(Bundle bundle) {
            // A null bundle still sets the gate back to true, so the next frame can be submitted.
            if (bundle == null) {
                // 异常
                if (mMdlController != null) {
                    mMdlController.mStatusValid = true;
                }
                return;
            }
            // Once released, the method returns before the gate is set back to true.
            if (isReleased) {
                return;
            }

            // 把原始结果拿出来转成用户想要的结构
            try {

                // Any exception is logged and swallowed, so the gate below is still set back to
                // true.
                postMdlResult(bundle);

            } catch (Exception e) {
                Log.e("MdlController", "postMdlResult error, ignore this result");
            }
            if (mMdlController != null) {
                mMdlController.mStatusValid = true;
            }

        }

        private void postMdlResult(Bundle bundle) {
            HashMap map = null;
            float[] result = bundle.getFloatArray("result");
            byte[] pixelBytes = bundle.getByteArray("pixelBytes");
            byte[] previewData = bundle.getByteArray("previewData");
            // The defaults are orientation -90 and timestamp 0 when the keys are absent.
            int orientation = bundle.getInt("orientation", -90);
            long timeStamp = bundle.getLong("timeStamp", 0);
            boolean isFrontCamera = bundle.getBoolean("isFrontCamera");

            int modelWidth = bundle.getInt("width");
            int modelHeight = bundle.getInt("height");
            int previewWidth = bundle.getInt("previewWidth");
            int previewHeight = bundle.getInt("previewHeight");

            // The format is chosen by mCurrentType from setEnabled, while runMdl chose the model
            // by mType.get(0).
            switch (mMdlController.mCurrentType) {
                case 0: // body
                    map = new HashMap();
                    map.put("poses", result);
                    map.put("isFrontCamera", isFrontCamera);
                    mMdlController.mActionListener.onResult(map, timeStamp);
                    break;
                // Same as body, but without the isFrontCamera entry.
                case -1: // body only
                    map = new HashMap();
                    map.put("poses", result);
                    mMdlController.mActionListener.onResult(map, timeStamp);
                    break;
                case 1: // hand pose
                    // A null result becomes an empty array, so the listener gets gesture_count 0.
                    if (result == null) {
                        result = new float[]{};
                    }
                    mMdlController.mActionListener.onResult(parseGestureResult(result), timeStamp);
                    StatisticHelper.getInstance().statisticMdlFrameRate("paddle_gesture_frame_avg_time");
                    break;
                case 2: // background segmentation
                    // These frames already got an opaque mask in runMdl, so the model output is
                    // dropped.
                    if (mMdlController.bgsegFrameIndex < BGSEG_IGNORE_COUNT) {
                        return;
                    }
                    // An absent or empty mask sends nothing and records no frame time.
                    if (pixelBytes != null && pixelBytes.length > 0) {
                        ((ImageSegActionListener) mMdlController.mActionListener)
                                .onImgSegResult(pixelBytes, modelWidth, modelHeight,
                                        previewData, previewWidth, previewHeight,
                                        orientation, timeStamp);
                        StatisticHelper.getInstance().statisticMdlFrameRate("paddle_img_seg_frame_avg_time");
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Each gesture takes seven floats; the count is length / 7, rounded down, and leftover
         * floats are ignored. For example, 15 floats give two gestures: gesture_result2 takes its
         * type from result[8], and result[14] is unused.
         */
        private HashMap parseGestureResult(float[] result) {
            HashMap map = new HashMap();
            HashMap gestureResultMap;
            int resultLen = 7;// reserved,type,score,x1,y1,x2,y2
            int total = result.length / resultLen;

            map.put("id", MDL_GESTURE_STATUS_DETECTED);
            map.put(SDK_TO_LUA_GESTURE_RESULT_COUNT, total);

            // gesture_resultn
            for (int i = 0; i < total; i++) {
                String keyStr = SDK_TO_LUA_GESTURE_RESULT_BODY.concat((i + 1) + "");
                gestureResultMap = new HashMap();
                for (int j = 0; j < resultLen; j++) {
                    switch (j) {
                        case 0:
                            gestureResultMap.put(SDK_TO_LUA_GESTURE_RESULT_RESERVED, result[i * resultLen + j]);
                            break;
                        case 1:
                            gestureResultMap.put(SDK_TO_LUA_GESTURE_RESULT_TYPE, result[i * resultLen + j]);
                            break;
                        case 2:
                            gestureResultMap.put(SDK_TO_LUA_GESTURE_RESULT_SCORE, result[i * resultLen + j]);
                            break;
                        case 3:
                            gestureResultMap.put(SDK_TO_LUA_GESTURE_RESULT_X1, result[i * resultLen + j]);
                            break;
                        case 4:
                            gestureResultMap.put(SDK_TO_LUA_GESTURE_RESULT_Y1, result[i * resultLen + j]);
                            break;
                        case 5:
                            gestureResultMap.put(SDK_TO_LUA_GESTURE_RESULT_X2, result[i * resultLen + j]);
                            break;
                        case 6:
                            gestureResultMap.put(SDK_TO_LUA_GESTURE_RESULT_Y2, result[i * resultLen + j]);
                            break;
                    }
                }

                map.put(keyStr, gestureResultMap);
            }

            return map;
        }

    }

}
