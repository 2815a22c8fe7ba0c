/*
 * Renders one of the user's own videos as a list row and handles every tap on it. bindData stores
 * the item in the video field, which all click handlers read later, and fills the views.
 * updateDescription prepends a colored review-status prefix and, once the text is laid out, folds
 * it to five lines. Likes come from LikeCache and the praised state from VideoPraiseDaoExtend; the
 * praise image's tag carries that state from bindData to onPraiseBtnClick. Menu, delete, play,
 * favorite and share actions call TranslateApi and report back by toast or an EventBus post.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.view.CommonAlert;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.widget.VideoOperationPopup;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.JsonUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyVideoViewHolder extends RecyclerView.ViewHolder implements VideoOperationPopup.OperationListener {

    /**头像**/
    @BindView(R.id.avatar_image)
    ImageView mUserAvatar;

    /**昵称**/
    @BindView(R.id.user_name)
    TextView mUserNameText;

    /**创建时间**/
    @BindView(R.id.commit_time_text)
    TextView mCreateTime;

    /**
     * Topic title row; tapping it opens the topic detail page.
     */
    @BindView(R.id.topic_title)
    TextView mTopicTitleText;

    @BindView(R.id.video_desc_text)
    TextView mVideoDescText;

    /**　更多按钮　**/
    @BindView(R.id.menu_btn)
    ImageView mMenuBtn;

    /**
     * Visible only while a description longer than five lines is folded; tapping it expands the
     * text.
     */
    @BindView(R.id.fold_btn)
    TextView mFoldBtn;

    /**视频缩略图**/
    @BindView(R.id.video_thumbnail_layout)
    View mVideoThumbnailView;

    /**
     * Loaded from video.coverUrl with the shared reset options.
     */
    @BindView(R.id.video_thumbnail_image)
    ImageView mVideoThumbnailImage;

    /**点赞数**/
    @BindView(R.id.praise_num_text)
    TextView mPraiseNumText;

    /**评论数**/
    @BindView(R.id.comment_num_text)
    TextView mCommentNumText;

    /**　点赞　**/
    @BindView(R.id.video_praise_pic)
    ImageView mPraisePic;

    /**
     * Shown only for items whose status is 1 and set to GONE otherwise, so it takes no space in
     * the row.
     */
    @BindView(R.id.bottom_operation_layout)
    View mBottomOperateView;

    /**
     * Built on first use by getDisplayOptions, then reused for every avatar this holder loads.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Last item given to bindData, possibly null; click handlers act on this item rather than
     * receiving one.
     */
    VideoCommonData video;

    private Context context;

    /**
     * Binding has to happen here, before any bindData call, because every view field is filled in
     * by ButterKnife.bind.
     */
    public MyVideoViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public final void bindData(VideoCommonData video) {
        this.video = video;
        // A null item still replaces the field, but the views keep the previous item's content;
        // later clicks then stop at their null checks.
        if (null == video) {
            return;
        }

        mUserNameText.setText(video.userName);
        mTopicTitleText.setText(video.getTopicTitleWithHash());
        mCreateTime.setText(DateUtil.formatRelativeTime(context, String.valueOf(video.createTime)));

        // The shown count, also written into video.likesCount, comes from LikeCache rather than
        // the value the item arrived with, so a like made in this row survives rebinding.
        long localLikes = LikeCache.getInstance().getLikes(video.vid);
        long likes = localLikes;
        video.likesCount = likes;
        mPraiseNumText.setText(String.valueOf(likes));

        mCommentNumText.setText(String.valueOf(video.commentCount));

        //status 0未审核，1已通过，其余未通过
        if (video.status == 1) {
            mBottomOperateView.setVisibility(View.VISIBLE);
        } else {
            mBottomOperateView.setVisibility(View.GONE);
        }

        // Passing false means a description the user expanded folds again whenever the row is
        // rebound.
        updateDescription(false);

        ImageLoader.getInstance().displayImage(video.userPic,
                mUserAvatar, getDisplayOptions());
        ImageLoader.getInstance().displayImage(video.coverUrl, mVideoThumbnailImage, DisplayOptionsCache.getResetOptions());

        LikeCache.getInstance();
        // The Boolean tag mirrors the stored praise state so onPraiseBtnClick can refuse a second
        // like without a lookup.
        if (VideoPraiseDaoExtend.isPraised(context, video.vid)) {
            mPraisePic.setImageResource(R.drawable.funny_praise_icon_selected);
            mPraisePic.setTag(true);
        } else {
            mPraisePic.setImageResource(R.drawable.funny_praise_icon_normal);
            mPraisePic.setTag(false);
        }
    }

    /**设置描述文本，unfold为true时不折叠*/
    private void updateDescription (final boolean unfold) {
        // Text is prefix, separator, then detail; with a 4-character approved prefix it reads
        // "XXXX  |  detail" and the pipe sits at index 6.
        StringBuilder sb = new StringBuilder();
        int startKey = appendStatusPrefix(video.status, sb);
        sb.append(video.detail);

        SpannableString ss = buildDescriptionSpan(video.status, startKey, sb);
        mVideoDescText.setText(ss);
        // Posted because getLineCount reports 0 until the TextView has laid out the new text, so
        // running this inline would never fold.
        mVideoDescText.post(() -> updateFoldState(unfold));
    }

    private void updateFoldState(boolean unfold) {
        // Folds only with more than five laid-out lines and unfold false; otherwise it hides the
        // button and lifts the limit, which also undoes a five-line limit left on a recycled view.
        if (mVideoDescText.getLineCount() > 5 && !unfold) {
            mVideoDescText.setMaxLines(5);
            mFoldBtn.setVisibility(View.VISIBLE);
        } else {
            mFoldBtn.setVisibility(View.GONE);
            mVideoDescText.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**拼接状态前缀*/
    private int appendStatusPrefix(int status, StringBuilder sb) {
        // Returns the prefix length so only those characters get the title color; statuses other
        // than 0 and 1 use a separator with one space on each side instead of two.
        int startKey = 0;
        if (status == 1) {
            String prefix = context.getString(R.string.funny_video_selection);
            startKey = prefix.length();
            sb.append(prefix);
            sb.append("  |  ");
        } else if (status == 0) {
            String prefix = context.getString(R.string.funny_video_selection_unreview);
            startKey = prefix.length();
            sb.append(prefix);
            sb.append("  |  ");
        } else {
            String prefix = context.getString(R.string.funny_video_selection_unpass);
            startKey = prefix.length();
            sb.append(prefix);
            sb.append(" | ");
        }
        return startKey;
    }

    /**
     * Colors characters 0 to startKey with titleColor and the first '|' in the builder with
     * lineColor. With a 3-character prefix, "  |  " puts that pipe at index 5, while " | " puts it
     * at 4. Any exception from setSpan is printed, and the string is returned with whatever spans
     * were already applied.
     */
    private static SpannableString buildDescriptionSpan(int status, int startKey, StringBuilder sb) {
        SpannableString ss = new SpannableString(sb);
        try {
            int endKey = sb.indexOf("|");
            int titleColor = -1293499;
            int lineColor = Color.parseColor("#CCCCCC");
            if (status == 1) {
                ss.setSpan(new ForegroundColorSpan(titleColor), 0, startKey, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(lineColor), endKey, endKey + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (status == 0) {
                ss.setSpan(new ForegroundColorSpan(titleColor), 0, startKey, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(lineColor), endKey, endKey + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(titleColor), 0, startKey, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(lineColor), endKey, endKey + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Avatars show the default portrait while loading, on failure and for an empty URL; the view
     * is cleared first, so a recycled row never briefly shows the previous user's face.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (null == displayOptions) {
            displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.mine_default_portrait)
                    .showImageOnLoading(R.drawable.mine_default_portrait)
                    .showImageForEmptyUri(R.drawable.mine_default_portrait)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        }
        return displayOptions;
    }

    /**
     * A new popup is made on each click, seeded with the collected state from IdListManager; the
     * choice comes back through onOperationSelected on this holder.
     */
    @OnClick(R.id.menu_btn)
    void onMenuBtnClick() {
        if (null == video) {
            return;
        }
        VideoOperationPopup popup = new VideoOperationPopup(context);
        boolean collected = IdListManager.getInstance().containsId(context, video.atype, video.vid);
        popup.updateState(2, collected);
        popup.setOperationListener(this);
        popup.showAtAnchor(mMenuBtn);
    }

    /**
     * Deletion only starts from the dialog's positive button, through onDeleteConfirmed.
     */
    @OnClick(R.id.delete_btn)
    void onDeleteBtnClick() {
        if (null == video) {
            return;
        }
        new CommonAlert.Builder(context).setMessage(R.string.funny_video_delete_confirm_hint)
                .setPositiveListener((dialog1, which) -> onDeleteConfirmed(dialog1, which)).show();
    }

    /**评论*/
    @OnClick(R.id.comment_num_text)
    void onCommentBtnClick() {
    }

    /**
     * Checks run in this order: network, item, view, then the praised tag; a like counts only
     * after all of them pass. The cache increment and local praise record are written before the
     * request is sent, and its callback does not change them.
     */
    @OnClick(R.id.video_praise_pic)
    void onPraiseBtnClick() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }

        if (null == video || TextUtils.isEmpty(video.vid)) {
            return;
        }

        if (null == mPraisePic) {
            return;
        }

        Object tag = mPraisePic.getTag();

        if (null != tag && tag instanceof Boolean && (Boolean) tag ) {
            Logger.logInfo("praised");
            return;
        }

        // For example, a cached 9 becomes 10, is stored back and shown below.
        long likes = LikeCache.getInstance().getLikes(video.vid) + 1;
        LikeCache.getInstance().putLikes(video.vid, likes);
        //本地记录已点赞
        VideoPraiseDaoExtend.insertPraise(App.getAppContext(), video.vid);

        ///点赞请求
        TranslateApi.likeVideo(context, video.vid, new SimpleCallback() {
            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });

        mPraiseNumText.setText(String.valueOf(likes));
        mPraisePic.setImageResource(R.drawable.funny_praise_icon_selected);
        mPraisePic.setTag(true);
    }

    /**
     * Tapping the text always expands it; lifting the line limit first lets the change show at
     * once while the rebuilt text is laid out.
     */
    @OnClick(R.id.video_desc_text)
    void onUnFoldDescClick() {
        mVideoDescText.setMaxLines(Integer.MAX_VALUE);
        updateDescription(true);
    }

    /**
     * Passes true, so this button expands the text and hides itself, the same result as tapping
     * the description.
     */
    @OnClick(R.id.fold_btn)
    void onFoldBtnClick() {
        updateDescription(true);
    }

    @OnClick(R.id.topic_title)
    void onTopicTitleClick() {
        // Checks the network with the application context; a missing item just does nothing, with
        // no toast.
        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }

        if (context != null && video != null) {
            TopicDetailActivity.start(context, Topic.fromId(video.tid));
        }
    }


    @OnClick(R.id.video_thumbnail_layout)
    void onPlayVideoClick() {
        if (null == video || null == context || TextUtils.isEmpty(video.vid)) {
            return;
        }
        // Fresh details are fetched by vid instead of reusing the bound item. The response's
        // "data" object is parsed into a one-item list and handed to the player with follow
        // disabled.
        TranslateApi.fetchVideoInfo(App.getAppContext(), video.vid, new JsonCallback() {
            @Override
            protected void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                super.onSuccess(json);
                try {
                    JSONObject dataJson = json.optJSONObject("data");
                    // A response without a "data" object is reported as a network error and
                    // nothing opens.
                    if (null == dataJson) {
                        ToastUtils.show(R.string.net_work_error);
                        return;
                    }

                    VideoParser videoParser = new VideoParser();
                    VideoCommonData videoCommonData = VideoParser.parseVideo(dataJson);
                    List<VideoCommonData> videoCommonDatas = new ArrayList<>();
                    videoCommonDatas.add(videoCommonData);
                    VideoDataConfig config = VideoDataConfig.createWithVideos(18, videoCommonDatas, "");
                    VideoExtraConfig extraConfig = new VideoExtraConfig("my_video");
                    extraConfig.followEnabled = false;
                    VideoPlayActivity.startVideoPlay(context, VideoPlayConfig.create(config, extraConfig));

                } catch (Exception e) {
                    // Parse or start errors are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(Throwable listener) {
                super.onFailure(listener);
                ToastUtils.show(R.string.net_work_error);
            }
        });
    }

    /**
     * Position 0 toggles favorite and position 1 shares; the popup is dismissed in every case,
     * including after a failed network check.
     */
    @Override
    public void onOperationSelected(PopupWindow popupWindow, int position) {
        VideoOperationPopup popup = (VideoOperationPopup) popupWindow;
        // Read before toggling, so true here means this tap removes the favorite.
        boolean favorited = popup.isFavorited();
        if (0 == position) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.net_work_error);
            } else {
                // Popup state, labels and the local id list change before the request; its failure
                // callback does not undo them.
                popup.setFavorited(!favorited);
                popup.refreshLabels(!favorited);

                if (null != video && !TextUtils.isEmpty(video.vid)) {
                    //请求网络
                    IdListManager.getInstance().setEnabled( true);
                    if (favorited) {
                        IdListManager.getInstance().removeId( App.getAppContext(), video.atype, video.vid);
                        ToastUtils.show(R.string.human_trans_translator_unstar);
                        TranslateApi.deleteFunScreenCollect(App.getAppContext(), video.atype, video.vid, new SimpleCallback() {
                            @Override
                            protected void onFailure(Throwable e) {
                                super.onFailure(e);
                            }
                        });
                    } else {
                        IdListManager.getInstance().addId(App.getAppContext(), video.atype, video.vid);
                        ToastUtils.show(R.string.favorite_finished);
                        TranslateApi.addVideoCollect(App.getAppContext(), video.atype, video.vid, new SimpleCallback() {
                            @Override
                            protected void onFailure(Throwable e) {
                                super.onFailure(e);
                            }
                        });
                    }
                }
            }

        } else if (1 == position) {
            if (null != video && null != context) {
                // Reports one share for this vid before the share sheet opens.
                TranslateApi.reportPassageFlow(context, video.vid, "share", "video", new SimpleCallback() {});//分享数统计

                //视频分享
                ShareManager shareManager = new ShareManager(context);
                ShareContent content = new ShareContent();
                content.type = 2;
                content.imageUrl = video.thumbUrl;
                content.linkUrl = video.shareUrl;
                content.title = video.topicTitle;
                // An empty detail falls back to a fixed share text, so the share always has body
                // text.
                if (TextUtils.isEmpty(video.detail)) {
                    content.text = context.getString(R.string.funny_video_share_video_with_no_content);
                } else {
                    content.text =  video.detail;
                }
                shareManager.share(content, "my_video");
            }
        }
        popupWindow.dismiss();
    }

    /**
     * Shows a toast either way. On success it posts an ApiResponse tagged "my_video_delete"
     * carrying the vid under "extra_vid", so EventBus subscribers can react to the deletion.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        TranslateApi.deleteVideo(context, video.vid, new JsonCallback() {
            @Override
            protected void onSuccess(Object data) {
                //删除成功
                ToastUtils.show(R.string.funny_video_delete_success);
                JSONObject extra = new JSONObject();
                JsonUtil.putStringOrRemove(extra, "extra_vid", video.vid);
                ApiResponse response = new ApiResponse("my_video_delete", extra);
                EventBus.getDefault().post(response);
            }

            @Override
            protected void onFailure(Throwable throwable) {
                //删除失败
                ToastUtils.show(R.string.funny_video_delete_failure);
            }
        });
    }
}
