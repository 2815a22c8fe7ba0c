/*
 * Runs camera frames through one or more configured models, delivering results through a listener
 * supplied by a subclass. Frames are read as NV21. setInitParam must supply MdlParams before
 * setupFrameDetector. Setup copies every MdlParamItem into parallel lists, initialises the
 * MdlManager and a thread pool sized for one NV21 frame, then reports onSetup. detectFrame passes
 * each frame's bytes to the manager only after a successful setup, and releaseFrameDetector clears
 * both the manager and the params.
 */
package com.baidu.ar.mdldetector;

import android.util.Log;

import com.baidu.ar.algo.AlgoController;
import com.baidu.ar.armdl.MdlController;
import com.baidu.ar.armdl.MdlManager;
import com.baidu.ar.core.abilities.IMdl;
import com.baidu.ar.core.detector.FrameDetector;
import com.baidu.ar.core.detector.ResultModel;
import com.baidu.ar.glreader.FramePixels;
import com.baidu.ar.glreader.PixelType;
import com.baidu.ar.glreader.ReadParams;

import java.util.ArrayList;

public abstract class MdlDetector extends FrameDetector implements IMdl {
    protected MdlParams mMdlParams;

    private MdlManager mMdlManager;

    /**
     * Only stored by setAsync and returned by isAsyncCallback; nothing else in this class reads
     * it.
     */
    private boolean mAsync = false;

    public MdlDetector() {
        super();
        // NV21 uses width*height*3/2 bytes per frame, which is the buffer size initMdlManager
        // gives the thread pool.
        mReadParams = new ReadParams(PixelType.NV21);
    }

    public void setAsync(boolean async) {
        mAsync = async;
    }

    public boolean isAsyncCallback() {
        return mAsync;
    }

    @Override
    public void setInitParam(Object params) {
        // Any other object is ignored, so earlier params stay in place.
        if (params != null && params instanceof MdlParams) {
            mMdlParams = (MdlParams) params;
        }
    }

    @Override
    public void notifyFrontCamera(boolean isFrontCamera) {

    }

    @Override
    public void notifyOrientationChange(int orientation) {

    }

    @Override
    protected void setupFrameDetector() {
        // With no items, setup only logs: onSetup is not delivered and mMdlManager stays null, so
        // detectFrame drops every frame.
        if (mMdlParams == null || mMdlParams.getMdlParamsItems().size() == 0) {
            Log.e(getName(), "setupFrameDetector mMdlParams is null or empty");
        } else {

            initMdlManager();

            if (mDetectorCallback != null) {
                mDetectorCallback.onSetup(new ResultModel(getName(), true));
            }
        }
    }


    @Override
    protected void detectFrame(FramePixels framePixels) {
        // Guards against frames arriving before setup or after release. The size passed on comes
        // from the params, not from the frame itself.
        if (mMdlManager != null) {
            mMdlManager.runMdl(framePixels.getPixelsBuffer().array(),
                    mMdlParams.getFrameWidth(), mMdlParams.getFrameHeight(),
                    framePixels.getTimestamp());
        }
    }

    @Override
    protected void releaseFrameDetector() {
        if (mMdlManager != null) {
            mMdlManager.release();
            mMdlManager = null;
        }
        // Cleared so that setInitParam must be called again before the next setup.
        mMdlParams = null;

        //deliver onRelease anyway
        if (mDetectorCallback != null) {
            // Sent even when setup failed and no manager was ever created.
            mDetectorCallback.onRelease(new ResultModel(getName(), true));
        }
    }

    /**
     * init MdlManager
     */
    private void initMdlManager() {
        if (mMdlManager == null) {
            mMdlManager = MdlManager.getInstance();
        }

        // Position i in each of these lists describes the i-th item, so the lists must stay the
        // same length and in the same order.
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        ArrayList<Integer> widths = new ArrayList<>();
        ArrayList<Integer> heights = new ArrayList<>();
        ArrayList<Float> fgthres = new ArrayList<>();
        ArrayList<Float> bgthres = new ArrayList<>();
        ArrayList<String> nodenames = new ArrayList<>();
        ArrayList<Float> rmeans = new ArrayList<>();
        ArrayList<Float> gmeans = new ArrayList<>();
        ArrayList<Float> bmeans = new ArrayList<>();
        ArrayList<Float> rscales = new ArrayList<>();
        ArrayList<Float> gscales = new ArrayList<>();
        ArrayList<Float> bscales = new ArrayList<>();

        for (MdlParamItem item : mMdlParams.getMdlParamsItems()) {
            paths.add(item.getPath());
            // Every model gets the same type, which comes from the subclass rather than from the
            // item.
            types.add(getMdlType());
            widths.add(item.getWidth());
            heights.add(item.getHeight());
            fgthres.add(item.getFgThres());
            bgthres.add(item.getBgThres());
            nodenames.add(item.getNodeName());
            rmeans.add(item.getRmean());
            gmeans.add(item.getGmean());
            bmeans.add(item.getBmean());
            rscales.add(item.getRscale());
            gscales.add(item.getGscale());
            bscales.add(item.getBscale());
        }

        MdlManager.getInstance()
                  .init(paths,
                          types,
                          widths,
                          heights,
                          fgthres,
                          bgthres,
                          nodenames,
                          rmeans,
                          gmeans,
                          bmeans,
                          rscales,
                          gscales,
                          bscales,
                          createActionListener());
        // The third argument is the NV21 frame size; for example, 1280x720 gives 1280*720*3/2 =
        // 1382400.
        AlgoController.initThreadPool(mMdlParams.getFrameWidth(),
                mMdlParams.getFrameHeight(),
                mMdlParams.getFrameWidth() * mMdlParams.getFrameHeight() * 3
                        / 2);
    }

    @Override
    public void enableMdl(boolean enable, int idx) {
        // Goes straight to the manager, with no check that setup has run.
        MdlManager.getInstance().enableMdl(enable, idx);
    }

    /**
     * Model type that initMdlManager passes to the manager once for each configured item.
     */
    protected abstract int getMdlType();

    /**
     * Called once during setup; the returned listener is handed to the manager in the init call.
     */
    protected abstract MdlController.ActionListener createActionListener();

    /**
     * Notify whether the model video is in sharing state
     *
     * @param isshare :true,sharing
     *                false,not in sharing
     */
    public void notifyIsSharing(boolean isshare) {
        // Like enableMdl, this reaches the manager whether or not setup has run.
        MdlManager.getInstance().notifyIsSharing(isshare);
    }

}
