/*
 * Comment bar helper whose views and click handlers are wired by its binder. Tapping the comment
 * button opens CommentActivity for a result from the hosting Activity, passing along any draft
 * text shown on the button. Tapping the praise count sets a one-way flag.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Keep;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.CommentActivity;
import com.baidu.rp.lib.util.LogUtil;

/**
 * 可导入到各Activity界面的评论View
 */
@Keep
public class ActivityCommentCompat {

    @BindView(R.id.commment_btn_text)
    TextView mCommentText;

    @BindView(R.id.comment_count_text)
    TextView mCommentCountText;

    // 是否已点赞
    private boolean praised;

    /**
     * Filled lazily from mCommentText on the first comment tap and reused after that.
     */
    private Context context;

    @OnClick(R.id.commment_btn_layout)
    final void onCommentBtnClick() {
        if (context == null) {
            context = mCommentText.getContext();
        }
        // startActivityForResult needs an Activity, so a non-Activity context makes the tap do
        // nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, CommentActivity.class);
        String commentText = mCommentText.getText().toString();
        // The button text is passed on only when it differs from the write_comment placeholder.
        // While the placeholder is shown, CommentActivity gets no comment_text extra and opens
        // empty.
        if (!context.getString(R.string.write_comment).equals(commentText)) {
            intent.putExtra("comment_text", commentText);
        }
        ((Activity) context).startActivityForResult(intent, 2932);
        ((Activity) context).overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom);
    }

    @OnClick(R.id.praise_count_text)
    final void onLikeCountClick() {
        // The flag is never cleared here, so after the first tap every later tap only logs.
        if (praised) {
            LogUtil.debug("已经赞过了");
        } else {
            praised = true;
        }
    }
}
