/*
 * Lays out recommended topics as tappable chips in a flow of at most two rows, and places an "all
 * topics" chip last. setRecommendList rebuilds the children from the list and appends that chip.
 * onMeasure records the last chip's width. onLayout then wraps chips, reserves room for the last
 * chip on row two, truncates the first chip of row two if it alone is too wide, and collapses
 * chips that do not fit to zero size. Taps are routed by each chip's tag: a topic opens its detail
 * page, and the string opens the topic picker.
 */
package com.baidu.baidutranslate.discover.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.data.model.KeyValuePair;
import com.baidu.baidutranslate.discover.fragment.FunnySelectTopicsFragment;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.List;

/**
 * 推荐话题Layout，最后一个固定为查看全部话题
 */
public class DiscoverTopicRecommendLayout extends ViewGroup implements View.OnClickListener {

    /** 现在的item列表 */
    private List<KeyValuePair> recommendList;
    /** 标记最后一个元素的显示长度 */
    private int lastChildWidth;
    /** 总行高 */
    private int rowsHeight;

    public DiscoverTopicRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRowsHeight();
    }

    public DiscoverTopicRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRowsHeight();
    }

    /**
     * Clears every existing chip before rebuilding, so a second call replaces the chips instead of
     * adding to them; a null list leaves only the all-topics chip.
     */
    public void setRecommendList(List<KeyValuePair> recommendList) {
        this.removeAllViews();

        this.recommendList = recommendList;
        if (this.recommendList != null) {
            for (KeyValuePair pair : this.recommendList) {
                addItemView(pair);
            }
        }
        // Appended after the topics so it is the last child, which onMeasure and onLayout treat as
        // the fixed trailing chip.
        addItemView(getResources().getString(R.string.discover_all_topic));
        requestLayout();
    }

    /**
     * Inflates a chip and styles it by the data's type. A pair with a non-empty value gets a
     * leading icon and the topic background, and a non-empty string gets a trailing icon and the
     * all-topics background. Anything else is inflated but never added to the layout.
     */
    private void addItemView(Object data) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_discover_recommend, this, false);
        if (data instanceof KeyValuePair && !TextUtils.isEmpty(((KeyValuePair) data).value)) {
            textView.setText(((KeyValuePair) data).value);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.discover_recommend_item_left,
                    0, 0, 0);
            textView.setBackgroundResource(R.drawable.discover_recommend_item_bg);
            this.addView(textView);
        } else if (data instanceof String && !TextUtils.isEmpty((String) data)) {
            textView.setText((String) data);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.discover_recommend_item_all_topic_right, 0);
            textView.setBackgroundResource(R.drawable.discover_recommend_item_all_topic_bg);
            this.addView(textView);
        }
        // The tag carries the data back to onClick, which picks the action from its type.
        textView.setTag(data);
        textView.setOnClickListener(this);
    }

    /**
     * Runs from the constructors, before any children exist, so the fixed height comes from a
     * standalone sample chip styled like the all-topics one.
     */
    private void initRowsHeight() {
        //以“全部话题”item的高度计算两行的总高度
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_discover_recommend, this, false);
        textView.setText(getResources().getString(R.string.discover_all_topic));
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.drawable.discover_recommend_item_all_topic_right, 0);
        textView.setBackgroundResource(R.drawable.discover_recommend_item_all_topic_bg);
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Two chip heights plus the same 12dp gap that onLayout uses between rows; a 90px chip and
        // a 36px gap give 216px.
        rowsHeight = textView.getMeasuredHeight() * 2 + DensityUtil.dp2px(getContext(), 12);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // onLayout subtracts this width from row two so the trailing chip has room at the end
            // of that row.
            lastChildWidth = getChildAt(getChildCount() - 1).getMeasuredWidth();
        }
        //高度固定为两行
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowsHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Example with width 1000, marginX 24 and a 200-wide trailing chip: chips of 500 and 400 land
     * at 0–500 and 524–924. A 300 chip would need 948–1248, so it wraps to row two, whose usable
     * width is 1000 − 200 = 800, and sits at 0–300. The trailing chip then goes at 324–524 on that
     * row.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //item自动流式排列，放不下整个item就换到下一行，最大显示2行，且最后一个view固定为“全部话题”
        int marginX = DensityUtil.dp2px(getContext(), 8), marginY = DensityUtil.dp2px(getContext(), 12);
        int childCount = getChildCount();
        int child1Left = 0, child1Top = 0;
        //当前行号
        int line = 1;
        //当前行是否还没有排过view
        boolean isLineStart = true;
        int i = 0;
        // Walks every chip except the last; the trailing chip is placed after the loop once the
        // final position is known.
        while (i < childCount - 1) {
            View v = getChildAt(i);
            int childWidth = v.getMeasuredWidth();
            if (line > 2) {
                break;
            }
            int offsetX = isLineStart ? 0 : marginX;
            //如果是第二行，需要排除最后的view的宽度
            int measuredWidth = line == 2 ? getMeasuredWidth() - lastChildWidth - offsetX : getMeasuredWidth();
            if (line == 2) {
                int maxWidth = measuredWidth - marginX;
                // Only the first chip on row two is truncated. A 900-wide chip is remeasured to
                // exactly maxWidth (800 − 24 = 776 in the example), placed, and the loop stops,
                // leaving the rest of the row for the trailing chip.
                if (childWidth > maxWidth && isLineStart) {
                    //第二行第一个view放不下，设置截断
                    v.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
                    v.layout(child1Left, child1Top, child1Left + v.getMeasuredWidth(), child1Top + v.getMeasuredHeight());
                    // Marks the end of the truncated chip, so the trailing chip starts marginX
                    // after it: 776 + 24 = 800, and a 200-wide chip ends at exactly 1000.
                    child1Left = v.getMeasuredWidth();
                    isLineStart = false;
                    i++;
                    break;
                }
            }

            int newLeft = offsetX + child1Left;
            int newRowSize = newLeft + childWidth;
            if (newRowSize <= measuredWidth) {
                v.layout(newLeft, child1Top, newRowSize, child1Top + v.getMeasuredHeight());
                i++;
                child1Left = newRowSize;
                isLineStart = false;
                continue;
            }
            //放不下则换行
            if (line != 2) {
                // Wrapping from row one marks row two as empty so its first chip gets no leading
                // margin. Overflow on row two keeps the flag false, so the trailing chip still
                // gets its margin.
                isLineStart = true;
            }
            // Row two's top is the height of the chip that wrapped plus marginY.
            if (++line != 3) {
                child1Top = v.getMeasuredHeight() + marginY;
            }
            // Skips the reset of child1Left so the trailing chip stays after the last chip placed
            // on row two; the next pass exits through the line > 2 check.
            if (line == 3) {
                continue;
            }
            child1Left = 0;
        }
        // 放不下的item布局为空区域，不再显示
        for (; i < childCount - 1; i++) {
            // Chips that found no room get an empty 0×0 frame, so they take up no space on screen.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        //第一行剩余空间放不下最后的item时换到第二行
        if (lastChildWidth + child1Left + marginX > getMeasuredWidth() && line < 2) {
            // Reached only when every chip fit on row one but the trailing chip does not fit after
            // them. It moves to the start of row two, using the first chip's height as the height
            // of row one.
            child1Top += getChildAt(0).getMeasuredHeight() + marginY;
            child1Left = 0;
            isLineStart = true;
        }
        //循环完，保证最后一个元素在最后面
        final View child = getChildAt(getChildCount() - 1);
        // getChildAt returns null when there are no children.
        if (child != null) {
            int offsetX = isLineStart ? 0 : marginX;
            int left = child1Left + offsetX;
            // 在所有的View后面布局
            child.layout(left, child1Top, left + child.getMeasuredWidth(), child1Top + child.getMeasuredHeight());
        }

    }

    /**
     * A topic chip opens its detail page only when its key is non-empty; the all-topics chip opens
     * the topic selection page. Each logs its own click statistic first.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof KeyValuePair) {
            String topicId = ((KeyValuePair) tag).key;
            if (!TextUtils.isEmpty(topicId)) {
                StatLogger.logEvent("video_retopic", "[小视频]发现tab页话题点击次数");
                TopicDetailActivity.startFromJson(v.getContext(), topicId);
            }
        } else if (tag instanceof String) {
            StatLogger.logEvent("video_alltopic", "[小视频]发现tab页全部话题按钮点击次数");
            FunnySelectTopicsFragment.start(ActivityUtils.getActivity(getContext()), "page_all_topic");
        }
    }

}
