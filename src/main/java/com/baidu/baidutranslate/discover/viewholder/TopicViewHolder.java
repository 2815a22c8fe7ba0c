/*
 * Shows a topic cell with cover, title and description, and acts on taps according to a source
 * tag. bind stores the topic and loads the cover with fixed ImageLoader options, and setSource
 * chooses what a tap does. Every tap logs a statistic. From "page_record" it then opens the
 * recording page with the topic id and starts the oral contest provider. From "page_all_topic" it
 * opens TopicDetailActivity, and other sources only log.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.provider.IEnglishOralContestProvider;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 话题列表项ViewHolder
 */
public final class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView coverView;
    private TextView titleView;
    private TextView descriptionView;
    private DisplayImageOptions imageOptions;
    /**
     * Set only when the view's context is an IOCFragmentActivity. Otherwise it stays null and taps
     * do nothing.
     */
    private Activity activity;
    private Topic topic;
    /**
     * onClick compares it with "page_record" and "page_all_topic". A null or any other value
     * triggers no navigation.
     */
    private String source;

    public TopicViewHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.iv_icon_funny_select_topics);
        titleView = (TextView) itemView.findViewById(R.id.tv_topic_funny_select_topics);
        descriptionView = (TextView) itemView.findViewById(R.id.tv_topic_describe_funny_select_topics);

        if (null == imageOptions) {
            imageOptions = new DisplayImageOptions.Builder()
                    // 加载前不重置View
                    .resetViewBeforeLoading(false)
                    // 图片加载前延迟 300ms
                    .delayBeforeLoading(300)
                    // 开启硬盘缓存
                    .cacheOnDisk(true)
                    // 开启内存缓存
                    .cacheInMemory(true)
                    // 解析图片的EXIF信息
                    .considerExifParams(true)
                    // 设置图片尺寸的缩放比
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
        }

        itemView.setOnClickListener(this);

        // The cast relies on IOCFragmentActivity being an Activity. Wrapped contexts fail the
        // check, so those rows cannot be tapped.
        if (itemView.getContext() instanceof IOCFragmentActivity) {
            activity = (Activity) itemView.getContext();
        }
    }

    public final void bind(Topic data) {
        // If any view is missing or the topic is null, the previous topic stays in place, so a tap
        // still acts on the old one.
        if (null == descriptionView || null == titleView || data == null
                || null == coverView || imageOptions == null) {
            return;
        }
        topic = data;
        titleView.setText(data.title);
        descriptionView.setText(data.description);
        ImageLoader.getInstance().displayImage(data.thumbUrl, coverView, imageOptions);
    }

    public final void setSource(String source) {
        this.source = source;
    }

    @Override
    public final void onClick(View v) {
        // Both the bound topic and the activity are needed, because every branch below navigates
        // from that activity.
        if (topic == null || activity == null) {
            return;
        }
        StatService.onEvent(activity, "xij_choosetopic", "[戏精]选择话题页点击的次数   具体话题");

        if ("page_record".equals(source)) {
            // 从录制入口进入时，带上话题id打开录制页
            ARouter.getInstance();
            // Passes the topic id as "tid" and 61801 as the request code, so the recording page is
            // started for a result returned to this activity.
            ARouter.getInstance().build("/arface/mainpage").withString("tid", topic.id).navigation(activity, 61801);

            ARouter.getInstance();
            // The provider is looked up by path. The contest starts only if the returned object
            // implements IEnglishOralContestProvider.
            Object contestProvider = ARouter.getInstance().build("/utils/english_oral_contest").navigation();
            if (contestProvider instanceof IEnglishOralContestProvider) {
                ((IEnglishOralContestProvider) contestProvider).startContest();
            }
        } else if ("page_all_topic".equals(source)) {
            // 点击全部话题进入话题详情页
            StatLogger.logEvent("video_alltopic_in", "[小视频]全部话题页点击进入话题详情次数");
            TopicDetailActivity.start(activity, topic);
        }
    }
}
