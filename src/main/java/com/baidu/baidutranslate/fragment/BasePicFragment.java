/*
 * Base class for picture-translation fragments hosted by PictureTransActivity. It keeps two plain
 * integers, tab and mode, which are set and read through accessors. A set of final helpers checks
 * whether the current activity is a PictureTransActivity and, if so, forwards to it: pausing or
 * resuming its camera, passing a saved mode, or handing back its views and RotationManager. When
 * the fragment is detached or hosted elsewhere, the helpers do nothing or return null. The other
 * public methods are empty or default hooks for subclasses, and isCaptureAllowed gates tryCapture.
 */
package com.baidu.baidutranslate.fragment;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.CameraView;

import java.util.List;

/**
 * 图片翻译 Fragment 基类
 */
public class BasePicFragment extends BaseFragment {

    protected int tab = 0; // 所属 Tab
    protected int mode;   // 当前模式

    @Override
    public void onResume() {
        LogUtil.debug("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setTab(int tab) {
        this.tab = tab;
    }

    public final int getTab() {
        return tab;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Asks the host PictureTransActivity to pause its camera; when detached or hosted by another
     * activity nothing happens.
     */
    public final void refreshPicture() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            ((PictureTransActivity) activity).pauseCamera();
        }
    }

    /**
     * Resumes the host's camera only when isCaptureAllowed returns true; since the base version
     * returns false, this does nothing unless a subclass overrides isCaptureAllowed.
     */
    public final void tryCapture() {
        if (!isCaptureAllowed()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            ((PictureTransActivity) activity).resumeCamera();
        }
    }

    /**
     * Returns the host's RotationManager from getPicController, or null when not attached to a
     * PictureTransActivity, so results must be checked for null.
     */
    public final RotationManager getPicHelper() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            return ((PictureTransActivity) activity).getPicController();
        }
        return null;
    }

    /**
     * Returns whatever the host's onPublished returns; null when not attached to a
     * PictureTransActivity.
     */
    public final CameraView getCameraView() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            return ((PictureTransActivity) activity).onPublished();
        }
        return null;
    }

    /**
     * Hands back the host's flash button view, or null without a PictureTransActivity host.
     */
    public final ImageView getImageView() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            return ((PictureTransActivity) activity).getFlashButton();
        }
        return null;
    }


    /**
     * Hands back the host's help button view, or null without a PictureTransActivity host.
     */
    public final ImageView getResultImageView() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            return ((PictureTransActivity) activity).getHelpButton();
        }
        return null;
    }

    /**
     * Forwards the value to the host's setSavedMode; ignored when not hosted by
     * PictureTransActivity.
     */
    public final void setPicStep(int model) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            ((PictureTransActivity) activity).setSavedMode(model);
        }
    }

    /**
     * Empty hooks for subclasses to override; nothing in this class calls them.
     */
    public void onPicShown() {

    }

    public void onPicCleared() {

    }

    public void onPicReady() {

    }

    public void onPicReset() {

    }

    /**
     * 是否允许拍照
     *
     * @return 是否允许拍照
     */
    public boolean isCaptureAllowed() {
        // Defaults to false, which keeps tryCapture from resuming the camera.
        return false;
    }

    /**
     * Both view-list hooks return null, not an empty list, unless a subclass overrides them.
     */
    public List<View> getHighlightViews() {
        return null;
    }

    public List<View> getOverlayViews() {
        return null;
    }
}
