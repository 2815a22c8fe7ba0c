/*
 * Wires the views of PicVideoSelectActivity's layout into its bound fields and routes close taps
 * to onCloseClicked. unbind reverses this, and only once. Each lookup fails with the given field
 * description if the id is missing from the layout.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class PicVideoSelectActivity_ViewBinding implements Unbinder {
  private PicVideoSelectActivity target;

  /**
   * Kept so that unbind can remove the click listener from the close view.
   */
  private View closeView;

  public PicVideoSelectActivity_ViewBinding(PicVideoSelectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onCloseClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    closeView = view;
    // DebouncingOnClickListener collapses taps that arrive in quick succession into one, so finish
    // is not triggered repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    target.mTvSelectCategory = Utils.findRequiredViewAsType(source, R.id.tv_select_category, "field 'mTvSelectCategory'", TextView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview_pic_video, "field 'mGridView'", GridView.class);
    target.mErrorRoot = Utils.findRequiredView(source, R.id.linear_error, "field 'mErrorRoot'");
    target.mTvErrorSubDesc = Utils.findRequiredViewAsType(source, R.id.tv_sub_desc, "field 'mTvErrorSubDesc'", TextView.class);
    target.mTvErrorDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvErrorDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    PicVideoSelectActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mTvSelectCategory = null;
    target.mTvOk = null;
    target.mGridView = null;
    target.mErrorRoot = null;
    target.mTvErrorSubDesc = null;
    target.mTvErrorDesc = null;

    // Removing the listener stops the close view from calling back into the released activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
