/*
 * Binds OcrSmearRecognizeFragment to its layout. The constructor stores the required views in the
 * fragment's fields and attaches debounced click listeners for the brush, revoke, back, clear and
 * translate buttons. Each listener calls the matching fragment handler. The binding keeps its own
 * reference to each clicked view. unbind() clears the fragment's fields first, then detaches the
 * listeners and drops its references. unbind() is allowed only once.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.widget.ScrawView2;

public class OcrSmearRecognizeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by the first unbind(). A later call finds null and throws IllegalStateException.
   */
  private OcrSmearRecognizeFragment target;

  /**
   * These five fields exist only so that unbind() can remove the listeners it attached.
   */
  private View viewBrushBtn;

  private View viewRevokeBtn;

  private View viewBackBtn;

  private View viewClearBtn;

  private View viewTranslateBtn;

  public OcrSmearRecognizeFragment_ViewBinding(final OcrSmearRecognizeFragment target,
      View source) {
    this.target = target;

    // ButterKnife throws at bind time if this id is missing or the view is not a ViewGroup. Every
    // lookup below fails the same way when it does not match the layout.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ocr_smear_brush_btn, "field 'mBrushBtn' and method 'onShowBrushClick'");
    target.mBrushBtn = view;
    viewBrushBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowBrushClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_smear_revoke_btn, "field 'mRevokeBtn' and method 'onRevokeClick'");
    target.mRevokeBtn = view;
    viewRevokeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRevokeClick();
      }
    });
    // The container, preview, scrawl view, scan line, reminder and language layout get no
    // listeners. unbind() only clears their fields.
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.ocr_smear_main_container, "field 'mMainContainer'", ViewGroup.class);
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.ocr_smear_preview, "field 'mPreviewView'", ImageView.class);
    target.mScrawlView = Utils.findRequiredViewAsType(source, R.id.ocr_scrawl_view, "field 'mScrawlView'", ScrawView2.class);
    target.mScanLineView = Utils.findRequiredView(source, R.id.ocr_scan_line, "field 'mScanLineView'");
    target.mReminderText = Utils.findRequiredView(source, R.id.ocr_smear_reminder_text, "field 'mReminderText'");
    target.mSelectLangLayout = Utils.findRequiredView(source, R.id.ocr_lang_selection_layout, "field 'mSelectLangLayout'");
    view = Utils.findRequiredView(source, R.id.ocr_smear_bottom_back, "field 'mBackBtn' and method 'onBackClick'");
    target.mBackBtn = view;
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_smear_bottom_clear, "field 'mClearBtn' and method 'onClearClick'");
    target.mClearBtn = view;
    viewClearBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_smear_bottom_translate, "field 'mTranslateBtn' and method 'onCommitClick'");
    // The translate button is found untyped and cast to ImageView for the fragment.
    // viewTranslateBtn keeps the same object for unbind().
    target.mTranslateBtn = Utils.castView(view, R.id.ocr_smear_bottom_translate, "field 'mTranslateBtn'", ImageView.class);
    viewTranslateBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommitClick();
      }
    });
  }

  @Override
  public void unbind() {
    OcrSmearRecognizeFragment target = this.target;
    // Reading into a local copy first lets this.target be nulled before the fields are cleared, so
    // a repeated unbind() fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mBrushBtn = null;
    target.mRevokeBtn = null;
    target.mMainContainer = null;
    target.mPreviewView = null;
    target.mScrawlView = null;
    target.mScanLineView = null;
    target.mReminderText = null;
    target.mSelectLangLayout = null;
    target.mBackBtn = null;
    target.mClearBtn = null;
    target.mTranslateBtn = null;

    // Removing each listener drops the anonymous listener's hold on the fragment before the
    // binding forgets the view.
    viewBrushBtn.setOnClickListener(null);
    viewBrushBtn = null;
    viewRevokeBtn.setOnClickListener(null);
    viewRevokeBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewClearBtn.setOnClickListener(null);
    viewClearBtn = null;
    viewTranslateBtn.setOnClickListener(null);
    viewTranslateBtn = null;
  }
}
