/*
 * Wraps one list or scroll view in a vertical layout. Dragging down past the top reveals a hidden
 * header that starts a refresh, and dragging up past the bottom reveals a footer loading row. The
 * constructor adds the header with a negative top margin equal to its height. onFinishInflate
 * appends the footer after the XML children and finds the content child. onInterceptTouchEvent
 * takes over a vertical drag only when the content is at its top or bottom edge, and records
 * pullDirection. onTouchEvent then moves the header's top margin, which shifts the whole column,
 * and on release either starts loading or snaps back. completeHeaderRefresh, called by the owner,
 * hides the header again.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.rp.lib.util.Logger;

public class PullToRefreshView extends LinearLayout {

    private OnFooterRefreshListener footerRefreshListener;
    private OnHeaderRefreshListener headerRefreshListener;

    private boolean disablePullup = true; // 默认关闭上拉加载
    private boolean disablePulldown = false; // 默认打开下拉刷新

    /**
     * Values for headerState and footerState. Both fields start at 0, which matches none of these,
     * so the first pull always takes the state-change branches.
     */
    private final static int RELEASE_TO_REFRESH = 3;
    private final static int PULL_TO_REFRESH = 2;
    private final static int LOADING = 4;
    private String pageName;

    // 实际的padding的距离与界面上偏移距离的比例
    private static final float RATIO = 0.3f;

    private LayoutInflater inflater;

    private TextView headerText;
    private TextView headerSubText;
    private ProgressBar headerProgress;
    private ImageView headerImage;

    private ProgressBar footerProgress;
    private ImageView footerImage;
    private View headerView;

    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    // for footer view
    private TextView footerText;
    private View footerView;
    /**
     * Measured once in onFinishInflate. Added to headerHeight, it gives how far the top margin
     * must drop below zero before the footer is fully shown.
     */
    private int footerHeight;

    // 下拉刷新状态
    private int headerState;
    // 上拉加载状态
    private int footerState;
    /**
     * When true, onTouchEvent consumes every event without moving the header or the footer.
     */
    private boolean pullDisabled;
    private ScrollListener scrollListener;

    /**
     * Raw screen coordinates shared by the interceptor, onTouchEvent and touchListener. lastY is
     * the baseline that deltaY is measured from.
     */
    private int touchDownX;
    private int touchDownY;
    private int lastY;
    private int currentY;
    private int pullDirection; // 1:下拉刷新，0：上拉加载

    // for ListView and ScrollView
    private AdapterView<?> adapterView;
    private ScrollView scrollView;

    /**
     * The header's own top padding as inflated. It is restored on each pull because
     * beginHeaderRefresh may have enlarged it.
     */
    private int headerPaddingTop;
    /**
     * Measured header height. A top margin of -headerHeight is the resting, hidden position.
     */
    private int headerHeight;

    /**
     * Start time of the current refresh, read by completeHeaderRefresh to keep the spinner visible
     * for at least one second.
     */
    private long lastRefreshTime;

    /**
     * 滑动监听接口
     */
    public interface ScrollListener {

        /**
         * Default no-op bodies let callers override only the callback they need.
         */
        default void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

        default void onScrollStateChanged(AbsListView view, int scrollState) {}

    }

    /**
     * Header setup happens here, before the XML children are added, so the header always ends up
     * as child 0.
     */
    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // header rotate animation
        flipDownAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        // The arrow turns 180 degrees over 250 ms. fillAfter keeps it at the final angle until the
        // next animation or clearAnimation.
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        // Reverse of flipDownAnimation. It returns the arrow to 0 when a pull drops back below the
        // release point.
        flipUpAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());

        // The layout editor gets no header or footer, so every view field stays null in edit mode.
        if (isInEditMode()) {
            return;
        }

        headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerSubText = (TextView) headerView.findViewById(R.id.pull_to_refresh_sub_text);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

        // header layout
        measureView(headerView);
        // The header has not been laid out yet, so it is measured by hand to learn its height for
        // the hiding margin.
        headerHeight = headerView.getMeasuredHeight();
        headerPaddingTop = headerView.getPaddingTop();
        LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin of the full height places the header just above the visible area.
        headerLp.topMargin = -headerHeight;
        addView(headerView, headerLp);
    }

    public boolean getDisablePullup() {
        return disablePullup;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.logInfo("onFinishInflate addFooterView");
        if (isInEditMode()) {
            return;
        }
        // Inflated here, after the XML children exist, so addView puts the footer last and
        // initScrollChild can skip it.
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);

        // footer layout
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams footerLp = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);

        addView(footerView, footerLp);
        initScrollChild();
    }

    private void initScrollChild() {
        if (isInEditMode()) {
            return;
        }

        int childCount = getChildCount();
        // Three children are expected: the header, the content, and the footer.
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views, and AdapterView or ScrollView must in the second position!");
        }

        // Stops before the last child, which is the footer. If several children match, the last
        // match of each type is kept.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) child;
            } if (child instanceof ScrollView) {
                // finding ScrollView
                scrollView = (ScrollView) child;
            }
        }

        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }

        if (adapterView != null) {
            // touchListener only records coordinates and returns false, so the content child still
            // scrolls normally.
            adapterView.setOnTouchListener(touchListener);
            if (adapterView instanceof ListView) {
                ((ListView) adapterView).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (scrollListener != null) {
                            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollListener != null) {
                            scrollListener.onScrollStateChanged(view, scrollState);
                        }
                    }
                });
            }
        } else if (scrollView != null) {
            scrollView.setOnTouchListener(touchListener);
        }
    }

    /**
     * Measures a view before it has a parent layout pass. The parent spec of 0 is UNSPECIFIED with
     * size 0. The height is EXACTLY when the layout params give a positive height; otherwise it is
     * UNSPECIFIED, so the view reports its natural height.
     */
    private static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // lastY is set only at DOWN here, so deltaY in the MOVE branch is the total vertical
            // travel since the finger went down.
            touchDownY = y;
            touchDownX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            currentY = y;
            int deltaY = y - lastY;
            int deltaX = x - touchDownX;
            boolean intercept = false;
            // 正在刷新或正在加载时，不处理
            if (headerState == LOADING || footerState == LOADING) {
                break;
            }
            // 禁止上下滑动
            if ((deltaY >= 0 && disablePulldown) || (deltaY <= 0 && disablePullup)) {
                break;
            }
            // A 10 px dead zone keeps small jitters from stealing the gesture from the content.
            if (Math.abs(deltaY) < 10) {
                break;
            }

            // 上下滑动多于左右
            if (Math.abs(deltaX) <= Math.abs(deltaY)) {
                AdapterView<?> adapterChild = adapterView;
                if (adapterChild != null) {// 如果列表
                    if (deltaY > 0) {
                        View firstChild = adapterChild.getChildAt(0);
                        // An adapter view with no visible children counts as being at the top.
                        if (firstChild == null) {
                            pullDirection = 1;
                            intercept = true;
                        } else if (adapterView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) { // 如果首个元素的上边缘，距离父控件顶部的距离是0，就说明listview滚动到最顶端了
                            pullDirection = 1;
                            intercept = true;
                        } else {
                            // 首个元素的上边缘与列表上内边距相差不超过8
                            int top = firstChild.getTop();
                            int padding = adapterView.getPaddingTop();
                            if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
                                pullDirection = 1;
                                intercept = true;
                            }
                        }
                    } else if (deltaY < 0) {
                        // The pull-up test only passes when the last adapter item is visible and
                        // its bottom is within this layout's height.
                        View lastChild = adapterChild.getChildAt(adapterChild.getChildCount() - 1);//可见区域最后一个元素
                        if (lastChild == null) {
                            break;
                        } else if (lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                            pullDirection = 0;
                            intercept = true;
                        }
                    }
                }
                // Checked only when the list test did not intercept. The ScrollView is at its
                // bottom when its content height is no more than this layout's height plus the
                // current scroll offset.
                if (!intercept && scrollView != null) {
                    View child = scrollView.getChildAt(0);
                    if (deltaY > 0 && scrollView.getScrollY() == 0) {
                        pullDirection = 1;
                        intercept = true;
                    } else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                        pullDirection = 0;
                        intercept = true;
                    }
                }
                // Returning true cancels the child's gesture and sends the rest of the drag to
                // onTouchEvent.
                if (intercept) {
                    return true;
                }

            }
        // A MOVE that is not intercepted falls through to here and only updates currentY.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            currentY = y;
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullDisabled) {
            return true;
        }
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownY = y;
            touchDownX = x;
            currentY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            currentY = y;
            // lastY still holds the DOWN position on the first delivered MOVE, so the first step
            // includes all travel so far. Later steps are increments, because lastY is updated at
            // the end of each MOVE.
            int deltaY = y - lastY;
            if (pullDirection == 1 && !disablePulldown) {// 下拉
                int newMargin = moveHeader(deltaY);
                // Restores the normal top padding, which beginHeaderRefresh may have enlarged, and
                // shows the sub text hidden during loading.
                headerView.setPadding(0, headerPaddingTop, 0, 0);
                headerSubText.setVisibility(View.VISIBLE);

                // The header is fully shown once the margin reaches 0. With a 100 px header and
                // RATIO 0.3, that takes about 334 px of finger travel. The headerState guard
                // starts the arrow flip only once per crossing.
                if (newMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
                    headerText.setText(R.string.pull_to_refresh_release_label);
                    headerText.setVisibility(View.VISIBLE);
                    headerImage.clearAnimation();
                    headerImage.startAnimation(flipDownAnimation);
                    headerState = RELEASE_TO_REFRESH;
                    // A statistics event is sent only on the page named "favorite", split by login
                    // state.
                    if ("favorite".equals(pageName)) {
                        if (!SapiAccountManager.getInstance().isLogin()) {
                            StatService.onEvent(getContext(), "me_favor_syncrelease", "[收藏夹]出现“释放即可同步”提示的次数 未登录");
                        } else {
                            StatService.onEvent(getContext(), "me_favor_syncrelease", "[收藏夹]出现“释放即可同步”提示的次数 登录");
                        }
                    }
                } else if (newMargin < 0 && newMargin > -headerHeight) {
                    if (headerState == RELEASE_TO_REFRESH) {
                        headerImage.clearAnimation();
                        headerImage.startAnimation(flipUpAnimation);
                    }
                    headerText.setText(R.string.pull_to_refresh_pull_label);
                    headerState = PULL_TO_REFRESH;
                    // Limits the "pull" statistics event to once per gesture. The flag is cleared
                    // only when a pull is released without refreshing.
                    if (!pullHintShown) {
                        pullHintShown = true;
                        if ("favorite".equals(pageName)) {
                            if (!SapiAccountManager.getInstance().isLogin()) {
                                StatService.onEvent(getContext(), "me_favor_syncdowm", "[收藏夹]出现“下拉同步”提示的次数 未登录");
                            } else {
                                StatService.onEvent(getContext(), "me_favor_syncdowm", "[收藏夹]出现“下拉同步”提示的次数 登录");
                            }
                        }
                    }

                }
            } else if (pullDirection == 0 && !disablePullup) {// 上拉
                // For an upward pull, moveHeader keeps the margin at or below -headerHeight, so
                // offset grows more negative as the finger rises.
                int offset = moveHeader(deltaY);
                // Example: header 100 px and footer 60 px. The release label appears once the
                // margin reaches -160, which is about 200 px of upward finger travel at RATIO 0.3.
                if (Math.abs(offset) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
                    footerText.setText(R.string.pull_to_refresh_footer_release_label);
                    footerImage.clearAnimation();
                    footerImage.startAnimation(flipDownAnimation);
                    footerState = RELEASE_TO_REFRESH;
                } else if (Math.abs(offset) < headerHeight + footerHeight) {
                    footerImage.clearAnimation();
                    footerImage.startAnimation(flipDownAnimation);
                    footerText.setText(R.string.pull_to_refresh_footer_pull_label);
                    footerState = PULL_TO_REFRESH;
                }
            }
            lastY = y;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            currentY = y;
            // On release, the margin decides the outcome. A fully shown header starts a refresh;
            // otherwise the header is hidden again.
            if (pullDirection == 1) {// 下拉
                int topMargin = getHeaderTopMargin();
                if (topMargin >= 0) {
                    // 开始刷新
                    beginHeaderRefresh(false);
                } else {
                    // 还没有执行刷新，重新隐藏
                    setHeaderTopMargin(-headerHeight);
                    pullHintShown = false;
                }
            } else if (pullDirection == 0) {
                int topMargin = getHeaderTopMargin();
                // Pulled far enough: the margin is held at exactly -(headerHeight + footerHeight)
                // so the footer stays fully visible with its spinner.
                if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                    // 开始执行footer 刷新
                    footerState = LOADING;
                    setHeaderTopMargin(-headerHeight - footerHeight);
                    footerImage.setVisibility(View.GONE);
                    footerImage.clearAnimation();
                    footerImage.setImageDrawable(null);
                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
                } else {
                    // Not far enough: snapping back to -headerHeight hides the footer again.
                    setHeaderTopMargin(-headerHeight);
                }
            }
            break;
        }

        return super.onTouchEvent(event);
    }

    private boolean pullHintShown = false;

    /**
     * Attached to the content child. It keeps currentY and touchDownY current while the child
     * handles the touch itself, and returning false leaves the event with the child.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int y = (int) event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                currentY = y;
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownY = y;
                currentY = touchDownY;
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * @功能描述: 设置滑动监听
     */
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /*
     * 滑动headerView处理
     */
    private int moveHeader(int deltaY) {
        // Shifts the header by a scaled part of the finger movement and returns the new top
        // margin.
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // The movement is damped by RATIO. For example, deltaY of 50 moves the margin by 15 px.
        float newRatioTopMargin = lp.topMargin + deltaY * RATIO;
        // A downward pull can never push the header above its hidden position.
        if (pullDirection == 1) {// 下拉
            if (newRatioTopMargin < -headerHeight - 0) {
                newRatioTopMargin = -headerHeight - 0;
            }
        } else if (pullDirection == 0) {// 上拉
            // An upward pull can never bring the header down into view. The margin stays at or
            // below -headerHeight.
            float minTopMargin = -headerHeight - 0;
            if (newRatioTopMargin > minTopMargin) {
                newRatioTopMargin = -headerHeight - 0;
            }
        }

        // The cast truncates toward zero, so each small step loses its fractional part.
        lp.topMargin = (int) newRatioTopMargin;
        headerView.setLayoutParams(lp);
        invalidate();
        return lp.topMargin;
    }

    /*
     * 开始刷新
     */
    private void beginHeaderRefresh(boolean isTriggered) {
        // Taken before anything else so the one-second minimum in completeHeaderRefresh counts
        // from the start of the refresh.
        lastRefreshTime = System.currentTimeMillis();
        headerState = LOADING;
        // A margin of 0 keeps the whole header visible while loading.
        setHeaderTopMargin(0);
        headerImage.setVisibility(View.GONE);
        headerImage.clearAnimation();
        headerImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerSubText.setVisibility(View.GONE);
        headerText.setText(R.string.syncing_hint);

        // The listener is called synchronously, before the padding below is adjusted.
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
        int paddingTop = headerPaddingTop;
        // Only a user pull (isTriggered false) adds half the sub text's measured height to the top
        // padding.
        if (!isTriggered) {
            paddingTop += headerSubText.getMeasuredHeight() / 2;
        }
        headerView.setPadding(0, paddingTop, 0, 0); // 向下偏移半个副标题的高度
    }

    /*
     * 设置headerView的topMargin
     */
    private void setHeaderTopMargin(int topMargin) {
        // The header's layout params are shared, so changing topMargin moves the header and
        // everything below it.
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();

        lp.topMargin = topMargin;

        headerView.setLayoutParams(lp);
        invalidate();
    }

    public final void completeHeaderRefresh() {
        // Keeps the loading state on screen for at least one second. For example, if it is called
        // 300 ms after the refresh began, it re-posts itself to run 700 ms later and returns.
        if (System.currentTimeMillis() - lastRefreshTime < 1000) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    completeHeaderRefresh();
                }
            }, 1000 - (System.currentTimeMillis() - lastRefreshTime));
            return;
        }
        setHeaderTopMargin(-headerHeight);
        // 显示前面的图片
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.pull_to_refresh_arrow_down);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        // 隐藏进度条
        headerProgress.setVisibility(View.GONE);
        // Resetting to PULL_TO_REFRESH lets the next pull pass the LOADING check in
        // onInterceptTouchEvent.
        headerState = PULL_TO_REFRESH;

    }

    /**
     * @功能描述: 设置显示最后更新时间
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        // A null argument hides the header title instead of clearing it.
        if (lastUpdated != null) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(lastUpdated);
        } else {
            headerText.setVisibility(View.GONE);
        }
    }

    private int getHeaderTopMargin() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        return lp.topMargin;
    }

    /**
     * @功能描述: 设定界面名，用于统计
     */
    public void setPageName(String pageName) {
        // Only the value "favorite" affects behavior: it enables the statistics events in
        // onTouchEvent.
        this.pageName = pageName;
    }

    public void setHeaderRefreshSubText(int id) {
        headerSubText.setText(id);
        headerSubText.setVisibility(View.VISIBLE);
    }

    public void setHeaderRefreshSubText(String str) {
        headerSubText.setVisibility(View.VISIBLE);
        headerSubText.setText(str);
    }

    public void setHeadRefreshSubTextVisibility(int visibility) {
        headerSubText.setVisibility(visibility);
    }

    public void setHeaderRefreshText(int id) {
        headerText.setText(id);
    }

    public void setHeaderRefreshText(String str) {
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(str);
    }

    public void setHeaderRefreshIcon(int res) {
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageResource(res);
    }

    public void setHeaderProgressVisivility(int visibility) {
        headerProgress.setVisibility(visibility);
    }

    /**
     * Unlike a user pull, this skips the half-sub-text padding offset. It still notifies the
     * header listener.
     */
    public final void triggerHeaderRefresh() {
        beginHeaderRefresh(true);
    }

    public void setFooterViewVisibility(int visibility) {
        // footerView is null in edit mode, so this does nothing there.
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }

    /**
     * 下拉刷新监听
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * 上拉加载监听
     */
    public interface OnFooterRefreshListener {
    }

    /**
     * The listener is called by beginHeaderRefresh, both after a pull and from
     * triggerHeaderRefresh.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerRefreshListener = footerRefreshListener;
    }

}
