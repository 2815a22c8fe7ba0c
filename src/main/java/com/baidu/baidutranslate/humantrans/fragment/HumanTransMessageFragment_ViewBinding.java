/*
 * Binds the fragment's three annotated view fields to the inflated layout. Clicks on the unfold
 * frame are routed to unFoldClick through a debouncing listener. unbind reverses this exactly
 * once: it clears the fields and the click listener, and a second call throws
 * IllegalStateException.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.widget.HumanTransMessageView;

public class HumanTransMessageFragment_ViewBinding implements Unbinder {
  private HumanTransMessageFragment target;

  private View frameUnfoldView;

  public HumanTransMessageFragment_ViewBinding(final HumanTransMessageFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the view is missing or of another type, naming the field in the
    // error message.
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'mMessageView'", HumanTransMessageView.class);
    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'mEtMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.frame_unfold, "field 'mUnfoldView' and method 'unFoldClick'");
    target.mUnfoldView = view;
    // Kept separately so unbind can detach the click listener after the target's fields are
    // cleared.
    frameUnfoldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.unFoldClick();
      }
    });
  }

  @Override
  public void unbind() {
    HumanTransMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the guard above.
    this.target = null;

    target.mMessageView = null;
    target.mEtMessage = null;
    target.mUnfoldView = null;

    frameUnfoldView.setOnClickListener(null);
    frameUnfoldView = null;
  }
}
