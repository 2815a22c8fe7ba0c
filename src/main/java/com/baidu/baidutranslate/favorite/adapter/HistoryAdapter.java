/*
 * Lists recent queries in a RecyclerView; each row shows the query, its short meaning or
 * translation, and how many times it was queried. setSelectionMode toggles a selection mode in
 * which every row shows a check mark and a row click flips that row's entry in selectedMap, which
 * is keyed by history id. Outside selection mode a click opens a route that translates the query
 * again with its original language pair. updateData replaces the rows and resets every id to
 * unselected, and getSelectedMap hands out the live map so callers can read which ids are checked.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.favorite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新查询
 */
public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context context;
    private List<History2> history;
    /**
     * Maps each history id to whether its row is checked; updateData rebuilds it with one entry
     * per current row.
     */
    Map<Long, Boolean> selectedMap;
    // 是否可选中
    boolean selectionMode = false;

    OnCheckedChangeListener checkListener;


    public HistoryAdapter(Context context, List<History2> history) {
        this.context = context;
        this.history = history;
        selectedMap = new HashMap<>();
    }

    /**
     * 数据刷新
     */
    public void updateData(List<History2> data) {
        // Clears the list passed to the constructor in place, so that list must be mutable and is
        // the same object the caller handed in.
        history.clear();
        selectedMap.clear();
        if (null != data) {
            history.addAll(data);
        }
        // Every row starts unchecked; items that share an id also share one entry.
        for (History2 his : history) {
            selectedMap.put(his.getId(), false);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取各历史记录的选中状态
     */
    public Map<Long, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * 置编辑模式
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode unchecks every entry but keeps the keys, so re-entering the mode
        // starts with nothing selected.
        if (!selectionMode) {
            //非编辑模式将全部置为未选中
            for (Map.Entry<Long, Boolean> entry : selectedMap.entrySet()) {
                entry.setValue(false);
            }
        }
        notifyDataSetChanged();
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getItemCount() {
        return history != null ? history.size() : 0;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.item_recent_query, null);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int i) {

        // view
        final History2 item = history.get(i);

        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        // The counter is hidden in selection mode and for counts of one or less; for example a
        // count of 3 shows "3次". INVISIBLE rather than GONE keeps the counter's space reserved in
        // the row.
        if (selectionMode || item.getQueryCount() <= 1) {
            holder.countView.setVisibility(View.INVISIBLE);
        } else if (item.getQueryCount() > 1){
            // 计数
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(item.getQueryCount() + "次");
        }

        // 选中状态
        if (selectedMap.containsKey(item.getId())) {
            // Ids absent from the map show unchecked; this happens for rows supplied only through
            // the constructor, because the map is filled only in updateData.
            holder.checkBox.setSelected(selectedMap.get(item.getId()));
        } else {
            holder.checkBox.setSelected(false);
        }

        // src & dst
        holder.sourceView.setText(item.getQueryKey());
        // The short meaning is preferred; the full translation is shown only when the short
        // meaning is empty.
        if (!TextUtils.isEmpty(item.getSimpleMean())) {
            holder.targetView.setText(item.getSimpleMean());
        } else {
            holder.targetView.setText(item.getFanyi());
        }

        // 监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // Reads the current state of the item captured at bind time, then flips it in
                    // both the check mark and the map so the two stay in step.
                    boolean isChecked = selectedMap.get(item.getId()); //原状态

                    //改变单项状态
                    if (isChecked) {
                        holder.checkBox.setSelected(false);
                        selectedMap.put(item.getId(), false);
                    } else {
                        holder.checkBox.setSelected(true);
                        selectedMap.put(item.getId(), true);
                    }

                    // 遍历确定有没有勾选项
                    boolean atLeastOneChecked = false;
                    // Scans the whole map instead of only the clicked row, so the result stays
                    // true while any row is checked; for example, unchecking one of two checked
                    // rows still reports true.
                    for (Map.Entry<Long, Boolean> entry : selectedMap.entrySet()) {
                        if (entry.getValue()) {
                            atLeastOneChecked = true;
                            break;
                        }
                    }

                    if (checkListener != null) {
                        checkListener.onCheckedChanged(v, atLeastOneChecked); // 监听至少有一个选中
                    }
                    // Returning here stops a click in selection mode from also opening the
                    // translate-again screen.
                    return;
                }

                // trans again
                ARouter.getInstance().build("/app/trans_again_activity")
                    .withString("query", item.getQueryKey())
                    .withString("from", item.getLangFrom())
                    .withString("to", item.getLangTo())
                    .navigation();
            }
        });
    }

    public interface OnCheckedChangeListener {
        /**
         * check状态改变
         */
        void onCheckedChanged(View view, boolean isChecked);
    }

    final class HistoryViewHolder extends RecyclerView.ViewHolder {

        ImageView checkBox; // 多选框
        private TextView countView; // 查询次数
        private TextView sourceView;
        private TextView targetView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.img_item_recent_query);
            countView = (TextView) itemView.findViewById(R.id.txt_recent_query_counts);
            sourceView = (TextView) itemView.findViewById(R.id.recent_query_src_text);
            targetView = (TextView) itemView.findViewById(R.id.recent_query_dst_text);
        }
    }

}
