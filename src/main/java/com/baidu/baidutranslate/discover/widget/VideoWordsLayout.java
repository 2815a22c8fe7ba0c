/*
 * Shows a video's related query words in a single row. setData or setWords inflates one TextView
 * per non-empty word, and onLayout places at most three of them left to right, cutting off the one
 * that would overflow. Tapping a word logs a stat event and opens a query popup through a service
 * obtained from the router. The popup returned by the service is kept and passed back on the next
 * tap.
 */
package com.baidu.baidutranslate.discover.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.provider.ISecondQueryPopService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.discover.R;
import com.baidu.rp.lib.util.DensityUtil;

public class VideoWordsLayout extends ViewGroup implements View.OnClickListener {
    private String words[];
    private VideoCommonData data;
    private PopupWindow popup;

    public VideoWordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWordsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(VideoCommonData data) {
        this.data = data;
        setWords(data == null ? null : data.querys);
    }

    public void setWords(String words[]) {
        // Null or empty input returns early and keeps the previously shown words, so setData(null)
        // does not clear the row.
        if (words == null || words.length == 0) {
            return;
        }
        removeAllViews();
        this.words = words;
        for (String word : this.words) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            // Inflated with this as parent for layout params but not attached, then added
            // explicitly.
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_discover_video_words, this, false);
            view.setText(word);
            view.setOnClickListener(this);
            addView(view);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int height = 0;
        if (childCount > 0) {
            // 用widthMeasureSpec 测量子view的宽，用heightMeasureSpec测量高
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // The row is exactly as tall as the first child.
            height = getChildAt(0).getMeasuredHeight();
        }
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() <= 0)
            return;

        // A gap of 10 dp between words, converted to pixels.
        int padding = DensityUtil.dp2px(10);
        int totalWidth = 0;
        int parentWidth = getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            if (i >= 3) {//最多显示3个搜索词
                return;
            }
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // A word that does not fit gets the remaining width and ends the layout. For example,
            // with a 300 px parent, a 120 px first word and a 30 px gap leave 150 px, so a 200 px
            // second word is re-measured to exactly 150 px and no later word is placed.
            if (totalWidth + childWidth > parentWidth) {
                childWidth = parentWidth - totalWidth;
                if (childWidth <= 0) {
                    return;
                }
                // 手动设置宽度
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), 0);
                child.layout(totalWidth, 0, totalWidth + childWidth, child.getMeasuredHeight());
                return;
            } else {
                child.layout(totalWidth, 0, totalWidth + child.getMeasuredWidth(), child.getMeasuredHeight());
                totalWidth += child.getMeasuredWidth() + padding;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            // The trimmed text of the tapped word is the query sent to the popup.
            String query = ((TextView) v).getText().toString().trim();
            int atype = data == null ? 0 : data.atype;
            // Only atype 17 and 18 log a stat event; any other value, or no data (0), logs
            // nothing.
            if (atype == 17) {
                StatLogger.logEvent("xij_query",
                        "[\u5c0f\u89c6\u9891]\u89c6\u9891\u64ad\u653e\u9875\uff0c\u70b9\u51fb\u76f8\u5173\u5355\u8bcd\u7684\u6b21\u6570 \u8bb2\u89e3");
            } else if (atype == 18) {
                StatLogger.logEvent("xij_query",
                        "[\u5c0f\u89c6\u9891]\u89c6\u9891\u64ad\u653e\u9875\uff0c\u70b9\u51fb\u76f8\u5173\u5355\u8bcd\u7684\u6b21\u6570 \u620f\u7cbe");
            }
            ISecondQueryPopService service = ARouter.getInstance().navigation(ISecondQueryPopService.class);
            if (service != null) {
                int[] loc = new int[2];
                v.getLocationInWindow(loc);
                int statusHeight = DensityUtil.getStatusBarHeight(v.getContext());
                // The popup anchor is the horizontal center and top edge of the word in window
                // coordinates, moved up by the status bar height.
                Point touchPoint = new Point(loc[0] + v.getMeasuredWidth() / 2, loc[1] - statusHeight);
                popup = service.createSecondQueryPopup(v.getContext(), query, touchPoint, "from_videos", popup);
            }
        }
    }
}
