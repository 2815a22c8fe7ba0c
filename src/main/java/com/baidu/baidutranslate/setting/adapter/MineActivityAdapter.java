/*
 * Shows activity banners on the settings page: each row loads the activity's banner URL into an
 * image with rounded corners and shows its body text as the title. Taps are reported to an
 * optional OnItemClickListener by adapter position only, so the owner looks the activity up in its
 * own list.
 */
package com.baidu.baidutranslate.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.setting.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 设置页面的活动模块适配器
 */
public final class MineActivityAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PicksActivityData> activities;
    private OnItemClickListener listener;
    /**
     * Built once in the constructor and shared by every bind, so all banners use the same caching
     * and display rules.
     */
    private DisplayImageOptions options;

    public MineActivityAdapter(Context context, List<PicksActivityData> activities) {
        this.context = context;
        this.activities = activities;

        // 图片选项
        RoundedBitmapDisplayer roundedBitmapDisplayer = new RoundedBitmapDisplayer(15);
        // Resetting the view before loading clears a recycled row's old banner while the new one
        // loads. Images are cached in memory and on disk, corners are rounded with radius 15, and
        // bitmaps are downsampled by powers of two.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).displayer(roundedBitmapDisplayer)
                .considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    @Override
    public final int getItemCount() {
        return activities == null ? 0 : activities.size();
    }

    public final void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The clicked view is not passed on, and with no listener set the tap is dropped.
     */
    private void dispatchItemClick(int pos, View view) {
        if (listener != null) {
            listener.onItemClick(pos);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_mine_activity, null);
        ActivityViewHolder activityViewHolder = new ActivityViewHolder(view);
        return activityViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // 基本信息设置
        ActivityViewHolder viewHolderActivity = (ActivityViewHolder) viewHolder;
        PicksActivityData activity = activities.get(position);
        ImageLoader.getInstance().displayImage(activity.getBannerUrl(), viewHolderActivity.image,
                options);
        viewHolderActivity.title.setText(activity.getBody());

        // 点击事件
        viewHolderActivity.itemView.setOnClickListener(
                view -> MineActivityAdapter.this.dispatchItemClick(position, view));
    }

    /**
     * 活动项点击事件监听
     */
    public interface OnItemClickListener {

        void onItemClick(int pos);
    }

    /**
     * 个人中心活动模块的vh
     */
    final class ActivityViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;

        public ActivityViewHolder(View item) {
            super(item);
            image = (ImageView) item.findViewById(R.id.img_mine_activity_banner);
            title = (TextView) item.findViewById(R.id.txt_mine_activity_title);
        }
    }
}
