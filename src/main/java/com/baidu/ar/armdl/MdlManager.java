/*
 * Holds one MdlController in a lazily created singleton and passes frames, enable requests and
 * listener changes on to it. init builds the controller only once, until release discards it.
 * mIsValid records whether recognition should run: a successful enableMdl sets it, and
 * notifyIsSharing overwrites it. runMdl does not check mIsValid; callers read it through isValid.
 */
package com.baidu.ar.armdl;

import java.util.ArrayList;

public class MdlManager {

    private static MdlManager mInstance;

    private MdlController mMdlController;
    private boolean mIsValid = false;

    private MdlManager() {
    }

    public static synchronized MdlManager getInstance() {
        if (mInstance == null) {
            mInstance = new MdlManager();
        }

        return mInstance;
    }

    /**
     * 模型识别初始化
     */
    public synchronized void init(ArrayList<String> modelPath,
                                  ArrayList<Integer> type,
                                  ArrayList<Integer> modelWidth,
                                  ArrayList<Integer> modelHeight,
                                  ArrayList<Float> fgThres,
                                  ArrayList<Float> bgThres,
                                  ArrayList<String> nodeName,
                                  ArrayList<Float> rmean,
                                  ArrayList<Float> gmean,
                                  ArrayList<Float> bmean,
                                  ArrayList<Float> rscale,
                                  ArrayList<Float> gscale,
                                  ArrayList<Float> bscale,
                                  MdlController.ActionListener actionListener) {
        // Later calls are ignored while a controller exists, including their new lists and
        // listener.
        if (mMdlController == null) {
            mMdlController = new MdlController(modelPath, type, modelWidth, modelHeight,
                    fgThres, bgThres, nodeName, rmean, gmean, bmean, rscale, gscale, bscale, actionListener);
        }
    }

    public void reSetActionListener(MdlController.ActionListener actionListener) {
        if (mMdlController != null) {
            mMdlController.reSetActionListener(actionListener);
        }
    }

    /**
     * 运行模型识别
     */
    public void runMdl(byte[] data, int width, int height, long timeStamp) {
        // Read once into a local so that a concurrent release setting the field to null cannot
        // cause a NullPointerException between the check and the call.
        MdlController controller = mMdlController;
        if (controller != null) {
            controller.runMdl(data, width, height, timeStamp);
        }
    }

    public void enableMdl(boolean enable, int type) {
        if (mMdlController != null) {
            // mIsValid changes only when setEnabled succeeds; after a failed start it keeps its
            // old value.
            if (mMdlController.setEnabled(enable, type)) {
                mIsValid = enable;
            }
        }
    }

    /**
     * 告知manager是否正在分享过程,正在分享不进行模型识别
     */
    public void notifyIsSharing(boolean isSharing) {
        // Overwrites the flag whatever the enable state is; notifyIsSharing(false) sets it to true
        // even if recognition was never enabled.
        mIsValid = !isSharing;
    }

    public boolean isValid() {
        return mIsValid;
    }

    /**
     * The manager instance stays, so a later init can build a new controller.
     */
    public synchronized void release() {
        if (mMdlController != null) {
            mMdlController.release();
            mMdlController = null;
        }
    }

    public void destroy() {
        releaseInstance();
    }

    /**
     * The next getInstance creates a fresh manager. Any controller held by the old instance is not
     * released here.
     */
    private static void releaseInstance() {
        mInstance = null;
    }


}
