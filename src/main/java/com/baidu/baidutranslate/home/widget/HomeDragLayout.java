/*
 * Lays out a home screen whose top area (a language bar, a scalable input box with a hint and a
 * mic, and four slogan views) sits above a vertical RecyclerView feed, and acts as the
 * nested-scroll parent of that feed. Two shared offsets drive everything: scrollOffset moves the
 * feed between topRootHeight (top expanded) and snapOffset (top collapsed), and refreshOffset adds
 * an extra pull-to-refresh drag on top of it. Drag callbacks consume finger movement, and
 * onStopNestedScroll snaps with OffsetAnimation runs. Bits in modeFlags record which end was last
 * reached and whether the refresh indicator is out, and listeners are told of changes. A refresh
 * runs in this order: the pull settles at twice the indicator height, RefreshListener.onRefresh
 * fires once, then the caller's setRefreshing retracts the pull through refreshRunnable.
 */
package com.baidu.baidutranslate.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.CircleRefreshLayout;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.common.view.recyclerview.UnlimitedPagerLayoutManager;
import com.baidu.baidutranslate.skin.SkinModeImageView;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 首页顶部区域与信息流的嵌套滚动布局，支持下拉刷新
 */

public class HomeDragLayout extends ViewGroup implements NestedScrollingParent2 {

    /**
     * Duration in milliseconds of every offset animation, and the delay collapseTop waits before
     * starting the refresh animation.
     */
    private static final int SCROLL_DURATION = 200;

    /** 滚动高度 */
    private int snapOffset;
    /**
     * Extra pull beyond the expanded top, never below zero; setRefreshOffset adds the same delta
     * to scrollOffset, so scrollOffset - refreshOffset gives the position without the pull.
     */
    private int refreshOffset;
    /**
     * Grows only through Math.max in onMeasure, so it keeps the largest measured input height.
     */
    private int inputViewMaxHeight;
    /**
     * 48/70 of the max height, e.g. a 140 px input shrinks to 96 px when the top is collapsed.
     */
    private int inputViewMinHeight;
    /**
     * Base tops are taken on the first layout pass and let updateGuardians turn the relative
     * offsetTopAndBottom calls into absolute targets.
     */
    private int langViewBaseTop;
    private int inputViewBaseTop;
    private int guardianBaseTop;

    /**
     * Only the first non-null rect passed to setFitSystemRect is kept; later calls are ignored.
     */
    private Rect fitSystemRect;
    private int topRootHeight;
    private int langViewHeight;
    private RefreshListener refreshListener;
    /**
     * Dp value used by the input box's vertical movement; setFitSystemRect replaces it with the
     * inset top in dp.
     */
    private int topInset = 14;
    /**
     * Status bar height converted to dp through DensityUtil.
     */
    private int screenHeight = DensityUtil.pxToDp(DensityUtil.getStatusBarHeight());
    /**
     * Height in dp that onMeasure forces on the top root; e.g. a 24 dp status bar gives 256 dp.
     */
    private float maxPullHeight = 280 - screenHeight;
    /**
     * Dp distance that, divided by maxPullHeight, sets what fraction of the top root stays visible
     * when collapsed.
     */
    private float pullDistance = 76;
    /**
     * Cap on how far onNestedScroll lets a touch drag pull the refresh indicator: three indicator
     * heights.
     */
    private int maxRefreshOffset;
    private int refreshHeight;
    /**
     * Bit 1 means the top was last fully expanded, bit 2 that it was last fully collapsed, bit 4
     * that the refresh indicator is past its own height.
     */
    private int modeFlags = 1;
    /**
     * Set when onRefresh fires and cleared by setRefreshing, so one pull cannot call onRefresh
     * twice.
     */
    private boolean refreshPending = false;
    /** 最近一次滚动状态 */
    private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private RecyclerView.OnScrollListener scrollListener;
    /** 模式切换监听 */
    private OnModeChangeListener modeChangeListener;

    // 视图相关
    private CircleRefreshLayout refreshLayout;
    private View topRootView;
    private View langView;
    private View inputView;
    private RecyclerView feedView;
    private ViewGroup netErrorContainer;
    /** 输入提示文字 */
    private View inputHintView;
    /** 底部阴影 */
    private View editBottomShade;
    /** 麦克风图标 */
    private SkinModeImageView voiceButton;

    private View guardianFirst;
    private View guardianSecond;
    private View guardianThird;
    private View guardianFourth;

    /**
     * Posted by setRefreshing. If a pull is still out, it animates refreshOffset back to 0 and
     * calls startRefreshing when done. Otherwise it calls startRefreshing at once.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshOffset > 0) {
                // The finished check must come before reset() because reset() clears the flag that
                // cancelRefresh set.
                if (refreshAnimation.finished) {
                    // 已取消刷新
                    return;
                }
                // Stops any running offset animation so two animations do not write offsets in the
                // same frames.
                clearAnimation();
                refreshAnimation.reset();
                refreshAnimation.setDuration(SCROLL_DURATION);
                refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (refreshLayout != null) {
                            refreshLayout.startRefreshing();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                refreshAnimation.setRange(refreshOffset, 0);
                startAnimation(refreshAnimation);
            } else {
                if (refreshLayout != null) {
                    refreshLayout.startRefreshing();
                }
            }

        }
    };

    /** 下拉刷新时调整刷新view和布局位移 */
    private OffsetAnimation refreshAnimation = new OffsetAnimation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Lets cancelRefresh freeze the pull where it is, even while frames keep arriving.
            if (finished) {
                return;
            }
            super.applyTransformation(interpolatedTime, t);
            int newOffset = (int) (startValue - (startValue - endValue) * interpolatedTime);
            setRefreshOffset(newOffset);
            notifyScrollState(feedView, ViewCompat.TYPE_TOUCH);
            // Reports the whole current offset as dy, not the change since the last frame.
            dispatchScroll(feedView, Math.abs(newOffset));
        }
    };

    /**
     * Same interpolation as refreshAnimation, applied to scrollOffset and with no finished check,
     * so cancelRefresh does not stop it.
     */
    private OffsetAnimation scrollAnimation = new OffsetAnimation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int newOffset = (int) (startValue - (startValue - endValue) * interpolatedTime);
            setScrollOffset(newOffset);
            notifyScrollState(feedView, ViewCompat.TYPE_TOUCH);
            dispatchScroll(feedView, Math.abs(newOffset));
        }
    };
    /**
     * Spins the indicator as the settle animation starts, and asks for data once when it ends.
     */
    private Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (refreshLayout != null) {
                refreshLayout.startRotating();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (refreshListener != null && !refreshPending) {
                refreshPending = true;
                refreshListener.onRefresh();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private int scrollOffset;
    private NetFailedView netFailedView;

    /**
     * Builds the network-error view with its message and retry text; onFinishInflate puts it into
     * the error container.
     */
    public HomeDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        netFailedView = new NetFailedView(getContext());
        netFailedView.show(getResources().getString(R.string.net_work_error), getResources().getString(R.string.click_retry));
    }

    public HomeDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Looks up children by id. Any of them may be missing, so every later use is null-checked.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topRootView = findViewById(R.id.linear_home_top_root);

        langView = findViewById(R.id.linear_home_lang);
        inputView = findViewById(R.id.et_home_input);

        guardianFirst = findViewById(R.id.tv_home_guardian_first);
        guardianSecond = findViewById(R.id.tv_home_guardian_second);
        guardianThird = findViewById(R.id.tv_home_guardian_third);
        guardianFourth = findViewById(R.id.relative_home_guardian_fourth);

        feedView = (RecyclerView) findViewById(R.id.recycler_view_home_feed);
        netErrorContainer = (ViewGroup) findViewById(R.id.frame_net_error);
        editBottomShade = findViewById(R.id.view_edit_bottom_shade);
        if (netErrorContainer != null) {
            netErrorContainer.addView(netFailedView.getView());
        }
        if (feedView != null) {
            feedView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only forwards a state when it differs from the last one sent, including
                    // states sent by notifyScrollState.
                    if (scrollListener != null && newState != lastScrollState) {
                        lastScrollState = newState;
                        scrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    dispatchScroll(recyclerView, dy);
                }
            });
        }

        refreshLayout = (CircleRefreshLayout) findViewById(R.id.frame_refresh_root);
        inputHintView = findViewById(R.id.tv_home_input);
        voiceButton = (SkinModeImageView) findViewById(R.id.iv_home_edit_voice);
    }

    /**
     * The feed, the error container and the top root are skipped here because they get custom
     * height specs below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 忽略消息、网络错误、收起时的顶部
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == feedView || child == netErrorContainer || child == topRootView) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        if (langView != null) {
            // Valid because langView was measured in the loop above, unless it is the top root
            // itself.
            langViewHeight = langView.getMeasuredHeight();
        }
        if (topRootView != null) {
            // The top root is forced to exactly maxPullHeight dp, whatever its content asks for.
            int topRootHeightSpec = MeasureSpec.makeMeasureSpec((int) DensityUtil.dpToPx(getContext(), maxPullHeight), MeasureSpec.EXACTLY);
            topRootView.measure(widthMeasureSpec, topRootHeightSpec);
            topRootHeight = topRootView.getMeasuredHeight();
        }
        // 计算滚动距离
        snapOffset = (int) (topRootHeight * pullDistance / maxPullHeight);
        if (inputView != null) {
            inputViewMaxHeight = Math.max(inputViewMaxHeight, inputView.getMeasuredHeight());
        }
        inputViewMinHeight = (int) (inputViewMaxHeight * 48f / 70f);
        if (refreshLayout != null) {
            refreshHeight = refreshLayout.getMeasuredHeight();
        }
        // For example, a 100 px indicator lets the drag reach 300 px.
        maxRefreshOffset = (int) (refreshHeight * 3f);
        refreshOffset = Math.max(refreshOffset, 0);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (feedView != null) {
            // The feed is sized to the space below the collapsed top, so it fills the screen once
            // collapsed.
            measureChild(feedView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize - snapOffset, MeasureSpec.EXACTLY));
        }
        if (netErrorContainer != null) {
            // The error panel only fills the space below the fully expanded top.
            measureChild(netErrorContainer, widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize - topRootHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The full layout runs only while scrollOffset is 0, which is the first pass, or every pass if
     * topRootHeight is 0. Later passes leave the feed alone, so the offsets applied to it with
     * offsetTopAndBottom are not undone.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (scrollOffset == 0) {
            // From here on the feed counts as sitting at the expanded position.
            scrollOffset = topRootHeight;
            int startTop = 0;
            if (topRootView != null) {
                topRootView.layout(l, t, r, topRootHeight);
                startTop += topRootHeight;
            }
            if (feedView != null) {
                feedView.layout(l, startTop, r, startTop + feedView.getMeasuredHeight());
            }
            if (refreshLayout != null) {
                // The indicator starts at the feed's top edge; setRefreshOffset hides or shows it
                // with translationY.
                refreshLayout.layout(l, startTop, r, startTop + refreshLayout.getMeasuredHeight());
            }
            if (netErrorContainer != null) {
                int height = netErrorContainer.getMeasuredHeight();
                int width = netErrorContainer.getMeasuredWidth();
                startTop = topRootHeight;
                netErrorContainer.layout(l, startTop, l + width, startTop + height);
            }
            // Hint, mic and shade are first placed at the top-left corner; updateInputViews then
            // moves them relative to the input box.
            if (inputHintView != null) {
                inputHintView.layout(l, t, l + inputHintView.getMeasuredWidth(), t + inputHintView.getMeasuredHeight());
            }
            if (voiceButton != null) {
                voiceButton.layout(l, t, l + voiceButton.getMeasuredWidth(), t + voiceButton.getMeasuredHeight());
            }
            if (editBottomShade != null) {
                editBottomShade.setVisibility(View.INVISIBLE);
                editBottomShade.layout(l, t, l + editBottomShade.getMeasuredWidth(), t + editBottomShade.getMeasuredHeight());
            }
            updateInputViews();
            // 保存视图初始位置
            if (langView != null) {
                // Math.max keeps the lowest top seen, so a later pass with views already shifted
                // upward does not lower the base.
                langViewBaseTop = Math.max(langViewBaseTop, langView.getTop());
            }
            if (inputView != null) {
                inputViewBaseTop = Math.max(inputViewBaseTop, inputView.getTop());
            }
            if (guardianFirst != null) {
                guardianBaseTop = Math.max(guardianBaseTop, guardianFirst.getTop());
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.layout(l, topRootHeight, r, topRootHeight + refreshLayout.getMeasuredHeight());
            }
            // Re-places the top root only while the feed rests exactly at the expanded position.
            if (scrollOffset == topRootHeight && topRootView != null) {
                topRootView.layout(l, t, r, topRootHeight);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        // Takes part only in vertical scrolls, while enabled, while the indicator reports mode 1,
        // and while the error panel is hidden.
        return refreshLayout != null && refreshLayout.getMode() == 1
                && isEnabled() && !(netErrorContainer != null && netErrorContainer.getVisibility() == View.VISIBLE)
                && (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // A new drag cancels any snap or refresh animation still running.
        clearAnimation();
        if (refreshLayout != null) {
            refreshLayout.startRefreshing();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A negative dyUnconsumed is a downward drag the feed could not use; it only counts once
        // the feed is at its first item.
        if (dyUnconsumed < 0 && !(feedView != null && feedView.canScrollVertically(-1))) {
            // 未被消耗
            if (scrollOffset - refreshOffset < topRootHeight) {
                // 展开顶部
                int consumed = Math.min(Math.abs(topRootHeight - (scrollOffset - refreshOffset)), Math.abs(dyUnconsumed));
                offsetContent(Math.abs(consumed));
                notifyScrollState(feedView, type);
                dispatchScroll(feedView, Math.abs(consumed));
            } else if (refreshOffset <= maxRefreshOffset && type == ViewCompat.TYPE_TOUCH) {
                // 显示下拉刷新
                int consumed = Math.min(Math.abs(refreshOffset - maxRefreshOffset), Math.abs(dyUnconsumed));
                changeRefreshOffset(Math.abs(consumed));
                notifyScrollState(feedView, type);
                dispatchScroll(feedView, Math.abs(consumed));
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // dy > 0 is an upward finger move. Anything put in consumed[1] is removed before the feed
        // scrolls itself.
        if (dy > 0) {
            if (refreshOffset > 0) {
                // 先收起下拉刷新
                int used = Math.min(refreshOffset, dy);
                consumed[1] = used;
                changeRefreshOffset(-used);
                notifyScrollState(feedView, type);
                dispatchScroll(feedView, Math.abs(used));
            } else if (scrollOffset - refreshOffset > snapOffset) {
                // 未上滚到底部
                int left = scrollOffset - refreshOffset - snapOffset;
                int used = Math.min(left, dy);
                consumed[1] = used;
                offsetContent(-used);
                notifyScrollState(feedView, type);
                dispatchScroll(feedView, Math.abs(used));
            }
        }
    }

    private void offsetContent(int offset) {
        setScrollOffset(scrollOffset + offset);
    }

    /**
     * Moves the feed by the difference from the current offset, then redraws the top area for the
     * new position.
     */
    private void setScrollOffset(int newOffset) {
        int offset = newOffset - scrollOffset;
        if (feedView != null) {
            ViewCompat.offsetTopAndBottom(feedView, offset);
        }
        scrollOffset += offset;

        updateGuardians();

        int feedHeight = scrollOffset - refreshOffset;
        // Flags only change when the position hits either end exactly. In between they keep the
        // last end reached, which onStopNestedScroll uses to choose the snap direction.
        if (feedHeight == topRootHeight && !isTopExpanded()) {
            removeFlag(2);
            addFlag(1);
            notifyModeChange(1, 2);
        } else if (feedHeight == snapOffset && !isBottomExpanded()) {
            removeFlag(1);
            addFlag(2);
            notifyModeChange(2, 1);
        }
    }

    private void changeRefreshOffset(int offset) {
        setRefreshOffset(refreshOffset + offset);
    }

    /**
     * offsetTopAndBottom is relative, so the target is turned into a delta first.
     */
    private void setRefreshOffset(int newOffset) {
        int offset = newOffset - refreshOffset;
        // Beyond 1.5 indicator heights the drag is damped to a third. Integer division truncates,
        // so moves under 3 px do nothing there.
        if (newOffset > refreshHeight * 1.5f) {
            offset /= 3;
        }
        if (feedView != null) {
            ViewCompat.offsetTopAndBottom(feedView, offset);
        }
        refreshOffset += offset;
        // Moving both offsets together keeps scrollOffset - refreshOffset, and with it the top
        // area's state, unchanged while pulling.
        scrollOffset += offset;
        float percent = Math.min(2f, refreshOffset / (refreshHeight * 1f));
        if (refreshLayout != null) {
            // Below one indicator height the indicator stays partly hidden. With a 100 px
            // indicator and a 40 px pull, percent is 0.4 and translationY is -60.
            int hideOffset = (int) (-refreshHeight * Math.max(0f, 1f - percent));
            refreshLayout.setTranslationY(hideOffset);
            float overPercent = Math.max(0f, percent - 1f);
            // Past one height the indicator sinks further, about 0.3 of its height per extra
            // height pulled: 30 px at a 200 px pull. setPercent then gets 0 to 100.
            int pullOffset = (int) ((refreshHeight * 0.29999995f) * overPercent);
            if (hideOffset == 0) {
                refreshLayout.setTranslationY(pullOffset);
            }
            refreshLayout.setPercent(overPercent * 100f);
        }

        // A pull exactly equal to the indicator height leaves the flag as it was.
        if (refreshOffset > refreshHeight && !isRefreshShown()) {
            addFlag(4);
            notifyModeChange(4, 0);
        } else if (refreshOffset < refreshHeight && isRefreshShown()) {
            removeFlag(4);
            notifyModeChange(0, 4);
        }
    }

    private void addFlag(int flags) {
        modeFlags = flags | modeFlags;
    }

    private void removeFlag(int flags) {
        modeFlags = ~flags & modeFlags;
    }

    /**
     * scrollTop is how far the top has collapsed: 0 when expanded and releaseOffset when fully
     * collapsed. It is negative only when the position is below the expanded end, and then nothing
     * is redrawn.
     */
    private void updateGuardians() {
        int scrollTop = topRootHeight - (scrollOffset - refreshOffset);
        if (scrollTop < 0) {
            return;
        }
        int releaseOffset = topRootHeight - snapOffset;
        if (langView != null) {
            int top = scrollTop;
            // 上移一点距离
            float offset = top * ((langViewHeight * 1f) / releaseOffset);
            offset -= langViewBaseTop - langView.getTop();
            ViewCompat.offsetTopAndBottom(langView, -((int) offset));
        }
        if (inputView != null) {
            int top = scrollTop;
            // 上移一点距离
            float offset = top * (((langViewHeight - DensityUtil.dpToPx(topInset)) * 1f) / releaseOffset);
            offset -= inputViewBaseTop - inputView.getTop();
            ViewCompat.offsetTopAndBottom(inputView, -((int) offset));
        }

        int percent = (int) (Math.max(0, scrollTop) * 1f / (releaseOffset) * 100);
        float scale = percent / 100f;
        // The scale falls linearly from 1 to min/max: with 48/70 it reaches about 0.686 at full
        // collapse and about 0.843 halfway.
        float sy = 1f - (1f - (inputViewMinHeight * 1f / inputViewMaxHeight)) * scale;
        if (inputView != null) {
            // A zero pivot shrinks the box toward its top edge, so its top stays where the move
            // put it.
            inputView.setPivotY(0);
            inputView.setScaleY(sy);
        }

        // Hint and mic are re-centered after the input box has moved and been scaled.
        updateInputViews();

        // 守护口号淡出、上移并缩放
        int offset = (int) (scrollTop * 0.5f - (guardianBaseTop - (guardianFirst != null ? guardianFirst.getTop() : 0)));
        // The slogans fade fully out and shrink to 0.85 scale as percent reaches 100.
        float scale1 = 1 - scale * 0.14999998f;
        if (guardianFirst != null) {
            guardianFirst.setAlpha((100 - percent) / 100f);
            ViewCompat.offsetTopAndBottom(guardianFirst, -offset);
            ViewUtils.setScale(guardianFirst, scale1);
        }
        if (guardianSecond != null) {
            guardianSecond.setAlpha((100 - percent) / 100f);
            ViewCompat.offsetTopAndBottom(guardianSecond, -offset);
            ViewUtils.setScale(guardianSecond, scale1);
        }
        if (guardianThird != null) {
            guardianThird.setAlpha((100 - percent) / 100f);
            ViewCompat.offsetTopAndBottom(guardianThird, -offset);
            ViewUtils.setScale(guardianThird, scale1);
        }
        if (guardianFourth != null) {
            guardianFourth.setAlpha((100 - percent) / 100f);
            ViewCompat.offsetTopAndBottom(guardianFourth, -offset);
            ViewUtils.setScale(guardianFourth, scale1);
        }
    }

    /**
     * The hint is centered vertically in the scaled input height, 15 dp in from its left edge. The
     * mic is centered the same way, 12 dp in from its right edge. Because the offset calls are
     * relative, each target is taken minus the view's current position.
     */
    private void updateInputViews() {
        int inputTop = inputView == null ? 0 : inputView.getTop();
        int inputLeft = inputView == null ? 0 : inputView.getLeft();
        int inputHeight = inputView == null ? 0 : inputView.getHeight();
        int inputWidth = inputView == null ? 0 : inputView.getWidth();
        float scaleY = inputView == null ? 0f : inputView.getScaleY();
        float scaledInputHeight = inputHeight * scaleY;

        int hintTop = inputHintView == null ? 0 : inputHintView.getTop();
        int hintLeft = inputHintView == null ? 0 : inputHintView.getLeft();
        int hintHeight = inputHintView == null ? 0 : inputHintView.getHeight();
        int micTop = voiceButton == null ? 0 : voiceButton.getTop();
        int micLeft = voiceButton == null ? 0 : voiceButton.getLeft();
        int micHeight = voiceButton == null ? 0 : voiceButton.getHeight();
        int micWidth = voiceButton == null ? 0 : voiceButton.getWidth();

        // For example, a scaled height of 96 and a 40 px hint place the hint 28 px below the input
        // top.
        int hintToTop = (int) ((scaledInputHeight - hintHeight) / 2f);
        int micToTop = (int) ((scaledInputHeight - micHeight) / 2f);

        int hintToLeft = DensityUtil.dpToPx(15) + inputLeft;
        int micToLeft = inputLeft + inputWidth - micWidth - DensityUtil.dpToPx(12);

        int topOffset = inputTop - hintTop + hintToTop;
        int leftOffset = hintToLeft - hintLeft;

        int micTopOffset = inputTop - micTop + micToTop;
        int micLeftOffset = micToLeft - micLeft;

        if (inputHintView != null) {
            ViewCompat.offsetTopAndBottom(inputHintView, topOffset);
            ViewCompat.offsetLeftAndRight(inputHintView, leftOffset);
        }
        if (voiceButton != null) {
            ViewCompat.offsetTopAndBottom(voiceButton, micTopOffset);
            ViewCompat.offsetLeftAndRight(voiceButton, micLeftOffset);
        }

        // 底部阴影
        if (editBottomShade != null) {
            // The shade shows only when scrollOffset equals snapOffset exactly, and its top is
            // moved to pullDistance dp.
            if (scrollOffset == snapOffset) {
                if (editBottomShade.getVisibility() != View.VISIBLE) {
                    editBottomShade.setVisibility(View.VISIBLE);
                }
                int top = editBottomShade.getTop();
                int height = (int) (DensityUtil.dpToPx(pullDistance));
                ViewCompat.offsetTopAndBottom(editBottomShade, height - top);
            } else {
                editBottomShade.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // Only the end of a touch drag snaps or starts a refresh. The end of a fling can only snap
        // back to expanded.
        boolean refreshing = type == ViewCompat.TYPE_TOUCH;
        if (refreshOffset > 0 && refreshing) {
            // 下拉刷新已拉出
            if (refreshOffset < refreshHeight * 2f) {
                // 往上收起刷新view
                clearAnimation();
                refreshAnimation.reset();
                refreshAnimation.setDuration(SCROLL_DURATION);
                refreshAnimation.setRange(refreshOffset, 0);
                // 正常状态就取消刷新
                startAnimation(refreshAnimation);
            } else if (refreshOffset > refreshHeight * 2f) {
                // 过了刷新的位置, 回弹到刷新位置
                clearAnimation();
                refreshAnimation.reset();
                refreshAnimation.setDuration(SCROLL_DURATION);
                refreshAnimation.setRange(refreshOffset, (int) (refreshHeight * 2f));
                // This listener starts the spinner and fires onRefresh once the pull has settled
                // at two heights.
                refreshAnimation.setAnimationListener(refreshAnimationListener);
                startAnimation(refreshAnimation);
            }
        } else if (scrollOffset < topRootHeight && refreshing) {
            // 上滚时未到底部还没释放，考虑回弹
            if (isTopExpanded()) {
                // 回弹到顶部的位置
                clearAnimation();
                scrollAnimation.reset();
                scrollAnimation.setDuration(SCROLL_DURATION);
                scrollAnimation.setRange(scrollOffset, snapOffset + refreshOffset);
                startAnimation(scrollAnimation);
            } else if (scrollOffset > snapOffset && isBottomExpanded()) {
                // 回弹到底部固定的位置
                clearAnimation();
                scrollAnimation.reset();
                scrollAnimation.setDuration(SCROLL_DURATION);
                scrollAnimation.setRange(scrollOffset, topRootHeight + refreshOffset);
                startAnimation(scrollAnimation);
            }
        } else if (!refreshing && scrollOffset < topRootHeight && scrollOffset > snapOffset && isBottomExpanded()) {
            // 回弹到底部固定的位置
            clearAnimation();
            scrollAnimation.reset();
            scrollAnimation.setDuration(SCROLL_DURATION);
            scrollAnimation.setRange(scrollOffset, topRootHeight + refreshOffset);
            startAnimation(scrollAnimation);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false in both fling callbacks leaves flings entirely to the feed.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * 展开顶部，列表滚动到开头并触发刷新
     */
    public final void collapseTop() {
        // Only a top that is at least partly collapsed is animated back to fully expanded; the
        // listener is cleared before the animation starts.
        boolean closeTranslate = scrollOffset < topRootHeight;
        if (closeTranslate) {
            // 展开顶部
            clearAnimation();
            scrollAnimation.reset();
            scrollAnimation.setDuration(SCROLL_DURATION);
            scrollAnimation.setRange(scrollOffset, topRootHeight);
            scrollAnimation.setAnimationListener(null);
            startAnimation(scrollAnimation);
        }

        if (closeTranslate) {
            // 等展开动画结束后再显示刷新
            postDelayed(() -> finishRefreshAnimation(), SCROLL_DURATION);
        } else {
            finishRefreshAnimation();
        }
        // The smooth scroller returns the feed to its first item at the same time.
        LinearSmoothScroller layoutManager = new UnlimitedPagerLayoutManager(getContext());
        layoutManager.setTargetPosition(0);
        if (feedView != null && feedView.getLayoutManager() != null) {
            feedView.getLayoutManager().startSmoothScroll(layoutManager);
        }
    }

    private void finishRefreshAnimation() {
        animateRefreshOffset(refreshAnimationListener);
    }

    /**
     * Starts the settle animation only when the pull is short of two indicator heights, and
     * reports whether it started.
     */
    private boolean animateRefreshOffset(Animation.AnimationListener listener) {
        if (refreshOffset < refreshHeight * 2f) {
            clearAnimation();
            refreshAnimation.reset();
            refreshAnimation.setDuration(SCROLL_DURATION);
            refreshAnimation.setRange(refreshOffset, (int) (refreshHeight * 2f));
            refreshAnimation.setAnimationListener(listener);
            startAnimation(refreshAnimation);
            return true;
        }
        return false;
    }

    /**
     * 刷新结束后收起刷新视图
     *
     * @param refreshing true 显示刷新提示，false 提示网络错误
     */
    public final void setRefreshing(boolean refreshing) {
        // Clearing the flag lets the next pull trigger onRefresh again.
        refreshPending = false;
        if (refreshing) {
            if (refreshLayout != null) {
                // 提示文案
                refreshLayout.showHint(R.string.home_refresh_hint);
            }
            // Any earlier pending retract is dropped, so the pull retracts 800 ms after the latest
            // call.
            HandlerUtils.removeCallbacks(refreshRunnable);
            HandlerUtils.postDelayed(refreshRunnable, 800L);
        } else {
            ToastUtils.show(R.string.net_work_error);
            // The failure path retracts right away and leaves any delayed retract already queued
            // in place.
            HandlerUtils.post(refreshRunnable);
        }
    }

    /**
     * While the error panel is visible, onStartNestedScroll refuses drags, so the top area stays
     * put.
     */
    public void setNetErrorMode(NetFailedView.RetryListener listener) {
        if (feedView != null) {
            feedView.setVisibility(View.INVISIBLE);
        }
        if (netErrorContainer != null) {
            netErrorContainer.setVisibility(View.VISIBLE);
        }
        if (netFailedView != null) {
            netFailedView.setRetryListener(listener);
        }
    }

    public final void showFeedView() {
        if (feedView != null) {
            feedView.setVisibility(View.VISIBLE);
        }
        if (netErrorContainer != null) {
            netErrorContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void setFitSystemRect(Rect rect) {
        if (rect != null && fitSystemRect == null) {
            fitSystemRect = rect;
            if (langView != null) {
                langView.setPadding(0, rect.top + DensityUtil.dpToPx(10), 0, DensityUtil.dpToPx(10));
            }
            if (inputView != null) {
                inputView.setPadding(0, rect.top, 0, 0);
            }
            // topInset is read here before the next line but one replaces it. An inset of 24 dp
            // gives 24 + 48 + 14 = 86 dp. The new values take effect in the next onMeasure.
            pullDistance = DensityUtil.pxToDp(rect.top) + 48f + topInset;
            maxPullHeight += DensityUtil.pxToDp(rect.top);
            topInset = DensityUtil.pxToDp(rect.top);
        }
    }

    /**
     * 重置顶部
     */
    public final void resetRefresh() {
        if (refreshOffset > 0) {
            // Jumps straight to zero with no animation; no damping applies because a target of 0
            // is below the threshold.
            setRefreshOffset(0);
        }
        if (refreshLayout != null && refreshLayout.getMode() != 1) {
            refreshLayout.startRefreshing();
        }
    }

    /**
     * Drops a pending retract and freezes refreshAnimation. The flag stays set until the next
     * reset(), which also makes a queued refreshRunnable return early.
     */
    public final void cancelRefresh() {
        HandlerUtils.removeCallbacks(refreshRunnable);
        refreshAnimation.finished = true;
    }

    private boolean isRefreshShown() {
        return (modeFlags & 4) != 0;
    }

    public final boolean isTopExpanded() {
        return (modeFlags & 1) != 0;
    }

    public final boolean isBottomExpanded() {
        return (modeFlags & 2) != 0;
    }

    /**
     * Raw bitmask; see isTopExpanded, isBottomExpanded and bit 4 for meanings.
     */
    public int getMode() {
        return modeFlags;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Holds only a start and end offset; the subclasses map interpolatedTime onto them. reset()
     * clears finished, so each reuse starts unfrozen.
     */
    private static class OffsetAnimation extends Animation {
        int startValue;
        int endValue;
        boolean finished = false;

        final void setRange(int startOffset, int endOffset) {
            this.startValue = startOffset;
            this.endValue = endOffset;
        }

        @Override
        public void reset() {
            super.reset();
            finished = false;
        }
    }

    /**
     * Both arguments are flag values. The calls made here are (1, 2), (2, 1), (4, 0) and (0, 4).
     */
    public interface OnModeChangeListener {
        /**
         * 模式改变通知
         */
        void onModeChange(int mode, int fromMode);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnScrollModeChangeListener(OnModeChangeListener listener) {
        modeChangeListener = listener;
    }

    private void notifyScrollState(RecyclerView recyclerView, int newState) {
        if (scrollListener == null || recyclerView == null) {
            return;
        }
        // Maps the nested-scroll type to a RecyclerView state: touch becomes DRAGGING, anything
        // else SETTLING. IDLE only ever comes from the feed's own listener.
        int dispatchState = newState == ViewCompat.TYPE_TOUCH ? RecyclerView.SCROLL_STATE_DRAGGING : RecyclerView.SCROLL_STATE_SETTLING;
        if (dispatchState != lastScrollState) {
            lastScrollState = dispatchState;
            scrollListener.onScrollStateChanged(recyclerView, lastScrollState);
        }
    }

    private void dispatchScroll(RecyclerView feedView, int dy) {
        if (scrollListener != null) {
            // Horizontal movement is always reported as 0.
            scrollListener.onScrolled(feedView, 0, dy);
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    private void notifyModeChange(int mode, int fromMode) {
        if (modeChangeListener != null) {
            modeChangeListener.onModeChange(mode, fromMode);
        }
    }
}
