/*
 * Connects each annotated view field of TopicDetailHeaderViewHolder to its view in the item
 * layout, and later clears those fields. The constructor looks up every view by id and throws if a
 * view is missing or has the wrong type. unbind nulls the target and its fields, and it may be
 * called only once.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class TopicDetailHeaderViewHolder_ViewBinding implements Unbinder {
  private TopicDetailHeaderViewHolder target;

  public TopicDetailHeaderViewHolder_ViewBinding(TopicDetailHeaderViewHolder target, View source) {
    this.target = target;

    target.mDetailText = Utils.findRequiredViewAsType(source, R.id.funny_topic_detail, "field 'mDetailText'", TextView.class);
    target.mLabelText = Utils.findRequiredViewAsType(source, R.id.funny_topic_label, "field 'mLabelText'", TextView.class);
    target.mActivityText = Utils.findRequiredViewAsType(source, R.id.funny_topic_activity, "field 'mActivityText'", TextView.class);
    // mTopUserLayout is declared as a plain View, so this lookup does no type check.
    target.mTopUserLayout = Utils.findRequiredView(source, R.id.funny_topic_top_user_layout, "field 'mTopUserLayout'");
    target.mTopUserList = Utils.findRequiredViewAsType(source, R.id.funny_topic_top_user_portrait_list, "field 'mTopUserList'", RecyclerView.class);
    target.mTopNText = Utils.findRequiredViewAsType(source, R.id.funny_topic_top_user_text, "field 'mTopNText'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicDetailHeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDetailText = null;
    target.mLabelText = null;
    target.mActivityText = null;
    target.mTopUserLayout = null;
    target.mTopUserList = null;
    target.mTopNText = null;
  }
}
