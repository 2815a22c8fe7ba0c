/*
 * Connects an OcrCameraActivity to the views of its inflated layout and wires five of them to
 * click handlers, following ButterKnife's Unbinder contract. The constructor looks up each view by
 * id under source and assigns it to the activity's field. For buttons it also keeps the view
 * locally and installs a debouncing listener that calls the matching activity method. unbind may
 * run once after construction: it clears the activity's view fields, then detaches and drops the
 * five listeners it kept.
 */
package com.baidu.baidutranslate.pic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.pic.widget.ScrollTabView;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.rp.lib.widget.FocusView;
import com.otaliastudios.cameraview.InterceptedCameraView;

/**
 * 取景UI
 */
public class OcrCameraActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private OcrCameraActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the activity's own fields are nulled
   * first, so these are the remaining references to each button.
   */
  private View closeBtnView;
  private View helpBtnView;
  private View albumBtnView;
  private View takePhotoBtnView;
  private View flashBtnView;

  public OcrCameraActivity_ViewBinding(final OcrCameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, carrying the quoted description, if the
    // id is absent under source or the view has another type. A layout missing any of these ids
    // therefore fails here, at bind time, rather than later.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.ocr_close_btn, "field 'mCloseBtn' and method 'onCloseBtnClick'");
    target.mCloseBtn = view;
    closeBtnView = view;
    // DebouncingOnClickListener drops further clicks until a reset posted to the main thread has
    // run, so a rapid double tap calls onCloseBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_help_btn, "field 'mHelpBtn' and method 'onHelpBtnClick'");
    target.mHelpBtn = view;
    helpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpBtnClick();
      }
    });
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", InterceptedCameraView.class);
    target.mFocusView = Utils.findRequiredViewAsType(source, R.id.ocr_focus_view, "field 'mFocusView'", FocusView.class);
    target.mGridLinesView = Utils.findRequiredViewAsType(source, R.id.ocr_grid_line_view, "field 'mGridLinesView'", GridLinesView.class);
    target.mReminderText = Utils.findRequiredView(source, R.id.ocr_camera_reminder_text, "field 'mReminderText'");
    target.mSelectLangLayout = Utils.findRequiredView(source, R.id.ocr_lang_selection_layout, "field 'mSelectLangLayout'");
    view = Utils.findRequiredView(source, R.id.iv_ocr_album, "field 'mAlbumBtn' and method 'onAlbumBtnClick'");
    target.mAlbumBtn = view;
    albumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ocr_take_photo, "field 'mTakePhotoBtn' and method 'onTakePhotoClick'");
    target.mTakePhotoBtn = view;
    takePhotoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ocr_light, "field 'mFlashBtn' and method 'onFlashBtnClick'");
    // castView checks that the found view is an ImageView for the typed field, while flashBtnView
    // keeps the plain View that unbind needs.
    target.mFlashBtn = Utils.castView(view, R.id.iv_ocr_light, "field 'mFlashBtn'", ImageView.class);
    flashBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashBtnClick();
      }
    });
    target.mScrollTab = Utils.findRequiredViewAsType(source, R.id.scroll_tab, "field 'mScrollTab'", ScrollTabView.class);
  }

  @Override
  public void unbind() {
    OcrCameraActivity target = this.target;
    // A second unbind throws, because target is cleared before anything else in this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mCloseBtn = null;
    target.mHelpBtn = null;
    target.mCameraView = null;
    target.mFocusView = null;
    target.mGridLinesView = null;
    target.mReminderText = null;
    target.mSelectLangLayout = null;
    target.mAlbumBtn = null;
    target.mTakePhotoBtn = null;
    target.mFlashBtn = null;
    target.mScrollTab = null;

    // Removing the listeners stops the anonymous classes, which capture the activity, from calling
    // handlers whose view fields are now null.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    helpBtnView.setOnClickListener(null);
    helpBtnView = null;
    albumBtnView.setOnClickListener(null);
    albumBtnView = null;
    takePhotoBtnView.setOnClickListener(null);
    takePhotoBtnView = null;
    flashBtnView.setOnClickListener(null);
    flashBtnView = null;
  }
}
