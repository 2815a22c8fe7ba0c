/*
 * WebView that slides a bottom bar out of view while content scrolls down, and slides it back on
 * an upward scroll or at the page end, while tracking a swipe status for callers. canToggle lets
 * each hide play only once, until restoreSlideView resets it. onTouchEvent marks user scrolling,
 * so status 2 is recorded only after a finger move, and each scroll change ends by notifying the
 * callback.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.baidu.baidutranslate.common.util.ViewAnimUtil;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 拍一拍详情页，webview滑动时出现或隐藏底部操作bar
 */

public class PicksDetailWebView extends WebView {
    /**
     * 是否可以滑动，一次向上滑动只执行一次底部bar隐藏动画
     */
    private boolean canToggle = true;
    /**
     * 用户是否在滑动页面
     */
    private boolean userScrolling = false;

    /**
     * 底部操作栏
     */
    private View bottomView;
    /**
     * webview滑动回调
     */
    private ScrollChangedCallback scrollCallback;

    private Context context;

    /**
     * 滑动状态，1-未滑动，2-滑动中，3-滑动到底部停止
     */
    private int swipeStatus = 1;

    public PicksDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PicksDetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The scaled content height is compared with the visible bottom, and a gap under 4 px
        // counts as the end. Example: content 1000 at scale 2 is 2000; height 800 and scrollY 1197
        // leave 3, so the bar returns and the status becomes 3.
        if ((getContentHeight() * getScale() - (getHeight() + getScrollY())) < 4) {
            restoreSlideView();
            swipeStatus = 3;     //滑动到了底部
        } else {
            if ((t - oldt) > 0) {
                if (bottomView != null && canToggle) {
                    bottomView.setVisibility(View.VISIBLE);
                    // Translating by the bar's own height moves it fully below its laid-out
                    // position.
                    ObjectAnimator slideAnim = ObjectAnimator.ofFloat(bottomView, "translationY", new float[]{0, ViewUtils.getHeight(bottomView)});
                    slideAnim.setDuration(200L);
                    slideAnim.start();
                    canToggle = false;
                }
            } else {
                restoreSlideView();
            }

            if (userScrolling) {
                swipeStatus = 2;     //正在滑动中
            }
        }

        // A callback must be set before any scroll happens, since it is called here without a null
        // check.
        scrollCallback.onScrolled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Set on the first move and kept, so later scroll changes, including flings, count as
        // status 2.
        if (action == MotionEvent.ACTION_MOVE)
            userScrolling = true;

        return super.onTouchEvent(event);
    }

    /**
     * 还原滑动视图
     */
    private void restoreSlideView() {
        if (bottomView == null)
            return;

        if (!canToggle) {
            ViewAnimUtil.slideBack(bottomView);
            canToggle = true;
        }
    }

    /**
     * 获取webView的滑动状态
     */
    public int getSwipeStatus() {
        return this.swipeStatus;
    }

    /**
     * 设置webView滑动回调
     *
     * @param scrollCallback 回调
     */
    public void setOnScrollChangedCallback(ScrollChangedCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * scrollChange callback
     */
    public interface ScrollChangedCallback {
        void onScrolled();
    }
}
