/*
 * Binds a video card and handles taps on its play button. bind stores the data and position in
 * fields, then fills the title, the cover, a duration or video-count line, a hot-word row and tag
 * labels. onClick later reads those stored fields to log stats and open the video. The holder
 * registers itself as the play button's listener in initViews, so bind must have run before a tap.
 */
package com.baidu.translate.feed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.router.feed.FeedRouter;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.widget.FlowLayout;
import com.baidu.translate.feed.R;
import com.baidu.translate.feed.c.FeedClickTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频类型的Holder
 */
final class VideoHolder extends FeedCardHolder implements View.OnClickListener {

    private FlowLayout labelsLayout;
    private ImageView coverImage;
    private TextView titleText;
    private TextView timeText;
    private ImageView playButton;
    private FlowLayout hotWordsLayout;

    /**
     * Set by bind and read by onClick; null until the first bind.
     */
    private DailyPicksData data;
    private int position;

    VideoHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater.inflate(R.layout.feed_item_video, container, false));
    }

    @Override
    protected final void initViews() {
        titleText = (TextView) findView(R.id.feed_item_title_text);
        coverImage = (ImageView) findView(R.id.feed_item_cover_image);
        timeText = (TextView) findView(R.id.feed_item_time_text);
        hotWordsLayout = (FlowLayout) findView(R.id.feed_item_hot_words_layout);
        labelsLayout = (FlowLayout) findView(R.id.feed_item_labels_layout);
        playButton = (ImageView) findView(R.id.feed_item_play_btn);

        // Only the play button is wired here; onClick ignores any other view id.
        playButton.setOnClickListener(this);
    }

    @Override
    protected final void bind(DailyPicksData data, int position) {
        this.data = data;
        this.position = position;

        // 标题
        if (TextUtils.isEmpty(data.getBody())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(buildTitleSpan(data));
        }

        // 封面
        loadImage2(coverImage, pickImageUrl(data));

        // 播放时长
        final TextView timeText = this.timeText;
        Integer timeCost = data.getTimeCost();
        if (timeCost != null && timeCost > 0) {
            timeText.setVisibility(View.VISIBLE);

            // timeCost is in seconds, e.g. 3725 gives hour 1, minute 2, second 5 and shows
            // "1:02:05", while 125 gives "02:05" with no hour part.
            final int second = timeCost % 60;
            final int minute = timeCost % 3600 / 60;
            final int hour = timeCost / 3600;
            // The "00" pattern pads minutes and seconds to two digits; the hour is left unpadded.
            final DecimalFormat decimalFormat = new DecimalFormat("00");
            String durationText = decimalFormat.format(minute) + ":" + decimalFormat.format(second);
            timeText.setText(hour > 0 ? hour + ":" + durationText : durationText);
        } else {
            timeText.setVisibility(View.GONE);
        }
        // 没有时长时展示视频数量
        if (timeText.getVisibility() != View.VISIBLE) {
            final TextView information = timeText;
            // Reached only when no positive duration was shown; unlike the article card, this
            // passes the raw count to the string, not formatCount.
            Integer videoCount = data.getVideoCount();
            if (videoCount != null && videoCount > 0) {
                information.setVisibility(View.VISIBLE);
                information.setText(information.getResources().getString(R.string.feed_video_video_count, videoCount));
            } else {
                information.setVisibility(View.GONE);
            }
        }

        // 热词
        final String keyWords = data.getKeyWords();
        if (TextUtils.isEmpty(keyWords)) {
            hotWordsLayout.setVisibility(View.GONE);
        } else {
            // The row is rebuilt on each bind, so words from a previously bound item are cleared
            // before the starter and keys are added.
            hotWordsLayout.setVisibility(View.VISIBLE);

            // 重新填充
            hotWordsLayout.removeAllViews();

            // 开头语
            final String starter = getString(R.string.feed_hot_words_starter);
            addHotWord(hotWordsLayout, starter);

            // The pattern is an escaped pipe, so "a|b" yields two words after the starter;
            // String.split drops trailing empty pieces.
            final String[] keyArray = keyWords.split("\\|");
            for (String key : keyArray) {
                addHotWord(hotWordsLayout, key);
            }
        }

        // 播放按钮图片
        if (TextUtils.isEmpty(data.getSubIconUrl())) {
            // Both branches make the button visible; only the image source differs, the bundled
            // icon here and the remote sub icon URL below.
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.feed_item_article_play_icon);
        } else {
            playButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getSubIconUrl(), playButton);
        }

        // Feed type 9 hides the labels; otherwise old labels are removed before new ones are
        // added.
        if (data.getFeedType() == 9) {
            labelsLayout.setVisibility(View.GONE);
        } else {
            labelsLayout.removeAllViews();
            addTagLabels(labelsLayout, data);
        }
    }

    /**
     * Inflates with attachToRoot false and adds the view itself. The text goes on the root if it
     * is a TextView, otherwise on the child with the hot word id, and is left unset if that child
     * is absent.
     */
    private static void addHotWord(ViewGroup hotWordsLayout, String hotWord) {
        final View rootView = LayoutInflater.from(hotWordsLayout.getContext()).inflate(R.layout.feed_common_hot_word_text, hotWordsLayout, false);
        if (rootView instanceof TextView) {
            ((TextView) rootView).setText(hotWord);
        } else {
            final TextView wordText = (TextView) rootView.findViewById(R.id.feed_item_hot_word_text);
            if (wordText != null) {
                wordText.setText(hotWord);
            }
        }

        hotWordsLayout.addView(rootView);
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.feed_item_play_btn) {
            Context context = view.getContext();

            final DailyPicksData dailyPicksData = data;
            // Exceptions from the stat log are caught and printed so navigation still happens; a
            // missing aType is sent as 0.
            try {
                if (dailyPicksData.getPassageId() != null) {
                    com.baidu.baidutranslate.common.api.TranslateApi.sendStatLog("feedIn", dailyPicksData.getPassageId() + " " + dailyPicksData.getBody()
                            + " " + dailyPicksData.getType(), dailyPicksData.getAType() == null ? 0 : dailyPicksData.getAType(),
                            dailyPicksData.getTopicId(), dailyPicksData.getVideoId(), new SimpleCallback() {
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Long passageId = dailyPicksData.getPassageId();
            if (passageId != null) {
                Map<String, Object> statArgs = new HashMap<>();
                statArgs.put("passage_id", passageId);
                StatsReporter.reportEvent(context, "card_allarticle_click", statArgs);
            }

            // sourceTag is inherited; only the "feed" source records a card click.
            if ("feed".equals(sourceTag)) {
                FeedClickTracker.trackCardClick(context, position);
            }

            FeedRouter.open(view.getContext(), data);
        }
    }
}
