/*
 * Binds the user's own TextComment items into list rows: author, avatar, comment text (in a reply
 * form when it answers another user), relative times, an optional reply block and a linked article
 * card. After layout, comments longer than four lines are clamped and given a toggle that expands
 * them. The expanded state is kept in expandedCommentIds so it survives view recycling. Delete
 * asks for confirmation with a StandardDialog, calls TranslateApi.deleteComment, and on success
 * posts a "text_comment_delete" ApiResponse on EventBus. The adapter's own list is left unchanged
 * here.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.data.model.TextComment;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewHolder;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class TextCommentAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, as given to setComments.
     */
    private List<TextComment> comments;
    /**
     * Content images (article covers) are cached in memory and on disk, while avatars are not
     * cached and are drawn as circles.
     */
    private DisplayImageOptions contentImageOptions, avatarImageOptions;

    Context context;
    /**
     * Expanded state is keyed by comment id, and an absent id counts as collapsed, so each state
     * follows its comment when comments are deleted or the list is replaced.
     */
    private final Set<String> expandedCommentIds = new HashSet<String>();

    public TextCommentAdapter(Context context) {
        this.context = context;
        // 列表内容图片加载
        contentImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.feed_default_image)
                .showImageOnLoading(R.drawable.feed_default_image)
                .showImageForEmptyUri(R.drawable.feed_default_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        avatarImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .showImageOnFail(R.drawable.mine_default_portrait)
                .showImageOnLoading(R.drawable.mine_default_portrait)
                .showImageForEmptyUri(R.drawable.mine_default_portrait)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * Stores the list without notifying the view; a null list makes getCount report zero.
     */
    public void setComments(List<TextComment> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the comment at that position in the list passed to setComments.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final TextComment comment = comments.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_comment_list, null);
        }

        TextView userNameTextView = (TextView) ViewHolder.get(view, R.id.user_name_text);
        ImageView avatarImageView = (ImageView) ViewHolder.get(view, R.id.avatar_image);
        TextView deleteBtn = (TextView) ViewHolder.get(view, R.id.delete_btn);
        TextView commentTimeText = (TextView) ViewHolder.get(view, R.id.comment_time_text);
        final TextView commentContentText = (TextView) ViewHolder.get(view, R.id.comment_text);
        final TextView commentPraiseNumText = (TextView) ViewHolder.get(view, R.id.comment_praise_num_text);
        final TextView toggleCommentButton = (TextView) ViewHolder.get(view, R.id.see_more_comment_text);

        ImageView replyDivider = (ImageView) ViewHolder.get(view, R.id.divider_image);
        TextView replyBtn = (TextView) ViewHolder.get(view, R.id.reply_title_text);
        TextView replyTimeText = (TextView) ViewHolder.get(view, R.id.reply_time_text);
        TextView replyContentText = (TextView) ViewHolder.get(view, R.id.reply_content_text);

        View dailyPicksView = ViewHolder.get(view, R.id.daily_picks_layout);
        TextView dailyPicksText = (TextView) ViewHolder.get(view, R.id.daily_picks_title_text);
        ImageView dailyPicksImage = (ImageView) ViewHolder.get(view, R.id.daily_picks_image);

        // 用户名
        userNameTextView.setText(comment.getUserName());

        // 评论内容
        if (TextUtils.isEmpty(comment.getReplyUserName())) {
            // A plain comment shows its praise count with a 12dp top and 16dp bottom margin.
            commentContentText.setText(comment.getComment());
            commentPraiseNumText.setText(comment.getCommentPraiseNum());
            commentPraiseNumText.setVisibility(View.VISIBLE);
            ViewUtils.setTopMargin(commentPraiseNumText, DensityUtil.dp2px(12));
            final int commentPraiseNumBottomMargin = DensityUtil.dp2px(16);
            ViewUtils.setBottomMargin(commentPraiseNumText, commentPraiseNumBottomMargin);
        } else {
            // A reply to another user is formatted through replay_other_user with that user's name
            // and the comment. The praise count becomes INVISIBLE, which keeps its space, and both
            // its margins are set to zero.
            commentContentText.setText(context.getString(R.string.replay_other_user,
                    comment.getReplyUserName(), comment.getComment()));
            commentPraiseNumText.setVisibility(View.INVISIBLE);
            ViewUtils.setTopMargin(commentPraiseNumText, 0);
            ViewUtils.setBottomMargin(commentPraiseNumText, 0);
        }

        // 评论时间
        String mTimeStr = DateUtil.formatRelativeTime(context, comment.getCommentTime());
        // An empty formatted time hides the time view rather than showing a blank.
        if (!TextUtils.isEmpty(mTimeStr)) {
            commentTimeText.setVisibility(View.VISIBLE);
            commentTimeText.setText(mTimeStr);
        } else {
            commentTimeText.setVisibility(View.GONE);
        }

        // 回复内容
        if (!TextUtils.isEmpty(comment.getReply())) {
            replyContentText.setText(comment.getReply());
            replyDivider.setVisibility(View.VISIBLE);
            replyBtn.setVisibility(View.VISIBLE);
            replyContentText.setVisibility(View.VISIBLE);
            replyTimeText.setVisibility(View.VISIBLE);
            mTimeStr = DateUtil.formatRelativeTime(context, comment.getReplyTime());
            // If the reply time formats to empty, only the time is hidden; the divider, title and
            // reply text stay visible.
            if (!TextUtils.isEmpty(mTimeStr)) {
                replyTimeText.setText(mTimeStr);
            } else {
                replyTimeText.setVisibility(View.GONE);
            }
        } else {
            replyDivider.setVisibility(View.GONE);
            replyBtn.setVisibility(View.GONE);
            replyContentText.setVisibility(View.GONE);
            replyTimeText.setVisibility(View.GONE);
        }

        // 评论文章信息
        if (comment.getPicksData() != null) {
            // The article card shows the passage body and cover. Without passage data, both are
            // hidden, and openDailyPick then does nothing on tap.
            dailyPicksText.setText(comment.getPicksData().getBody());
            ImageLoader.getInstance().displayImage(comment.getPicksData().getCoverUrl(),
                    dailyPicksImage, contentImageOptions);
            dailyPicksImage.setVisibility(View.VISIBLE);
            dailyPicksText.setVisibility(View.VISIBLE);
        } else {
            dailyPicksImage.setVisibility(View.GONE);
            dailyPicksText.setVisibility(View.GONE);
        }

        // The line count is read in a posted Runnable because a TextView reports zero lines until
        // it has been laid out.
        commentContentText.post(new Runnable() {

            @Override
            public void run() {
                updateSeeMoreVisibility(commentContentText, comment, toggleCommentButton);
            }
        });

        // 头像
        ImageLoader.getInstance().displayImage(comment.getAvatarUrl(), avatarImageView, avatarImageOptions);

        // 删除评论
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(comment, v);
            }
        });

        // 打开文章详情
        dailyPicksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDailyPick(comment, v);
            }
        });

        // The toggle only expands; nothing here collapses an expanded comment again.
        toggleCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandComment(toggleCommentButton, commentContentText, comment, position, v);
            }
        });
        return view;
    }

    /**
     * More than 4 lines on a comment not yet expanded clamps the text to 4 lines and shows the
     * toggle. In every other case the toggle is hidden.
     */
    private void updateSeeMoreVisibility(TextView commentContentText, final TextComment comment,
            final TextView toggleCommentButton) {
        // For example, a 6-line comment not yet expanded is clamped to 4 lines and shows the
        // toggle. The same comment once expanded, or any 3-line comment, gets unlimited lines and
        // no toggle.
        if (commentContentText.getLineCount() > 4) {
            // Logs the comment id with its expanded flag on each check of a long comment.
            Logger.logInfo(comment.getCommentId() + "--" + expandedCommentIds.contains(comment.getCommentId()));
            if (!expandedCommentIds.contains(comment.getCommentId())) {
                toggleCommentButton.setVisibility(View.VISIBLE);
                commentContentText.setMaxLines(4);
                return;
            }
        }
        // A reused row may still carry the 4-line limit of the comment it showed before.
        commentContentText.setMaxLines(Integer.MAX_VALUE);
        toggleCommentButton.setVisibility(View.GONE);
    }

    private void openDailyPick(TextComment comment, View v) {
        if (comment.getPicksData() != null) {
            DailyPicksDetailFragment.openPicksById(context,
                    comment.getPicksData().getPassageId());
        }
    }

    /**
     * Removes the line limit, sets the text to the comment body alone, and records the comment id so
     * later binds do not collapse it again.
     */
    private void expandComment(final TextView toggleCommentButton, TextView commentContentText,
            TextComment comment, final int position, View v) {
        toggleCommentButton.setVisibility(View.GONE);
        commentContentText.setMaxLines(Integer.MAX_VALUE);
        commentContentText.setText(comment.getComment());

        // Recording the id is what keeps updateSeeMoreVisibility from clamping this comment on
        // later binds or after recycling.
        expandedCommentIds.add(comment.getCommentId());
    }

    /**
     * The request runs only after the positive button is pressed. The negative button does
     * nothing.
     */
    private void confirmDelete(final TextComment comment, View v) {
        final StandardDialog dialog = new StandardDialog(context, false);
        dialog.setMessage(R.string.my_comment_delete_hint);
        dialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                // Deletion needs the passage id from the article data; without it, the failure
                // toast shows at once and no request is made.
                if (comment != null && comment.getPicksData() != null) {
                    // Sends the passage id, the comment id and the literal "1" to the delete
                    // endpoint.
                    TranslateApi.deleteComment(context, comment.getPicksData().getPassageId(),
                            comment.getCommentId(), "1", new SimpleCallback() {
                                @Override
                                protected void onSuccess(int statusCode, Object object) {
                                    // The response body is treated as a String both for the base
                                    // callback and for errno parsing.
                                    super.onSuccess(statusCode, (String) object);
                                    // Counts a confirmed delete for statistics before the result
                                    // is checked, so failed deletes are counted too.
                                    StatService.onEvent(context, "article_comment_delete",
                                            "[文章]点击文字评论删除按钮并确认删除的次数" + " 我的评论");
                                    final String string = (String) object;
                                    // An errno of 0 means success; any other value shows
                                    // delete_failed.
                                    if (JsonResponseParser.parseErrno(string) == 0) {// 删除成功
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("comment_id", comment.getCommentId());
                                            // The event carries only the deleted comment_id, so
                                            // whoever handles it can find the matching item.
                                            EventBus.getDefault().post(new ApiResponse(
                                                    "text_comment_delete",
                                                    jsonObject));
                                            ToastUtils.show(R.string.delete_success);
                                        } catch (Exception e) {
                                            // If building or posting the event throws, the error
                                            // is only printed and no success toast is shown.
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.show(R.string.delete_failed);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable throwable) {
                                    super.onFailure(throwable);
                                    // A failed request shows the same failure toast as a nonzero
                                    // errno.
                                    ToastUtils.show(R.string.delete_failed);
                                }
                            });
                } else {
                    ToastUtils.show(R.string.delete_failed);
                }
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
    }

}
