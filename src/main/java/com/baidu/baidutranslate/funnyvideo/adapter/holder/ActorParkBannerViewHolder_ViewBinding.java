/*
 * Connects ActorParkBannerViewHolder to its layout. The constructor finds each required view by
 * id, stores it in the holder's fields and gives the cover a debounced click listener that calls
 * onItemClick. unbind then clears those fields and the listener, and a second call throws.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class ActorParkBannerViewHolder_ViewBinding implements Unbinder {
    private ActorParkBannerViewHolder target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View coverView;

    public ActorParkBannerViewHolder_ViewBinding(final ActorParkBannerViewHolder target,
            View source) {
        this.target = target;

        // The description string is only used in the error raised when the view is missing from
        // the layout.
        View coverView = Utils.findRequiredView(source, R.id.funny_topic_cover,
                "field 'mCoverImage' and method 'onItemClick'");
        target.mCoverImage = Utils.castView(coverView, R.id.funny_topic_cover, "field 'mCoverImage'", ImageView.class);
        this.coverView = coverView;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one
        // tap opens the detail screen once.
        coverView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onItemClick();
            }
        });
        target.mLabelText = Utils.findRequiredViewAsType(source, R.id.funny_topic_label, "field 'mLabelText'", TextView.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.funny_topic_title, "field 'mTitleText'", TextView.class);
        target.mVideoCountText = Utils.findRequiredViewAsType(source, R.id.funny_topic_video_count, "field 'mVideoCountText'", TextView.class);
        target.mViewCountText = Utils.findRequiredViewAsType(source, R.id.funny_topic_view_count, "field 'mViewCountText'", TextView.class);
    }

    @Override
    public void unbind() {
        ActorParkBannerViewHolder target = this.target;
        // target is nulled on the first unbind, so a repeated call fails here instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverImage = null;
        target.mLabelText = null;
        target.mTitleText = null;
        target.mVideoCountText = null;
        target.mViewCountText = null;

        // Removing the listener drops the anonymous class, which still holds the holder through
        // the captured target.
        coverView.setOnClickListener(null);
        coverView = null;
    }
}
