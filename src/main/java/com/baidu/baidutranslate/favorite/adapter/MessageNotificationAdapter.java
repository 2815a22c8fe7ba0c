/*
 * Builds the rows of a message-notification list from MessageNotificationData items. setData keeps
 * only types 1 to 8 and 10. For each type, getView picks a source label, an icon, and which of two
 * panels is visible: an article card with cover and title, or an origin block with the original
 * comment and article title. Every row then gets the reply text and a relative time, and types 4
 * to 6 turn an agreement phrase in the reply into a tappable span. Taps on the article card go to
 * handleItemClick, which either fetches and plays a video (types 7 and 8) or opens the passage
 * detail page. Taps on the origin block go to openPassage.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.data.model.MessageNotificationData;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.fragment.AgreementFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.ViewHolder;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息通知列表适配器
 */
public final class MessageNotificationAdapter extends BaseAdapter {
    /**
     * Used for string formatting and resources, and as the launch context for the detail page and
     * video playback; the video callback checks it for null before use.
     */
    Context context;
    private LayoutInflater inflater;
    private List<MessageNotificationData> messages;
    /**
     * Circular avatar options used only for the type 10 user picture: no memory or disk cache, a
     * 300 ms load delay, and the default portrait while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions imageOptions;

    public MessageNotificationAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (imageOptions == null) {
            // The constructor is the only place this field is assigned, so the options are built
            // once per adapter.
            imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .delayBeforeLoading(300)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(false)
                    .displayer(new CircleBitmapDisplayer())
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showImageOnFail(R.drawable.mine_default_portrait)
                    .showImageOnLoading(R.drawable.mine_default_portrait)
                    .showImageForEmptyUri(R.drawable.mine_default_portrait).build();
        }
    }

    /**
     * A null argument leaves the current list in place. Otherwise a fresh filtered list replaces
     * it. Nothing here notifies the list view, so a redraw depends on the caller.
     */
    public void setData(List<MessageNotificationData> messages) {
        if (messages == null) {
            return;
        }
        // A new list is built so that filtering never alters the caller's list.
        this.messages = new ArrayList<MessageNotificationData>();
        for (MessageNotificationData message : messages) {
            int msgType = message.getType();
            // Type 9 and any unlisted type are dropped. For example, input types [1, 9, 10] keep
            // two rows, and getCount then reports 2.
            if (msgType == 1
                    || msgType == 2
                    || msgType == 3
                    || msgType == 4
                    || msgType == 5
                    || msgType == 6
                    || msgType == 7
                    || msgType == 8
                    || msgType == 10) {
                this.messages.add(message);
            }
        }
    }

    @Override
    public int getCount() {
        // Reports zero until setData has received a non-null list, so no row is bound before then.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions index the filtered list, so position 1 in the example above is the type 10
        // message.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row keeps its earlier texts and visibilities, which is why every branch below
        // sets both panels' visibility explicitly.
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_notification, parent, false);
        }
        final ImageView iconImageView = (ImageView) ViewHolder.get(view, R.id.iv_user_icon);
        TextView replyConentTextView = (TextView) ViewHolder.get(view, R.id.tv_offical_reply_content);
        ImageView articalCoverImageView = (ImageView) ViewHolder.get(view, R.id.iv_artical_cover);
        TextView articalTitleTextView = (TextView) ViewHolder.get(view, R.id.tv_artical_title);
        TextView replyTimeTextView = (TextView) ViewHolder.get(view, R.id.tv_offical_reply_time);
        TextView originCommentTextView = (TextView) ViewHolder.get(view, R.id.tv_origin_comment);
        TextView originArticalTitleTextView = (TextView) ViewHolder.get(view, R.id.tv_origin_artical_title);
        TextView replyFromTextView = (TextView) ViewHolder.get(view, R.id.tv_reply_from);
        final ViewGroup articalLinearLayout = (ViewGroup) ViewHolder.get(view, R.id.linear_artical);
        final ViewGroup originLinearLayout = (ViewGroup) ViewHolder.get(view, R.id.linear_origin);

        final MessageNotificationData data = messages.get(position);
        final DailyPicksData dailyPicksData = data.getDailyPicksData();
        final int msgType = data.getType();
        // Types 1 and 4 show the origin block, types 2, 3, 7, 8 and 10 show the article card, and
        // types 5 and 6 show neither. Types 1 to 8 use the launcher icon; type 10 loads the
        // replying user's picture.
        if (msgType == 1) {
            // 官方回复
            replyFromTextView.setText(R.string.message_notification_official_reply);
            originLinearLayout.setVisibility(View.VISIBLE);
            articalLinearLayout.setVisibility(View.GONE);
            originCommentTextView.setText(data.getCommentContent());

            // 底部展示原文内容
            if (dailyPicksData == null) {
                // Without passage data the origin block is hidden, even though its comment text
                // was already set.
                originLinearLayout.setVisibility(View.GONE);
            } else {
                // The origin line is the passage body placed into the
                // voice_contribution_origin_article format string.
                originArticalTitleTextView.setText(context.getString(
                        R.string.voice_contribution_origin_article, dailyPicksData.getBody()));
            }

            // 图片
            iconImageView.setImageResource(R.drawable.bdtrans_ic_launcher_round);
        } else if (msgType == 2) {
            // 官方回复
            replyFromTextView.setText(R.string.message_notification_official_reply);
            articalLinearLayout.setVisibility(View.VISIBLE);
            originLinearLayout.setVisibility(View.GONE);

            // 一篇俱乐部内容
            if (dailyPicksData != null) {
                final String imgUrl = dailyPicksData.getThumbUrl();
                articalTitleTextView.setText(dailyPicksData.getBody());
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, articalCoverImageView,
                            DisplayOptionsCache.getResetOptions());
                } else {
                    // Any pending load is cancelled before the image is cleared, so an earlier
                    // load into this recycled view cannot finish later and paint a stale cover.
                    ImageLoader.getInstance().cancelDisplayTask(articalCoverImageView);
                    articalCoverImageView.setImageDrawable(null);
                }
            } else {
                articalLinearLayout.setVisibility(View.GONE);
            }

            // 图片
            iconImageView.setImageResource(R.drawable.bdtrans_ic_launcher_round);
        } else if (msgType == 3) {
            // 系统回复
            replyFromTextView.setText(R.string.message_notification_system_reply);
            articalLinearLayout.setVisibility(View.VISIBLE);
            originLinearLayout.setVisibility(View.GONE);

            // 一篇俱乐部内容
            if (dailyPicksData != null) {
                final String imgUrl = dailyPicksData.getThumbUrl();
                articalTitleTextView.setText(dailyPicksData.getBody());
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, articalCoverImageView,
                            DisplayOptionsCache.getResetOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(articalCoverImageView);
                    articalCoverImageView.setImageDrawable(null);
                }
            } else {
                articalLinearLayout.setVisibility(View.GONE);
            }

            // 图片
            iconImageView.setImageResource(R.drawable.bdtrans_ic_launcher_round);
        } else if (msgType == 4) {
            // 系统回复
            replyFromTextView.setText(R.string.message_notification_system_reply);
            articalLinearLayout.setVisibility(View.GONE);
            originLinearLayout.setVisibility(View.VISIBLE);
            originCommentTextView.setText(data.getCommentContent());

            // 底部展示原文内容
            if (dailyPicksData == null) {
                originLinearLayout.setVisibility(View.GONE);
            } else {
                originArticalTitleTextView.setText(context.getString(
                        R.string.voice_contribution_origin_article, dailyPicksData.getBody()));
            }

            // 图片
            iconImageView.setImageResource(R.drawable.bdtrans_ic_launcher_round);
        } else if (msgType == 5) {
            // 系统回复
            replyFromTextView.setText(R.string.message_notification_system_reply);
            articalLinearLayout.setVisibility(View.GONE);
            originLinearLayout.setVisibility(View.GONE);

            // 图片
            iconImageView.setImageResource(R.drawable.bdtrans_ic_launcher_round);
        } else if (msgType == 6) {
            // 系统回复
            replyFromTextView.setText(R.string.message_notification_system_reply);
            articalLinearLayout.setVisibility(View.GONE);
            originLinearLayout.setVisibility(View.GONE);

            // 图片
            iconImageView.setImageResource(R.drawable.bdtrans_ic_launcher_round);
        } else if (msgType == 7
                || msgType == 8) {
            // 系统回复
            replyFromTextView.setText(R.string.message_notification_system_reply);
            articalLinearLayout.setVisibility(View.VISIBLE);
            originLinearLayout.setVisibility(View.GONE);

            // 视频内容
            if (dailyPicksData == null) {
                articalLinearLayout.setVisibility(View.GONE);
            } else {
                // The video types take the cover URL, whereas types 2 and 3 use the thumbnail URL.
                final String imgUrl = dailyPicksData.getCoverUrl();
                articalTitleTextView.setText(dailyPicksData.getBody());
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, articalCoverImageView,
                            DisplayOptionsCache.getResetOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(articalCoverImageView);
                    articalCoverImageView.setImageDrawable(null);
                }
            }

            // 图片
            iconImageView.setImageResource(R.drawable.bdtrans_ic_launcher_round);
        } else if (msgType == 10) {
            // 用户回复
            replyFromTextView.setText(context.getString(
                    R.string.message_notification_user_reply, data.getReplyUserName()));
            // The label above uses the message_notification_user_reply format with the replying
            // user's name. The origin block stays hidden here, so the comment text set on it is
            // not shown.
            originLinearLayout.setVisibility(View.GONE);
            articalLinearLayout.setVisibility(View.VISIBLE);
            originCommentTextView.setText(data.getCommentContent());

            // 底部展示原文内容
            if (dailyPicksData == null) {
                articalLinearLayout.setVisibility(View.GONE);
            } else {
                final String imgUrl = dailyPicksData.getCoverUrl();
                articalTitleTextView.setText(dailyPicksData.getBody());
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, articalCoverImageView,
                            DisplayOptionsCache.getResetOptions());
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(articalCoverImageView);
                    articalCoverImageView.setImageDrawable(null);
                }
            }

            // 用户图片
            ImageLoader.getInstance().displayImage(data.getReplyUserPic(), iconImageView,
                    imageOptions);
        }

        // Every type gets the plain reply text first; for types 4 to 6 it may be replaced by the
        // spanned version below.
        replyConentTextView.setText(data.getReply());

        // 回复时间
        String str_reply_time = String.valueOf(data.getCreateTime());
        // The numeric create time is turned into a string and passed to
        // DateUtil.formatRelativeTime for display.
        if (!TextUtils.isEmpty(str_reply_time)) {
            str_reply_time = DateUtil.formatRelativeTime(context,
                    String.valueOf(data.getCreateTime()));
        } else {
            str_reply_time = null;
        }
        replyTimeTextView.setText(str_reply_time);

        // 系统回复中的使用协议点击事件
        if (msgType == 6
                || msgType == 5
                || msgType == 4) {
            // Only the first occurrence of this phrase becomes clickable, because indexOf returns
            // the earliest match.
            String agreementKey = "使用协议";
            String replyContent = data.getReply();
            if (replyContent.contains(agreementKey)) {
                try {
                    // The phrase is four characters long, so a match starting at index 5 gets a
                    // span covering indices 5 to 9, end exclusive.
                    int startIndex = replyContent.indexOf(agreementKey);
                    SpannableString ss = new SpannableString(data.getReply());
                    ClickableSpan timer = new AgreementSpan();
                    // Inclusive start and exclusive end, so text inserted right after the phrase
                    // would not join the span.
                    ss.setSpan(timer, startIndex, startIndex + agreementKey.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the TextView does not deliver touches to the
                    // ClickableSpan, and tapping the phrase would do nothing.
                    replyConentTextView.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    replyConentTextView.setText(ss);
                } catch (Exception e) {
                    // On any exception the row keeps the plain reply text set earlier.
                    e.printStackTrace();
                }
            }
        }

        // Listeners are reattached on every bind, so on a recycled row they capture this row's
        // type and passage data, not the previous row's.
        articalLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(msgType, dailyPicksData, v);
            }
        });
        originLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPassage(dailyPicksData, v);
            }
        });

        return view;
    }

    /**
     * A missing passage shows the network error toast instead of opening a page.
     */
    private void openPassage(DailyPicksData data, View v) {
        if (data == null) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }

        // 显示一片俱乐部详情页面
        DailyPicksDetailFragment.openPicksById(context, data.getPassageId());
    }

    /**
     * Draws the agreement phrase in blue_span_color without an underline. A tap opens the service
     * protocol page through AgreementFragment, using the tapped widget's context.
     */
    final class AgreementSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(context.getResources().getColor(R.color.blue_span_color));
        }

        @Override
        public void onClick(View widget) {
            AgreementFragment.openServiceProtocol(widget.getContext(), false);
        }

    }

    /**
     * Both branches need passage data, so a null value stops early with the network error toast.
     * Video types fetch the video first; every other type opens the passage detail page directly
     * by passage id.
     */
    private void handleItemClick(int msgType, DailyPicksData dailyPicksData, View v) {
        if (dailyPicksData == null) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }
        if (msgType == 8
                || msgType == 7) {//点击系统回复的视频
            // The passage id doubles as the video id for the fetch request.
            String id = String.valueOf(dailyPicksData.getPassageId());
            if (TextUtils.isEmpty(id)) {
                ToastUtils.show(R.string.net_work_error);
                return;
            }
            // The request is issued with the application context, while playback is later started
            // with the adapter's context.
            TranslateApi.fetchVideoInfo(App.getContext(), id, new JsonCallback() {
                @Override
                protected void onSuccess(Object object) {
                    // The callback result is cast to JSONObject, and only its "data" object is
                    // parsed into a video.
                    final JSONObject json = (JSONObject) object;
                    super.onSuccess(json);
                    try {
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson != null && context != null) {
                            VideoParser parser = new VideoParser();
                            VideoCommonData videoData = parser.parseVideo(dataJson);
                            // A parsed status of 2 shows the
                            // message_notification_system_video_deleted toast and skips playback.
                            if (videoData.status == 2) {
                                ToastUtils.show(R.string.message_notification_system_video_deleted);
                                return;
                            }
                            List<VideoCommonData> videoDatas = new ArrayList<VideoCommonData>();
                            videoDatas.add(videoData);
                            // The single parsed video is wrapped in a one-item list to build the
                            // playback data config.
                            VideoDataConfig config = VideoDataConfig.createWithVideos(18,
                                    videoDatas, "");
                            // The extra config is tagged "message_notification", and following is
                            // turned off for this playback.
                            VideoExtraConfig extraConfig = new VideoExtraConfig("message_notification");
                            extraConfig.followEnabled = false;
                            VideoPlayActivity.startVideoPlay(context,
                                    VideoPlayConfig.create(config, extraConfig));
                        } else {
                            // A missing "data" object or a null context shows the network error
                            // toast.
                            ToastUtils.show(R.string.net_work_error);
                        }
                    } catch (Exception e) {
                        // Parse or launch errors are only printed; the user sees no toast on this
                        // path.
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    // A failed request shows the network error toast after the base callback runs.
                    ToastUtils.show(R.string.net_work_error);
                }
            });
        } else {
            // 显示一片俱乐部详情页面
            DailyPicksDetailFragment.openPicksById(context, dailyPicksData.getPassageId());
        }
    }
}
