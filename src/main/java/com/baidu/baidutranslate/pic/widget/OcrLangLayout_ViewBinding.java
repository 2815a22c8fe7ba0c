/*
 * Sets OcrLangLayout's fields from views under source and wires four clickable views: the exchange
 * button goes to onExchangeClick, and the from label, the to label and the up arrow all go to
 * onSelectLangClick. The exchange button and both labels are both fields and click targets, so a
 * single lookup fills the field and receives the listener. The layout root is only a field, and
 * the arrow is only a click target. unbind() clears the four fields and the four listeners, and
 * throws if it is called a second time.
 */
package com.baidu.baidutranslate.pic.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class OcrLangLayout_ViewBinding implements Unbinder {
  private OcrLangLayout target;

  private View exchangeBtnView;

  private View fromTextView;

  private View toTextView;

  private View arrowUpView;

  public OcrLangLayout_ViewBinding(final OcrLangLayout target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view reports both in the
    // error.
    view = Utils.findRequiredView(source, R.id.ocr_lang_exchange_tbn, "field 'mExchangeLangBtn' and method 'onExchangeClick'");
    target.mExchangeLangBtn = view;
    exchangeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExchangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_lang_from_text, "field 'mLangFromText' and method 'onSelectLangClick'");
    // Checks that the view already found is a TextView before assigning it, and fails with an
    // error naming the field if it is not.
    target.mLangFromText = Utils.castView(view, R.id.ocr_lang_from_text, "field 'mLangFromText'", TextView.class);
    fromTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectLangClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_lang_to_text, "field 'mLangToText' and method 'onSelectLangClick'");
    target.mLangToText = Utils.castView(view, R.id.ocr_lang_to_text, "field 'mLangToText'", TextView.class);
    toTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectLangClick();
      }
    });
    // Stored only as a field, with no click listener, because OcrLangLayout just shows and hides
    // it.
    target.mLangRoot = Utils.findRequiredView(source, R.id.ocr_lang_selection_layout, "field 'mLangRoot'");
    // The arrow is only a click target, so it is kept in arrowUpView for unbind and never assigned
    // to the target.
    view = Utils.findRequiredView(source, R.id.ocr_lang_arrow_up, "method 'onSelectLangClick'");
    arrowUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectLangClick();
      }
    });
  }

  @Override
  public void unbind() {
    OcrLangLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting the target to null before clearing fields makes a repeated unbind throw instead of
    // running twice.
    this.target = null;

    target.mExchangeLangBtn = null;
    target.mLangFromText = null;
    target.mLangToText = null;
    target.mLangRoot = null;

    exchangeBtnView.setOnClickListener(null);
    exchangeBtnView = null;
    fromTextView.setOnClickListener(null);
    fromTextView = null;
    toTextView.setOnClickListener(null);
    toTextView = null;
    arrowUpView.setOnClickListener(null);
    arrowUpView = null;
  }
}
