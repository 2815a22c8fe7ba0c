/*
 * Shows a row of video frame thumbnails with a draggable slider on top, used to pick a cover
 * frame. setVideoData fills the row with one frame per 36 dp slot at evenly spaced fractions of
 * the duration, then places the slider at the stored cover position. A touch maps the finger's x
 * to a fraction from 0 to 1 that moves the slider. On release the frame at that fraction is loaded
 * into the slider and reported through ThumbClickListener if it differs from the last reported
 * value. The slider's last loaded image serves as placeholder for later loads, and ensureViews
 * creates both children lazily.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.data.model.VideoParcelableData;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

/**
 * 选择封面时的缩略图列表控件，带有用于选取封面的滚动条功能
 *
 */
public class VideoCoverListView extends FrameLayout {

    /**
     * Last fraction reported to the listener; it starts at 0, so a first release at exactly 0
     * reports nothing.
     */
    private float thumbPosition;// list 的位置，0 - 1

    private View thumbView;// list 中的滚动滑块，用于拖动时候截图
    private LinearLayout thumbContainer;// list
    /**
     * Only slider loads update it, yet it is the placeholder for every load, row items included;
     * it is null until the first slider frame arrives.
     */
    private Drawable thumbDrawable;// 作为缩略图异步加载的缓存
    private VideoParcelableData videoData;// 视频数据
    private ThumbClickListener thumbClickListener;// thumb 被点击的时候的，用于更新播放和缩略图

    /**
     * 捕获 thumb 图片的加载完成事件，保存 drawable，作为后续加载的占位图
     */
    private RequestListener<Drawable> thumbLoadListener = new RequestListener<Drawable>() {
        @Override
        public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            thumbDrawable = resource;
            // Returning false lets Glide still put the resource into the target.
            return false;
        }
        @Override
        public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide.
            return false;
        }
    };

    public VideoCoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCoverListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The next ensureViews rebuilds both children, but the row stays empty until setVideoData
        // runs again.
        super.onDetachedFromWindow();
        // 移除所有子 view
        removeAllViews();
        // 清空各变量
        thumbContainer = null;
        thumbView = null;
        thumbDrawable = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 初始化内部 subview
        ensureViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what delivers the later MOVE and UP events here; other
        // actions are consumed and ignored.
        final int actionMask = event.getActionMasked();
        if (actionMask != MotionEvent.ACTION_DOWN && actionMask != MotionEvent.ACTION_MOVE && actionMask != MotionEvent.ACTION_UP) {
            return true;
        }

        final float x = event.getX();
        final boolean finished = actionMask == MotionEvent.ACTION_UP;
        if (thumbView != null) {
            final int tw = thumbView.getMeasuredWidth();
            // 计算滚动滑块的范围
            final float minX = 0;
            // The finger's x sets the slider's left edge, capped so the slider stays inside. E.g.
            // a width of 300 and a slider of 40 give maxX 260: x 130 maps to 0.5, x 400 to 1 and x
            // −10 to 0.
            final float maxX = getWidth() - tw;

            float limitX = 0;
            // 防止移动出现滚动条外
            if (x < minX) {
                limitX = minX;
            } else {
                limitX = x > maxX ? maxX : x;
            }
            // 计算比例
            final float per = (limitX - minX) / (maxX - minX);
            // 松开手指保存截图
            if (finished) {
                // Counted on every release, whether or not the position changed.
                StatService.onEvent(BaseApplication.getInstance(), "xij_cover_change", "[戏精]修改封面页移动缩略图修改封面的次数");
            }
            // 更新缩略图列表位置
            updateThumbPosition(per, finished);
        }

        return true;
    }

    /**
     * 更新列表位置，主要是滚动滑块的位置
     * @param percent           滚动滑块位置比例
     * @param isActionUp        是否是手指松开
     */
    private void updateThumbPosition(float percent, boolean isActionUp) {
        if (thumbView == null) {
            return;
        }
        // 将thumbView移动到相应位置
        final int tw = ViewUtils.getViewWidth(thumbView);
        // 计算要移动的像素位置
        final float minX = 0;
        final float maxX = getWidth() - tw;
        // 设置新位置
        final float x = minX + (maxX - minX) * percent;
        thumbView.setX(x);

        // Moves only reposition the slider; the frame load waits for release.
        if (isActionUp) {
            // 加载封面缩略图
            setThumbBitmap(percent);
        }
    }

    /**
     * 设置封面缩略图
     * @param position          封面缩略图的位置，0-1
     */
    private void setThumbBitmap(float position) {
        // 加载缩略图到 thumbView
        loadThumbImage(getHolder(thumbView).imageView, position);
        // 通知保存实际封面
        if (thumbClickListener != null && thumbPosition != position) {
            // Exact float comparison; with no listener set, thumbPosition is not updated either.
            thumbPosition = position;
            thumbClickListener.onThumbClick(position);
        }
    }

    /**
     * 获取列表中应显示的图片个数
     */
    public int getDesiredItemCount() {
        ensureViews();
        // 计算可显示的图片个数
        final int all = ViewUtils.getViewWidth(thumbContainer);
        final int each = DensityUtil.dip2px(getContext(), 36);
        // Ceiling division: a 300 px row with 72 px slots (36 dp at density 2) gives 4 remainder
        // 12, so 5 items; a width of 0 gives 0 items.
        return all % each == 0 ? all / each : all / each + 1;
    }

    public void setOnThumbClickListener(ThumbClickListener listener) {
        thumbClickListener = listener;
    }

    /**
     * 设置视频路径，开始加载缩略图
     */
    public void setVideoData(VideoParcelableData videoData) {
        // Ends by placing the slider at coverPosition with isActionUp true, which also loads its
        // image and may fire onThumbClick.
        this.videoData = videoData;
        // 确保 view 都创建了
        ensureViews();
        // Old items go first, so an unlaid container is not measured with them.
        thumbContainer.removeAllViews();
        // 设置图片列表
        final int count = getDesiredItemCount();
        // Item i shows the frame at i / count, so 5 items use 0, 0.2, 0.4, 0.6 and 0.8, never 1.
        // videoData must be non-null, since its coverPosition is read after the loop.
        for (int i = 0; i < count; i++) {
            // Not attached here, so the container still supplies layout params; the view is added
            // explicitly below.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_video_select_cover_preview_image, thumbContainer, false);
            ThumbHolder holder = getHolder(itemView);
            // Row items show the mask and hide the border, the reverse of the slider.
            holder.setBorderVisible(false);
            thumbContainer.addView(itemView);
            // 加载实际图片
            loadThumbImage(holder.imageView, (float) i / (float) count);
        }
        // 设置滚动滑块位置
        updateThumbPosition(videoData.coverPosition, true);
    }

    /* 缩略图宽度 */
    private int getImageWidth() {
        // Same 36 dp as the slot width in getDesiredItemCount; together with the 50 dp height it
        // sets the decoded frame size.
        return DensityUtil.dip2px(36);
    }
    private int getImageHeight() {
        return DensityUtil.dip2px(50);
    }

    /**
     * 加载缩略图
     * @param imageView     要加载的 view
     * @param percent       缩略图的位置比例，0-1
     */
    private void loadThumbImage(final ImageView imageView, float percent) {
        if (videoData == null) {
            return;
        }

        // 计算 cover 时间
        double time = percent;
        // Glide's frameOf takes microseconds; the value is duration × percent × 1000, e.g.
        // duration 10000 at 0.25 gives 2,500,000.
        final double l = ((double) videoData.duration) * time * 1000;
        // 生成图片
        File videoFile = new File(videoData.videoPath);
        // Disk caching is off, so each frame is decoded from the local file again.
        RequestOptions options = RequestOptions.frameOf((long) l).diskCacheStrategy(DiskCacheStrategy.NONE).override(getImageWidth(), getImageHeight()).placeholder(thumbDrawable).centerCrop();
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(videoFile).apply(options);
        // Only the slider's own image gets the listener, so thumbDrawable always holds a slider
        // frame.
        if (getHolder(thumbView).imageView == imageView) {
            request = request.listener(thumbLoadListener);
        }
        request.into(imageView);
    }

    /**
     * 初始化 subview
     */
    private void ensureViews() {
        // 创建缩略图列表（放在 frameLayout 最下面）
        if (thumbContainer == null) {
            // Added first so it sits under the slider, which the FrameLayout draws later and on
            // top.
            thumbContainer = new LinearLayout(getContext());
            FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = (int) DensityUtil.dip2px(getContext(), 3.5f);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(thumbContainer, params);
        }
        
        // 创建缩略图滚动滑块（放在 frameLayout 最上面）
        if (thumbView == null) {
            // Inflated against this for its layout params, then added last so it is the top child.
            thumbView = LayoutInflater.from(getContext()).inflate(R.layout.item_video_select_cover_thumb_image, this, false);
            getHolder(thumbView).setBorderVisible(true);
            addView(thumbView);
        }
    }

    private static ThumbHolder getHolder(View itemView) {
        // The holder is cached in the view tag, so the id lookups run once per view; a missing id
        // leaves a null field, which setBorderVisible tolerates.
        Object tag = itemView.getTag();
        if (tag instanceof ThumbHolder) {
            // 已经保存了信息
            return (ThumbHolder) tag;
        }
        // 确保 view 已就绪
        ThumbHolder holder = new ThumbHolder();
        holder.borderView = itemView.findViewById(R.id.video_cover_item_border);
        holder.imageView = itemView.findViewById(R.id.video_cover_item_image_view);
        holder.maskView = itemView.findViewById(R.id.video_cover_item_mask_view);
        // 保存信息，下次使用
        itemView.setTag(holder);
        return holder;
    }

    /**
     * Receives the chosen fraction, 0 to 1, after the slider's frame load has been requested.
     */
    public interface ThumbClickListener {
        /**
         * 当 thumb 被点击的时候回调此方法
         * @param percent           滚动的百分比
         */
        void onThumbClick(float percent);
    }

    private static final class ThumbHolder {
        View borderView;
        ImageView imageView;
        View maskView;

        /**
         * Border and mask always take opposite states.
         */
        final void setBorderVisible(boolean visible) {
            if (borderView != null) {
                borderView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (maskView != null) {
                maskView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }
    }
}
