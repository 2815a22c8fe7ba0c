/*
 * Binds OcrShootingQuestionWebFragment to its layout. It fills mWebView and wires the back button
 * to onBackBtnClick through a debounced listener. unbind() clears both and can run only once.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class OcrShootingQuestionWebFragment_ViewBinding implements Unbinder {
  /**
   * null after unbind(), which makes a second unbind() throw.
   */
  private OcrShootingQuestionWebFragment target;

  /**
   * The back button has no fragment field, so this is the only reference used to remove its
   * listener.
   */
  private View viewBackBtn;

  public OcrShootingQuestionWebFragment_ViewBinding(final OcrShootingQuestionWebFragment target,
      View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    OcrShootingQuestionWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's reference so it holds no destroyed WebView.
    target.mWebView = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
