/*
 * Looks up the fragment's refresh layout and RecyclerView by id in the inflated view, failing if
 * either is missing or of the wrong type. unbind clears both fields, and a second unbind throws.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;

public class HotVideosFragment_ViewBinding implements Unbinder {
  private HotVideosFragment target;

  public HotVideosFragment_ViewBinding(HotVideosFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.hot_video_refresh, "field 'mRefreshLayout'", PullToRefreshView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_video_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HotVideosFragment target = this.target;
    // Clearing target below makes unbind usable once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
