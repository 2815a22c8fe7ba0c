/*
 * Binds PunchReadingShareFragment's two image views and wires the cancel, save-to-album and share
 * buttons to onViewClick, which tells them apart by view id. unbind clears the fields and detaches
 * all three listeners, and it may be called only once.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class PunchReadingShareFragment_ViewBinding implements Unbinder {
  private PunchReadingShareFragment target;

  /**
   * The button references are kept only so unbind can remove their listeners.
   */
  private View viewShareCancel;

  private View viewSaveToAlbum;

  private View viewShare;

  public PunchReadingShareFragment_ViewBinding(final PunchReadingShareFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field or method name if the id is missing or,
    // for typed lookups, if the view has another type.
    target.imgReadingShare = Utils.findRequiredViewAsType(source, R.id.img_punch_reading_share, "field 'imgReadingShare'", ImageView.class);
    target.imgShareQrCode = Utils.findRequiredViewAsType(source, R.id.img_share_url_qr_code, "field 'imgShareQrCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_punch_reading_share_cancel, "method 'onViewClick'");
    viewShareCancel = view;
    // Each button gets its own debouncing listener, and each passes the clicked view through so
    // the shared onViewClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_punch_reading_save_to_album, "method 'onViewClick'");
    viewSaveToAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PunchReadingShareFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgReadingShare = null;
    target.imgShareQrCode = null;

    // Detaching the listeners stops the buttons from keeping the fragment reachable through the
    // captured target.
    viewShareCancel.setOnClickListener(null);
    viewShareCancel = null;
    viewSaveToAlbum.setOnClickListener(null);
    viewSaveToAlbum = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
