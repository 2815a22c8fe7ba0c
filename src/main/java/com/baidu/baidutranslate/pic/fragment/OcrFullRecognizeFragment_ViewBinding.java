/*
 * Connects OcrFullRecognizeFragment to its inflated layout using ButterKnife's Unbinder contract.
 * The constructor looks up each required view by id and stores it in the fragment's fields. It
 * attaches debounced click listeners, plus two long-click listeners, that call the fragment's
 * handler methods. The binding keeps its own reference to every view that has a listener. unbind()
 * clears the fragment's fields, detaches those listeners and drops its references. unbind() may
 * run only once per binding.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import uk.co.senab.photoview.PhotoView;

public class OcrFullRecognizeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind(). A second call sees null and throws.
   */
  private OcrFullRecognizeFragment target;

  /**
   * These view fields exist so that unbind() can remove listeners. The three text labels and the
   * question-close button have no field on the fragment, so these are their only references.
   */
  private View viewBackBtn;

  private View viewTopMoreBtn;

  private View viewPreview;

  private View viewResult;

  private View viewSmearBtn;

  private View viewRetakeBtn;

  private View viewCompareBtn;

  private View viewCancelBtn;

  private View viewShootingQuestionBtn;

  private View viewShootingQuestionCloseBtn;

  private View viewSmearTxt;

  private View viewRetakeTxt;

  private View viewCompareTxt;

  public OcrFullRecognizeFragment_ViewBinding(final OcrFullRecognizeFragment target,
      View source) {
    this.target = target;

    // ButterKnife's findRequired calls throw if the id is missing from the layout or the view has
    // the wrong type. The quoted text names the field in that error, so a layout change fails here
    // at bind time and not later as a null field.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ocr_top_back_btn, "field 'mBackBtn' and method 'onBackBtnClick'");
    target.mBackBtn = view;
    viewBackBtn = view;
    // ButterKnife's DebouncingOnClickListener calls doClick instead of onClick and filters rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_top_more_btn, "field 'mTopMoreBtn' and method 'onTopMoreClick'");
    target.mTopMoreBtn = view;
    viewTopMoreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopMoreClick();
      }
    });
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.ocr_full_main_container, "field 'mMainContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_ocr_picture_preview, "field 'mPreviewView' and method 'onPreviewImageLongClick'");
    // The view is found untyped and then cast to PhotoView for the field. The same view object is
    // kept in viewPreview for the long-click listener.
    target.mPreviewView = Utils.castView(view, R.id.iv_ocr_picture_preview, "field 'mPreviewView'", PhotoView.class);
    viewPreview = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The handler's boolean is returned to the framework. true marks the long press as
        // consumed.
        return target.onPreviewImageLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ocr_picture_result, "field 'mResultView' and method 'onResultImageLongClick'");
    target.mResultView = Utils.castView(view, R.id.iv_ocr_picture_result, "field 'mResultView'", PhotoView.class);
    viewResult = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onResultImageLongClick();
      }
    });
    // These five views get no listeners, so unbind() only clears their fields.
    target.mScanLineView = Utils.findRequiredView(source, R.id.ocr_scan_line, "field 'mScanLineView'");
    target.mReminderText = Utils.findRequiredView(source, R.id.ocr_full_reminder_text, "field 'mReminderText'");
    target.mSelectLangLayout = Utils.findRequiredView(source, R.id.ocr_lang_selection_layout, "field 'mSelectLangLayout'");
    target.mBottomIconsLayout = Utils.findRequiredView(source, R.id.ocr_full_screen_bottom_icons_layout, "field 'mBottomIconsLayout'");
    target.mBottomTextLayout = Utils.findRequiredView(source, R.id.ocr_full_screen_bottom_text_layout, "field 'mBottomTextLayout'");
    // The smear icon and the smear text below it both call onSmearClick. The same applies to
    // retake and compare, so each icon and its label work as one control.
    view = Utils.findRequiredView(source, R.id.ocr_full_screen_smear, "field 'mSmearBtn' and method 'onSmearClick'");
    target.mSmearBtn = view;
    viewSmearBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_full_screen_retake, "field 'mRetakeBtn' and method 'onRetakeClick'");
    target.mRetakeBtn = view;
    viewRetakeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetakeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_full_screen_compare, "field 'mCompareBtn' and method 'onCompareClick'");
    target.mCompareBtn = view;
    viewCompareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_full_screen_bottom_close_btn, "field 'mCancelBtn' and method 'onCancelRecognizeClick'");
    target.mCancelBtn = view;
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelRecognizeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_shooting_question_btn, "field 'mShootingQuestionBtn' and method 'onShootingQuestionClick'");
    target.mShootingQuestionBtn = view;
    viewShootingQuestionBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShootingQuestionClick();
      }
    });
    // This button is bound only for its click, and no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.ocr_shooting_question_not_remind_close_btn, "method 'onShootingQuestionCloseClick'");
    viewShootingQuestionCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShootingQuestionCloseClick();
      }
    });
    // The label views exist here only as click targets.
    view = Utils.findRequiredView(source, R.id.ocr_full_screen_smear_txt, "method 'onSmearClick'");
    viewSmearTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_full_screen_retake_txt, "method 'onRetakeClick'");
    viewRetakeTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetakeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_full_screen_compare_txt, "method 'onCompareClick'");
    viewCompareTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompareClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is read from a local copy because this.target is cleared first. That ordering
    // is what makes a repeated unbind() throw.
    OcrFullRecognizeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment drops every view reference, so it holds no destroyed views after its view is
    // gone.
    target.mRootView = null;
    target.mBackBtn = null;
    target.mTopMoreBtn = null;
    target.mMainContainer = null;
    target.mPreviewView = null;
    target.mResultView = null;
    target.mScanLineView = null;
    target.mReminderText = null;
    target.mSelectLangLayout = null;
    target.mBottomIconsLayout = null;
    target.mBottomTextLayout = null;
    target.mSmearBtn = null;
    target.mRetakeBtn = null;
    target.mCompareBtn = null;
    target.mCancelBtn = null;
    target.mShootingQuestionBtn = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // anonymous listener. Nulling the field then lets the view be released.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTopMoreBtn.setOnClickListener(null);
    viewTopMoreBtn = null;
    viewPreview.setOnLongClickListener(null);
    viewPreview = null;
    viewResult.setOnLongClickListener(null);
    viewResult = null;
    viewSmearBtn.setOnClickListener(null);
    viewSmearBtn = null;
    viewRetakeBtn.setOnClickListener(null);
    viewRetakeBtn = null;
    viewCompareBtn.setOnClickListener(null);
    viewCompareBtn = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewShootingQuestionBtn.setOnClickListener(null);
    viewShootingQuestionBtn = null;
    viewShootingQuestionCloseBtn.setOnClickListener(null);
    viewShootingQuestionCloseBtn = null;
    viewSmearTxt.setOnClickListener(null);
    viewSmearTxt = null;
    viewRetakeTxt.setOnClickListener(null);
    viewRetakeTxt = null;
    viewCompareTxt.setOnClickListener(null);
    viewCompareTxt = null;
  }
}
