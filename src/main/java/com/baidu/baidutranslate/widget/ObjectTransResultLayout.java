/*
 * Shows object-translation results in a popup that pages through them with a ViewPager and marks
 * the current page with a row of dots. Callers pass the results to setResults, which rebuilds the
 * dots and rebinds the adapter. They then place the popup with showNearAnchor, which picks a
 * background and a vertical offset from the marked region's coordinates and refines that offset in
 * a step posted for later. Page changes update the dots, send swipe statistics and stop speech in
 * the adapter; dismissing the popup removes the dot views.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.ObjectTransResult;
import com.baidu.baidutranslate.favorite.adapter.ObjectResultPagerAdapter;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ScreenUtil;

import java.util.List;

/**
 * 实物翻译二级结果界面
 */
public class ObjectTransResultLayout extends PopupWindow implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context context;

    private ObjectResultViewPager viewPager;

    private ObjectResultPagerAdapter pagerAdapter;

    private LinearLayout indicatorLayout;

    private View rootView;

    private View contentLayout;

    private List<ObjectTransResult> results;

    /**
     * One dot per result, in the same order as the pager pages; rebuilt by setResults.
     */
    private ImageView[] indicatorDots;

    /**
     * Last vertical offset computed for the popup; showNearAnchor returns its first estimate and
     * the posted placement step overwrites it.
     */
    private int offsetY;

    /**
     * Index of the page whose dot is highlighted; onPageSelected compares each new position with
     * it to tell the swipe direction.
     */
    private int currentPage = 0;

    public ObjectTransResultLayout(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_object_trans_result, null);
        rootView = contentView.findViewById(R.id.root);
        contentLayout = contentView.findViewById(R.id.content_layout);
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.indicator_point_layout);
        viewPager = (ObjectResultViewPager) contentView.findViewById(R.id.result_view_pager);
        viewPager.setOnPageChangeListener(this);

        setContentView(contentView);
        // Gives the popup a non-null, empty background drawable.
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        // Dismissing only removes the dot views; the next setResults call creates new ones.
        setOnDismissListener(() -> clearIndicators());
    }

    private void clearIndicators() {
        indicatorLayout.removeAllViews();
    }

    public final void setContentMargins(int left, int top, int right) {
        // The cast requires the content view to sit in a LinearLayout; the bottom margin is always
        // reset to 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.setMargins(left, top, right, 0);
        contentLayout.setLayoutParams(params);
    }

    /**
     * The selected image goes to the dot at currentPage and the normal image to every other dot,
     * so when currentPage is -1 or past the end no dot is selected.
     */
    private void updateIndicatorDots() {
        if (indicatorDots != null) {
            for (int i = 0; i < indicatorDots.length; i++) {
                if (i == currentPage) {
                    indicatorDots[i].setImageResource(R.drawable.object_result_dot_selected);
                } else {
                    indicatorDots[i].setImageResource(R.drawable.object_result_dot_normal);
                }
            }
        }
    }

    /**
     * 设置结果
     */
    public final void setResults(List<ObjectTransResult> list) {
        results = list;
        indicatorLayout.removeAllViews();
        // New results always start on the first page, so the first dot is the highlighted one.
        currentPage = 0;
        if (results != null) {
            // 创建size个圆点
            indicatorDots = new ImageView[results.size()];
            for (int i = 0; i < results.size(); i++) {
                indicatorDots[i] = new ImageView(context);
                indicatorDots[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Every dot after the first gets 5dp of left padding, which spaces the row.
                if (i != 0) {
                    indicatorDots[i].setPadding(ScreenUtil.dpToPx(5), 0, 0, 0);
                }
                indicatorLayout.addView(indicatorDots[i]);
            }
        }
        updateIndicatorDots();

        // The adapter is created once and reused across calls; only its data is replaced.
        if (pagerAdapter == null) {
            pagerAdapter = new ObjectResultPagerAdapter(context);
        }
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setResults(results);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 根据涂抹区域位置放置浮层
     *
     * @param targetView 底部内容面板
     * @param anchorY 涂抹区域坐标，取下标1和3的纵坐标
     * @return 浮层纵坐标Y的修正值
     */
    public final int showNearAnchor(View targetView, float[] anchorY) {
        // Set to -1 so that the first page selected after showing is greater than it and counts as
        // a left swipe.
        currentPage = -1;
        int screenHeight = ScreenUtil.getScreenHeight(context);
        int bottomHeight = targetView.getHeight();
        // Only indices 1 and 3 of anchorY are read, so the array needs at least four entries; each
        // value is shifted up by 48dp before it is compared.
        int deltaY1 = (int) anchorY[1] - ScreenUtil.dpToPx(48);
        int deltaY2 = (int) anchorY[3] - ScreenUtil.dpToPx(48);
        offsetY = 0; // 纵坐标修正值
        Logger.debug("y1:" + deltaY1 + " y2:" + deltaY2 + " screenHeight:" + bottomHeight + " y1+y2:" + (deltaY1 + deltaY2));
        // 判断钮点基准纵坐标 与底部内容面板的相对位置
        if (deltaY1 + deltaY2 < bottomHeight) {
            // 涂抹区域比较靠上
            Logger.debug("涂抹区域比较靠上");
            // Taken when the two shifted values sum to less than the panel height, e.g. deltaY1
            // 204 and deltaY2 404 give 608, below a 700px panel.
            int minHeight = ScreenUtil.dpToPx(80);
            contentLayout.setBackgroundResource(R.drawable.win_material_object_entity_up);
            final View finalContent = contentLayout;
            // Measuring with spec 0 (UNSPECIFIED) gives the content's natural height before it has
            // been laid out.
            finalContent.measure(0, 0);
            int vHeight = finalContent.getMeasuredHeight();
            // Leaves at least minHeight of the panel below the content without going past deltaY2:
            // with a 700px panel, minHeight 160 and vHeight 200, the first term is 340, so offsetY
            // becomes min(340, 404) = 340.
            offsetY = Math.min(bottomHeight - minHeight - vHeight, deltaY2);
            Logger.debug("vHeight = " + vHeight);

            update();
            // The posted step runs after the pending layout and recomputes the offset against the
            // screen height instead of the panel height, then moves the popup.
            HandlerUtil.post(() -> placeAbove(finalContent, screenHeight, minHeight, deltaY2));
        } else {
            // 涂抹区域比较靠下
            Logger.debug("涂抹区域比较靠下");
            contentLayout.setBackgroundResource(R.drawable.win_material_object_entity_down);
            final View finalContent = contentLayout;
            finalContent.measure(0, 0);
            // Puts the bottom edge of the content at deltaY1, e.g. deltaY1 204 and a content
            // height of 150 give offsetY 54.
            offsetY = deltaY1 - finalContent.getMeasuredHeight();
            Logger.debug("dy = " + offsetY);
            update();
            HandlerUtil.post(() -> placeBelow(finalContent, deltaY1));
        }
        Logger.debug("dy:" + offsetY);
        // Returns the estimate made here; the posted placement may later move the popup to a
        // different offset.
        return offsetY;
    }

    private void placeAbove(View v, int screenHeight, int minHeight, int deltaY2) {
        offsetY = Math.min(screenHeight - minHeight - v.getMeasuredHeight(), deltaY2);
        // Width and height of -1 keep the popup's current size, so only y changes; force
        // repositions even if the position seems unchanged.
        update(0, offsetY, -1, -1, true);
    }

    private void placeBelow(View target, int deltaY1) {
        offsetY = deltaY1 - target.getMeasuredHeight();
        update(0, offsetY, -1, -1, true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A higher position is logged as a left swipe, and anything else, including the same
        // position, as a right swipe.
        if (currentPage < position) {
            StatService.onEvent(context, "objectleft", "[摄像头]实物翻译结果左划的次数");
            ClickStatUtil.onEvent(context, "objectleft");
        } else {
            StatService.onEvent(context, "objectright", "[摄像头]实物翻译结果右划的次数");
            ClickStatUtil.onEvent(context, "objectright");
        }
        currentPage = position;
        updateIndicatorDots();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll-state change, including the start of a drag, stops speech and resets the
        // adapter's playing views.
        if (pagerAdapter != null) {
            // 滑动状态变化时停止播放
            pagerAdapter.stopSpeech();
            pagerAdapter.resetPlayingViews();
        }
    }
}
