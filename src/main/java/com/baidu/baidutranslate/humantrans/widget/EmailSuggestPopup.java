/*
 * Shows a drop-down list of previously entered email entries under an anchor view and reports the
 * one the user taps. showSuggestions reads the history from SearchHistoryCache, sizes the popup to
 * one or two rows, sets the adapter and shows it. onItemClick then indexes that same stored list
 * and hands the chosen string to the SuggestionListener, if one is set. Call setListener before
 * the user taps, or taps are dropped.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.adapter.EmailSuggestionAdapter;
import com.baidu.baidutranslate.humantrans.imbridge.SearchHistoryCache;
import com.baidu.rp.lib.util.SystemUtils;
import com.baidu.rp.lib.util.ViewUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 历史邮箱后缀
 */
public final class EmailSuggestPopup extends ListPopupWindow implements AdapterView.OnItemClickListener {

    private List<String> suggestions;
    private SuggestionListener listener;
    private Context context;
    /** 缓存第一次测量好的 item 高度像素值，用于动态更新 popup 高度适应 item 数变化 */
    private int itemHeight = 0;

    /**
     * Background colour, the 17dp horizontal offset and item-click handling are fixed once here;
     * the offset is applied again on each show.
     */
    public EmailSuggestPopup(Context context) {
        super(context);
        this.context = context;

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F7F7F7")));
        setHorizontalOffset(SystemUtils.dpToPx(17));
        setOnItemClickListener(this);
    }

    public void setListener(SuggestionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("PrivateApi")
    public void showSuggestions(View anchorView) {
        // A null anchor returns before any lookup or sizing, because the popup cannot be
        // positioned without one.
        if (anchorView == null) {
            return;
        }
        //设置下拉列表始终可见
        try {
            // setDropDownAlwaysVisible is not public on ListPopupWindow, so it is looked up and
            // forced to true by reflection; any failure is only printed, and the popup still shows
            // without that flag.
            Method method = android.widget.ListPopupWindow.class
                    .getDeclaredMethod("setDropDownAlwaysVisible", boolean.class);
            method.setAccessible(true);
            method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // History is read again on every call and kept in the field, so onItemClick indexes the
        // exact list the adapter shows; a null or empty history returns without showing.
        suggestions = SearchHistoryCache.getInstance(context).getSearchHistory();
        if (suggestions == null || suggestions.isEmpty()) {
            return;
        }
        // The row layout is inflated and measured only once, and the cached height is reused on
        // later calls.
        if (itemHeight == 0) {
            View itemView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout
                    .item_human_trans_email_sug, null);
            itemHeight = ViewUtils.measureHeight(itemView);
        }
        // Width is screen width minus 34dp; with the 17dp horizontal offset this leaves a 17dp gap
        // on each side.
        setWidth(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(34));
        int suggestionHeight = suggestions == null || suggestions.isEmpty() ? 0 : 2 * itemHeight;
        // One item gets one row of height; two or more get exactly two rows and the rest scroll,
        // e.g. itemHeight 120px with 5 items gives 240px.
        if (suggestions.size() == 1) {
            setHeight(itemHeight);
        } else {
            setHeight(suggestionHeight);        //最多显示两个 item ，超过可滑动显示
        }
        setAdapter(new EmailSuggestionAdapter(suggestions));
        setHorizontalOffset(SystemUtils.dpToPx(17));
        setAnchorView(anchorView);
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null or empty list ignores the tap, so suggestions.get is never called on an empty
        // list here.
        int size = suggestions == null ? 0 : suggestions.size();
        if (size == 0 || position < 0 && position >= size) {
            return;
        }
        if (listener != null) {
            listener.onSuggestionSelected(suggestions.get(position));
        }
    }

    public interface SuggestionListener {
        void onSuggestionSelected(String selectedText);
    }
}
