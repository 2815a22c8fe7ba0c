/*
 * Drives a RecyclerView of reading items plus one trailing load-more row. A single currentPos
 * value steers each full rebind. A non-negative index makes each bound item holder bind its data
 * and mark whether it is the current item. Negative values are one-shot commands set by the public
 * methods: hide with a stored activity result, relayout for a new width, pause, or stop. Every
 * public mutator ends in postNotify, so the command is carried out during the following rebind.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.adapter.holder.BasePunchReadingViewHolder;
import com.baidu.baidutranslate.reading.dailyreading.adapter.holder.LoadMoreViewHolder;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡跟读adapter
 */

public final class PunchReadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PunchReadingData> items;

    private LayoutInflater inflater;

    private int screenWidth;

    private int requestCode;
    private int resultCode;
    private Intent resultIntent;

    // 加载更多状态
    private int mode = AppConstants.LOAD_MORE_DEFAULT;
    // 当前滑动到的位置
    private int currentPos = -1;
    /**
     * Negative currentPos values act as commands for the next rebind; onBindViewHolder turns most
     * of them back into POS_HIDE_MAIN after the first holder handles them.
     */
    private static final int POS_HIDE_MAIN = -1;
    private static final int POS_HIDE_REVISED = -2;
    private static final int POS_SCREEN_CHANGED = -3;
    private static final int POS_AFTER_OTHER_ACTIVITY = -4;
    private static final int POS_PAUSE = -5;
    private static final int POS_STOP_PLAYING = -6;

    /**
     * 构造方法
     *
     * @param items 课程列表
     */
    public PunchReadingAdapter(List<PunchReadingData> items) {
        // Rows are matched across notifyDataSetChanged calls by the ids from getItemId: passageId
        // for items, 0 for the footer.
        setHasStableIds(true);
        // The caller's list is kept as is, so addItems appends into that same list.
        this.items = items;
        screenWidth = DensityUtil.getScreenWidth(BaseApplication.getInstance());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        // 底部加载更多
        if (itemType == -1) {
            // View type -1 is the footer type that getItemViewType returns for the last position.
            View view = inflater.inflate(R.layout.item_punch_reading_bottom, viewGroup, false);
            return new LoadMoreViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_discover_punch_reading, viewGroup, false);
        // Types 1 and 2, chosen by subType, share one layout; itemType is passed on to
        // BasePunchReadingViewHolder.create.
        return BasePunchReadingViewHolder.create(view, itemType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BasePunchReadingViewHolder) {
            BasePunchReadingViewHolder holder = (BasePunchReadingViewHolder) viewHolder;
            // bindData runs only for a non-negative currentPos; the negative branches act on
            // whatever holder is rebound without binding data.
            if (currentPos >= 0) {
                holder.setPosition(screenWidth);
                holder.bindData(items.get(position), position == currentPos);
            } else if (currentPos == POS_HIDE_MAIN) { // 默认不做处理
                Logger.logInfo("mCurrentPos == POS_DEFAULT");
            } else if (currentPos == POS_HIDE_REVISED) {
                holder.onActivityResult(requestCode, resultCode, resultIntent);
                holder.onHide();
                // Math.max(-1, -2) gives -1, so only the first item holder rebound after the
                // notify receives the stored result and onHide; holders bound later in the same
                // pass fall into the POS_HIDE_MAIN branch. The branches below reset the same way.
                currentPos = Math.max(POS_HIDE_MAIN, currentPos);
            } else if (currentPos == POS_SCREEN_CHANGED) {
                holder.setPositionFromOuter(screenWidth);
                currentPos = Math.max(POS_HIDE_MAIN, currentPos);
            } else if (currentPos == POS_PAUSE) {
                holder.onHide();
                currentPos = Math.max(POS_HIDE_MAIN, currentPos);
            } else if (currentPos == POS_STOP_PLAYING) {
                holder.onPageShown();
                currentPos = Math.max(POS_HIDE_MAIN, currentPos);
            }
        } else if (viewHolder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;
            holder.setState(mode);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so the footer appears only once there is at least
        // one item; e.g. 10 items give 11 rows with the footer at position 10.
        return items == null || items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isBottom(position)) {
            return -1;
        }
        // Items with subType 2 get their own view type; every other subType maps to 1.
        if (items.get(position).subType == 2) {
            return 2;
        }
        return 1;
    }

    private boolean isBottom(int position) {
        return position == getItemCount() - 1;
    }

    @Override
    public long getItemId(int position) {
        return isBottom(position) ? 0 : items.get(position).passageId;
    }

    private void postNotify() {
        // Every state change goes through a full notifyDataSetChanged scheduled with
        // HandlerUtils.runOnUiThread.
        HandlerUtils.runOnUiThread(this:: notifyDataSetChanged);
    }

    /**
     * 是否显示loading并设置状态
     * @param status 更多状态，分别是加载中，加载出错，追到底
     */
    public void setMode(int status) {
        // A repeated status is ignored, so no rebind is triggered for it.
        if (mode != status) {
            // Resetting to POS_HIDE_MAIN leaves item holders untouched during this rebind, so only
            // the footer picks up the new mode.
            currentPos = POS_HIDE_MAIN;
            mode = status;
            postNotify();
        }
    }

    /**
     * 刷新条目
     */
    public void setCurrentPos(int pos) {
        // With a non-negative pos, the item at that position is bound as current; a negative pos
        // is carried out as a command.
        currentPos = pos;
        postNotify();
    }

    /**
     * 向列表底部加入新的课程
     * @param items 新的课程列表
     */
    public void addItems(List<PunchReadingData> items) {
        if (this.items == null) {
            this.items = new ArrayList<PunchReadingData>();
        }
        // The first batch into an empty list leaves currentPos as it was; later batches set
        // POS_AFTER_OTHER_ACTIVITY, which matches none of the branches in onBindViewHolder.
        if (!this.items.isEmpty()) {
            currentPos = POS_AFTER_OTHER_ACTIVITY;
        }
        this.items.addAll(items);
        postNotify();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (viewHolder instanceof BasePunchReadingViewHolder) {
            BasePunchReadingViewHolder holder = (BasePunchReadingViewHolder) viewHolder;
            // 先重置状态
            holder.resetState();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        if (viewHolder instanceof BasePunchReadingViewHolder) {
            BasePunchReadingViewHolder holder = (BasePunchReadingViewHolder) viewHolder;
            // Only item holders get resetAndHint on detach; the footer holder gets no call.
            holder.resetAndHint();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    /**
     * 类似fragment的生命周期
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 needs RESULT_OK and a non-null intent, while 1020 needs only RESULT_OK
        // and may store a null intent; any other result is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK
                && data != null) {
            // The result stays in these fields until the first item holder bound in the next
            // rebind forwards it through onActivityResult and then hides.
            currentPos = POS_HIDE_REVISED;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultIntent = data;
            postNotify();
        } else if (requestCode == 1020
                && resultCode == Activity.RESULT_OK) {
            currentPos = POS_HIDE_REVISED;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultIntent = data;
            postNotify();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // A pending POS_HIDE_REVISED is not replaced by the pause, so the stored activity result
        // still gets delivered.
        if (currentPos == POS_HIDE_REVISED) {
            return;
        }
        currentPos = POS_PAUSE;
        postNotify();
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // The first holder rebound calls onPageShown, then currentPos falls back to POS_HIDE_MAIN.
        currentPos = POS_STOP_PLAYING;
        postNotify();
    }

    /**
     * 重新布局
     *
     * @param width 容器的宽度
     */
    public void updateScreenWidth(int width) {
        // Without a network connection, the new width is dropped and no relayout is requested.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance())) {
            return;
        }
        screenWidth = width;
        // The first holder rebound gets setPositionFromOuter with the new width.
        currentPos = POS_SCREEN_CHANGED;
        postNotify();
    }
}
