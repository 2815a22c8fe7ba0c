/*
 * Shows one search-suggestion row and handles its taps for the two bound data kinds, History2 and
 * Dictionary. bind stores the object and its adapter position in fields, and onClick and
 * onLongClick later read them. So bind must run before any click is handled. A History2 row shows
 * the query key, a meaning and a favorite or copy icon. A Dictionary row shows the term with the
 * query highlighted and a one-line meaning, and hides the icon. Row taps, copy-icon taps and long
 * presses go to the optional SuggestionListener. Favorite-icon taps add or remove the favorite and
 * swap the icon image.
 */
package com.baidu.baidutranslate.home.adapters.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.home.widget.SuggestionLoader;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HighlightUtil;

/**
 * Suggestion类型ViewHolder，用于展示搜索联想数据。提供联想数据的展示、收藏功能。<br>
 * 搜索联想功能可接受的类型包括：{@link com.baidu.baidutranslate.common.data.model.History2}、
 * {@link com.baidu.baidutranslate.common.data.Dictionary}，若添加新的类型，须在本类绑定数据
 * 方法及点击方法中作相应的处理
 */
public final class SuggestionViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    /** 搜索联想item中展示原文的文本 **/
    private TextView srcText;
    /** 搜索联想item中展示译文的文本 **/
    private TextView dstText;
    /** 搜索联想item中展示的图标 **/
    private ImageView iconView;
    /** 搜索联想item所展示数据关联的bean对象 **/
    private Object item;
    /** 搜索联想item在列表中的位置 **/
    private int position;

    /**
     * Receiver of row taps and long presses. It may stay null, in which case taps do nothing and
     * long presses return false.
     */
    private SuggestionLoader.SuggestionListener listener;

    /**
     * 构造器
     *
     * @param itemView holder对应的itemView
     */
    public SuggestionViewHolder(View itemView) {
        super(itemView);
        srcText = (TextView) itemView.findViewById(R.id.tv_item_sug_src);
        dstText = (TextView) itemView.findViewById(R.id.tv_item_sug_dst);
        iconView = (ImageView) itemView.findViewById(R.id.iv_item_sug_icon);
        // The whole row and the icon share this holder as click listener, and onClick tells them
        // apart by comparing the view with itemView and iconView.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        iconView.setOnClickListener(this);
    }

    public final void setListener(SuggestionLoader.SuggestionListener listener) {
        this.listener = listener;
    }

    /**
     * holder绑定数据
     *  @param data 绑定的数据，目前支持的数据类型有{@link com.baidu.baidutranslate.common.data
     *              .model.History2},{@link com.baidu.baidutranslate.common.data.Dictionary}
     * @param query 当前的搜索关键词
     * @param positionInAdapter 该数据在adapter中的位置
     */
    public final void bind(Object data, String query, int positionInAdapter) {
        // The item and position are kept because click callbacks get only the View and need them
        // to report which row was acted on.
        item = data;
        position = positionInAdapter;
        if (data instanceof History2) {
            History2 history = (History2) data;
            // getType returns an Integer, so the null check comes first to avoid unboxing null.
            // Type 3 gets the copy icon and an empty meaning line.
            if (history.getType() != null && history.getType() == 3) {
                srcText.setText(history.getQueryKey());
                dstText.setText("");
                srcText.setVisibility(View.VISIBLE);
                dstText.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.home_sug_item_copy_selector);
            } else {
                srcText.setText(history.getQueryKey());
                // The simple meaning wins when it is non-empty, and the full translation is the
                // fallback. For example, a null or "" simple mean shows getFanyi instead.
                if (!TextUtils.isEmpty(history.getSimpleMean())) {
                    dstText.setText(history.getSimpleMean());
                } else {
                    dstText.setText(history.getFanyi());
                }
                srcText.setVisibility(View.VISIBLE);
                dstText.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.home_sug_item_more_selector);
                // The final icon reflects the current favorite state, so a recycled row never
                // keeps the previous item's star.
                if (FavoriteUtils.isHistoryFavorited(App.getInstance(), history)) {
                    iconView.setImageResource(R.drawable.trans_result_favorite_yes);
                } else {
                    iconView.setImageResource(R.drawable.trans_result_favorite_no);
                }
            }
        } else if (data instanceof Dictionary) {
            Dictionary dictionary = (Dictionary) data;
            // A null query becomes "" so HighlightUtil always gets a non-null keyword.
            String keyword = query == null ? "" : query;
            srcText.setText(HighlightUtil.highlight(dictionary.getTermKey(),
                    keyword, srcText.getResources().getColor(R.color.gray_33)));
            // The meaning line appears only when the language pair saved in AppPreferences is
            // supported, and it is GONE otherwise.
            if (TranslateHelper.isSupportedLangPair(AppPreferences.getInstance(itemView.getContext()).getTransFrom(), AppPreferences.getInstance(itemView.getContext()).getTransTo())) {
                dstText.setVisibility(View.VISIBLE);
                // Line breaks become spaces so a multi-line meaning fits one row. A meaning with
                // either brace is blanked rather than shown.
                String meaning = dictionary.getSimpleMean().replace('\n', ' ');
                if (meaning.contains("{") || meaning.contains("}")) {
                    dstText.setText("");
                } else {
                    dstText.setText(meaning);
                }
            } else {
                dstText.setVisibility(View.GONE);
            }
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        // A row tap hands the bound item and its position to the listener, if one is set.
        if (v == itemView) {
            if (listener != null) {
                listener.onItemUpdated(item, position);
            }
        } else if (v == iconView) {
            final ImageView iv = (ImageView) v;
            // Dictionary rows hide the icon, so only History2 items act on an icon tap.
            if (!(item instanceof History2)) {
                return;
            }
            boolean isImgHistory = ((History2) item).getType() != null && ((History2) item).getType() == 3;
            if (isImgHistory) {
                // For type 3 the icon acts as a row tap, and re-entering onClick with itemView
                // reuses the listener path.
                onClick(itemView);
                return;
            }
            if (FavoriteUtils.isHistoryFavorited(App.getInstance(), (History2) item)) {
                History2 history = (History2) item;
                // Removing a favorite updates the icon at once, right after the delete call.
                Favorite2DaoExtend.delFavorite(iv.getContext(),
                        history.getQueryKey(), history.getLangFrom(), history.getLangTo());
                iv.setImageResource(R.drawable.trans_result_favorite_no);
            } else {
                DensityUtil.hideKeyboard(iv);
                // When adding, the keyboard is hidden first, and the filled star is set only
                // inside the callback passed to addFavoriteFromHistory.
                FavoriteUtils.addFavoriteFromHistory(iv.getContext(), (History2) item, code -> iv.setImageResource(R.drawable.trans_result_favorite_yes));
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (listener != null) {
            // The long press counts as consumed exactly when the listener accepts the item.
            // Without a listener it returns false.
            return listener.isItemAccepted(item);
        }
        return false;
    }
}
