/*
 * Connects an OcrWordActivity to its inflated layout through ButterKnife's Unbinder contract. The
 * constructor assigns thirteen view fields and wires four click handlers: flash, commit, close and
 * history. Close and history have no field on the activity, only a listener, so unbind clears
 * thirteen fields and removes four listeners.
 */
package com.baidu.baidutranslate.pic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.widget.StrokeView;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;

public class OcrWordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which treats null as already unbound and throws.
   */
  private OcrWordActivity target;

  /**
   * Each button view is kept here only so unbind can remove its listener.
   */
  private View flashBtnView;

  private View commitBtnView;

  private View closeBtnView;

  private View historyBtnView;

  public OcrWordActivity_ViewBinding(final OcrWordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException with the quoted description if the id is
    // missing under source or, for typed lookups, has the wrong class.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.ocr_word_root_layout, "field 'mRootLayout'", ViewGroup.class);
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.ocr_camera_view, "field 'mCameraView'", CameraView.class);
    target.mIvLockPlaceholder = Utils.findRequiredViewAsType(source, R.id.iv_lock_placeholder, "field 'mIvLockPlaceholder'", ImageView.class);
    target.mStrokeView = Utils.findRequiredViewAsType(source, R.id.ocr_stroke_view, "field 'mStrokeView'", StrokeView.class);
    target.mFocusView = Utils.findRequiredViewAsType(source, R.id.ocr_focus_view, "field 'mFocusView'", FocusView.class);
    target.mBoundingBox = Utils.findRequiredView(source, R.id.ocr_word_bounding_box, "field 'mBoundingBox'");
    target.mEyeFocusBig = Utils.findRequiredViewAsType(source, R.id.ocr_word_bounding_box_focus_big, "field 'mEyeFocusBig'", ImageView.class);
    target.mEyeFocusSmall = Utils.findRequiredViewAsType(source, R.id.ocr_word_bounding_box_focus_small, "field 'mEyeFocusSmall'", ImageView.class);
    target.mReminderTextHint = Utils.findRequiredViewAsType(source, R.id.ocr_word_reminder_text_recognize_hint, "field 'mReminderTextHint'", TextView.class);
    target.mReminderTextOnlyEn = Utils.findRequiredViewAsType(source, R.id.ocr_word_reminder_text_only_en, "field 'mReminderTextOnlyEn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ocr_flash_btn, "field 'mFlashBtn' and method 'onFlashBtnClick'");
    // castView gives the activity an ImageView, while flashBtnView keeps the plain View needed for
    // unbinding.
    target.mFlashBtn = Utils.castView(view, R.id.ocr_flash_btn, "field 'mFlashBtn'", ImageView.class);
    flashBtnView = view;
    // The debouncing listener ignores further clicks until its main-thread reset runs, so a quick
    // double tap calls onFlashBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashBtnClick();
      }
    });
    target.mLightDarkHint = Utils.findRequiredView(source, R.id.ocr_word_light_dark_hint, "field 'mLightDarkHint'");
    view = Utils.findRequiredView(source, R.id.ocr_word_commit_btn, "field 'mCommitBtn' and method 'onLockBtnClick'");
    // The commit button is typed as TextView because the activity changes its text and enabled
    // state.
    target.mCommitBtn = Utils.castView(view, R.id.ocr_word_commit_btn, "field 'mCommitBtn'", TextView.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLockBtnClick();
      }
    });
    // No field is assigned; only the click handler is wired, so the activity never holds this
    // view.
    view = Utils.findRequiredView(source, R.id.ocr_close_btn, "method 'onCloseBtnClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_word_history_btn, "method 'onHistoryBtnClick'");
    historyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    OcrWordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.mRootLayout = null;
    target.mCameraView = null;
    target.mIvLockPlaceholder = null;
    target.mStrokeView = null;
    target.mFocusView = null;
    target.mBoundingBox = null;
    target.mEyeFocusBig = null;
    target.mEyeFocusSmall = null;
    target.mReminderTextHint = null;
    target.mReminderTextOnlyEn = null;
    target.mFlashBtn = null;
    target.mLightDarkHint = null;
    target.mCommitBtn = null;

    // Removing the listeners stops the anonymous classes, which capture the activity, from calling
    // handlers after its fields are nulled.
    flashBtnView.setOnClickListener(null);
    flashBtnView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    historyBtnView.setOnClickListener(null);
    historyBtnView = null;
  }
}
