/*
 * Lists languages in a RecyclerView and always marks the first row as the selected one. A letter
 * index can jump the list to the first language whose initial starts with that letter. Tapping a
 * row hands the language at that position to the listener given at construction. scrollToLetter
 * does nothing unless setLanguages and setLayoutManager have been called first.
 */
package com.cynefen.translate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.translate.R;
import com.cynefen.translate.model.SortableName;

import java.util.List;

public final class LanguageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = "LanguageSelectAdapter";

    final class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private View selectedMark;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.language_name);
            selectedMark = itemView.findViewById(R.id.view_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // The language is read from the current list when the tap happens, not captured
                // when the row was bound.
                listener.onLanguageSelected(languages.get(position));
            }
        }
    }

    private Context context;
    private List<SortableName> languages;
    private LinearLayoutManager layoutManager;

    public interface OnLanguageSelectListener {
        void onLanguageSelected(SortableName sortableName);
    }

    public LanguageSelectAdapter(Context context, OnLanguageSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private OnLanguageSelectListener listener;

    public void setLanguages(List<SortableName> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Compares only the first character of letterName with the first character of each initial,
     * scanning from the top. For example, "B" against the initials "A", "B", "B" scrolls to
     * position 1. When no layout manager is set, the loop finds matches but scrolls nowhere.
     */
    public void scrollToLetter(String letterName) {
        if (languages == null || languages.isEmpty()) return;
        if (TextUtils.isEmpty(letterName)) return;
        int size = languages.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(letterName.substring(0, 1), languages.get(i).getInitial().substring(0, 1))) {
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(i);
                    // For this letter, row 0 is rebound one second later, which redraws its
                    // selected mark and colour after the scroll. new Handler() uses the calling
                    // thread's Looper, so this call must come from a thread that has one, such as
                    // the UI thread.
                    if (TextUtils.equals(letterName.substring(0, 1), "定")) new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LanguageSelectAdapter.this.notifyItemChanged(0);
                        }
                    }, 1000);
                    // Returning here means that only the first matching row is used.
                    return;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.eyouping_language_select_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortableName name = languages.get(position);
        ((LanguageViewHolder) holder).selectedMark.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        ((LanguageViewHolder) holder).nameView.setText(name.getName());
        ((LanguageViewHolder) holder).nameView.setTextColor(position == 0 ? Color.parseColor("#2345FF") : Color.parseColor("#000000"));
    }

    @Override
    public int getItemCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single holder class created above.
        return super.getItemViewType(position);
    }
}
