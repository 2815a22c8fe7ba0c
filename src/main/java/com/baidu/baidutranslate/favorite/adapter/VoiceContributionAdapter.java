/*
 * Renders the current user's voice submissions in a ListView. Each row shows the submitter's
 * avatar and name, a relative submission time, an audio player, a selected badge, an upvote count,
 * an optional official reply and an optional linked article. Tapping the article opens its detail
 * page. Tapping delete shows a confirmation dialog that calls the delete API and, on errno 0,
 * reports the row position to the OnItemDeleteListener given at construction. Removing the item
 * from the list and refreshing it is left to that listener.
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
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.daily.widget.AudioPlayController;
import com.baidu.baidutranslate.data.model.VoiceContributionData;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewHelper;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的录音投稿适配器
 */

public final class VoiceContributionAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;

    OnItemDeleteListener listener;

    /**
     * Shared image options for avatars: the image is cropped to a circle, stretched to the view,
     * cached neither in memory nor on disk, and loaded after a 300 ms delay. The default portrait
     * shows while loading, on failure and for an empty URL.
     */
    private DisplayImageOptions displayOptions;

    List<VoiceContributionData> voiceContributions;

    public VoiceContributionAdapter(Context context, OnItemDeleteListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false).delayBeforeLoading(300).cacheInMemory(false)
                    .cacheOnDisk(false).considerExifParams(false).displayer(new CircleBitmapDisplayer())
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showImageOnFail(R.drawable.mine_default_portrait)
                    .showImageOnLoading(R.drawable.mine_default_portrait)
                    .showImageForEmptyUri(R.drawable.mine_default_portrait).build();
        }
    }

    public void setVoiceContributions(List<VoiceContributionData> voiceContributions) {
        this.voiceContributions = voiceContributions;
    }

    @Override
    public int getCount() {
        return voiceContributions == null ? 0 : voiceContributions.size();
    }

    @Override
    public Object getItem(int position) {
        return voiceContributions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // Inflating with the parent but without attaching lets the row's layout params come
            // from the list.
            view = inflater.inflate(R.layout.item_voice_contribution, parent, false);
        }

        TextView tvUserName = ViewHelper.findView(view, R.id.tv_user_name);
        ImageView ivUserIcon = ViewHelper.findView(view, R.id.iv_user_icon);
        TextView tvDistributionTime = ViewHelper.findView(view, R.id.tv_voice_distribution_time);
        TextView tvSelected = ViewHelper.findView(view, R.id.tv_selected);
        TextView tvDivider = ViewHelper.findView(view, R.id.tv_divider);
        ViewGroup linearUpvote = ViewHelper.findView(view, R.id.linear_upvote);
        ViewGroup audioPlayer = ViewHelper.findView(view, R.id.audio_player);
        // A fresh controller wraps the row's player container on each bind, including recycled
        // rows.
        final AudioPlayController audioController = new AudioPlayController(audioPlayer);
        TextView tvUpvoteCount = ViewHelper.findView(view, R.id.tv_upvote_count);
        ViewGroup linearOfficialReply = ViewHelper.findView(view, R.id.linear_offical_reply);
        TextView tvOfficialReplyTime = ViewHelper.findView(view, R.id.tv_offical_reply_time);
        TextView tvOfficialReplyContent = ViewHelper.findView(view, R.id.tv_offical_reply_content);
        ImageView ivArticleCover = ViewHelper.findView(view, R.id.iv_artical_cover);
        TextView tvArticleTitle = ViewHelper.findView(view, R.id.tv_artical_title);
        TextView tvDelete = ViewHelper.findView(view, R.id.tv_delete);
        ViewGroup linearArticle = ViewHelper.findView(view, R.id.linear_artical);

        VoiceContributionData contributionData = voiceContributions.get(position);
        final DailyPicksData picksData = contributionData.getDailyPicksData();

        // An empty avatar URL sets the default portrait directly; on a recycled row this also
        // replaces the previous user's image.
        if (!TextUtils.isEmpty(contributionData.getUserIcon())) {
            ImageLoader.getInstance().displayImage(contributionData.getUserIcon(), ivUserIcon, displayOptions);
        } else {
            ivUserIcon.setImageResource(R.drawable.mine_default_portrait);
        }
        if (!TextUtils.isEmpty(contributionData.getUserName())) {
            tvUserName.setText(contributionData.getUserName());
        } else {
            tvUserName.setText("");
        }

        long createTime = contributionData.getCreateTime();
        String distributionTime = null;
        // createTime is a primitive long, so its string form is never empty and the relative time
        // is always formatted, including for 0.
        if (!TextUtils.isEmpty(String.valueOf(createTime))) {
            distributionTime = DateUtil.formatRelativeTime(context, String.valueOf(createTime));
        }
        tvDistributionTime.setText(distributionTime);

        // Without an audio URL the player is not set up for this row.
        if (!TextUtils.isEmpty(contributionData.getAudioUrl())) {
            int duration = contributionData.getAudioTime();
            audioController.setup(duration, contributionData.getAudioUrl());
        }

        // Status 0 shows the selected badge and its divider; any other status hides both, so they
        // take no width in the calculation below.
        if (contributionData.getStatus() == 0) {
            tvSelected.setVisibility(View.VISIBLE);
            tvDivider.setVisibility(View.VISIBLE);
        } else {
            tvSelected.setVisibility(View.GONE);
            tvDivider.setVisibility(View.GONE);
        }

        // The space left for the audio player is the screen width minus a 92 dp margin and the
        // badge and divider widths. For example, on a 1080 px screen at 3x density the margin is
        // 276 px; with a 150 px badge and a 6 px divider the container is 648 px. A 700 px player
        // is then narrowed to 648 px, while a narrower player keeps its own width.
        int margin = DensityUtil.dp2px(92);
        int selectedWidth = ViewUtils.getViewWidth(tvSelected);
        int dividerWidth = ViewUtils.getViewWidth(tvDivider);
        int audioWidth = audioController.getWidth();
        int containerWidth = DensityUtil.getScreenWidth() - margin - selectedWidth - dividerWidth;
        if (containerWidth < audioWidth) {
            audioController.setContainerWidth(containerWidth);
        }

        // The upvote row appears only when the count is above zero and the status is 0. Counts
        // above 9999 show as "9999+", so 12000 displays "9999+" and 42 displays "42".
        if (contributionData.getPraiseCount() > 0 && contributionData.getStatus() != 1) {
            if (contributionData.getStatus() == 0) {
                linearUpvote.setVisibility(View.VISIBLE);
                tvUpvoteCount.setText(contributionData.getPraiseCount() > 9999 ? "9999+"
                        : String.valueOf(contributionData.getPraiseCount()));
            } else {
                linearUpvote.setVisibility(View.GONE);
            }
        } else {
            linearUpvote.setVisibility(View.GONE);
        }

        long replyTime = contributionData.getReplyTime();
        String officialReplyTime = null;
        // As with createTime, the reply time is always formatted; it is shown only when reply text
        // exists.
        if (!TextUtils.isEmpty(String.valueOf(replyTime))) {
            officialReplyTime = DateUtil.formatRelativeTime(context, String.valueOf(contributionData.getReplyTime()));
        }

        if (!TextUtils.isEmpty(contributionData.getReply())) {
            linearOfficialReply.setVisibility(View.VISIBLE);
            tvOfficialReplyContent.setText(contributionData.getReply());
            tvOfficialReplyTime.setText(officialReplyTime);
        } else {
            linearOfficialReply.setVisibility(View.GONE);
        }

        // Without linked article data the article block is hidden; its click listener is still
        // set, but a GONE view receives no taps.
        if (picksData != null) {
            linearArticle.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picksData.getThumbUrl(), ivArticleCover);
            tvArticleTitle.setText(picksData.getBody());
        } else {
            linearArticle.setVisibility(View.GONE);
        }
        linearArticle.setOnClickListener(v -> VoiceContributionAdapter.this.openDailyPicks(picksData, v));
        // The delete handler captures this bind's position, which the dialog and the API callback
        // later use to find and report the item.
        tvDelete.setOnClickListener(v -> VoiceContributionAdapter.this.showDeleteDialog(position, v));

        return view;
    }

    private void openDailyPicks(DailyPicksData data, View view) {
        DailyPicksDetailFragment.openPicks(context, data);
    }


    /**
     * Returns the integer errno field of a JSON response, or -1 when the field is missing or the
     * text is not valid JSON.
     */
    static int parseErrno(String json) {
        int errno = -1;
        try {
            JSONObject object = new JSONObject(json);
            errno = object.optInt("errno", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errno;
    }

    private void showDeleteDialog(final int position, View view) {
        final StandardDialog standardDialog = new StandardDialog(this.context, false);
        standardDialog.setMessage(R.string.voice_contribution_delete_hint);
        standardDialog.setTitle(R.string.hint);
        standardDialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                StatService.onEvent(context, "my_voice_delete", "[我的语音投稿]点击删除按钮并确认删除的次数");
                // The list may have changed while the dialog was open, so a position past its end
                // ends the action silently.
                if (position >= voiceContributions.size()) {
                    return;
                }

                VoiceContributionData data = voiceContributions.get(position);
                // Deletion needs the linked article's passage id, so an entry without article data
                // fails at once with a toast.
                if (data == null || data.getDailyPicksData() == null) {
                    ToastUtils.showToast(R.string.delete_failed);
                    return;
                }

                String commentId = data.getCommentId();
                String type = "2";
                long passageId = data.getDailyPicksData().getPassageId();
                // The request sends the passage id, the comment id and the fixed type string "2".
                TranslateApi.deleteComment(context, passageId, commentId, type, new SimpleCallback() {
                    @Override
                    protected void onSuccess(int statusCode, Object result) {
                        // The result is cast to String, so the callback expects a text response
                        // body.
                        String response = (String) result;
                        super.onSuccess(statusCode, response);
                        Logger.logInfo("response=>" + String.valueOf(response));
                        int errno = parseErrno(response);
                        Logger.logInfo("errno=>" + String.valueOf(errno));
                        // Only errno 0 shows success and notifies the listener. Errno 3113 shows
                        // the failure toast, and any other value, including -1 from an unparseable
                        // body, shows nothing.
                        if (errno == 0) {
                            ToastUtils.showToast(R.string.delete_success);
                            if (listener != null) {
                                listener.onDelete(position);
                            }
                        } else if (errno == 3113) {
                            ToastUtils.showToast(R.string.delete_failed);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        // Network or request failures always show the failure toast.
                        super.onFailure(t);
                        ToastUtils.showToast(R.string.delete_failed);
                    }
                });
            }

            @Override
            public void onNegative() {

            }
        });
        standardDialog.show();
    }

    /**
     * Implemented by the owner to drop the item at the given position after a confirmed
     * server-side delete.
     */
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }
}
