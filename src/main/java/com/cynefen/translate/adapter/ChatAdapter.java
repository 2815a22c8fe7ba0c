/*
 * Binds conversation entries to left or right chat bubbles in a RecyclerView. Each entry's type
 * picks the bubble layout. Its state picks which parts are shown: finished text, a recording area
 * with a wave animation or a loading view, or an error line. Callers change one entry at a time
 * through updateMessage, which replaces it in the shared list and rebinds only that row. The retry
 * listener current at holder creation is handed to each new holder.
 */
package com.cynefen.translate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.translate.R;
import com.cynefen.translate.model.ChatMessageEntry;

import java.util.List;

/**
 * The adapter for RecyclerView showing the conversation records.
 */
public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The adapter reads this list itself, not a copy, so callers' changes to it appear only after
     * a matching notify call.
     */
    public List<ChatMessageEntry> messages;
    /**
     * Read only when a holder is created, so a listener set later is not handed to holders that
     * already exist.
     */
    private OnRetryListener retryListener;


    public ChatAdapter(Context context, List<ChatMessageEntry> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Callback that takes the position of a row.
     */
    public interface OnRetryListener {
        void onRetry(int position);
    }

    public final void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }
    /**
     * Only update items which the state has changed.
     *
     * @param position the item position
     */
    public final void updateMessage(int position, ChatMessageEntry messageEntry) {
        Log.d("Esdk_chatAdapter", "updateMessage position: " + position);
        if (messages.size() < 0) {
            messages.add(messageEntry);
            notifyDataSetChanged();
        } else {
            // Replaces the entry in place; position must lie in 0..size-1, or List.set throws
            // IndexOutOfBoundsException. notifyItemChanged rebinds just this row, so a state
            // change does not redraw the whole list.
            messages.set(position, messageEntry);
            notifyItemChanged(position);
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the entry's type returned by getItemViewType: 1 inflates the left layout and
        // 2 the right. Any other value returns null, which RecyclerView does not accept, so every
        // entry must carry type 1 or 2.
        if (viewType == 1) { // Left bubble
            return new SourceTargetViewHolder(LayoutInflater.from(context).inflate(R.layout.eyouping_item_chat_left_layout, parent, false), retryListener);
        } else if (viewType == 2) { // Right bubble
            return new TranslationViewHolder(LayoutInflater.from(context).inflate(R.layout.eyouping_item_chat_right_layout, parent, false),retryListener);
        }
        return null;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        ChatMessageEntry item = messages.get(position);
        // The holder's class, not the entry, picks the branch, and both branches apply the same
        // state table.
        if (viewHolder instanceof SourceTargetViewHolder) {
            SourceTargetViewHolder holder = (SourceTargetViewHolder) viewHolder;
            // State table: -1 and 3 show the text row; 0 shows the recording area with a running
            // wave; 1 shows the recording area with the wave hidden and stopped; 2 shows the
            // recording area with the loading view; 4 shows the error line. Any other value
            // changes nothing, so a recycled view keeps whatever it last showed.
            int updateState = item.state;

            Log.d("Esdk_LeftViewHolder", "left position: " + position + "| update state: " + updateState);
            // State -1 sets the same views as 3 but also stops the wave, which a view recycled
            // from a state-0 row could still be running.
            if (updateState == -1) {
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.recordLayout.setVisibility(View.GONE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                String target = item.targetText;
                // A null or empty text clears whatever this recycled view displayed before.
                if (!TextUtils.isEmpty(target)) {
                    holder.targetView.setText(target);
                } else {
                    holder.targetView.setText("");
                }

                String source = item.sourceText;
                if (!TextUtils.isEmpty(source)) {
                    holder.sourceView.setText(source);
                } else {
                    holder.sourceView.setText("");
                }
                holder.waveView.stopWave();
            } else if (updateState == 0) {
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
                holder.waveView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                // Started after the wave view is made visible; states -1 and 1 stop it again when
                // the row changes.
                holder.waveView.startWave();
            } else if (updateState == 1) {
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                holder.waveView.stopWave();
            } else if (updateState == 2) { // 转圈
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.errorLayout.setVisibility(View.GONE);

            } else if (updateState == 3) {
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.recordLayout.setVisibility(View.GONE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                String target = item.targetText;
                if (!TextUtils.isEmpty(target)) {
                    holder.targetView.setText(target);
                } else {
                    holder.targetView.setText("");
                }

                String source = item.sourceText;
                if (!TextUtils.isEmpty(source)) {
                    holder.sourceView.setText(source);
                } else {
                    holder.sourceView.setText("");
                }
            } else if (updateState == 4) { // 错误事件
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.GONE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.VISIBLE);
                // Error code 602100 selects the network-error text and any other code selects the
                // generic one; e.g. 500 shows the generic message.
                if (item.errorCode == 602100) {
                    holder.errorView.setText(R.string.eyouping_translate_network_error);
                } else {
                    holder.errorView.setText(R.string.eyouping_translate_other_error);
                }
            }

        } else if (viewHolder instanceof TranslationViewHolder) {
            // Mirrors the left-bubble branch state for state, so any change to the state table
            // must be made in both branches.
            TranslationViewHolder holder = (TranslationViewHolder) viewHolder;
            int updateState = item.state;
            Log.d("Esdk_RightViewHolder", "right position: " + position + "| update state: " + updateState);
            if (updateState == -1) {
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.recordLayout.setVisibility(View.GONE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                String target = item.targetText;
                if (!TextUtils.isEmpty(target)) {
                    holder.targetView.setText(target);
                } else {
                    holder.targetView.setText("");
                }

                String source = item.sourceText;
                if (!TextUtils.isEmpty(source)) {
                    holder.sourceView.setText(source);
                } else {
                    holder.sourceView.setText("");
                }
                holder.waveView.stopWave();
            } else if (updateState == 0) {
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
                holder.waveView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                holder.waveView.startWave();
            } else if (updateState == 1) {
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                holder.waveView.stopWave();
            } else if (updateState == 2) { // 转圈
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.errorLayout.setVisibility(View.GONE);
            } else if (updateState == 3) {
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.recordLayout.setVisibility(View.GONE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.GONE);
                String target = item.targetText;
                if (!TextUtils.isEmpty(target)) {
                    holder.targetView.setText(target);
                } else {
                    holder.targetView.setText("");
                }

                String source = item.sourceText;
                if (!TextUtils.isEmpty(source)) {
                    holder.sourceView.setText(source);
                } else {
                    holder.sourceView.setText("");
                }
            } else if (updateState == 4) { // 错误事件
                holder.rootLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.GONE);
                holder.waveView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.VISIBLE);
                if (item.errorCode == 602100) {
                    holder.errorView.setText(R.string.eyouping_translate_network_error);
                } else {
                    holder.errorView.setText(R.string.eyouping_translate_other_error);
                }
            }
        }
    }


    @Override
    public final int getItemViewType(int position) {
        // Called by RecyclerView before onCreateViewHolder; the value returned here is the
        // viewType tested there.
        ChatMessageEntry chatMessageEntry = messages.get(position);
        Log.d("Esdk_chatAdapter", "getItemViewType: " + chatMessageEntry.type);
        return chatMessageEntry.type;
    }

    @Override
    public final int getItemCount() {
        // Size of the shared list, so rows appear or disappear only when that list changes and a
        // notify call follows.
        return messages.size();
    }

}
