/*
 * Connects MyVideoViewHolder's view fields and click handlers to views in its row layout. The
 * constructor finds each view in source, casts it, stores it on the target and, for clickable
 * views, attaches a DebouncingOnClickListener that calls the holder's handler, keeping its own
 * reference to each of those views. ButterKnife.bind in the holder's constructor finds this class
 * by the holder's name plus _ViewBinding. unbind undoes all of this and may run only once.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class MyVideoViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as cleared.
     */
    private MyVideoViewHolder target;

    /**
     * These references exist only so unbind can remove the click listeners.
     */
    private View topicTitleView;
    private View descView;
    private View foldView;
    private View thumbnailView;
    private View commentView;
    private View menuView;
    private View praiseView;
    private View deleteView;

    /**
     * findRequiredView throws when the layout lacks an id, quoting the given description, so every
     * id used here must exist in the row layout.
     */
    public MyVideoViewHolder_ViewBinding(MyVideoViewHolder target, View source) {
        this.target = target;

        target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'mUserAvatar'", ImageView.class);
        target.mUserNameText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameText'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.commit_time_text, "field 'mCreateTime'", TextView.class);

        View topicTitle = Utils.findRequiredView(source, R.id.topic_title, "field 'mTopicTitleText' and method 'onTopicTitleClick'");
        target.mTopicTitleText = Utils.castView(topicTitle, R.id.topic_title, "field 'mTopicTitleText'", TextView.class);
        topicTitleView = topicTitle;
        // The debouncing listener ignores clicks that arrive before its re-enable message runs on
        // the main thread, so a fast double tap opens one topic page.
        topicTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopicTitleClick();
            }
        });

        View videoDesc = Utils.findRequiredView(source, R.id.video_desc_text, "field 'mVideoDescText' and method 'onUnFoldDescClick'");
        target.mVideoDescText = Utils.castView(videoDesc, R.id.video_desc_text, "field 'mVideoDescText'", TextView.class);
        descView = videoDesc;
        videoDesc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnFoldDescClick();
            }
        });

        View foldBtn = Utils.findRequiredView(source, R.id.fold_btn, "field 'mFoldBtn' and method 'onFoldBtnClick'");
        target.mFoldBtn = Utils.castView(foldBtn, R.id.fold_btn, "field 'mFoldBtn'", TextView.class);
        foldView = foldBtn;
        foldBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFoldBtnClick();
            }
        });

        View thumbnailLayout  = Utils.findRequiredView(source, R.id.video_thumbnail_layout, "field 'mVideoThumbnailView' and method 'onPlayVideoClick'");
        // Stored uncast because the holder declares this field as a plain View.
        target.mVideoThumbnailView = thumbnailLayout;
        thumbnailView = thumbnailLayout;
        thumbnailLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayVideoClick();
            }
        });
        target.mVideoThumbnailImage = Utils.findRequiredViewAsType(source, R.id.video_thumbnail_image, "field 'mVideoThumbnailImage'", ImageView.class);
        target.mPraiseNumText = Utils.findRequiredViewAsType(source, R.id.praise_num_text, "field 'mPraiseNumText'", TextView.class);

        View comment = Utils.findRequiredView(source, R.id.comment_num_text, "field 'mCommentNumText' and method 'onCommentBtnClick'");
        target.mCommentNumText = Utils.castView(comment, R.id.comment_num_text, "field 'mCommentNumText'", TextView.class);
        commentView = comment;
        comment.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommentBtnClick();
            }
        });

        View menu = Utils.findRequiredView(source, R.id.menu_btn, "field 'mMenuBtn' and method 'onMenuBtnClick'");
        target.mMenuBtn = Utils.castView(menu, R.id.menu_btn, "field 'mMenuBtn'", ImageView.class);
        menuView = menu;
        menu.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuBtnClick();
            }
        });

        View praisePic = Utils.findRequiredView(source, R.id.video_praise_pic, "field 'mPraisePic' and method 'onPraiseBtnClick'");
        //mPraisePic
        target.mPraisePic = Utils.castView(praisePic, R.id.video_praise_pic, "field 'mPraisePic'", ImageView.class);
        praiseView = praisePic;
        praisePic.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPraiseBtnClick();
            }
        });

        // No listener here: bindData only toggles this view's visibility.
        target.mBottomOperateView = Utils.findRequiredView(source, R.id.bottom_operation_layout, "field 'mBottomOperateView'");
        //delete
        View delete = Utils.findRequiredView(source, R.id.delete_btn, "method 'onDeleteBtnClick'");
        deleteView = delete;
        delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds target already null and throws; target is cleared before the views,
        // so that check stays true afterwards.
        MyVideoViewHolder holder = target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // After this, bindData or a click on the holder would meet null views, so unbind must
        // follow the holder's last use.
        holder.mUserAvatar = null;
        holder.mUserNameText = null;
        holder.mCreateTime = null;
        holder.mTopicTitleText = null;
        holder.mVideoDescText = null;
        holder.mFoldBtn = null;
        holder.mVideoThumbnailView = null;
        holder.mVideoThumbnailImage = null;
        holder.mPraiseNumText = null;
        holder.mCommentNumText = null;
        holder.mMenuBtn = null;
        holder.mPraisePic = null;
        holder.mBottomOperateView = null;

        // Removing the listeners stops these views from calling back into the holder once it is
        // cleared.
        topicTitleView.setOnClickListener(null);
        topicTitleView = null;
        descView.setOnClickListener(null);
        descView = null;
        foldView.setOnClickListener(null);
        foldView = null;
        thumbnailView.setOnClickListener(null);
        thumbnailView = null;
        commentView.setOnClickListener(null);
        commentView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        praiseView.setOnClickListener(null);
        praiseView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
