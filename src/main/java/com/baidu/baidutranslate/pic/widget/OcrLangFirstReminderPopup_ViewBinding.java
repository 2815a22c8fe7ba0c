/*
 * Binds OcrLangFirstReminderPopup to its layout by finding the reminder TextView and sending the
 * acknowledge button's debounced clicks to onIKnownClick. unbind() can run only once; it clears
 * the text field and the button listener.
 */
package com.baidu.baidutranslate.pic.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class OcrLangFirstReminderPopup_ViewBinding implements Unbinder {
  private OcrLangFirstReminderPopup target;

  private View iKnownBtnView;

  public OcrLangFirstReminderPopup_ViewBinding(final OcrLangFirstReminderPopup target,
      View source) {
    this.target = target;

    View view;
    target.mReminderText = Utils.findRequiredViewAsType(source, R.id.ocr_reminder_text, "field 'mReminderText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ocr_reminder_i_known_btn, "method 'onIKnownClick'");
    iKnownBtnView = view;
    // Debouncing drops a second tap that arrives before the reset, so dismiss is not called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIKnownClick();
      }
    });
  }

  @Override
  public void unbind() {
    OcrLangFirstReminderPopup target = this.target;
    // Setting the target to null first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReminderText = null;

    iKnownBtnView.setOnClickListener(null);
    iKnownBtnView = null;
  }
}
