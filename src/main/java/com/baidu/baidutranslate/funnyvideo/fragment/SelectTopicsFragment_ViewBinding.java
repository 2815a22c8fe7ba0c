/*
 * Looks up the fragment's refresh layout and topic RecyclerView by id in the inflated view,
 * failing if either is missing or has the wrong type. unbind clears both fields, and calling
 * unbind a second time throws.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;

public class SelectTopicsFragment_ViewBinding implements Unbinder {
  private SelectTopicsFragment target;

  public SelectTopicsFragment_ViewBinding(SelectTopicsFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.funny_select_topics_swipe, "field 'mRefreshLayout'", PullToRefreshView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.funny_select_topics_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectTopicsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared, any later unbind hits the exception above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
