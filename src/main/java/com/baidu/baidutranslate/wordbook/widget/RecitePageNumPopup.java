/*
 * Shows a full-width popup, 110dp high, with a "current/total" page label and a SeekBar for
 * jumping between pages in the word-reciting screen. updatePage stores the page count and
 * refreshes both the label and the bar. Dragging the bar calls updatePage and then
 * ReciteWordsActivity.jumpToPage with the zero-based page. showPopup anchors the popup to the
 * activity's content view, and the close button dismisses it.
 */
package com.baidu.baidutranslate.wordbook.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtils;

public final class RecitePageNumPopup extends PopupWindow
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView pageNumText;
    private SeekBar pageSeekBar;

    private Activity activity;

    /**
     * Holds the raw total passed to updatePage, which can be 0; onProgressChanged ignores drags
     * while it is 0.
     */
    private int pageCount;

    public RecitePageNumPopup(Activity context) {
        activity = context;

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.popup_recite_words_page_num, null);
        pageNumText = (TextView) contentView.findViewById(R.id.popup_page_num_text);
        pageSeekBar = (SeekBar) contentView.findViewById(R.id.popup_page_num_seek);
        pageSeekBar.setOnSeekBarChangeListener(this);
        contentView.findViewById(R.id.popup_page_num_close_btn).setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtil.dip2px(110));
    }

    /**
     * 更新页码
     */
    public final void updatePage(int pageCountTotal, int currentPage) {
        this.pageCount = pageCountTotal;
        // With zero pages the popup shows page 1 of 1 and the bar's max becomes 0. Otherwise the
        // current page wraps: a total of 5 and a current of 7 give 2, shown as "3".
        if (pageCountTotal == 0) {
            pageCountTotal = 1;
            currentPage = 0;
        } else {
            currentPage = currentPage % pageCountTotal;
        }
        String currentPageStr = String.valueOf(currentPage + 1);
        String pageCountStr = String.valueOf(pageCountTotal);
        String message = activity.getString(R.string.wordbook_word_page_num,
                currentPageStr, pageCountStr);
        SpannableString spannableString = new SpannableString(message);
        // Only the text before the first "/" in the formatted string is coloured white.
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, message.indexOf("/"),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (pageNumText != null) {
            pageNumText.setText(spannableString);
        }
        if (pageSeekBar != null) {
            // The bar's range is 0 to total-1, so its progress equals the zero-based page index.
            pageSeekBar.setMax(pageCountTotal - 1);
            pageSeekBar.setProgress(currentPage);
        }
    }

    public final void showPopup() {
        ViewGroup v = ViewUtils.getContentView(activity);
        update();
        // The negative y offset of the popup's own height shifts it up from below the anchor, so
        // it overlaps the anchor's bottom edge.
        showAsDropDown(v, 0, -getHeight());
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check stops updatePage's own setProgress call from starting another jump.
        if (fromUser && pageCount > 0 && activity instanceof ReciteWordsActivity) {
            // 更新页码显示
            updatePage(pageCount, progress);

            // 滚到progress对应的页数
            ((ReciteWordsActivity) activity).jumpToPage(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.popup_page_num_close_btn) {
            dismiss();
        }
    }
}
