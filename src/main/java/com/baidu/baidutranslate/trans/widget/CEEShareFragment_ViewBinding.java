/*
 * Binds CEEShareFragment's preview ImageView and routes clicks on fold_btn to onFoldClick; unbind
 * clears the image field and the click listener so the view no longer refers to the fragment.
 */
package com.baidu.baidutranslate.trans.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class CEEShareFragment_ViewBinding implements Unbinder {
  private CEEShareFragment target;

  private View foldButton;

  @UiThread
  public CEEShareFragment_ViewBinding(final CEEShareFragment target, View source) {
    this.target = target;

    View view;
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fold_btn, "method 'onFoldClick'");
    foldButton = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap calls onFoldClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFoldClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CEEShareFragment target = this.target;
    // Bindings can be cleared only once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewImage = null;

    foldButton.setOnClickListener(null);
    foldButton = null;
  }
}
