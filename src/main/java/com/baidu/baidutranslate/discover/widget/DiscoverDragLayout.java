/*
 * Arranges a title, a draggable top area, a center area, a tab bar and a ViewPager in one vertical
 * stack, and handles pull-to-refresh and collapse-on-scroll as a NestedScrollingParent2. Vertical
 * nested scrolls from a child RecyclerView come into onNestedPreScroll. Upward movement collapses
 * the whole stack through moveViews, which changes scrollOffset. A downward pull at the top moves
 * only the content below the top area through userDrag and moveContent, which changes dragOffset.
 * On release, onStopNestedScroll or settle animates dragOffset with the shared OffsetAnimation,
 * and refreshAnimationListener fires RefreshListener.onRefresh once. The host then calls
 * setRefreshing, which posts refreshCheckTask to animate the content back. Separate methods switch
 * between the network-error view and normal content.
 */
package com.baidu.baidutranslate.discover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.common.view.CircleRefreshLayout;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.common.view.recyclerview.UnlimitedPagerLayoutManager;
import com.baidu.baidutranslate.discover.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * <strong>顶部可拖拽的外层布局</strong>
 * <p/>
 * 由title + 拍摄布局 + TabLayout + ViewPager组成
 */
public class DiscoverDragLayout extends ViewGroup implements NestedScrollingParent2 {
    private ViewGroup interceptTopLayout;
    private InterceptedTouchLayout centerLayout;
    private ViewPager viewPager;
    private CircleRefreshLayout refreshLayout;
    private View tabLayout;
    private View titleView;

    /**
     * Goes negative when moveViews shifts the whole stack up, and returns to 0 when it is fully
     * restored.
     */
    private int scrollOffset = 0; // 整体滑动高度
    /**
     * Positive while the content below the top area is pulled down. The pull is capped near
     * triggerOffset, and the layout is back at rest when this is 0.
     */
    private int dragOffset; // 拖拽距离

    private int refreshHeight; // 刷新头高度
    /**
     * Set to 2.5 times refreshHeight in onLayout. For example, a refresh header 80 px tall gives
     * 200 px.
     */
    private int triggerOffset; // 拖拽的最大距离

    // 将拖拽距离从起点动画到终点
    private OffsetAnimation scrollAnimation = new OffsetAnimation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (finished) {
                return;
            }
            // Linear interpolation from fromOffset to toOffset, applied as an absolute drag
            // position. With from 120 and to 0, an interpolatedTime of 0.25 gives 90. Once
            // cancelPendingCheck sets finished, later frames do nothing until reset().
            int offset = (int) (fromOffset - (fromOffset - toOffset) * interpolatedTime);
            dragTo(offset);
        }
    };

    /**
     * Makes onRefresh fire at most once per refresh cycle. The flag is cleared again only by
     * setRefreshing.
     */
    private boolean refreshTriggered = false;

    private ImageView takeVideoTop;
    private ImageView takeVideoBottom;

    private RefreshListener refreshListener;
    private ScrollListener scrollListener;

    /**
     * Captured from the nested-scroll target. canRecyclerScrollUp, settle and the net-error
     * methods use it, and each of them treats null as having no list.
     */
    private RecyclerView recyclerView;

    /**
     * Computed only once, on the first full layout, as the total height of everything above the
     * ViewPager. It is also the furthest distance that upward scrolling can collapse the stack.
     */
    private int headerHeight;
    // 移动超过该距离就show出底部的拍摄按钮
    private int videoHideThreshold;

    private ViewGroup netErrorFrame; // 网络异常的容器
    private NetFailedView netErrorView; // 网络异常View

    public DiscoverDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNetErrorView();
    }

    public DiscoverDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNetErrorView();
    }

    private void initNetErrorView() {
        // Built eagerly in the constructors so that onFinishInflate can attach its view into the
        // net-error frame.
        netErrorView = new NetFailedView(getContext());
        netErrorView.show(getResources().getString(R.string.network_instability),
                getResources().getString(R.string.click_retry));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.tv_discover_top_title);
        interceptTopLayout = (ViewGroup) findViewById(R.id.intercept_top_layout);
        centerLayout = (InterceptedTouchLayout) findViewById(R.id.intercept_center_layout);
        tabLayout = findViewById(R.id.tab_layout_discover);
        viewPager = (ViewPager) findViewById(R.id.vp_discover);
        refreshLayout = (CircleRefreshLayout) findViewById(R.id.frame_refresh_root);
        refreshLayout.showPullAnimation();
        takeVideoTop = (ImageView) findViewById(R.id.iv_discover_take_video_top);
        takeVideoBottom = (ImageView) findViewById(R.id.iv_discover_take_video_bottom);

        netErrorFrame = (ViewGroup) findViewById(R.id.frame_net_error);
        if (netErrorFrame != null) {
            // The error view is attached inside the frame, so the frame's visibility alone decides
            // whether nested scrolling is blocked.
            netErrorFrame.addView(netErrorView.getView());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every other child is measured first with the parent's own specs. Two heights must be
            // known before the ViewPager and the net-error frame can be sized: the title's and the
            // top layout's.
            if (child == viewPager || child == netErrorFrame) { // viewPager 测量的时候稍后测
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        // 顶部的view高度
        int topHeight = (titleView == null ? 0 : titleView.getMeasuredHeight())
                + (interceptTopLayout != null ? interceptTopLayout.getMeasuredHeight() : 0);
        // The error frame fills whatever sits below the title and top area. For example, a 1600 px
        // parent with 100 + 300 px above gives 1200 px.
        int netErrorViewHeight = MeasureSpec.getSize(heightMeasureSpec) - topHeight;
        if (netErrorFrame != null) {
            int childWidthMeasureSpec = widthMeasureSpec;
            int childHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(netErrorViewHeight, MeasureSpec.EXACTLY);
            measureChildWithMargins(netErrorFrame, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
        }

        if (viewPager != null) { // ViewPager使用整体高度
            int childWidthMeasureSpec = widthMeasureSpec;
            // The ViewPager gets the full parent height, not only the space left below the header.
            // After the header scrolls away through moveViews, the pager still fills the screen.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
            measureChildWithMargins(viewPager, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingStart();
        int paddingTop = getPaddingTop();

        // Once anything has moved, a full pass would undo the offsets applied with
        // offsetTopAndBottom. So only the center area is re-placed, at its dragged position,
        // together with the refresh header under the top area.
        if (scrollOffset != 0 || dragOffset != 0) { // 已滑动或拖拽时只重新布局中间区域和刷新头
            if (centerLayout != null) {
                int top = (interceptTopLayout == null ? 0
                        : interceptTopLayout.getBottom() + dragOffset);
                int left = paddingLeft + ViewUtils.getLeftMargin(centerLayout);
                centerLayout.layout(left, top, left + centerLayout.getMeasuredWidth(), top + centerLayout.getMeasuredHeight());
            }
            if (refreshLayout != null) {
                int top = interceptTopLayout == null ? 0 : interceptTopLayout.getBottom();
                int left = paddingLeft + ViewUtils.getLeftMargin(refreshLayout);
                refreshLayout.layout(left, top, left + refreshLayout.getMeasuredWidth(), top + refreshLayout.getMeasuredHeight());
            }
            return;
        }

        // 布局顶部的title
        if (titleView != null) {
            int left = paddingLeft + ViewUtils.getLeftMargin(titleView);
            titleView.layout(left, paddingTop, left + titleView.getMeasuredWidth(), paddingTop + titleView.getMeasuredHeight());
            paddingTop += titleView.getMeasuredHeight();
        }

        // 布局拖拽的区域
        if (interceptTopLayout != null) {
            int left = paddingLeft + ViewUtils.getLeftMargin(interceptTopLayout);
            interceptTopLayout.layout(left, paddingTop, left + interceptTopLayout.getMeasuredWidth(),
                    paddingTop + interceptTopLayout.getMeasuredHeight());
            paddingTop += interceptTopLayout.getMeasuredHeight();
        }

        // 布局网络异常view
        if (netErrorFrame != null) {
            // This frame does not advance paddingTop. The error frame, the refresh header and the
            // center area therefore all start at the same top, below the draggable area.
            int left = paddingLeft + ViewUtils.getLeftMargin(netErrorFrame);
            netErrorFrame.layout(left, paddingTop, left + netErrorFrame.getMeasuredWidth(),
                    paddingTop + netErrorFrame.getMeasuredHeight());
        }

        // 布局刷新头
        if (refreshLayout != null) {
            int left = paddingLeft + ViewUtils.getLeftMargin(refreshLayout);
            refreshLayout.layout(left, paddingTop, left + refreshLayout.getMeasuredWidth(), paddingTop + refreshLayout.getMeasuredHeight());
        }

        if (centerLayout != null) { // 中间区域
            int left = paddingLeft + ViewUtils.getLeftMargin(centerLayout);
            centerLayout.layout(left, paddingTop, left + centerLayout.getMeasuredWidth(), paddingTop + centerLayout.getMeasuredHeight());
            paddingTop += centerLayout.getMeasuredHeight();
        }
        if (tabLayout != null) { // 工具条
            int left = paddingLeft + ViewUtils.getLeftMargin(tabLayout);
            tabLayout.layout(left, paddingTop, left + tabLayout.getMeasuredWidth(), paddingTop + tabLayout.getMeasuredHeight());
            paddingTop += tabLayout.getMeasuredHeight();
        }
        if (viewPager != null) { // viewPager
            int left = paddingLeft + ViewUtils.getLeftMargin(viewPager);
            viewPager.layout(left, paddingTop, left + viewPager.getMeasuredWidth(), paddingTop + viewPager.getMeasuredHeight());
        }

        if (takeVideoBottom != null) {
            // The bottom capture button is pinned 30 dp above the bottom edge and 15 dp from the
            // right edge. It starts hidden, and moveViews reveals it later.
            int bottomMargin = DensityUtil.dp2px(getContext(), 30);
            int rightMargin = DensityUtil.dp2px(getContext(), 15);
            int top = b - bottomMargin - takeVideoBottom.getMeasuredHeight();
            int left = r - rightMargin - takeVideoBottom.getMeasuredWidth();
            takeVideoBottom.layout(left, top, left + takeVideoBottom.getMeasuredWidth(), top + takeVideoBottom.getMeasuredHeight());
            takeVideoBottom.setVisibility(INVISIBLE);
        }

        // 计算header高度
        if (headerHeight == 0) {
            // paddingTop has accumulated the title, top, center and tab heights on top of the
            // padding. For example, t = 0 with 100 + 300 + 200 + 50 gives 650.
            headerHeight = paddingTop - t - getPaddingTop();
        }

        // These thresholds come from the refresh header's actual height. With 80 px, releasing at
        // 120 (1.5x) triggers a refresh, damping starts past 100 (1.25x) and the pull stops at 200
        // (2.5x).
        refreshHeight = refreshLayout == null ? 0 : refreshLayout.getHeight();
        triggerOffset = (int)(refreshHeight * 2.5F);
        if (takeVideoTop != null) {
            // The sum of the top capture button's bottom and the center area's top. moveViews
            // compares the collapsed distance against it to decide whether to show the bottom
            // capture button.
            videoHideThreshold = takeVideoTop.getBottom() + (centerLayout == null ? 0 : centerLayout.getTop());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Every child needs MarginLayoutParams, because measureChildWithMargins casts to that type
        // and the left margins are read in onLayout.
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // A nested scroll is accepted only under four conditions. The refresh header must report
        // mode 1, the view must be enabled, the net-error frame must not be visible and the axis
        // must be vertical (2 is ViewCompat.SCROLL_AXIS_VERTICAL).
        boolean refreshing = refreshLayout != null && refreshLayout.getMode() == 1;
        boolean failedMode = netErrorFrame != null && netErrorFrame.getVisibility() == VISIBLE;
        // 只处理纵向滚动
        return refreshing && isEnabled() && !failedMode && axes == 2;
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes, int type) {
        if (target instanceof RecyclerView) {
            recyclerView = (RecyclerView) target;
        }

        // A new touch stops any running drag or settle animation, so the user takes over from the
        // current offsets.
        clearAnimation();
        if (refreshLayout != null) {
            refreshLayout.startRefreshing();
        }
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (scrollListener != null) {
            // The listener receives the offset from before this event's movement is applied.
            scrollListener.onScrolled(scrollOffset, headerHeight);
        }

        // 拖拽滑动
        if (dy > 0) {
            // While finger movement is upward, an existing pull-down is undone first. Only after
            // dragOffset reaches 0 does the stack start to collapse.
            boolean moveContent = dragOffset > 0;

            if (moveContent) {
                userDrag(-(consumed[1] = Math.min(dragOffset, dy)), false);
            } else {
                // Collapsing is allowed until the stack has moved up by headerHeight. The consumed
                // amount is clipped to what remains. For example, with headerHeight 650,
                // scrollOffset -600 and dy 80, only 50 is consumed and the stack stops at -650.
                boolean canScroll = Math.abs(scrollOffset)
                        <= Math.abs(headerHeight) + Math.abs(dragOffset);
                if (canScroll) {
                    int offset = -(consumed[1] = Math.min(Math.abs(headerHeight) + Math.abs(dragOffset) - Math.abs(scrollOffset), dy));
                    moveViews(offset);
                }
            }
        } else {
            // 判断是否是顶部的View
            boolean topView = target == titleView || target == interceptTopLayout;
            // A downward drag that starts on the title or the top area only restores a collapsed
            // stack. It never begins a pull-to-refresh.
            if (topView) {
                // 整体上滑后，向下滑动时先恢复整体位置
                boolean canScroll = scrollOffset < 0;
                if (canScroll) {
                    int dis = Math.min(Math.abs(scrollOffset), Math.abs(dy));
                    moveViews(dis);
                    consumed[1] = dis;
                }
            } else {
                boolean isAllOpened = scrollOffset < 0;
                if (isAllOpened) {
                    // While collapsed, the stack is restored only when the touch is on a header
                    // view or the list is already at its top. Otherwise the list scrolls first.
                    if (isTopView(target) || !canRecyclerScrollUp()) {
                        int dis = Math.min(Math.abs(scrollOffset), Math.abs(dy));
                        moveViews(dis);
                        consumed[1] = dis;
                    }
                } else {
                    // 未拖拽到最大距离 && 用户在触摸滑动且上面没有可滑动的View
                    boolean canScroll = dragOffset < triggerOffset && type == 0
                            && (isTopView(target) || !canRecyclerScrollUp());
                    // Only touch scrolling can pull for refresh, never flings. The pull is clipped
                    // so dragOffset cannot pass triggerOffset. For example, at dragOffset 180 with
                    // a trigger of 200, a dy of -40 becomes 20 before damping.
                    if (canScroll) {
                        int offset = Math.min(triggerOffset - dragOffset, -dy);
                        clearAnimation();
                        userDrag(offset, false);
                    }
                }
            }
        }
    }

    @Override
    public final void onStopNestedScroll(View target, int type) {
        boolean isTouch = type == 0;
        // This acts only when a touch ends. A pull shorter than 1.5x the header height springs
        // back to 0 over 200 ms. A longer pull settles at exactly 1.5x, and its listener starts
        // the rotation and then fires onRefresh.
        if (dragOffset > 0
                && dragOffset < (int)(refreshHeight * 1.5F)
                && isTouch) {
            clearAnimation();
            scrollAnimation.reset();
            scrollAnimation.setDuration(200);
            scrollAnimation.setRange(dragOffset, 0);
            startAnimation(scrollAnimation);
        } else if (dragOffset >= (int)(refreshHeight * 1.5F) && isTouch) {
            clearAnimation();
            scrollAnimation.reset();
            scrollAnimation.setDuration(200);
            scrollAnimation.setRange(dragOffset, (int)(refreshHeight * 1.5F));
            scrollAnimation.setAnimationListener(refreshAnimationListener);
            startAnimation(scrollAnimation);
        }
    }

    /**
     * These are the views owned by this layout rather than the list. A touch on them counts as
     * being at the top for pull and restore decisions.
     */
    private boolean isTopView(View view) {
        return view == titleView || view == interceptTopLayout || view == refreshLayout
                || view == centerLayout || view == tabLayout;
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    private boolean canRecyclerScrollUp() {
        // The value is false when no RecyclerView has been captured, which lets header pulls
        // proceed.
        return recyclerView != null && recyclerView.canScrollVertically(-1);
    }

    /**
     * 用户拖拽，跟手效果
     *
     * @param offset 偏移量
     */
    private void userDrag(int offset, boolean dirDown) {
        // 拖拽很远后，移动距离减为三分之一
        int realOffset = dirDown || dragOffset + offset <= refreshHeight * 1.25F
                ? offset : offset / 3;
        // Past 1.25x the header height, movement is damped to a third by integer division. For
        // example, with a header of 80, dragOffset 90 and offset 30, the sum of 120 exceeds 100
        // and the content moves 10. A dirDown of true skips the damping.
        moveContent(realOffset);
    }

    /**
     * 手指抬起，松手回弹
     */
    public final void settle() {
        // When the stack is not collapsed, the content goes straight to the refresh position.
        // Otherwise the stack first animates back to 0, and the refresh pull starts 200 ms later,
        // after that animation.
        if (scrollOffset == 0) {
            animateToRefresh(refreshAnimationListener);
        } else {
            OffsetAnimation animation = new OffsetAnimation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    // The animation converts the overall progress into a per-frame increment. It
                    // subtracts what moveViews has already applied. For example, from 300 with
                    // scrollOffset now -200 (100 already moved), interpolatedTime 0.5 targets 150,
                    // so moveViews(50) takes it to -150.
                    int passedDistance = (int)(Math.abs(fromOffset - toOffset) * interpolatedTime)
                            - Math.abs(Math.abs(fromOffset) - Math.abs(scrollOffset));
                    moveViews(passedDistance);
                }
            };
            animation.setRange(Math.abs(scrollOffset), 0);
            animation.setDuration(200);
            clearAnimation();
            startAnimation(animation);
            postDelayed(this::animateToRefreshDelayed, 200);
        }

        // The list is also scrolled smoothly back to position 0 through its own layout manager.
        // This is skipped when no list or layout manager is available.
        androidx.recyclerview.widget.LinearSmoothScroller smoothScroller = new UnlimitedPagerLayoutManager(getContext());
        smoothScroller.setTargetPosition(0);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        }
    }

    private void animateToRefreshDelayed() {
        animateToRefresh(refreshAnimationListener);
    }

    private boolean animateToRefresh(Animation.AnimationListener listener) {
        // This returns false without animating when the content is already at or past the refresh
        // position. Callers here ignore the result.
        if (dragOffset < (int) (refreshHeight * 1.5F)) {
            scrollAnimation.reset();
            scrollAnimation.setDuration(200);
            scrollAnimation.setAnimationListener(listener);
            scrollAnimation.setRange(dragOffset, (int) (refreshHeight * 1.5F));
            clearAnimation();
            startAnimation(scrollAnimation);
            return true;
        }
        return false;
    }

    public final void setRefreshing(boolean isRefreshes) {
        // Clearing the flag lets the next refresh animation fire onRefresh again.
        refreshTriggered = false;
        if (isRefreshes) {
            if (refreshLayout != null) {
                refreshLayout.showHint(R.string.home_refresh_hint);
            }

            HandlerUtils.removeCallbacks(refreshCheckTask);
            // On success the check runs after 800 ms, and a check already pending is replaced. On
            // failure it is posted at once, and the network-instability toast is shown.
            HandlerUtils.postDelayed(refreshCheckTask, 800);
        } else {
            HandlerUtils.post(refreshCheckTask);
            ToastUtils.show(R.string.network_instability);
        }
    }

    public final void finishRefresh() {
        // The content jumps back without animation, unlike refreshCheckTask, which animates back.
        if (dragOffset > 0) {
            dragTo(0);
        }
        if (refreshLayout != null && refreshLayout.getMode() != 1) {
            refreshLayout.startRefreshing();
        }
    }

    public final void cancelPendingCheck() {
        // Marking the shared animation finished freezes any running drag animation. It also makes
        // refreshCheckTask return early until the next reset().
        HandlerUtils.removeCallbacks(refreshCheckTask);
        if (scrollAnimation != null) {
            scrollAnimation.finished = true;
        }
    }

    /**
     * 移动到指定的位置
     *
     * @param offset 目标位置
     */
    private void dragTo(int offset) {
        // This converts an absolute drag position into the delta that moveContent expects.
        moveContent(offset - dragOffset);
    }

    /**
     * 整体移动
     *
     * @param offset 偏移量
     */
    private void moveViews(int offset) {
        // All six stacked views shift together with offsetTopAndBottom, without a new layout pass.
        // The net-error frame and the capture buttons stay where they are.
        scrollOffset += offset;

        if (titleView != null) {
            ViewCompat.offsetTopAndBottom(titleView, offset);
        }
        if (interceptTopLayout != null) {
            ViewCompat.offsetTopAndBottom(interceptTopLayout, offset);
        }
        if (centerLayout != null) {
            ViewCompat.offsetTopAndBottom(centerLayout, offset);
        }
        if (refreshLayout != null) {
            ViewCompat.offsetTopAndBottom(refreshLayout, offset);
        }
        if (tabLayout != null) {
            ViewCompat.offsetTopAndBottom(tabLayout, offset);
        }
        if (viewPager != null) {
            ViewCompat.offsetTopAndBottom(viewPager, offset);
        }
        // The bottom capture button appears once the collapse exceeds the threshold by more than
        // 10 px. For example, with a threshold of 400, a scrollOffset of -390 keeps it hidden and
        // -391 shows it.
        if (Math.abs(scrollOffset) + 10 <= videoHideThreshold) {
            if (takeVideoBottom != null) {
                takeVideoBottom.setVisibility(INVISIBLE);
            }
        } else {
            if (takeVideoBottom != null) {
                takeVideoBottom.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 移动内容部分
     *
     * @param offset 偏移量
     */
    private void moveContent(int offset) {
        // Only the center, tab and pager views follow the drag. The title and the top area stay
        // fixed, which opens a gap where the refresh header is revealed.
        dragOffset += offset;
        float percent = Math.min(1.5f, dragOffset * 1f / refreshHeight);

        if (centerLayout != null) {
            ViewCompat.offsetTopAndBottom(centerLayout, offset);
        }
        if (tabLayout != null) {
            ViewCompat.offsetTopAndBottom(tabLayout, offset);
        }
        if (viewPager != null) {
            ViewCompat.offsetTopAndBottom(viewPager, offset);
        }

        int translation;
        if (refreshLayout != null) {
            // Up to one header height, the header slides in from -refreshHeight to 0. Beyond that,
            // percent is remapped to range from 0 to 0.5, and the header is pushed down by up to
            // 0.3 of its height. For example, with a header of 80, a drag of 40 gives a
            // translation of -40 and percent 0, while a drag of 120 gives a translation of 24 and
            // percent 100.
            float topDis = Math.max(0, 1 - percent);
            refreshLayout.setTranslationY(translation = (int)(-refreshHeight * topDis));
            float yDis = refreshHeight * 0.3f;
            percent = Math.max(0, percent - 1);
            yDis *= percent * 2;

            if (translation == 0) {
                refreshLayout.setTranslationY((int)yDis);
            }
            refreshLayout.setPercent(percent * 2 * 100);
        }
    }

    private Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            if (DiscoverDragLayout.this.refreshLayout != null) {
                DiscoverDragLayout.this.refreshLayout.startRotating();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The refresh starts only when the animation ends, and only once per setRefreshing
            // cycle.
            if (refreshListener != null && !refreshTriggered) {
                refreshTriggered = true;
                refreshListener.onRefresh();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // do nothing
        }
    };

    private Runnable refreshCheckTask = new Runnable() {
        @Override
        public void run() {
            // When content is still pulled down, it animates back to 0 before the header is
            // switched with startRefreshing. If cancelPendingCheck has marked the animation
            // finished, nothing happens.
            if (dragOffset > 0) {
                if (scrollAnimation.finished) {
                    return;
                }

                clearAnimation();
                scrollAnimation.reset();
                scrollAnimation.setDuration(200);
                // This listener replaces refreshAnimationListener on the shared animation. Later
                // releases that only call setRange can therefore run it again.
                scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (refreshLayout != null) {
                            refreshLayout.startRefreshing();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // do nothing
                    }
                });
                scrollAnimation.setRange(dragOffset, 0);
                startAnimation(scrollAnimation);
            } else {
                // Nothing is pulled down, so the header is switched right away.
                if (refreshLayout != null) {
                    refreshLayout.startRefreshing();
                }
            }
        }
    };

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 进入网络异常的模式
     */
    public void setNetErrorMode(NetFailedView.RetryListener listener) {
        // The list and center area are hidden behind the error frame. While the frame is visible,
        // onStartNestedScroll also rejects all nested scrolling.
        if (centerLayout != null) {
            centerLayout.setVisibility(INVISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(INVISIBLE);
        }
        if (netErrorFrame != null) {
            netErrorFrame.setVisibility(VISIBLE);
        }
        if (netErrorView != null && netErrorView.getView() != null) {
            netErrorView.getView().setVisibility(VISIBLE);
        }
        if (netErrorView != null) {
            netErrorView.setRetryListener(listener);
        }
    }

    /**
     * 隐藏网络异常的View
     */
    public final void hideNetError() {
        // Only the inner error view is hidden. The frame stays visible, so nested scrolling
        // remains blocked until showContent.
        if (netErrorView != null && netErrorView.getView() != null) {
            netErrorView.getView().setVisibility(INVISIBLE);
        }
    }

    /**
     * 退出网络异常模式，显示正常内容
     */
    public final void showContent() {
        // The inner error view's visibility is left unchanged. It becomes visible again only
        // through setNetErrorMode.
        if (centerLayout != null) {
            centerLayout.setVisibility(VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(VISIBLE);
        }
        if (netErrorFrame != null) {
            netErrorFrame.setVisibility(INVISIBLE);
        }
    }

    /**
     * This holds the start and end values for the layout's offset animations. The animations
     * themselves read these values in applyTransformation.
     */
    private static class OffsetAnimation extends Animation {

        int fromOffset;
        int toOffset;
        boolean finished = false;

        final void setRange(int fromOffset, int toOffset) {
            this.fromOffset = fromOffset;
            this.toOffset = toOffset;
        }

        @Override
        public void reset() {
            super.reset();
            // Resetting clears the flag that cancelPendingCheck set. Each newly started drag
            // animation can therefore run again.
            finished = false;
        }
    }

    /**
     * Implemented by the host to start loading. The host then reports the result through
     * setRefreshing.
     */
    public interface RefreshListener {
        /** 刷新中 */
        void onRefresh();
    }

    /**
     * Called on every nested pre-scroll event. Hosts can use it to react to how far the header has
     * collapsed.
     */
    public interface ScrollListener {
        /**
         * @param scrollOffset 整体滑动距离
         * @param headerHeight 需要拖拽的距离
         */
        void onScrolled(int scrollOffset, int headerHeight);
    }

}
