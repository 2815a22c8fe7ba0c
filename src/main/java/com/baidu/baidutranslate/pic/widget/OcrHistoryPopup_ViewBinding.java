/*
 * Connects OcrHistoryPopup to its inflated layout. The constructor finds the history ListView and
 * the clear, add-favorite and close buttons in source, and sends each button's clicks to the
 * matching popup method through debouncing listeners. unbind() undoes this once by clearing the
 * target's field and each listener; the stored button views are kept only so that unbind can reach
 * them.
 */
package com.baidu.baidutranslate.pic.widget;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class OcrHistoryPopup_ViewBinding implements Unbinder {
  private OcrHistoryPopup target;

  private View clearBtnView;

  private View addFavoriteBtnView;

  private View closeBtnView;

  public OcrHistoryPopup_ViewBinding(final OcrHistoryPopup target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing from source; the quoted text names the field or method in that
    // error.
    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.ocr_word_history_list, "field 'mHistoryList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ocr_word_history_clear_btn, "method 'onClearHistoryClick'");
    clearBtnView = view;
    // A debouncing listener drops further clicks until its posted reset runs, so a quick double
    // tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearHistoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_word_history_add_favorite_btn, "method 'onAddFavoriteClick'");
    addFavoriteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddFavoriteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ocr_word_history_close_btn, "method 'onCloseBtnClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    OcrHistoryPopup target = this.target;
    // The target is set to null right away, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryList = null;

    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    addFavoriteBtnView.setOnClickListener(null);
    addFavoriteBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
