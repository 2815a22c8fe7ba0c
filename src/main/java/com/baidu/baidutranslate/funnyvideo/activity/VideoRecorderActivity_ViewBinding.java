/*
 * Binds the recorder activity's views by id into its fields and attaches debounced click listeners
 * that call onCloseClick and onChangeCameraClick. The constructor must run before those fields are
 * used. unbind nulls the fields and detaches both listeners, and it throws if called twice.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class VideoRecorderActivity_ViewBinding implements Unbinder {
  private VideoRecorderActivity target;

  /**
   * Holds the switch-camera view so unbind can remove its listener.
   */
  private View view2131297571;

  /**
   * Holds the close view so unbind can remove its listener.
   */
  private View view2131297572;

  public VideoRecorderActivity_ViewBinding(final VideoRecorderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the string names the field in that
    // error.
    target.mRecordPlayRoot = Utils.findRequiredView(source, R.id.frame_record, "field 'mRecordPlayRoot'");
    view = Utils.findRequiredView(source, R.id.iv_record_close, "field 'mCloseBtn' and method 'onCloseClick'");
    target.mCloseBtn = view;
    view2131297572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_change_camera, "field 'mChangeCameraBtn' and method 'onChangeCameraClick'");
    target.mChangeCameraBtn = view;
    view2131297571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeCameraClick();
      }
    });
    target.mBottomRoot = Utils.findRequiredView(source, R.id.frame_funny_bottom_control, "field 'mBottomRoot'");
    target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.iv_funny_flash, "field 'mIvFlash'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoRecorderActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordPlayRoot = null;
    target.mCloseBtn = null;
    target.mChangeCameraBtn = null;
    target.mBottomRoot = null;
    target.mIvFlash = null;

    view2131297572.setOnClickListener(null);
    view2131297572 = null;
    view2131297571.setOnClickListener(null);
    view2131297571 = null;
  }
}
