/*
 * Base for every feed card holder. resolveFeedType maps a data item to a view type, create builds
 * the matching subclass for that type, and bindItem routes each list item to the subclass's bind.
 * Favourite entries are first copied into a DailyPicksData, and other objects go to bindExtra.
 * Binding also reports exposure statistics for the main feed. The remaining static helpers are
 * shared by the subclasses: they load images, build tag and statistic labels in a flow layout,
 * size thumbnails to a three-column grid, and format countdowns and counts.
 */
package com.baidu.translate.feed.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.base.ItemList;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.view.RatioCardView;
import com.baidu.baidutranslate.common.view.RatioFrameLayout;
import com.baidu.baidutranslate.common.view.RatioImageView;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.baidutranslate.router.feed.FeedNavigator;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.translate.feed.R;
import com.baidu.translate.feed.d.RoundTagSpan;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Feed卡片ViewHolder基类
 *
 */
public abstract class FeedCardHolder extends RecyclerView.ViewHolder {

    /**
     * 返回feed流的item类型
     *
     * @param feedData 列表数据
     * @return 当不为有效的类型时返回0
     */
    public static int resolveFeedType(Object feedData) {
        // When no usable feed type is present, it is derived from type and written back into the
        // item. For example, type 1001 with a null feed type stores 4 and returns 4. Only 1 to 9,
        // 11 and 12 survive: a stored feed type of 10 yields 0. Non-DailyPicksData objects always
        // yield 0.
        int feedType = 0;
        if (feedData instanceof DailyPicksData) {
            DailyPicksData dailyPicksData = (DailyPicksData) feedData;
            feedType = dailyPicksData.getFeedType() == null ? 0 : dailyPicksData.getFeedType();
            Integer type = dailyPicksData.getType();
            // 未指定feedType时根据type推算
            if ((feedType == 0) && type != null && type != 0) {
                if (type == 2 || type == 3001 || type == 5001) {
                    dailyPicksData.setFeedType(1);
                } else if (type == 1001 || type == 1002 || type == 4003 || type == 4004) {
                    dailyPicksData.setFeedType(4);
                } else if (type == 10) {
                    dailyPicksData.setFeedType(3);
                } else if (type == 11) {
                    dailyPicksData.setFeedType(11);
                } else if (type == 4001 || type == 4002) {
                    dailyPicksData.setFeedType(6);
                }
            }
            int finalType = dailyPicksData.getFeedType() == null ? 0 : dailyPicksData.getFeedType();
            if (!(finalType > 0 && finalType <= 9) && finalType != 11 && finalType != 12) {
                finalType = 0;
            }
            feedType = finalType > 0 ? dailyPicksData.getFeedType() : 0;
        }
        return feedType;
    }

    /**
     * viewType 7 and 9 both give a VideoHolder. Any value not listed, including 0 and 10, falls
     * back to ArticleHolder. sourceTag is assigned only after construction, so initViews cannot
     * use it.
     */
    public static FeedCardHolder create(ViewGroup parent, int viewType, String source) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FeedCardHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new ArticleHolder(inflater, parent);
        } else if (viewType == 2) {
            viewHolder = new ThreeImagesHolder(inflater, parent);
        } else if (viewType == 3) { // 每日跟读 大图展示
            viewHolder = new DailyReadingBannerHolder(inflater, parent);
        } else if (viewType == 11) { // 每日跟读 样式同一条信息
            viewHolder = new DailyReadingNormalHolder(inflater, parent);
        } else if (viewType == 4) {
            viewHolder = new HotActivityHolder(inflater, parent);
        } else if (viewType == 5) {
            viewHolder = new ArticleHolder2(inflater, parent);
        } else if (viewType == 6) {
            viewHolder = new AdBannerHolder(inflater, parent);
        } else if (viewType == 8) {
            viewHolder = new AdBigBannerHolder(inflater, parent);
        } else if(viewType == 7){
            viewHolder = new VideoHolder(inflater,parent);
        } else if(viewType == 9){
            viewHolder = new VideoHolder(inflater,parent);
        } else if(viewType == 12){
            viewHolder = new TravelSentenceHolder(inflater,parent);
        } else {
            viewHolder = new ArticleHolder(inflater, parent);
        }
        // 设置来源信息
        viewHolder.sourceTag = source;
        return viewHolder;
    }

    /**
     * Built lazily on the first loadImage2 call and then kept for the holder's lifetime.
     */
    private DisplayImageOptions imageOptions;
    /** 上下文 */
    private Context context;
    /** 用来区分列表 */
    String sourceTag;
    /** 条目点击事件处理器 */
    private FeedClickListener clickListener;

    /**
     * initViews runs inside this constructor, before the subclass constructor body. Subclass view
     * fields must therefore have no initializers, because those would run afterwards and overwrite
     * what initViews assigned.
     */
    FeedCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        if (clickListener == null) {
            clickListener = new FeedClickListener();
        }

        // The same listener instance serves every bind. bindItem rebinds it to the current item,
        // position and source each time.
        itemView.setOnClickListener(clickListener);

        initViews();
    }

    protected abstract void initViews();

    protected abstract void bind(DailyPicksData item, int position);

    final <T extends View> T findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    final String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * 待ItemView绑定数据时添加的类型判别
     *
     * @param list     数据的ItemList
     * @param position 位置
     */
    public final void bindItem(ItemList<?> list, int position) {
        // The click listener is updated before binding, so a tap always refers to the item now
        // shown at this position.
        Object item = list.get(position);

        if (clickListener != null) {
            clickListener.bind(item, position);
            clickListener.setSource(sourceTag);
        }

        if (item instanceof DailyPicksData) {
            if ("feed".equals(sourceTag)) {
                // Exposure is reported by passage id only for the main feed list.
                FeedListAdapter.onItemShown(((DailyPicksData) item).getPassageId());
            }

            DailyPicksData dailyPicksData = (DailyPicksData) item;
            bind(dailyPicksData, position);

            // An aType of 23 marks an ad. The ad exposure callback fires after the card is bound.
            if (dailyPicksData.getAType() != null && dailyPicksData.getAType() == 23) { // 广告
                FeedNavigator.onAdShown(context, dailyPicksData, position);
            }
        } else if (item instanceof PassageCollect) { // 收藏夹的条目
            PassageCollect passageCollect = (PassageCollect) item;
            // Favourites are copied field by field into a fresh DailyPicksData so the subclasses
            // need only one bind signature. Fields not copied stay at their defaults.
            DailyPicksData dailyPicksData = new DailyPicksData();
            dailyPicksData.setPassageId(passageCollect.getPassageId());
            dailyPicksData.setType(passageCollect.getType());
            dailyPicksData.setBody(passageCollect.getBody());
            dailyPicksData.setDetail(passageCollect.getDetail());
            dailyPicksData.setUrl(passageCollect.getUrl());
            dailyPicksData.setThumbUrl(passageCollect.getThumbUrl());
            dailyPicksData.setIsPraise(passageCollect.getIsPraise());
            dailyPicksData.setPraiseNum(passageCollect.getPraiseNum());
            dailyPicksData.setShareNum(passageCollect.getShareNum());
            dailyPicksData.setShowdownloadbutton(passageCollect.getShowdownloadbutton());
            dailyPicksData.setCoverUrl(passageCollect.getCoverUrl());
            dailyPicksData.setBodyTagText(passageCollect.getBodyTagText());
            dailyPicksData.setTagText(passageCollect.getTagText());
            dailyPicksData.setTagColor(passageCollect.getTagColor());
            dailyPicksData.setImageType(passageCollect.getImageType());
            dailyPicksData.setIsComment(passageCollect.getIsComment());
            dailyPicksData.setArticleType(CollectionUtils.convert(passageCollect.getArticleType()));
            dailyPicksData.setReadCount(passageCollect.getReadCount());
            dailyPicksData.setAdate(passageCollect.getDate());
            // A null or zero update time leaves the start time unset. Otherwise the millisecond
            // timestamp becomes a yyyy-MM-dd date, which DailyReadingNormalHolder shows as a
            // label.
            if (passageCollect.getUpdateTime() != null && passageCollect.getUpdateTime() != 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                dailyPicksData.setStartTime(format.format(new Date(passageCollect.getUpdateTime())));
            }
            bind(dailyPicksData, position);
        } else {
            bindExtra(item);
        }

        if ("feed".equals(sourceTag)) {
            // The list's check flag keeps these events to one report per position. Only positions
            // below 20 are marked, so positions from 20 on send the remaining events on every
            // bind.
            if (!list.isChecked(position)) {
                // 前20条的数据时才需要统计条目展现
                if (position < 20) {
                    StatService.onEvent(context, "card_article_appear",
                            "[瀑布流]前20个位置的展现次数" + (position + 1));
                    list.check(position);
                }
                // Positions 1, 4 and 9 are the second, fifth and tenth cards.
                if (position == 1) {
                    StatService.onEvent(context, "feed_two_appear",
                            "[广告]feed流第二位广告展现量");
                } else if (position == 4) {
                    StatService.onEvent(context, "feed_five_appear",
                            "[广告]feed流第五位广告展现量");
                } else if (position == 9) {
                    StatService.onEvent(context, "feed_ten_appear",
                            "[广告]feed流第十位广告展现量");

                }
                StatService.onEvent(context, "card_allarticle_show",
                        "[瀑布流]不区分位置 所有内容展现量");
                // The item is read again from the list so that the passage id is attached only to
                // DailyPicksData entries, and only when the id is non-null.
                Object model = list.get(position);
                if (model instanceof DailyPicksData) {
                    Long passageId = ((DailyPicksData) model).getPassageId();
                    if (passageId != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("passage_id", passageId);
                        StatsReporter.reportEvent(context, "card_allarticle_show", params);
                    }
                }
            }
        }

    }

    /**
     * 待ItemView绑定额外数据时添加的类型判别
     *
     * @param model 数据模型
     */
    protected void bindExtra(Object model) {
        // no-op
    }

    /**
     * 加载图片到ImageView
     *
     * @param imageView 待加载显示图片的ImageView
     * @param url       图片地址
     */
    final void loadImage2(ImageView imageView, String url) {
        if (imageOptions == null) {
            SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();
            imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(displayer)
                    .considerExifParams(false)
                    .showImageOnFail(R.drawable.feed_default_thumb_image)
                    .showImageOnLoading(R.drawable.feed_default_thumb_image)
                    .showImageForEmptyUri(R.drawable.feed_default_thumb_image)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }
        try{
            // Glide does the loading with a center crop. Any exception it throws is ignored and
            // the view is left as it was.
            Glide.with(imageView).load(url).centerCrop().into(imageView);
        }catch(Exception e){

        }
    }

    /**
     * 添加tag标签文本及统计文本
     *
     * @param parent 父容器
     * @param item   条目内容
     */
    static void addTagLabels(ViewGroup parent, DailyPicksData item) {
        // Tags are pipe-separated. For example, "A|B" adds two labels, A and B, before the
        // statistic labels.
        final String bodyTagText = item.getTagText();
        if (!TextUtils.isEmpty(bodyTagText)) {
            final String[] tagArr = bodyTagText.split("\\|");
            for (String tag : tagArr) {
                addLabel(parent, tag);
            }
        }

        // 添加统计选项
        addStatLabels(parent, item);
    }

    /**
     * 为卡片添加的统计文本
     *
     * @param parent 父容器
     * @param item   条目内容
     */
    static void addStatLabels(ViewGroup parent, DailyPicksData item) {
        // Null type and aType count as 0, so they match none of the checks below.
        int type = item.getType() == null ? 0 : item.getType();
        int aType = item.getAType() == null ? 0 : item.getAType();

        // The ad label is shown for type 3001 or 3002, or for aType 11 or 23.
        if (type == 3001 || type == 3002 || aType == 11 || aType == 23) {
            addLabel(parent, parent.getResources().getString(R.string.feed_ad));
        }
        // 浏览次数统计
        Integer viewCount = item.getViewCount();
        // Each count label appears only when its count is positive, formatted through formatCount.
        if (viewCount != null && viewCount > 0) {
            addLabel(parent, parent.getResources()
                    .getString(R.string.feed_article_view_count, formatCount(viewCount)));
        }
        // 活动参与人数
        Integer participants = item.getParticipants();
        if (participants != null && participants > 0) {
            addLabel(parent, parent.getResources()
                    .getString(R.string.feed_activity_participate_count, formatCount(participants)));
        }
        // 跟读人数
        Integer dailyReadPvCnt = item.getDailyReadPvCnt();
        if (dailyReadPvCnt != null && dailyReadPvCnt > 0) {
            addLabel(parent, parent.getResources()
                    .getString(R.string.feed_daily_reading_count, formatCount(dailyReadPvCnt)));
        }
        // 配音人数统计
        Integer audioCount = item.getAudioCount();
        if (audioCount != null && audioCount > 0) {
            addLabel(parent, parent.getResources()
                    .getString(R.string.feed_article_dub_count, formatCount(audioCount)));
        }
        String endTime = item.getEndTime();
        int feedType = item.getFeedType() == null ? 0 : item.getFeedType();
        // The countdown needs all three conditions: an end time, a feed type of 1, 2, 6 or 8, and
        // an aType of 12.
        boolean isCardValid = feedType == 1 || feedType == 2 || feedType == 6 || feedType == 8;
        boolean isArticleValid = aType == 12;
        // 显示倒计时
        if (!TextUtils.isEmpty(endTime) && isCardValid && isArticleValid) {
            // buildCountdownText returns null once the end time has passed, so no label is added
            // for a finished activity.
            CharSequence countdownSpan = buildCountdownText(parent.getContext(), item, 0xFF999999);
            if (!TextUtils.isEmpty(countdownSpan)) {
                addLabel(parent, countdownSpan);
            }
        }

        // An empty row is hidden so it takes no space. The layout is shown again as soon as any
        // label exists, so a reused holder can switch in either direction.
        if (parent.getChildCount() == 0) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将标签添加到容器中
     *
     * @param parent 父容器
     * @param text   标签文本
     */
    static void addLabel(ViewGroup parent, CharSequence text) {
        // The label layout's root may be the TextView itself, or a container holding a view with
        // the label id. Both cases are handled. If neither matches, the view is added without
        // text.
        View labelView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_common_bottom_label_text, parent, false);
        if (labelView instanceof TextView) {
            ((TextView) labelView).setText(text);
        } else {
            TextView labelText = labelView.findViewById(R.id.feed_item_label_text);
            if (labelText != null) {
                labelText.setText(text);
            }
        }
        parent.addView(labelView);
    }

    /**
     * 构建带上tagspan的条目标题
     */
    static CharSequence buildTitleSpan(DailyPicksData item) {
        // With no tag text, the plain body is returned without spans.
        final String bodyTagText = item.getBodyTagText();
        if (TextUtils.isEmpty(bodyTagText)) {
            return item.getBody();
        }
        // Tags are joined without separators in front of the body. For "热门|新" and body "X", the
        // text is "热门新X", with tag spans over [0,2) and [2,3).
        final String[] tagArr = bodyTagText.split("\\|");
        StringBuilder sb = new StringBuilder();
        for (String aTagArr : tagArr) {
            sb.append(aTagArr);
        }
        sb.append(item.getBody());

        int tagColor = parseTagColor(item);
        int offset = 0;
        final SpannableString titleSpan = new SpannableString(sb.toString());
        for (String aTagArr : tagArr) {
            // Each span covers exactly one tag's characters. The offset advances by each tag's
            // length, so the spans never overlap the body.
            titleSpan.setSpan(new RoundTagSpan(tagColor),
                    offset, offset + aTagArr.length(),
                    // 包含区间起点，不包含区间终点
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            offset += aTagArr.length();
        }
        return titleSpan;
    }

    private static int parseTagColor(DailyPicksData item) {
        String tagColorStr = item.getTagColor();
        // Only strings starting with # are parsed. A malformed value is caught and logged, and the
        // default blue is used instead.
        if (!TextUtils.isEmpty(tagColorStr) && tagColorStr.startsWith("#")) {
            try {
                return Color.parseColor(tagColorStr);
            } catch (Exception e) {
                Logger.noop();
            }
        }
        // 未指定颜色支持，则使用默认值
        return 0xFF089CFF;
    }

    static String pickImageUrl(DailyPicksData item) {
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            return item.getCoverUrl();
        }
        return item.getThumbUrl();
    }

    /**
     * 调整Feed流图片的宽度，适配FeedCard的列数
     *
     * @param imageView 待调整宽度图片
     * @param parent    图片父容器
     */
    static void fitImageWidth(ImageView imageView, ViewGroup parent) {
        // The list width minus two side paddings and two gaps between images is split into three
        // equal widths. For example, 1080 − 2×39 − 2×9 = 984 gives 328 pixels. Integer division
        // drops any remainder.
        Context context = parent.getContext();
        int horizontalPadding = context.getResources()
                .getDimensionPixelSize(R.dimen.feed_item_horizontal_padding);
        int imageSpacing = context.getResources()
                .getDimensionPixelSize(R.dimen.feed_item_images_spacing);
        // ViewGroup(RecyclerView)的宽度可能包含Padding和Margin空间，需要减去这2个的值，如：
        // 13dp + 3dp + 100dp + 3dp + 100dp + 3dp + 100dp + 3dp + 13dp
        int parentWidth = parent.getMeasuredWidth();
        // The list has no measured width before its first layout pass, so the screen width is used
        // instead.
        if (parentWidth <= 0) {
            parentWidth = DensityUtil.getScreenWidth();
        }
        int imageWidth = (parentWidth - 2 * horizontalPadding
                - 2 * imageSpacing) / 3;

        // The width goes to whichever view controls the size: a RatioImageView itself, a
        // RatioCardView or RatioFrameLayout parent, or otherwise the image's own layout params. A
        // layout request is made only when the width actually changes, except in the last branch.
        if (imageView instanceof RatioImageView) {
            RatioImageView ratioImageView = (RatioImageView) imageView;
            if (ratioImageView.getViewWidth() != imageWidth) {
                ratioImageView.setViewWidth(imageWidth);
                imageView.requestLayout();
            }
        } else {
            final ViewParent imageParent = imageView.getParent();
            if (imageParent instanceof RatioCardView) {
                RatioCardView ratioCardView = (RatioCardView) imageParent;
                if (ratioCardView.getViewWidth() != imageWidth) {
                    ratioCardView.setViewWidth(imageWidth);
                    imageParent.requestLayout();
                }
            } else if (imageParent instanceof RatioFrameLayout) {
                RatioFrameLayout ratioFrameLayout = (RatioFrameLayout) imageParent;
                if (ratioFrameLayout.getViewWidth() != imageWidth) {
                    ratioFrameLayout.setViewWidth(imageWidth);
                    imageParent.requestLayout();
                }
            } else {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if ((lp != null) && (lp.width != imageWidth)) {
                    lp.width = imageWidth;
                    // Plain layout params are also vertically centred in FrameLayout or
                    // RelativeLayout parents.
                    if (lp instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
                    } else if (lp instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    imageView.setLayoutParams(lp);
                }
                imageView.requestLayout();
            }
        }
    }

    /**
     * 设置图片所在父容器的最小高度为图片设定的实际高度
     *  */
    static void matchMinHeight(View image, View textView) {
        // The height is taken from the first positive source in order: view width times height
        // ratio (for example 328 × 0.75 = 246), then a fixed layout-params height, then the view's
        // current height.
        int height = 0;
        if (image instanceof RatioImageView) {
            RatioImageView ratioImageView = (RatioImageView) image;
            int imageWidth = ratioImageView.getViewWidth();
            double imageHeightRatio = ratioImageView.getHeightRatio();
            if ((imageWidth > 0) && (imageHeightRatio > 0)) {
                height = (int) (imageWidth * imageHeightRatio);
            }
        }

        if (height <= 0) {
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            if (lp.height > 0) {
                height = lp.height;
            }
        }
        if (height <= 0) {
            height = ViewUtils.getViewHeight(image);
        }

        int oldHeight = textView.getMinimumHeight();
        // The minimum height is written only when it differs, so rebinding with the same image
        // size does not trigger a new layout.
        if (height > 0 && oldHeight != height) {
            textView.setMinimumHeight(height);
        }
    }

    /**
     * 获取活动的倒计时文本
     *
     * @param item 活动消息实体
     * @return 活动的倒计时文本
     */
    static CharSequence buildCountdownText(Context context,
                                           DailyPicksData item, int highlightColor) {
        // An end time that cannot be parsed becomes 0, which makes the time left negative and the
        // result null.
        long endTime = parseDate(item.getEndTime());
        long currentTime = System.currentTimeMillis();
        // For activity data, the server's current time is used when present, so the countdown
        // follows the server clock rather than the device clock.
        if (item instanceof PicksActivityData) {
            PicksActivityData activityData = (PicksActivityData) item;
            if (!TextUtils.isEmpty(activityData.getServerCurrentTime())) {
                currentTime = parseDate(activityData.getServerCurrentTime());
            }
        }

        long leftTime = endTime - currentTime;
        if (leftTime > 0) {
            // Whole days are counted by truncation. If less than a day remains but the end falls
            // on another calendar day, 1 day is shown. For example, from 23:00 to 01:00 the next
            // day, 2 hours truncate to 0 but display 1.
            long daysLeft = leftTime / (24 * 60 * 60 * 1000);
            if ((daysLeft <= 0) && (!DateUtil.isSameDay(endTime, currentTime))) {
                daysLeft = 1;
            }
            if (daysLeft > 0) {
                String text = context.getString(R.string.feed_activity_left_days, daysLeft);
                String daysLeftText = String.valueOf(daysLeft);
                // The first occurrence of the day number in the formatted text is coloured. If the
                // resource text does not contain the digits, the plain text is returned.
                int offset = text.indexOf(daysLeftText);
                if (offset < 0) {
                    return text;
                }
                final SpannableString spannable = new SpannableString(text);
                spannable.setSpan(new ForegroundColorSpan(highlightColor),
                        offset, offset + daysLeftText.length(),
                        // 包含区间起点，不包含区间终点
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannable;
            } else { // 不到1天时的倒计时显示为 ‘今天结束’
                return context.getString(R.string.feed_activity_finish_today);
            }
        } else {
            // 活动已经结束
            return null;
        }
    }

    private static long parseDate(String dateStr) {
        // A new formatter is created on each call. A null or malformed string is caught and
        // returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return format.parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String formatCount(int count) {
        // Counts below 10000 are shown as is. Larger counts are shown in units of ten thousand,
        // rounded to one decimal place. For example, 12345 gives floor(12.345 + 0.5) / 10 = 1.2,
        // shown as "1.2w", and 15500 gives "1.6w".
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            DecimalFormat format = new DecimalFormat("0.0");
            return format.format(Math.floor(count / 1000. + 0.5) / 10) + "w";
        }
    }

    public static int getItemTypeCount() {
        // resolveFeedType only returns 0 to 12, so 13 view types cover every value it can produce.
        return 13;
    }
}
