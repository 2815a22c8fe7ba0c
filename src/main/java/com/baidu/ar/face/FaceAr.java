/*
 * Runs a face-tracking AR case on top of the ARPEngine singleton and a face frame detector.
 * parseResource reads the case JSON and stores the parsed configs. When the case has no tracking
 * resource, it also queues the sticker scene file. It then calls initAndEnableFace, which builds
 * the detector and, unless already done, creates the OSG app; that app's callback loads mResources
 * and later sets the detector's animate mode from the asset JSON. Each detection comes back
 * through onDetected, which sends statistics, feeds beauty landmarks to the blender and frees
 * result handles. mIsOpenFaceAlgo, mOSGCreated and mPausing gate that sequence, and
 * releaseForSwitchCase resets the detector for the next case.
 */
package com.baidu.ar.face;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ar.DuMixTarget;
import com.baidu.ar.algo.AlgoController;
import com.baidu.ar.arplay.core.ARPEngine;
import com.baidu.ar.arplay.osg.IOSGLifeCycle;
import com.baidu.ar.base.BaseAr;
import com.baidu.ar.base.MsgCenter;
import com.baidu.ar.bean.ResConfigs;
import com.baidu.ar.bean.TrackRes;
import com.baidu.ar.blend.filter.CaseFilters;
import com.baidu.ar.blend.filter.FiltersManager;
import com.baidu.ar.core.FrameInfo;
import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.core.detector.DetectResult;
import com.baidu.ar.core.detector.DetectorSource;
import com.baidu.ar.core.detector.FrameDetector;
import com.baidu.ar.face.detector.FaceAlgoManager;
import com.baidu.ar.face.detector.FaceDetector;
import com.baidu.ar.face.detector.FaceParams;
import com.baidu.ar.face.detector.FaceResult;
import com.baidu.ar.face.detector.FaceResultModel;
import com.baidu.ar.gldraw2d.models.FrameSize;
import com.baidu.ar.parser.ParserJson;
import com.baidu.ar.parser.ResConfigParser;
import com.baidu.ar.preview.Size;
import com.baidu.ar.statistic.StatisticHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAr extends BaseAr {

    private static final String TAG = "FaceAr";

    private static final boolean USE_THIN_FACE_FILTER = true;
    private static final boolean USE_BIG_EUE_FILTER = true;

    /**
     * Runs on the main looper and turns numeric message codes into enableMdl calls on the
     * controller. It holds the FaceAr only weakly, so queued messages do not keep it reachable,
     * and after detach it ignores all messages.
     */
    public static class FaceUIHandler extends Handler {
        private WeakReference<FaceAr> mFaceArRef;

        public FaceUIHandler(FaceAr faceAr) {
            super(Looper.getMainLooper());
            mFaceArRef = new WeakReference<FaceAr>(faceAr);
        }

        public void detach() {
            if (mFaceArRef != null) {
                mFaceArRef.clear();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null after detach or after the FaceAr is collected, and then the
            // message is dropped. A missing controller also drops it.
            FaceAr faceAr = mFaceArRef.get();
            if (faceAr == null || faceAr.mARController == null) {
                return;
            }

            // Codes come in pairs: 911/912 enable or disable with argument 1, 913/914 with 2,
            // 915/916 with -1, and 917/918 with 0. For example, what 913 calls enableMdl(true, 2).
            // Any other code does nothing.
            switch (msg.what) {
                case 911:
                    faceAr.mARController.enableMdl(true, 1);
                    break;
                case 912:
                    faceAr.mARController.enableMdl(false, 1);
                    break;
                case 913:
                    faceAr.mARController.enableMdl(true, 2);
                    break;
                case 914:
                    faceAr.mARController.enableMdl(false, 2);
                    break;
                case 915:
                    faceAr.mARController.enableMdl(true, -1);
                    break;
                case 916:
                    faceAr.mARController.enableMdl(false, -1);
                    break;
                case 917:
                    faceAr.mARController.enableMdl(true, 0);
                    break;
                case 918:
                    faceAr.mARController.enableMdl(false, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each constant carries the attribute key that adjustBeautyValueWithType sends to
     * setAssetAttributes. eye and thinFace share a key, but that method routes both to the
     * blender, so their key is not sent there.
     */
    public enum FaceBeautyType {
        smooth("beauty_intensity"),     // 磨皮
        whiten("whiten_whiten"),        // 美白
        eye("warpingMultiplier"),       // 大眼
        thinFace("warpingMultiplier");  // 瘦脸

        private String attrbuteName;

        FaceBeautyType(String attrbuteName) {
            this.attrbuteName = attrbuteName;
        }

        /**
         * Compares against the exact, case-sensitive constant name: "whiten" gives whiten, while
         * "Whiten", null or an unknown name give null. Unlike valueOf, it never throws.
         */
        public static FaceBeautyType getFaceBeautyByName(String name) {
            if (smooth.name().equals(name)) {
                return smooth;
            } else if (whiten.name().equals(name)) {
                return whiten;
            } else if (eye.name().equals(name)) {
                return eye;
            } else if (thinFace.name().equals(name)) {
                return thinFace;
            }

            return null;
        }

        public final String getAttrbuteName() {
            return attrbuteName;
        }
    }

    /**
     * Guards initAndEnableFace so the detector is set up once per case; only releaseForSwitchCase
     * sets it back to false.
     */
    private boolean mIsOpenFaceAlgo = false;
    /**
     * Set by onAREngineInited just before createOSG and again by the OSG created callback. Once
     * true, initAndEnableFace no longer calls createOSG.
     */
    private boolean mOSGCreated = false;
    /**
     * Set when loadMask found an empty asset list. setupResources then retries loadMask once it
     * has added the sticker path.
     */
    private boolean mLoadStickerFailed = false;
    /**
     * True between onPause and onResume. While set, parseResource stops before starting face
     * detection and onAREngineInited skips OSG creation.
     */
    private boolean mPausing = false;
    /**
     * Size of the frame given to the face algorithm, 320 by 180. convertFacePoint treats landmark
     * coordinates as lying in this width-by-height space.
     */
    private int mAlgoImageWidth = 320;
    private int mAlgoImageHeight = 180;

    /**
     * Scene asset paths passed to loadOSGSenceApp. changeMask and clearMask rebuild it as the
     * beauty paths followed by at most one sticker file.
     */
    private List<String> mResources = new ArrayList<>();
    /**
     * Beauty asset paths that changeMask and clearMask put at the front of mResources each time
     * they rebuild it.
     */
    private List<String> mBeautyResources = new ArrayList<>();

    /**
     * Last entry of the trigger list from the latest asset load. clearMask sets it back to null.
     */
    private String currentTrigger = null;
    /**
     * Path of the sticker loaded by changeMask, or null after clearMask. The mask-on statistic is
     * only counted while it is non-empty.
     */
    private String mCurrentSticker = null;
    /**
     * Edge flag, so "event_face_masks_on" is logged once per change from no face points to face
     * points, not once per frame.
     */
    private boolean trackSuccess = false;

    private FaceUIHandler mHandler = null;

    /**
     * 美型使用的12个人脸关键点（已转换为目标画面的归一化坐标）
     */
    PointF[] mFaceliftLandmarks = new PointF[12];

    /**
     * Resets the face state machine singleton and hands it this instance's main-thread handler. It
     * also registers a case hook whose afterCreate resumes the engine as a user resume and shows
     * the current scene.
     */
    public FaceAr(Context context) {
        super(context);

        FaceStateMachine.getInstance().init();

        if (mHandler == null) {
            mHandler = new FaceUIHandler(this);
        }
        FaceStateMachine.getInstance().setMainThreadHandler(mHandler);
        ARPEngine.getInstance().registerCaseProcess(new ARPEngine.ICaseProcess() {
            @Override
            public void beforeCreate() {

            }

            @Override
            public void afterCreate() {
                ARPEngine.getInstance().onResumeByUser();
                ARPEngine.getInstance().getCurrentScene().setVisible(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the engine resumes, so later parseResource or onAREngineInited calls may
        // start detection and OSG again.
        mPausing = false;
        ARPEngine.getInstance().onResume();
        FaceStateMachine.setAppState(FaceStateMachine.STATE.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set before the engine pauses, so a parseResource that arrives while paused stores the
        // config but does not re-init face detection.
        mPausing = true;
        ARPEngine.getInstance().onPause();
        FaceStateMachine.setAppState(FaceStateMachine.STATE.PAUSE);
    }

    @Override
    protected void executeAlgoAction(final byte[] data, final Size dataSize) {
    }

    /**
     * The handler is torn down before the state machine is told DESTROY and destroyed, so no
     * queued message reaches the controller after release.
     */
    @Override
    public void release() {
        super.release();
        releaseHandler();
        FaceStateMachine.setAppState(FaceStateMachine.STATE.DESTROY);
        FaceStateMachine.destroy();
    }

    private void releaseHandler() {
        if (mHandler != null) {
            // A null token removes every pending message and runnable. detach then makes any
            // message still being dispatched find no FaceAr.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.detach();
            mHandler = null;
        }
        // Runs even when mHandler was already null, so the state machine never keeps a stale
        // handler.
        FaceStateMachine.getInstance().setMainThreadHandler(null);
    }

    @Override
    public void parseResource(final String caseInfo) {
        super.parseResource(caseInfo);

        // An empty or malformed case string sends 4202 and stops before anything is parsed or
        // initialized.
        if (TextUtils.isEmpty(caseInfo)) {
            MsgCenter.send(4202);
            return;
        }

        String unzipPath = "";
        String defaultJson = "";
        String targetJson = "";
        String resConfig = "";

        try {
            JSONObject jobj = new JSONObject(caseInfo);
            // opt returns null for a missing key, so an absent field reaches the parsers as null.
            unzipPath = (String) jobj.opt("unzip_path");
            defaultJson = (String) jobj.opt("default_json");
            targetJson = (String) jobj.opt("target_json");
            resConfig = (String) jobj.opt("res_config");
        } catch (JSONException e) {
            MsgCenter.send(4202);
            return;
        }

        TrackRes trackRes = ParserJson.parseCaseConfig(unzipPath, defaultJson, targetJson);
        // For example, an unzip_path of "/data/case" gives "/data/case/ar".
        String absDir = unzipPath + File.separator + "ar";
        Log.d("bdar-face", "FaceAr parseResource absDir:" + absDir);

        ResConfigs resConfigs = ResConfigParser.parseResConfigs(unzipPath, resConfig);

        // 保存配置并交给ARMessageHandler
        mTrackRes = trackRes;
        mResConfigs = resConfigs;
        if (mARMessageHandler != null) {
            mARMessageHandler.setResConfigs(mResConfigs);
        } else {
            Log.e("bdar-face", "ARMessageHandler is null");
        }

        // Sent even when trackRes is null, so listeners also hear about cases without a tracking
        // resource.
        MsgCenter.send(40001, trackRes);

        if (mTrackRes != null) {
            notifyResourceParsed(absDir);
        }

        // The parsed configs stay stored, but neither the detector nor the OSG app is started
        // while paused.
        if (mPausing) {
            Log.i("bdar-face", "mPausing is true and cancel re-init face");
            return;
        }

        // A null mTrackRes is the sticker path: the sticker's .osgb file is queued in mResources.
        // A case with a tracking resource skips this, and createOSG also does nothing for it.
        if (mTrackRes == null) {
            setupResources(unzipPath);
        }

        // 初始化人脸算法，启动人脸检测
        ARPEngine.getInstance().setOSGRotation(180);
        initAndEnableFace();
    }

    /**
     * Same start-up as the end of parseResource, but with head pose, skeleton and triggers all
     * turned off, so the detector computes none of them.
     */
    public void openFaceWithNoSticker() {
        ARPEngine.getInstance().setOSGRotation(180);
        initAndEnableFace();
        FaceAlgoManager.getInstance().setAnimateMode(false, false, false);
    }

    private void setupBeautyResources() {
        Map<String, FaceArSettings.Beauty> beautysInfo = mARController.getFaceArSettings().getBeauties();

        // 过滤重复的美颜ab包, 存放于mBeautyResources
        Set<String> mBeautyPathSet = new HashSet<String>();

        Set<Map.Entry<String, FaceArSettings.Beauty>> beautyListEntrys = beautysInfo.entrySet();

        for (Map.Entry<String, FaceArSettings.Beauty> beautyEntry : beautyListEntrys) {
            String name = beautyEntry.getValue().name;

            // 跳过内置的四种美颜类型
            if (FaceBeautyType.smooth.name().equals(name)
                    || FaceBeautyType.whiten.name().equals(name)
                    || FaceBeautyType.eye.name().equals(name)
                    || FaceBeautyType.thinFace.name().equals(name)) {

                continue;
            }

            if (mBeautyPathSet.contains(beautyEntry.getValue().assetPath)) {
                continue;
            }

            mBeautyResources.add(beautyEntry.getValue().assetPath);
            mBeautyPathSet.add(beautyEntry.getValue().assetPath);
        }
        mResources.addAll(mBeautyResources);
    }

    /**
     * For example, "/data/face" holding "mask.osgb" adds "/data/face/mask.osgb". If an earlier
     * loadMask found the list empty, the load is retried now that it has an entry.
     */
    private void setupResources(String unzipPath) {
        String osgbFileName = getOsgbFromPath(unzipPath);
        mResources.add(unzipPath + File.separator + osgbFileName);
        if (mLoadStickerFailed) {
            mLoadStickerFailed = false;
            loadMask();
        }
    }

    /**
     * With an empty list, it marks the failure and reports onFaceLoadingFinished(false, null), but
     * still sets mirroring and passes the empty list to the engine. Mirroring is 1 for the front
     * camera and 0 otherwise, including when there is no controller.
     */
    private void loadMask() {
        if (mResources != null) {
            if (mResources.size() == 0) {
                mLoadStickerFailed = true;
                Log.i("bdar-face", "loadMask 人脸贴纸资源list长度为0！");
                if (mARController != null) {
                    mARController.onFaceLoadingFinished(false, null);
                }
            }
            ARPEngine.getInstance().setOSGRenderMirroring(
                    mARController != null && mARController.getIsFrontCamera() ? 1 : 0);
            ARPEngine.getInstance().loadOSGSenceApp(mResources);
        } else {
            Log.e("bdar-face", "人脸贴纸资源list为空！");
        }
    }

    private void initAndEnableFace() {
        // Runs once per case: mIsOpenFaceAlgo stays true until releaseForSwitchCase, and nothing
        // happens without a controller.
        if (!mIsOpenFaceAlgo && mARController != null) {
            mIsOpenFaceAlgo = true;
            // Model paths and smoothing settings come from the controller. The frame size is the
            // 320 by 180 algorithm size that convertFacePoint also assumes.
            FaceParams faceParams = new FaceParams();
            faceParams.setImbinModelPath(mARController.getImbinModelPath());
            faceParams.setAnakinDetectModelPath(mARController.getAnakinDetectModelPath());
            faceParams.setAnakinTrackCorePath0(mARController.getAnakinTrackCorePath0());
            faceParams.setAnakinTrackCorePath1(mARController.getAnakinTrackCorePath1());
            faceParams.setAnakinTrackCorePath2(mARController.getAnakinTrackCorePath2());
            faceParams.setTrackingSmoothAlpha(mARController.getTrackingSmoothAlpha());
            faceParams.setTrackingSmoothTheshold(mARController.getTrackingSmoothTheshold());
            faceParams.setFrameWidth(mAlgoImageWidth);
            faceParams.setFrameHeight(mAlgoImageHeight);

            // The detector is reused across enables; only releaseForSwitchCase clears it, and the
            // next enable builds a new one.
            if (mDetector == null) {
                mDetector = (FrameDetector) DetectorBuilder.build(faceParams, DetectorBuilder.Type.FACE);
            }

            // Runs on every enable, with a 1280 by 720 source size and the base class detector
            // callback.
            mDetector.setup(new DetectorSource(false, new FrameSize(1280, 720)),
                    mDetectorCallback);
            // mOSGCreated is only set by onAREngineInited or by the OSG created callback, so this
            // calls createOSG when neither has happened yet.
            if (!mOSGCreated) {
                Log.i("bdar-face", "FaceAr initAndEnableFace and createOSG");
                createOSG();
            }
            mARController.onFaceArInited();
        }
    }

    @Override
    protected void tracked(Bundle data) {
        super.tracked(data);
    }

    @Override
    public void onDetected(final FrameInfo frameInfo) {
        // Only the first detector result is used, and only when it is a FaceResult that carries a
        // result model.
        super.onDetected(frameInfo);
        if (frameInfo == null || frameInfo.getDetectorResults() == null || frameInfo.getDetectorResults().size() <= 0) {
            return;
        }

        DetectResult detectResult = frameInfo.getDetectorResults().get(0);

        if (detectResult == null || !(detectResult instanceof FaceResult)) {
            return;
        }

        FaceResult faceResult = (FaceResult) detectResult;

        FaceResultModel faceResultModel = faceResult.getFaceResultModel();
        if (faceResultModel == null) {
            return;
        }
        // 人脸检测结果回调
        mARController.onFaceResult(faceResultModel);

        if (faceResultModel.getFaceAlgoData() != null && faceResultModel.getFaceAlgoData().getFaceFrame() != null) {
            FaceAlgoData faceAlgoData = faceResultModel.getFaceAlgoData();
            FaceFrame faceFrame = faceAlgoData.getFaceFrame();
            if (faceFrame.getTriggersList() != null && faceFrame.getTriggersList().size() > 0) {
                List<String[]> triggers = faceAlgoData.getFaceFrame().getTriggersList();

                // Only the last trigger array in the frame is checked.
                String[] names = triggers.get(triggers.size() - 1);

                if (names != null && names.length > 0) {
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i];
                        // This is a substring test against currentTrigger: if currentTrigger is
                        // "mouth_open", a name "open" counts. Each matching name logs one event,
                        // so several matches in one frame log several events.
                        if (currentTrigger != null && currentTrigger.contains(name)) {
                            StatisticHelper.getInstance().statisticInfo("event_face_expression");
                        }
                    }
                }
            }

            // trackSuccess turns true on the first frame with points while a sticker is set, and
            // turns false when the points are empty or the list is missing.
            if (faceFrame.getAnimatePointsList() != null && faceFrame.getAnimatePointsList().size() > 0) {
                FAUPoint2D[] fauPoint2D = (FAUPoint2D[]) faceAlgoData.getFaceFrame().getAnimatePointsList().get(0);
                if (!TextUtils.isEmpty(mCurrentSticker) && fauPoint2D.length > 0 && !trackSuccess) {
                    trackSuccess = true;
                    StatisticHelper.getInstance().statisticInfo("event_face_masks_on");
                } else if (!TextUtils.isEmpty(mCurrentSticker) && fauPoint2D.length <= 0 && trackSuccess) {
                    trackSuccess = false;
                }
            } else if (!TextUtils.isEmpty(mCurrentSticker) && trackSuccess) {
                trackSuccess = false;
            }
        }

        // Only sticker cases drive the blender's face-lift landmarks. A case with a tracking
        // resource instead destroys the result handle at once.
        if (mTrackRes == null) {
            if (faceResultModel.getFaceAlgoData() != null && faceResultModel.getFaceAlgoData().getFaceFrame() != null
                    && faceResultModel.getFaceAlgoData().getFaceFrame().getAnimatePointsList() != null
                    && mARController.getBlender() != null) {
                List<FAUPoint2D[]> animatePointsList = faceResultModel.getFaceAlgoData().getFaceFrame()
                        .getAnimatePointsList();
                // At least 87 points are required because the highest index read is 86. If the
                // list exists but is empty or shorter, neither branch runs and the blender keeps
                // its previous landmarks.
                if (animatePointsList.size() > 0 && animatePointsList.get(0).length >= 87) {
                    // Each picked algorithm point is rotated, scaled and normalized by
                    // convertFacePoint into the target frame before it is stored in its fixed
                    // slot.
                    mFaceliftLandmarks[0] = convertFacePoint(new PointF(animatePointsList.get(0)[21].getX(),
                            animatePointsList.get(0)[21].getY()));// 0.眼睛中心暂时取左眼位置

                    mFaceliftLandmarks[1] = convertFacePoint(new PointF(animatePointsList.get(0)[43].getX(),
                            animatePointsList.get(0)[43].getY()));// 1.眼睛下的点

                    mFaceliftLandmarks[2] = convertFacePoint(new PointF(animatePointsList.get(0)[20].getX(),
                            animatePointsList.get(0)[20].getY()));// 2.嘴巴中心点

                    mFaceliftLandmarks[3] = convertFacePoint(new PointF(animatePointsList.get(0)[86].getX(),
                            animatePointsList.get(0)[86].getY()));// 3.外颧骨

                    mFaceliftLandmarks[4] = convertFacePoint(new PointF(animatePointsList.get(0)[29].getX(),
                            animatePointsList.get(0)[29].getY()));// 4.鼻尖点

                    mFaceliftLandmarks[5] = convertFacePoint(new PointF(animatePointsList.get(0)[28].getX(),
                            animatePointsList.get(0)[28].getY()));// 5.额头顶点

                    mFaceliftLandmarks[6] = convertFacePoint(new PointF(animatePointsList.get(0)[67].getX(),
                            animatePointsList.get(0)[67].getY()));// 6.左额头点

                    mFaceliftLandmarks[7] = convertFacePoint(new PointF(animatePointsList.get(0)[64].getX(),
                            animatePointsList.get(0)[64].getY()));// 7.外眼角点

                    mFaceliftLandmarks[8] = convertFacePoint(new PointF(animatePointsList.get(0)[44].getX(),
                            animatePointsList.get(0)[44].getY()));// 8.鼻翼点

                    mFaceliftLandmarks[9] = convertFacePoint(new PointF(animatePointsList.get(0)[42].getX(),
                            animatePointsList.get(0)[42].getY()));// 9.嘴唇点

                    mFaceliftLandmarks[10] = convertFacePoint(new PointF(animatePointsList.get(0)[48].getX(),
                            animatePointsList.get(0)[48].getY()));// 10.内颧骨

                    mFaceliftLandmarks[11] = convertFacePoint(new PointF(animatePointsList.get(0)[46].getX(),
                            animatePointsList.get(0)[46].getY()));// 11.颧骨

                    if (mARController.getBlender() != null) {
                        mARController.getBlender().setFaceLandmarks(mFaceliftLandmarks);
                    }
                }
            } else {
                // The points list or blender data is missing, so landmarks are cleared and the
                // face-lift has nothing stale to warp toward.
                if (mARController.getBlender() != null) {
                    mARController.getBlender().setFaceLandmarks(null);
                }
            }
        } else {
            // 手动释放人脸结果句柄
            FaceDetector faceDetector = (FaceDetector) mDetector;
            // In sticker cases, handles are freed instead through the OSG onFaceFrameHandleDestory
            // callback in createOSG.
            if (faceDetector != null) {
                faceDetector.destroyHandle(faceResultModel.getFaceHandle());
            }
        }
    }

    /**
     * Sets mOSGCreated before createOSG, so a later initAndEnableFace does not create the app a
     * second time. While paused, it does nothing and leaves the flag unset.
     */
    public void onAREngineInited() {
        if (!mPausing && !mOSGCreated) {
            mOSGCreated = true;
            Log.i("bdar-face", "FaceAr onAREngineInited and createOSG");
            createOSG();
        }
    }

    /**
     * Only sticker cases create the 720 by 1280 OSG app. Its created callback loads the queued
     * mask, and its loading-finished callback sets the detector's animate mode from the loaded
     * asset's JSON.
     */
    private void createOSG() {
        if (mTrackRes == null) {
            ARPEngine.getInstance().createOSGApp(
                    720, 1280, new IOSGLifeCycle() {

                        @Override
                        public void onOSGEngineCreated() {
                            mOSGCreated = true;
                            Log.i("bdar-face", "FaceAr onOSGEngineCreated");
                            ARPEngine.getInstance().setOSGRotation(180);
                            loadMask();
                        }

                        @Override
                        public void onFaceFrameHandleDestory(long handle) {
                            Log.d("bdar-face", "FaceAr onFaceFrameHandleDestory handle:" + handle);
                            FaceDetector faceDetector = (FaceDetector) mDetector;
                            if (faceDetector != null) {
                                faceDetector.destroyHandle(handle);
                            }
                        }

                        @Override
                        public void onAssetLoadingFinished(List<String> triggerList) {
                            Log.i("bdar-face", "FaceAr onAssetLoadingFinished");
                            // Each of the three flags falls back to true when the JSON does not
                            // state it, so a sticker without attributes asks for all three
                            // outputs.
                            String jsonString = ARPEngine.getInstance().getOSGAssetJson();
                            boolean needHeadPose = getNeedHeadPoseFromJson(jsonString);
                            boolean needSkeleton = getNeedSkeletonFromJson(jsonString);
                            boolean needTriggers = getNeedTriggersFromJson(jsonString);
                            Log.i("bdar-face",
                                    "人脸贴纸json:" + jsonString + "\njson解析后，needHeadPose:" + needHeadPose
                                            + " needSkeleton:" + needSkeleton + " needTriggers:" + needTriggers);
                            FaceAlgoManager.getInstance().setAnimateMode(needHeadPose, needSkeleton,
                                    needTriggers);
                            mARController.onFaceLoadingFinished(true, triggerList);

                            if (triggerList != null && triggerList.size() > 0) {
                                // The last trigger in the list becomes currentTrigger, which
                                // onDetected compares against detected trigger names.
                                currentTrigger = triggerList.get(triggerList.size() - 1);
                            }
                        }

                    });
        }
    }

    /**
     * Rebuilds the scene list as the beauty paths plus one sticker. For example, "/s/cat" holding
     * "cat.osgb" appends "/s/cat/cat.osgb". mCurrentSticker is set before loading, but
     * trackSuccess keeps its value.
     */
    public void changeMask(String path) {
        Log.i("bdar-face", "changeMask:" + path);
        mResources.clear();
        mResources.addAll(mBeautyResources);
        String fileName = getOsgbFromPath(path);
        mResources.add(path + File.separator + fileName);

        ARPEngine.getInstance().setOSGRenderMirroring(
                mARController != null && mARController.getIsFrontCamera() ? 1 : 0);
        mCurrentSticker = path;
        ARPEngine.getInstance().loadOSGSenceApp(mResources);
    }

    /**
     * Reloads only the beauty assets and resets the sticker, the trigger and the animate mode, so
     * the detector stops computing head pose, skeleton and triggers.
     */
    public void clearMask() {
        Log.i("bdar-face", "clearMask");
        mResources.clear();
        mResources.addAll(mBeautyResources);
        mCurrentSticker = null;
        currentTrigger = null;
        FaceAlgoManager.getInstance().setAnimateMode(false, false, false);
        ARPEngine.getInstance().loadOSGSenceApp(mResources);
    }

    /**
     * eye and thinFace change blender scales; smooth and whiten set an attribute on that beauty's
     * asset. For example, whiten at 0.5 sends the whiten asset path with {"whiten_whiten":"0.5",
     * "beauty_win_size":"4"}. If the settings have no beauty of that name, nothing changes.
     */
    public void adjustBeautyValueWithType(FaceBeautyType type, float value) {
        Log.i("bdar-face", "adjustBeautyValueWithType effect=" + type + " value=" + value);

        List<String> assetFiles = new ArrayList<String>();
        HashMap<String, String> tagAndValue = new HashMap<String, String>();

        if (type == FaceBeautyType.eye) {
            Log.e("bdar-face", "调整大眼滤镜值 value:" + String.valueOf(value));
            adjustLargeEye(value);
            return;
        } else if (type == FaceBeautyType.thinFace) {
            adjustThinFace(value);
            return;
        }

        String name = type.name();
        String attrbute = type.getAttrbuteName();
        FaceArSettings.Beauty beauty = mARController.getFaceArSettings().getBeautyByName(name);
        if (beauty == null) {
            Log.e("bdar-face", "no beauty file found with type: " + name);
            return;
        }
        //记录美颜参数
        beauty.currentValue = value;

        Log.i("bdar-face", "调整美颜数值 name: " + name + " beauty.assetPath:" + beauty.assetPath
                + " attrbute:" + attrbute + " value:" + value);
        assetFiles.add(beauty.assetPath);
        tagAndValue.put(attrbute, String.valueOf(value));

        //如果调整的是美白，需要设置滤波器模板尺寸
        if (type == FaceBeautyType.whiten) {
            tagAndValue.put("beauty_win_size", "4");
        }

        ARPEngine.getInstance().setAssetAttributes(assetFiles, tagAndValue);
    }

    private void setupFilter() {
        FaceArSettings.Filter filterConfig = mARController.getFaceArSettings().filterConfig;
        if (filterConfig != null) {
            startFilters(filterConfig.filterAssetDir);
        }
    }

    private void startFilters(String filterDir) {
        FiltersManager.getInstance().setCasePath(filterDir);
        String filterConfigPath = "/res/filter_config.json";
        FiltersManager.getInstance().initCaseConfig(
                filterConfigPath, new FiltersManager.FilterCallback<CaseFilters>() {
                    @Override
                    public void onResult(CaseFilters caseFilters) {
                        mARController.onFilterAvailable();
                    }
                }
        );
    }

    /**
     * The value is stored and sent to the blender only when the settings list an eye beauty;
     * otherwise it is silently ignored. adjustThinFace follows the same rule.
     */
    private void adjustLargeEye(float value) {
        FaceArSettings.Beauty beauty = mARController.getFaceArSettings()
                .getBeautyByName(FaceBeautyType.eye.name());
        if (beauty != null) {
            beauty.currentValue = value;
            mARController.getBlender().setFaceliftEyeScale(value);
        }
    }

    private void adjustThinFace(float value) {
        FaceArSettings.Beauty beauty = mARController.getFaceArSettings()
                .getBeautyByName(FaceBeautyType.thinFace.name());
        if (beauty != null) {
            beauty.currentValue = value;
            mARController.getBlender().setFaceliftFaceScale(value);
        }
    }

    /**
     * Releases the algorithm manager, its thread pool, the engine and the detector, then clears
     * mIsOpenFaceAlgo so the next case builds a new detector.
     */
    @Override
    public void releaseForSwitchCase() {
        super.releaseForSwitchCase();
        FaceAlgoManager.getInstance().release();
        AlgoController.releaseThreadPool();
        releaseEngine();
        if (mDetector != null) {
            mDetector.release();
            mDetector = null;
        }
        mIsOpenFaceAlgo = false;
    }

    /**
     * Updates mirroring for the scene already loaded. convertFacePoint reads the camera side on
     * every call, so landmarks follow the switch at once.
     */
    @Override
    public void switchCamera(boolean isFront) {
        super.switchCamera(isFront);
        ARPEngine.getInstance().setOSGRenderMirroring(isFront ? 1 : 0);
    }

    /**
     * Rotates an algorithm-frame point into portrait: front camera gives (H - y, x), back camera
     * gives (H - y, W - x), with W=320 and H=180. It then scales by the larger of the
     * target/algorithm ratios, crops the overflow evenly and normalizes by the target size. For a
     * 720 by 1440 target, factor1=4 and factor2=4.5, so scale is 4.5 and x shifts by
     * (810-720)/2=45. The front point (160,90) becomes (90,160), then (405,720), then (360,720),
     * and finally (0.5,0.5). It returns null without a controller or target.
     */
    private PointF convertFacePoint(PointF point) {
        if (mARController == null) {
            return null;
        }
        PointF result;
        if (mARController.getIsFrontCamera()) {
            result = new PointF(mAlgoImageHeight - point.y, point.x);

        } else {
            result = new PointF(mAlgoImageHeight - point.y, mAlgoImageWidth - point.x);
        }

        DuMixTarget duMixTarget = mARController.getDuMixTarget();
        if (duMixTarget == null) {
            return null;
        }

        float factor1 = (float) duMixTarget.getTargetWidth() / (float) mAlgoImageHeight;
        float factor2 = (float) duMixTarget.getTargetHeight() / (float) mAlgoImageWidth;
        PointF pointConverted;
        result = new PointF(result.x, result.y);
        if (factor1 > factor2) {
            result.x = result.x * factor1;
            result.y = result.y * factor1;
            result.y -= (mAlgoImageWidth * factor1 - duMixTarget.getTargetHeight()) / 2;
        } else if (factor1 < factor2) {
            result.x = result.x * factor2;
            result.y = result.y * factor2;
            result.x -= (mAlgoImageHeight * factor2 - duMixTarget.getTargetWidth()) / 2;
        } else {
            result.x = result.x * factor2;
            result.y = result.y * factor2;
        }

        pointConverted = new PointF(result.x / duMixTarget.getTargetWidth(), result.y / duMixTarget.getTargetHeight());

        return pointConverted;
    }

    /**
     * Returns only the file name, not the full path. When several entries contain ".osgb", the
     * last one listed wins, and File.list order is not defined. It returns null when the path is
     * not a directory or has no match.
     */
    private String getOsgbFromPath(String path) {
        String result = null;
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            String[] files = f.list();
            for (String item : files) {
                if (item.contains(".osgb")) {
                    result = item;
                }
            }
        }

        return result;
    }

    /**
     * The "assetAttributes" value is parsed as its own JSON text. For example,
     * {"assetAttributes":"{\"needHeadPose\":false}"} gives false. An empty value gives true, and
     * any JSONException (missing key, bad text, non-boolean) keeps the default of true.
     */
    private boolean getNeedHeadPoseFromJson(String jsonString) {
        boolean needHet = true;
        try {
            JSONObject jobj = new JSONObject(jsonString);
            String assetAttributes = jobj.getString("assetAttributes");
            if (TextUtils.isEmpty(assetAttributes)) {
                return true;
            }
            JSONObject attrJobj = new JSONObject(assetAttributes);
            needHet = attrJobj.getBoolean("needHeadPose");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return needHet;
    }

    /**
     * Same parsing and defaults as getNeedHeadPoseFromJson, reading "needSkeleton".
     */
    private boolean getNeedSkeletonFromJson(String jsonString) {
        boolean needSke = true;
        try {
            JSONObject jobj = new JSONObject(jsonString);
            String assetAttributes = jobj.getString("assetAttributes");
            if (TextUtils.isEmpty(assetAttributes)) {
                return true;
            }
            JSONObject attrJobj = new JSONObject(assetAttributes);
            needSke = attrJobj.getBoolean("needSkeleton");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return needSke;
    }

    /**
     * Same parsing and defaults as getNeedHeadPoseFromJson, reading "needTriggers".
     */
    private boolean getNeedTriggersFromJson(String jsonString) {
        boolean needTri = true;
        try {
            JSONObject jobj = new JSONObject(jsonString);
            String assetAttributes = jobj.getString("assetAttributes");
            if (TextUtils.isEmpty(assetAttributes)) {
                return true;
            }
            JSONObject attrJobj = new JSONObject(assetAttributes);
            needTri = attrJobj.getBoolean("needTriggers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return needTri;
    }
}
