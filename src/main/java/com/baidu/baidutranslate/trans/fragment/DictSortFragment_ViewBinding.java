/*
 * Binds the RecyclerView with id recycler_view from the inflated layout into
 * DictSortFragment.mRecyclerView, failing if the view is absent or of another type, and clears
 * that field on unbind.
 */
package com.baidu.baidutranslate.trans.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class DictSortFragment_ViewBinding implements Unbinder {
  private DictSortFragment target;

  @UiThread
  public DictSortFragment_ViewBinding(DictSortFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DictSortFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
