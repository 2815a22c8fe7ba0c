/*
 * Draws one title view per page of a ViewPager's adapter in a horizontal strip and keeps the
 * selected title centred in this layout. setViewPager inflates the titles, registers this view as
 * the pager's page listener and reads the pager's edge-glow fields by reflection. Pager callbacks
 * then move every title in onPageScrolled and apply the selection in onPageSelected. Touch input
 * drags the strip directly; on release, a short, near-stationary touch picks the title under the
 * finger, and any other release picks the title nearest the centre. A selection goes through
 * setCurrentItem to the pager, then to setCurrentCategory, which notifies the listener, marks the
 * selected title and repositions the strip.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.EdgeEffectCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照翻译分类选择器
 */

public class PicCategoryView extends RelativeLayout implements View.OnTouchListener,ViewPager.OnPageChangeListener{

    /**
     * 分类标题
     */
    private List<View> tabViews = new ArrayList<>();
    /**
     * 当前分类
     */
    private int currentCategory = -1;

    /**
     * 分类切换回调监听器
     */
    private CategorySelectedListener categoryListener;

    /**
     * Pager whose adapter supplies the titles; it is null until setViewPager, and the selection
     * methods return early while it is null.
     */
    private ViewPager viewPager;

    /**
     * 按下位置
     */
    private float downX;

    /**
     * 上一个move坐标
     */
    private float lastX;

    /**
     * Kept for the statistics calls in reportCategoryClick.
     */
    private Context context;

    /**
     * Wall-clock time of ACTION_DOWN, compared with the tap timeout on release to tell a tap from
     * a drag.
     */
    private long downTime;

    public PicCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // onTouch returns true, so this layout consumes the whole gesture from ACTION_DOWN on.
        setOnTouchListener(this);
    }

    public PicCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnTouchListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the list is cleared; the inflated title views stay attached as children. With an
        // empty list, touch handling returns early, and the pager no longer reports to this view.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        tabViews.clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX starts at the press point, so the first move event measures its offset
                // from there.
                downX = currentX;
                lastX = currentX;
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.logInfo("touchMove:" + downX + " MoveX:" + currentX);
                if (tabViews.isEmpty())
                    break;

                // The finger movement since the previous event (lastX - currentX) is subtracted
                // from the first tab's getX value. For example, lastX 100 and currentX 90 give a
                // start 10 px lower.
                float startX = ViewHelper.getX(tabViews.get(0)) - (lastX - currentX); // 起始左侧坐标
                // Each following title is placed directly after the previous one, by width, so the
                // strip moves as one block and keeps its spacing.
                for (int i = 0; i < tabViews.size(); i++) {
                    View view = tabViews.get(i);
                    ViewHelper.setX(view, startX);
                    startX += ViewUtils.getWidth(view);
                }

                lastX = currentX;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleTouchUp(currentX);
                break;

            default:
                break;
        }

        return true;
    }

    private void handleTouchUp(float currentX) {
        Logger.logInfo("touchUp:" + downX + " UpX:" + currentX);
        if (tabViews.isEmpty()) {
            return;
        }

        // A release counts as a tap only when it moved no more than the touch slop and lasted no
        // longer than the tap timeout; any other release snaps.
        float touchMoveDistance = Math.abs(currentX-downX);  //手指滑动距离
        float duringTime = System.currentTimeMillis()-downTime;
        if (touchMoveDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop()
            || duringTime > ViewConfiguration.getTapTimeout()) {
            snapToNearestTab();
        } else {
            // The midpoint of press and release is hit-tested against each title's current left
            // edge and width; for example, down 200 and up 206 test point 203.
            float touchPoint = (currentX + downX) / 2;
            int tabIndex = -1;
            for (int i = 0; i < tabViews.size(); i++) {
                View view = tabViews.get(i);
                float left = ViewHelper.getX(view);
                if (left <= touchPoint && left + ViewUtils.getWidth(view) >= touchPoint) {
                    tabIndex = i;
                    break;
                }
            }
            // A tap on the already selected title, or on empty space, falls through to snapping,
            // which re-centres the strip after the small drag.
            if (tabIndex >= 0 && currentCategory != tabIndex) {
                setCurrentItem(tabIndex);
                //点击事件的统计
                reportCategoryClick(tabIndex, 0);

            } else {
                snapToNearestTab();
            }

        }

        // 重置按压坐标
        lastX = 0;
        // ACTION_DOWN sets all three values again before they are next read.
        downX = 0;
        downTime = 0;
    }

    /**
     * 各类目的事件统计（
     * [菜单]点击菜单翻译模式的总次数,该操作的触发时机为：当用①点击菜单模块、②点击tab切换视图至菜单翻译时
     * [实物]点击实物翻译模式的总次数,该操作的触发时机为：当用①点击实物模块、②点击tab切换视图至实物翻译时
     * ）
     *
     * @param position                      当前的item
     * @param clickOrSlide                  0表示点击，1表示滑动
     */
    private void reportCategoryClick(int position, int clickOrSlide) {
        // Only positions 2 and 3 are reported, and only for mode 0 or 1. Tap and slide send the
        // same StatService event id but record different ClickStatUtil keys.
        switch (position) {
            case 2:
                if (clickOrSlide == 0) {
                    StatService.onEvent(context, "cameramenuclick", "[菜单]点击菜单翻译模式的总次数");
                    ClickStatUtil.recordClick(context, "cameramenuclick");
                } else if (clickOrSlide == 1) {
                    StatService.onEvent(context, "cameramenuclick", "[菜单]滑动菜单翻译模式的总次数");
                    ClickStatUtil.recordClick(context, "cameramenu_slide");
                }
                break;
            case 3:
                if (clickOrSlide == 0) {
                    StatService.onEvent(context, "cameraobjectclick", "[实物]点击至实物翻译模式的次数");
                    ClickStatUtil.recordClick(context, "cameraobjectclick");
                } else if (clickOrSlide == 1) {
                    StatService.onEvent(context, "cameraobjectclick", "[实物]滑动至实物翻译模式的次数");
                    ClickStatUtil.recordClick(context, "cameraobject_slide");
                }
                break;
        }
    }

    /**
     * Picks the title whose centre lies closest to this view's horizontal centre. Ties keep the
     * lower index because the comparison is strict.
     */
    private void snapToNearestTab() {
        // 选择item
        int tabIndex = 0;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            // For example, getX value 40 and width 100 give center 90. With a view width of 300
            // the distance is |150 - 90| = 60.
            float center = ViewHelper.getX(view) + ViewUtils.getWidth(view) / 2.0f;
            float distance = Math.abs(getWidth() / 2.0f - center);
            if (distance < minDistance) {
                minDistance = distance;
                tabIndex = i;
            }
        }

        // Reported as a slide even when it only re-centres the title that is already selected.
        reportCategoryClick(tabIndex, 1);

        setCurrentItem(tabIndex);
    }

    /**
     * 设置viewpager
     */
    public void setViewPager(ViewPager pager) {
        // The previous pager's listener and titles (the only children) go before the new ones come.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        removeAllViews();
        tabViews.clear();

        if (viewPager != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            PagerAdapter adapter = viewPager.getAdapter();

            // A missing adapter yields no titles, but the page listener is still registered below.
            int size = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < size; i++) {
                View view = inflater.inflate(R.layout.item_pictrue_cat_title, this, false);
                TextView titleText = view.findViewById(R.id.title_text);
                titleText.setText(adapter.getPageTitle(i));
                view.setTag(i);
                tabViews.add(view);

                // add child to view
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Titles are only centred vertically here; their horizontal place is set later
                // through ViewHelper.setX.
                lp.addRule(CENTER_VERTICAL);
                addView(view, lp);
            }
        }

        if (pager != null)
            pager.addOnPageChangeListener(this);
        //获取ViewPager的EdgeEffect对象进行隐藏处理
        try {
            Field mLeftEdge;
            Field mRightEdge;
            // A reflection failure is only printed, so setViewPager still finishes with the titles
            // and the listener in place.
            if(viewPager != null){
                mLeftEdge = viewPager.getClass().getDeclaredField("mLeftEdge");
                mRightEdge = viewPager.getClass().getDeclaredField("mRightEdge");

                mLeftEdge.setAccessible(true);
                mRightEdge.setAccessible(true);

                leftEdge = mLeftEdge.get(viewPager);
                rightEdge = mRightEdge.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edge-glow objects read from the pager. onPageScrolled checks their type before it uses them,
     * so a null value or any other type is ignored.
     */
    private Object leftEdge;
    private Object rightEdge;

    /**
     * 设置当前选择item
     */
    public void setCurrentItem(int index) {
        if (viewPager == null)
            return;
        // With false, the pager jumps without animation. The category is applied here at once; if
        // the pager then reports the same page as selected, the second setCurrentCategory call
        // does not notify again, because currentCategory already matches.
        viewPager.setCurrentItem(index,false);
        setCurrentCategory(index);
    }

    /**
     * 选择下一个标题
     */
    public final void selectNextTab() {
        if (viewPager == null)
            return;
        // Moves the pager only and does nothing on the last page; the strip and the listener
        // update when the pager reports the new page.
        int position = viewPager.getCurrentItem() + 1;
        if (position < getTabCount()) {
            viewPager.setCurrentItem(position,false);
        }
    }

    /**
     * 选择前一个标题
     */
    public final void selectPreviousTab() {
        if (viewPager == null)
            return;
        int position = viewPager.getCurrentItem() - 1;
        if (position >= 0) {
            viewPager.setCurrentItem(position,false);
        }
    }

    /**
     * 获取标题个数
     */
    public int getTabCount() {
        if (viewPager == null)
            return 0;
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * 设置布局方向
     */
    public void setOrientation(int orientation) {
        if (viewPager == null)
            return;

        // Only LinearLayout.HORIZONTAL shows the pager. Every other value hides it with INVISIBLE,
        // which keeps its layout space.
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
                viewPager.setVisibility(View.VISIBLE);
                break;

            default:
                viewPager.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 设置当前分类
     */
    private void setCurrentCategory(int category) {
        // The listener fires only on a change, so applying the current category again just
        // refreshes the selected state and the positions.
        if (categoryListener != null && category != currentCategory) {
            categoryListener.onCategorySelected(category);
        }
        setPagerState(category);

        // 调整标题视图位置
        int pivotX = ViewUtils.getWidth(this);

        int sumWidth = 0;
        for (int i = 0; i <= category; i++) {
            int currentWidth = ViewUtils.getWidth(tabViews.get(i));
            if (i == category) {
                sumWidth += currentWidth / 2;
            } else {
                sumWidth += currentWidth;
            }
        }

        int x = pivotX/2 - sumWidth;
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            ViewHelper.setX(view, x);
            x += ViewUtils.getWidth(view);
        }

        // Stored last, so the listener check above compares with the previous category.
        currentCategory = category;
    }

    /**
     * Runs on every scroll frame. It first collapses the pager's edge glows, then lays out the
     * strip as setCurrentCategory does, shifted left by the scrolled fraction of the current
     * title's width.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //隐藏ViewPager滑动到边缘的阴影效果
        if (leftEdge instanceof EdgeEffect) {
            ((EdgeEffect)leftEdge).finish();
            ((EdgeEffect)leftEdge).setSize(0, 0);
        } else if (leftEdge instanceof EdgeEffectCompat) {
            ((EdgeEffectCompat)leftEdge).finish();
            ((EdgeEffectCompat)leftEdge).setSize(0, 0);
        }
        if (rightEdge instanceof EdgeEffect) {
            ((EdgeEffect)rightEdge).finish();
            ((EdgeEffect)rightEdge).setSize(0, 0);
        } else if(rightEdge instanceof EdgeEffectCompat) {
            ((EdgeEffectCompat)rightEdge).finish();
            ((EdgeEffectCompat)rightEdge).setSize(0, 0);
        }

        int pivotX = ViewUtils.getWidth(this);
        int sumWidth = 0;
        int currentWidth = 0;
        for (int i = 0; i <= position; i++) {
            currentWidth = ViewUtils.getWidth(tabViews.get(i));
            if (i == position) {
                sumWidth += currentWidth / 2;
            } else {
                sumWidth += currentWidth;
            }
        }

        int x = pivotX/2 - sumWidth;
        // currentWidth holds the width of the title at position. Example: view width 1000, title
        // widths 200 and 300, position 0 and offset 0.5 give 500 - 100 = 400, then 400 - 100 =
        // 300.
        x = x - (int)(currentWidth*positionOffset);
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            ViewHelper.setX(view, x);
            x += ViewUtils.getWidth(view);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes on the pager arrive here too, so the listener is notified for changes driven by
        // the pager as well as by taps.
        setCurrentCategory(position);
    }

    /**
     * 分类更新通知
     */
    public interface CategorySelectedListener {
        /**
         * 选中新的分类
         * @param category 新的分类
         */
        void onCategorySelected(int category);
    }

    /**
     * 设置分类切换监听器
     */
    public void setOnCategorySelectedListener(CategorySelectedListener listener) {
        categoryListener = listener;
    }

    /**
     * 设置Tab样式
     *
     * @param selected 当前选中
     */
    private void setPagerState(int selected) {
        // Any index outside the list, such as the initial -1, leaves every title unselected.
        int count = tabViews.size();
        for (int i = 0; i < count; i++) {
            View view = tabViews.get(i);
            if (i == selected) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * @param visibility 设置view是否显示
     */
    public void setCategoryChildViewVisibility(int visibility) {
        // Changes only the titles' visibility, not this layout's, and leaves their positions
        // untouched.
        if (tabViews != null) {
            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setVisibility(visibility);
            }
        }
    }
}
