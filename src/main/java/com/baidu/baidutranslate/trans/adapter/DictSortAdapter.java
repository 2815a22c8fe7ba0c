/*
 * Shows three fixed dictionary names as draggable rows in a RecyclerView, followed by one reset
 * row at the end. The drag callbacks from advrecyclerview's DraggableItemAdapter reorder the
 * backing SortableList. Because each name keeps the id it was created with, stable ids follow the
 * rows as they move. The drag range and the drag check keep the reset row pinned to the last
 * position.
 */
package com.baidu.baidutranslate.trans.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.trans.model.SortableList;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 词典排序adapter
 *
 */
public final class DictSortAdapter extends RecyclerView.Adapter implements DraggableItemAdapter {

    /**
     * Dictionary names in display order; each one carries the id of its starting position.
     */
    private SortableList<String> items;

    public DictSortAdapter() {
        // Stable ids let the drag manager track a row across moves, so getItemId must return the
        // same id for the same item.
        setHasStableIds(true);

        List<String> list = new ArrayList<>();
        list.add("简明");
        list.add("牛津");
        list.add("柯林斯");
        // The initial ids are 0, 1 and 2, matching this insertion order.
        items = new SortableList<>(list);
    }

    /**
     * With three dictionaries the count is 4, and position 3 is the reset row.
     */
    @Override
    public int getItemCount() {
        // 词典个数加一个重置按钮
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 如果是词典item则为0类型，否则为1类型
        return position < items.size() ? 0 : 1;
    }

    /**
     * Dictionary ids are 0..size-1, so the reset row's id (its position, which equals size, e.g.
     * 3) can never clash with them.
     */
    @Override
    public long getItemId(int position) {
        // 最后一个item固定id
        return position < items.size() ? items.getItemId(position) : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 comes from getItemViewType for dictionary positions; any other type gets the
        // reset layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_trans_dict_sort, parent, false);
            return new SortViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_trans_dict_sort_reset, parent, false);
        return new ResetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The reset row has nothing to bind.
        if (holder instanceof SortViewHolder) {
            ((SortViewHolder) holder).setTitle(items.getItem(position));
        }
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // 仅词典条目可拖拽
        return holder instanceof SortViewHolder;
    }

    @Override
    public void onItemDragStarted(int position) {
        // 刷新列表
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // 刷新列表
        notifyDataSetChanged();
    }

    /**
     * The range 0..size-1 confines drags and drops to dictionary rows. With three dictionaries it
     * is 0 to 2, so position 3 never moves.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // 重置按钮不可拖拽
        return new ItemDraggableRange(0, items.size() - 1);
    }

    /**
     * Moving the element inside SortableList keeps later getItem and getItemId calls consistent
     * with what the drag manager shows.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // 移动条目
        items.move(fromPosition, toPosition);
    }

    /** The manager asks this only with setCheckCanDropEnabled(true), which the page never sets. */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Extending AbstractDraggableItemViewHolder lets the drag manager record and update this row's
     * drag state.
     */
    static final class SortViewHolder extends AbstractDraggableItemViewHolder {

        private TextView titleText;
        private ImageView sortButton;

        SortViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_text);
            sortButton = (ImageView) view.findViewById(R.id.sort_btn);
        }

        final void setTitle(String title) {
            titleText.setText(title);
        }
    }

    /**
     * Holder for the reset row; it has no views to look up or bind.
     */
    static final class ResetViewHolder extends RecyclerView.ViewHolder {

        ResetViewHolder(View view) {
            super(view);
        }
    }
}
