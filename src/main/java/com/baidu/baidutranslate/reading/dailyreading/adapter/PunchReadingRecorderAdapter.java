/*
 * Lists a user's reading records and adds a footer row once there are at least 20 records. A
 * SparseIntArray maps each position to an integer state. Holders report changes through
 * onStateChanged, which rewrites the states and schedules a full rebind, where each holder is
 * bound with its stored state. An internal data observer rebuilds the state map whenever the
 * record count stops matching it, carrying over one highlighted position.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.adapter.holder.PunchReadingFooterViewHolder;
import com.baidu.baidutranslate.reading.dailyreading.adapter.holder.PunchReadingRecorderViewHolder;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingRecorderData;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchReadingRecorderPopup;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;

public final class PunchReadingRecorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PunchReadingRecorderViewHolder.OnStateChangeListener{

    private List<PunchReadingRecorderData> records;

    private LayoutInflater inflater;

    // 各条目的状态
    private SparseIntArray states = new SparseIntArray();

    private RecyclerView.AdapterDataObserver dataObserver;

    // 底部展示的状态
    private int mode = AppConstants.LOAD_MORE_DEFAULT;

    private long userId;

    // 删除的时候回调
    private PunchReadingRecorderPopup.OnDeleteListener deleteListener;

    /**
     * 构造方法
     *
     * @param records 记录列表
     */
    public PunchReadingRecorderAdapter(Context context, List<PunchReadingRecorderData> records) {
        setHasStableIds(true);

        this.records = records;
        inflater = LayoutInflater.from(context);

        // Registered here, before any RecyclerView attaches, so it receives every
        // notifyDataSetChanged of this adapter.
        registerDataObserver();
    }

    public void setUserId(long userId) {
        // Only holders created after this call receive the id, since onCreateViewHolder copies it
        // into each new holder.
        this.userId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // 底部
        if (itemType == 2) {
            View view = inflater.inflate(R.layout.item_punch_reading_recorder_list_bottom, viewGroup, false);
            return new PunchReadingFooterViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_punch_reading_recorder_list, viewGroup, false);
        PunchReadingRecorderViewHolder holder = new PunchReadingRecorderViewHolder(view);
        holder.setUserId(userId);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof PunchReadingFooterViewHolder) {
            ((PunchReadingFooterViewHolder)viewHolder).showStatus(mode);

        } else if (viewHolder instanceof PunchReadingRecorderViewHolder) {
            PunchReadingRecorderViewHolder holder = ((PunchReadingRecorderViewHolder)viewHolder);
            // The adapter is the listener, so holder state changes come back to onStateChanged.
            holder.setListener(this);
            // Positions without an entry start at 0; storing the value back gives every bound
            // position a key, which onChanged compares against the record count.
            int state = states.get(position, 0);
            holder.bind(records.get(position), state);
            holder.setPosition(position);
            states.put(position, state);
        }
    }

    @Override
    public int getItemCount() {
        if (records == null || records.isEmpty()) {
            return 0;
        }

        // Below 20 records there is no footer; e.g. 19 records give 19 rows, while 20 give 21 with
        // the footer at position 20.
        if (records.size() < 20) {
            return records.size();
        }
        return records.size()  + 1;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids use each record's cid; the footer uses 0.
        return isBottom(position) ? 0 : records.get(position).cid;
    }

    @Override
    public int getItemViewType(int position) {
        if (isBottom(position)) {
            return 2;
        }
        return 1;
    }

    /**
     * 修改底部展示的状态
     */
    public void setMode(int mode) {
        // Notifies even when the mode is unchanged.
        this.mode = mode;
        postNotify();
    }

    public void setDeleteListener(PunchReadingRecorderPopup.OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    private boolean isBottom(int position) {
        // Must agree with getItemCount: a footer position exists only from 20 records upward.
        return records != null && records.size() >= 20 && position == getItemCount() - 1;
    }

    private void registerDataObserver() {
        dataObserver = new  RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int count = records == null ? 0 : records.size();
                // Equal sizes mean the map already covers every record, so the states are kept.
                if (count == states.size()) {
                    return;
                }

                int state = 1;
                // indexOfValue returns an index into the array, which equals the position while
                // keys run 0..n-1 without gaps; a position holding 1 takes priority over one
                // holding 3.
                int position = states.indexOfValue(1);
                if (position < 0) {
                    state = 3;
                    position = states.indexOfValue(3);
                }
                states.clear();

                // With neither value present, every record resets to 0; otherwise the found
                // position keeps its value and all others get 2, e.g. {0:2,1:1,2:2} after growing
                // to 5 records becomes {0:2,1:1,2:2,3:2,4:2}.
                if (position < 0) {
                    for (int i = 0; i < count; i++) {
                        states.put(i, 0);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        int putState = i == position ? state : 2;
                        states.put(i, putState);
                    }
                }
            }
        };
        registerAdapterDataObserver(dataObserver);
    }

    public void registerObserver() {
        // unregisterAdapterDataObserver throws IllegalStateException for an observer that is no
        // longer registered, as on a second call; the catch absorbs it, and in that case the
        // states are not cleared.
        try {
            if (hasObservers()) {
                unregisterAdapterDataObserver(dataObserver);
            }
            clearStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearStates () {
        if (states != null) {
            states.clear();
        }
    }

    private void postNotify() {
        HandlerUtils.runOnUiThread(this:: notifyDataSetChanged);
    }

    @Override
    public void onStateChanged(int position, int state) {
        // Missing positions read as 0; combinations not matched below leave the states unchanged.
        int currentState = states.get(position);
        if (state == 1
                && currentState != state) {
            // Moving to 1 gives this position 1 and every other position 2.
            for (int i = 0; i < states.size(); i++) {
                int putState = states.keyAt(i) == position ? state : 2;
                states.put(states.keyAt(i), putState);
            }
            postNotify();
        } else if (state == 0
                && currentState == 1) {
            // Dropping from 1 to 0 resets every position to 0.
            for (int i = 0; i < states.size(); i++) {
                states.put(states.keyAt(i), 0);
            }
            postNotify();
        } else if (state == 3
                && currentState == 1) {
            states.put(position, 3);
            postNotify();
        } else if (state == 2
                && currentState == 2) {
            // A 2 reported for a position already at 2 turns the position holding 1 into 3 and all
            // others into 2; if none holds 1, indexOfValue returns -1 and all become 2.
            int targetPos = states.indexOfValue(1);
            for (int i = 0; i < states.size(); i++) {
                int putState =  i == targetPos ? 3 : 2;
                states.put(states.keyAt(i), putState);
            }
            postNotify();
        } else if (state == 4) {
            // State 4 removes the record from the caller's list, sets every remaining position to
            // 2, rebinds, and then calls the delete listener.
            if (records != null) {
                records.remove(position);
            }
            int count = records == null ? 0 : records.size();
            states.clear();
            for (int i = 0; i < count; i++) {
                states.put(i, 2);
            }
            postNotify();
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
        }
    }
}
