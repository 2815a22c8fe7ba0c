/*
 * Lists language pairs in a RecyclerView, marking the pair that matches the saved left and right
 * conversation languages and showing a "new" hint on pairs not yet clicked. The caller supplies
 * the list and a click listener. Every bind rereads preferences, so calling notifyDataSetChanged
 * after preferences change refreshes both marks. A click forwards the pair to the listener and
 * then records the click under the pair's key, which hides that pair's hint on a later bind.
 */
package com.baidu.baidutranslate.speech.conversation.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.speech.conversation.ConversationHelper;
import com.baidu.baidutranslate.speech.conversation.model.LanguagePair;
import com.baidu.baidutranslate.util.AppPreferences;

import java.util.List;

public final class LanguageAdapter extends RecyclerView.Adapter {

    /**
     * Created from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater;

    /**
     * Held by reference, so the caller must notify the adapter after changing its contents.
     */
    private List<LanguagePair> languages;

    private OnLanguageClickListener listener;

    public void setLanguages(List<LanguagePair> languages) {
        this.languages = languages;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty rather than failing.
        return languages == null ? 0 : languages.size();
    }

    public void setOnLanguageClickListener(OnLanguageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View root = inflater.inflate(R.layout.item_conversation_lang, parent, false);
        return new LanguageViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
        // The listener is set again on every bind because holders are recycled and are created
        // without one.
        viewHolder.bind(languages.get(position));
        // 设置监听
        viewHolder.setListener(listener);
    }

    /**
     * Keeps the bound pair so a click can report it; any of the three views may be missing from
     * the layout and is then skipped.
     */
    public static final class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnLanguageClickListener listener;

        private View leftHintView;

        private TextView langText;

        private View rightHintView;

        private LanguagePair item;

        LanguageViewHolder(View itemView) {
            super(itemView);
            leftHintView = itemView.findViewById(R.id.iv_left_hint);
            langText = itemView.findViewById(R.id.tv_lang);
            rightHintView = itemView.findViewById(R.id.tv_right_hint);
            itemView.setOnClickListener(this);
        }

        public void bind(LanguagePair item) {
            if (item == null) {
                return;
            }
            this.item = item;
            // Preferences are read on each bind so the marks follow the latest saved choice.
            AppPreferences prefs = AppPreferences.getInstance(App.getAppContext());
            String leftLang = prefs.getConversationLeftLanguage();
            String rightLang = prefs.getConversationRightLanguage();

            // 设置是否为当前语言
            if (leftHintView != null) {
                // The mark needs both saved languages non-empty and an exact match in direction,
                // e.g. left "zh" and right "en" marks ("zh","en") but not ("en","zh").
                boolean isCur = false;
                if (!TextUtils.isEmpty(leftLang) && !TextUtils.isEmpty(rightLang)) {
                    isCur = leftLang.equals(item.from) && rightLang.equals(item.to);
                }
                // INVISIBLE keeps the hint's space, so the language text does not shift between
                // rows.
                leftHintView.setVisibility(isCur ? View.VISIBLE : View.INVISIBLE);
            }

            // 设置语言名
            if (langText != null) {
                langText.setText(ConversationHelper.getLangPairTitleRes(item.from, item.to));
            }

            // 设置是否点击过
            boolean isHint = prefs.isConversationNewHintClick(item.getKey());
            // A recorded click hides the right hint; an unclicked pair shows it.
            if (rightHintView != null) {
                rightHintView.setVisibility(isHint ? View.INVISIBLE : View.VISIBLE);
            }
        }

        final void setListener(OnLanguageClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {

            // A holder that was only ever bound to null has no pair and ignores clicks.
            if (item == null) {
                return;
            }

            if (v == itemView) {
                // The listener runs before the click is recorded, and the row's hint only changes
                // on the next bind.
                if (listener != null) {
                    listener.onClick(item);
                }
                // 标记已点击
                AppPreferences.getInstance(App.getAppContext()).markConversationNewHintClick(item.getKey());
            }
        }
    }

    /**
     * Receives the pair whose row was tapped.
     */
    public interface OnLanguageClickListener {

        void onClick(LanguagePair item);
    }
}
