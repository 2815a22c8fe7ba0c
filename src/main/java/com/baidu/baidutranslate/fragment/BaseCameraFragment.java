/*
 * Gives the pages shown inside PictureTransActivity a common base: it stores each page's position
 * and type, offers empty lifecycle, help and page hooks for subclasses to override, and reaches
 * the host's camera view, rotation manager, flash button and help button. Every host accessor
 * first checks that the fragment is attached to a PictureTransActivity and otherwise returns null
 * or does nothing, so callers must allow for that before the page is attached or after it is
 * detached.
 */
package com.baidu.baidutranslate.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.base.PermissionBase;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.CameraView;

import java.util.List;

public class BaseCameraFragment extends PermissionBase {
    /**
     * Page index stored by setPosition; it stays 0 until the host assigns one.
     */
    protected int position = 0;
    /**
     * Page type, read back through the final getType, although setType itself can be overridden.
     */
    protected int type;

    @Override
    public void onResume() {
        Logger.logInfo("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onReset() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Returns null here; pages that own toolbar views override this, so code reading it must allow
     * a null list.
     */
    public List<View> getToolbarViews() {
        return null;
    }

    /**
     * Returns null by default, like getToolbarViews, so a null list means the page has no overlay
     * views.
     */
    public List<View> getOverlayViews() {
        return null;
    }

    public void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public void onShown() {

    }

    public void onHidden() {

    }

    public void onRefresh() {

    }

    /**
     * Whether the host turns this page's toolbar and overlay views with the device. Only the word
     * page keeps them still.
     */
    public boolean isSmearMode() {
        return true;
    }

    public boolean isCameraFragment() {
        return false;
    }

    /**
     * The host calls this when its help button opens the help page, and onHelpClosed when that
     * page returns.
     */
    public void onHelpClicked() {

    }

    public void onHelpClosed() {

    }

    public void onPageChanged(int page) {

    }

    /**
     * Delegates straight to the host's pauseCamera, with no gate, and has no effect when the page
     * is detached or hosted elsewhere.
     */
    public final void pauseCamera() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            PictureTransActivity pictureTransActivity = (PictureTransActivity) activity;
            pictureTransActivity.pauseCamera();
        }
    }

    /**
     * Unlike pauseCamera, this first asks canProceed, and the base version answers false, so a
     * page resumes the camera only if it overrides canProceed to return true.
     */
    public final void resumeCamera() {
        if (!canProceed()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            PictureTransActivity pictureTransActivity = (PictureTransActivity) activity;
            pictureTransActivity.resumeCamera();
        }
    }

    /**
     * Gate for resumeCamera; false unless a subclass overrides it.
     */
    public boolean canProceed() {
        return false;
    }

    public final RotationManager getPictureHelper() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            PictureTransActivity pictureTransActivity = (PictureTransActivity) activity;
            return pictureTransActivity.getPicController();
        }
        return null;
    }

    /**
     * The camera view is whatever the host's onPublished returns.
     */
    public final CameraView getCameraView() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            PictureTransActivity pictureTransActivity = (PictureTransActivity) activity;
            return pictureTransActivity.onPublished();
        }
        return null;
    }

    /**
     * Returns the host's flash button, or null when not hosted by PictureTransActivity.
     */
    public final ImageView getImageView() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof PictureTransActivity)) {
            PictureTransActivity pictureTransActivity = (PictureTransActivity) activity;
            return pictureTransActivity.getFlashButton();
        }
        return null;
    }

    /**
     * Returns the host's help button, or null when not hosted by PictureTransActivity.
     */
    public final ImageView getSecondaryImageView() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof PictureTransActivity)) {
            PictureTransActivity pictureTransActivity = (PictureTransActivity) activity;
            return pictureTransActivity.getHelpButton();
        }
        return null;
    }

    /**
     * Hands the index to the host's setSavedMode; the parameter shadows the position field, which
     * is left unchanged.
     */
    public final void selectActivityPage(int position) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PictureTransActivity) {
            PictureTransActivity pictureTransActivity = (PictureTransActivity) activity;
            pictureTransActivity.setSavedMode(position);
        }
    }

}
