/*
 * Feeds a swipeable list of OCR word-lookup history records read from storage. reload fetches
 * every record and refreshes the list. generateView inflates a row, and fillValues attaches or
 * reuses a view holder that binds one record. Each holder handles its row's favorite toggle and
 * delete button, and a delete calls back into the owning adapter to reload. favoriteAll turns
 * every loaded record's dictionary into favorite items for a single dialog and keeps a flag set
 * until that dialog is dismissed.
 */
package com.baidu.baidutranslate.pic.a;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.data.OcrHistoryDaoExtend;
import com.baidu.baidutranslate.data.model.OcrHistory;
import com.baidu.baidutranslate.favorite.data.FavoriteConverter;
import com.baidu.baidutranslate.favorite.helper.FavoriteOperations;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * OCR识别 - 识别历史列表适配器
 */
public final class OcrHistoryAdapter extends com.daimajia.swipe.adapters.BaseSwipeAdapter {

    /**
     * Null until reload runs and again after clear; null is treated as an empty list by getCount
     * and makes favoriteAll do nothing.
     */
    private List<OcrHistory> histories;
    /**
     * True from the moment favoriteAll shows its dialog until that dialog is dismissed; read
     * through isFavoriting.
     */
    private boolean favoriting = false;

    @Override
    public Object getItem(int position) {
        // No null or bounds check, so calling this before reload or after clear throws.
        return getHistoryAt(position);
    }

    public void reload(Context context) {
        // Replaces the whole list and then notifies so visible rows rebind; the row delete path
        // also ends here.
        histories = OcrHistoryDaoExtend.loadAll(context);
        notifyDataSetChanged();
    }

    public void favoriteAll(Context context,
            final DialogInterface.OnDismissListener callback) {
        // Without a loaded list, no dialog is shown and the favoriting flag stays false.
        if (histories == null) {
            return;
        }
        List<Dictionary> dicts = new ArrayList<Dictionary>();
        for (OcrHistory history : histories) {
            Dictionary dict = history.getDictionary();
            dicts.add(dict);
        }
        // Set before the dialog opens and cleared only by the dismiss listener below.
        favoriting = true;
        List items = new ArrayList<>();
        for (Dictionary dict : dicts) {
            items.add(FavoriteConverter.dict2Favorite(dict));
        }
        // The second lambda is the dismiss listener: it resets the flag first, then forwards to
        // the caller's listener if one was given.
        FavoriteUtils.showFavoriteDialog(context, items, code -> showFavoriteToast(code), dlg -> {
            favoriting = false;
            if (callback != null) {
                callback.onDismiss(dlg);
            }
        });
    }

    /**
     * The result code is ignored; the same finished toast shows for every code.
     */
    private static void showFavoriteToast(int code) {
        ToastUtils.show(R.string.favorite_finished);
    }

    public boolean isFavoriting() {
        return favoriting;
    }

    public void clear() {
        // Only drops the list without notifying; getCount reports 0 from the next time the list
        // queries it.
        histories = null;
    }

    @Override
    public int getCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a reload removes a row.
        return position;
    }

    private OcrHistory getHistoryAt(int position) {
        OcrHistory history = histories.get(position);
        return history;
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The row's SwipeLayout id; the holder also casts the row root itself to SwipeLayout.
        return R.id.ocr_word_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.ocr_word_item_history_list, parent, false);
        return itemView;
    }

    @Override
    public void fillValues(int position, View view) {
        // The holder lives in the view tag, so a recycled row keeps its view lookups and listeners
        // and is only rebound to the new record.
        HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
        if (holder == null) {
            holder = new HistoryViewHolder(this, view);
            view.setTag(holder);
        }
        OcrHistory history = getHistoryAt(position);
        holder.bind(history);
    }

    /**
     * Acts as the click listener for both row buttons and keeps the last bound record, so clicks
     * act on whatever record the recycled row shows now.
     */
    private static final class HistoryViewHolder implements View.OnClickListener {

        private OcrHistory history;
        private Dictionary dictionary;
        private Context context;
        private OcrHistoryAdapter owner;
        private SwipeLayout swipeLayout;
        private TextView queryText;
        private TextView meansText;
        private ImageView favoriteButton;
        private View deleteButton;

        HistoryViewHolder(OcrHistoryAdapter owner, View view) {
            Context context = view.getContext();
            this.context = context;
            this.owner = owner;
            swipeLayout = (SwipeLayout) view;
            queryText = (TextView) view.findViewById(R.id.ocr_word_query_text);
            meansText = (TextView) view.findViewById(R.id.ocr_word_means_text);
            favoriteButton = (ImageView) view.findViewById(R.id.ocr_word_favorite_btn);
            deleteButton = view.findViewById(R.id.ocr_word_delete_btn);
            favoriteButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        final void bind(OcrHistory history) {
            // A null record leaves the previously bound record, text and icon unchanged.
            if (history == null) {
                return;
            }
            this.history = history;
            Dictionary dict = history.getDictionary();
            this.dictionary = dict;
            String queryString = history.getQueryKey();
            queryText.setText(queryString);
            // Newlines become spaces so the meaning fits on one line.
            String simpleMean = dict.getSimpleMean().replace("\n", " ");
            meansText.setText(simpleMean);

            // The initial icon comes from a favorites lookup by query key plus the dictionary's
            // source and target languages.
            boolean favorited = FavoriteUtils.isQueryFavorited(context, queryString, dict.getLangFrom(), dict.getLangTo());
            if (favorited) {
                favoriteButton.setImageResource(R.drawable.trans_result_favorite_yes);
            } else {
                favoriteButton.setImageResource(R.drawable.trans_result_favorite_no);
            }

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ocr_word_favorite_btn) {
                // If already favorited, the favorite is removed and the empty icon is set at once;
                // otherwise the filled icon is set only when the add callback runs.
                if (FavoriteOperations.isFavorited(context, dictionary)) {
                    StatService.onEvent(App.getAppContext(), "quci_record_fav", "[取词]取词历史页点击收藏单条记录的次数  取消收藏");
                    FavoriteOperations.removeFavorite(context, dictionary);
                    favoriteButton.setImageResource(R.drawable.trans_result_favorite_no);
                } else {
                    StatService.onEvent(App.getAppContext(), "quci_record_fav", "[取词]取词历史页点击收藏单条记录的次数  收藏");
                    FavoriteUtils.addFavoriteFromDictionary(context, dictionary,
                            code -> showFavorited(code));
                }
            } else if (id == R.id.ocr_word_delete_btn) {
                // Deletes from storage, reloads the owning adapter, then closes the swipe without
                // animation so the reused row is not left open.
                OcrHistoryDaoExtend.delete(context, history);
                owner.reload(context);
                SwipeLayout swipeLayout = this.swipeLayout;
                if (swipeLayout != null) {
                    swipeLayout.close(false);
                }
                StatService.onEvent(App.getAppContext(), "quci_record_delete", "[取词]取词历史页左滑删除单条记录的次数");
            }
        }

        /**
         * The result code is ignored; any callback marks the row as favorited.
         */
        private void showFavorited(int code) {
            favoriteButton.setImageResource(R.drawable.trans_result_favorite_yes);
        }
    }

}
