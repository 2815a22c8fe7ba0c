/*
 * Butter Knife view binding for SpeechReadingPopup. The constructor looks up each required view in
 * the popup's layout, stores it in the popup's fields, and attaches debounced click listeners that
 * forward to the popup's handler methods. unbind reverses this by clearing those fields and
 * detaching the listeners, and it may run only once.
 */
package com.baidu.baidutranslate.speech.reading;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class SpeechReadingPopup_ViewBinding implements Unbinder {
  private SpeechReadingPopup target;

  /**
   * Keeps the clickable views so that unbind can detach their listeners after the target's fields
   * are cleared. The close button has no target field at all.
   */
  private View startBtnView, reRecordBtnView, uploadBtnView, closeBtnView;

  /**
   * Each findRequired call throws if the id is missing from source, so the layout must contain all
   * eight views.
   */
  public SpeechReadingPopup_ViewBinding(final SpeechReadingPopup target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.speech_title_text, "field 'mTitleText'", TextView.class);
    // The local view variable is reused for each clickable view in turn.
    View view = Utils.findRequiredView(source, R.id.speech_start_btn, "field 'mSpeechStartBtn' and method 'onSpeechRecordClick'");
    target.mSpeechStartBtn = Utils.castView(view, R.id.speech_start_btn, "field 'mSpeechStartBtn'", ImageView.class);
    startBtnView = view;
    // Debouncing drops rapid repeat taps, so one tap starts only one recording.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onSpeechRecordClick();
      }
    });
    target.mSpeechProgressBar = Utils.findRequiredViewAsType(source, R.id.speech_progress_bar, "field 'mSpeechProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.speech_re_record_btn, "field 'mSpeechRerecordBtn' and method 'onSpeechReRecordClick'");
    // The re-record and upload buttons are stored as plain Views, so no cast is needed.
    target.mSpeechRerecordBtn = view;
    reRecordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onSpeechReRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.speech_upload_btn, "field 'mSpeechUploadBtn' and method 'onSpeechUploadClick'");
    target.mSpeechUploadBtn = view;
    uploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onSpeechUploadClick();
      }
    });
    target.mSpeechRatingLayout = Utils.findRequiredView(source, R.id.speech_rating_layout, "field 'mSpeechRatingLayout'");
    target.mSpeechRatingBar = Utils.findRequiredViewAsType(source, R.id.speech_rating_bar, "field 'mSpeechRatingBar'", RatingBar.class);
    target.mSpeechRatingText = Utils.findRequiredViewAsType(source, R.id.speech_rating_text, "field 'mSpeechRatingText'", TextView.class);
    // The close button is only wired to onCloseClick and is never stored on the target.
    view = Utils.findRequiredView(source, R.id.speech_close_btn, "method 'onCloseClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    SpeechReadingPopup target = this.target;
    // Because target is nulled just after this check, a second unbind call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleText = null;
    target.mSpeechStartBtn = null;
    target.mSpeechProgressBar = null;
    target.mSpeechRerecordBtn = null;
    target.mSpeechUploadBtn = null;
    target.mSpeechRatingLayout = null;
    target.mSpeechRatingBar = null;
    target.mSpeechRatingText = null;

    // Removing the listeners drops the views' references to the popup held through the anonymous
    // classes.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    reRecordBtnView.setOnClickListener(null);
    reRecordBtnView = null;
    uploadBtnView.setOnClickListener(null);
    uploadBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
