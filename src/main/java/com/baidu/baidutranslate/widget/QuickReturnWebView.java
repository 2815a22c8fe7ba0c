/*
 * A nested-scrolling WebView that hides and reveals a tab bar as the page scrolls, slides a
 * "stick" header up with the content, fades a return-to-top button in and out, and moves HTML5
 * video into a full-screen container. onTouchEvent tracks whether a finger is down and, on
 * release, snaps or animates the tab bar. onScrollChanged records the scroll direction that
 * release logic reads, and drags the tab bar while a finger is down. The tab position lives only
 * in tabLayout's top margin, from 0 (fully shown) down to minus its measured height (fully
 * hidden). Each overridden load method first registers this view as a JavaScript interface so page
 * script can call notifyVideoEnd, which forwards to the VideoChromeClient passed to
 * setWebChromeClient; the stick view height divided by the content scale is sent to the page as a
 * gap after loadUrl and whenever layout changes that height.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import android.animation.ObjectAnimator;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.NestedScrollWebView;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 快速回顶的WebView
 */
public class QuickReturnWebView extends NestedScrollWebView {
    /**
     * Last non-zero scroll direction seen by onScrollChanged; a scroll event with an unchanged
     * vertical position leaves both flags as they were.
     */
    private boolean scrollingDown = false;
    private boolean scrollingUp = false;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; onScrollChanged uses it to choose between
     * finger-following and post-release fix-ups.
     */
    private boolean touching = false;

    public QuickReturnWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public QuickReturnWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the page's full-screen video view into containerView, hides nonVideoView if one is
     * held, requests sensor orientation and keeps the screen on; onHideCustomView undoes all of
     * this and is reached from video completion or from the page's 'ended' callback.
     */
    public static class VideoChromeClient extends FileChooserClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
        private ViewGroup containerView;
        private WebView webView;
        private FrameLayout fullscreenContainer;
        private WebChromeClient.CustomViewCallback fullscreenCallback;
        private boolean inFullscreen;
        private View nonVideoView = null;
        private View loadingProgressView;

        /**
         * With no views held, show and hide only update the fields; orientation and screen-on
         * changes are skipped because no Activity can be resolved.
         */
        public VideoChromeClient() {
        }
        
        public VideoChromeClient(ViewGroup containerView, WebView webView) {
            this.containerView = containerView;
            this.loadingProgressView = null;
            this.webView = webView;
            this.inFullscreen = false;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Logger.logWarn("进入onShowCustomView");
            // Only FrameLayout custom views are handled; anything else is logged and ignored,
            // leaving inFullscreen false so a later onHideCustomView does nothing.
            if (view instanceof FrameLayout) {
                setFullscreenOrientation(true);
                FrameLayout frameLayout = (FrameLayout) view;
                // The focused child is read before the frame is re-parented, and it decides which
                // of the two end-of-playback hooks below is installed.
                View focusedChild = frameLayout.getFocusedChild();
                this.inFullscreen = true;
                this.fullscreenContainer = frameLayout;
                this.fullscreenCallback = callback;
                if (this.nonVideoView != null) {
                    this.nonVideoView.setVisibility(View.GONE);
                }
                if (this.containerView != null) {
                    // The video fills containerView.
                    this.containerView.addView(this.fullscreenContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    this.containerView.setVisibility(View.VISIBLE);
                }
                // A native VideoView reports end and errors through MediaPlayer listeners, so this
                // client becomes those listeners and onCompletion leaves full screen.
                if (focusedChild instanceof VideoView) {
                    VideoView videoView = (VideoView) focusedChild;
                    videoView.setOnPreparedListener(this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                } else if (this.webView != null && this.webView.getSettings().getJavaScriptEnabled()) {
                    String jsStatementString = "javascript:";
                    jsStatementString = jsStatementString + "_ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    jsStatementString = jsStatementString + "if (_ytrp_html5_video !== undefined) {";
                    jsStatementString = jsStatementString + "function _ytrp_html5_video_ended() {";
                    jsStatementString = jsStatementString + "_ytrp_html5_video.removeEventListener('ended', _ytrp_html5_video_ended);";
                    jsStatementString = jsStatementString + "_VideoEnabledWebView.notifyVideoEnd();";
                    jsStatementString = jsStatementString + "}";
                    jsStatementString = jsStatementString + "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    jsStatementString = jsStatementString + "}";
                    this.webView.loadUrl(jsStatementString);
                }
                setKeepScreenOn(true);
                return;
            }
            Logger.logWarn("不是FrameLayout!");
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            // The requested orientation is ignored; the one-argument path always asks for sensor
            // orientation.
            this.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // The guard makes repeated hides harmless, for example when both onCompletion and the
            // page's 'ended' callback fire: the second call finds inFullscreen false.
            if (this.inFullscreen) {
                setFullscreenOrientation(false);
                if (this.containerView != null) {
                    this.containerView.setVisibility(View.GONE);
                    // The video frame is hidden and detached before the callback below tells the
                    // WebView that the custom view is gone.
                    this.containerView.removeView(this.fullscreenContainer);
                }
                if (this.nonVideoView != null) {
                    this.nonVideoView.setVisibility(View.VISIBLE);
                }
                if (this.fullscreenCallback != null) {
                    this.fullscreenCallback.onCustomViewHidden();
                }
                // Resetting all three fields lets the next onShowCustomView start from a clean
                // state.
                this.inFullscreen = false;
                this.fullscreenContainer = null;
                this.fullscreenCallback = null;
                setKeepScreenOn(false);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Both constructors leave this view null, so without a held view the platform default
            // is returned.
            if (this.loadingProgressView != null) {
                this.loadingProgressView.setVisibility(View.VISIBLE);
                return this.loadingProgressView;
            }
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The loading indicator is hidden once the media player reports it is ready.
            if (this.loadingProgressView != null) {
                this.loadingProgressView.setVisibility(View.GONE);
            }
            Logger.logInfo("视频时长：" + mp.getDuration());
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false leaves the error unhandled, so per the MediaPlayer contract the
            // completion listener runs next and full screen is left as on a normal end.
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cw) {
            Logger.logInfo(cw.message());
            return super.onConsoleMessage(cw);
        }

        /**
         * Read-modify-write of the window attributes: OR sets only FLAG_KEEP_SCREEN_ON, AND with
         * its complement clears only that bit, other flags are kept; nothing happens when no
         * Activity is found.
         */
        private void setKeepScreenOn(boolean keep) {
            Activity activity = cancelFileChooser();
            if (activity == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams;
            if (keep) {
                layoutParams = activity.getWindow().getAttributes();
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                cancelFileChooser().getWindow().setAttributes(layoutParams);
                return;
            }
            layoutParams = activity.getWindow().getAttributes();
            layoutParams.flags = layoutParams.flags & (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            cancelFileChooser().getWindow().setAttributes(layoutParams);
        }

        /**
         * Resolves the hosting Activity, preferring the WebView's context and falling back to
         * containerView's; returns null when neither gives an Activity, such as a wrapped context.
         */
        private Activity cancelFileChooser() {
            Context context = null;
            if (this.webView != null) {
                context = this.webView.getContext();
            }
            if (context == null && this.containerView != null) {
                context = this.containerView.getContext();
            }
            if (context == null || !(context instanceof Activity)) {
                return null;
            }
            return (Activity) context;
        }

        /**
         * Context comes from webView, else nonVideoView, else containerView; entering full screen
         * follows the sensor, leaving it forces portrait, and a non-Activity context skips both.
         */
        private void setFullscreenOrientation(boolean isFullscreen) {
            Context context = null;
            if (this.webView != null) {
                context = this.webView.getContext();
            } else if (this.nonVideoView != null) {
                context = this.nonVideoView.getContext();
            } else if (this.containerView != null) {
                context = this.containerView.getContext();
            }
            if (context != null && (context instanceof Activity)) {
                if (isFullscreen) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * View whose top margin this class drives: 0 is fully shown, minus its measured height is
     * fully hidden.
     */
    View tabLayout;
    /**
     * Set by mAnimationListener while an animation runs, so touch and scroll code stop writing the
     * margin during it.
     */
    private boolean showAnimating;
    private boolean hideAnimating;

    private Animation hideTabAnimation;
    private Animation showTabAnimation;

    /**
     * Tells the two animations apart by identity with the current fields; a new Animation object
     * is built for each start.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            if (animation == hideTabAnimation) {
                hideAnimating = true;
            } else if (animation == showTabAnimation) {
                showAnimating = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == hideTabAnimation) {
                hideAnimating = false;
            } else if (animation == showTabAnimation) {
                showAnimating = false;
            }
        }
    };
    /**
     * Assigned only through setWebChromeClient; notifyVideoEnd does nothing while it is null.
     */
    private VideoChromeClient videoClient;

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Kept for setReturnTopViewVisible, which shows the button past half of this height.
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Asking ancestors not to intercept keeps the drag inside this WebView instead of
                // letting a parent scroller take it.
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Release snapping needs both views; without them only the WebView's own touch
                // handling runs.
                if (tabLayout != null && stickView != null) {
                    int stickViewHeight = stickView.getMeasuredHeight();
                    // Short-page check: content height times scale gives page pixels; for example
                    // 600 × 2 = 1200 minus a 200 px stick is 1000, which fits a 1920 px screen, so
                    // the tab is pinned fully shown.
                    if (getContentHeight() * getContentScale() - stickViewHeight <= DensityUtil.getScreenHeight()) {
                        ViewUtils.setTopMargin(tabLayout, 0);
                        break;
                    }
                    // tabY is the current margin, captured as final so the animation below can
                    // read it.
                    final int tabLayoutHeight = tabLayout.getMeasuredHeight();
                    final int tabY = ViewUtils.getTopMargin(tabLayout);
                    //显示动画执行时不再手动设置tabLayout的位置
                    if (!showAnimating && scrollingUp && tabY < 0) {
                        // Reveal case: last direction was up and the tab is partly hidden; near
                        // the top of the page (scrollY under half the tab height) it is snapped
                        // fully shown, otherwise it animates in.
                        if (getScrollY() < tabLayoutHeight / 2) {
                            //把tabLayout完整地显示出来
                            ViewUtils.setTopMargin(tabLayout, 0);
                        } else {
                            //开启显示动画
                            Logger.logInfo("向下滑动动画");
                            // Margin runs from tabY to 0 over 200 ms: move = (1 − t) × −tabY, so
                            // with tabY = −80 the margin is −80 at t = 0, −40 at t = 0.5 and 0 at
                            // t = 1.
                            showTabAnimation = new Animation() {

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    int move = (int)((1 - interpolatedTime) * -tabY);
                                    ViewUtils.setTopMargin(tabLayout, -move);
                                }

                                @Override
                                public boolean willChangeBounds() {
                                    // True because changing the margin changes layout bounds, not
                                    // only drawing.
                                    return true;
                                }
                            };
                            showTabAnimation.setAnimationListener(mAnimationListener);
                            showTabAnimation.setDuration(200);
                            tabLayout.startAnimation(showTabAnimation);
                        }
                    } else if (!hideAnimating && scrollingDown && -tabY < tabLayoutHeight){
                        //只有在上滑移动的距离小于tabLayout的高度时才开启隐藏动画
                        if (getScrollY() < tabLayoutHeight / 2) {
                            //不到一半，还是要把tabLayout全部显示出来
                            ViewUtils.setTopMargin(tabLayout, 0);
                        } else {
                            // Hide case: last direction was down and the tab is not yet fully
                            // hidden; scrollY under half the tab height restores it instead of
                            // hiding.
                            Logger.logInfo("向上滑动动画");
                            // Margin = −height × t, starting from 0 whatever the current margin
                            // is; with height 120, t = 0.25 gives −30 and t = 1 gives −120.
                            hideTabAnimation = new Animation() {

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    ViewUtils.setTopMargin(tabLayout, -(int)(tabLayoutHeight * interpolatedTime));
                                }

                                @Override
                                public boolean willChangeBounds() {
                                    return true;
                                }
                            };
                            hideTabAnimation.setAnimationListener(mAnimationListener);
                            hideTabAnimation.setDuration(200);
                            tabLayout.startAnimation(hideTabAnimation);
                        }
                    }
                }
                break;
        }

        // Every event still reaches the WebView so its own scrolling and link handling work.
        return super.onTouchEvent(event);
    }


    /**
     * 重写onScrollChanged方法，记录是向上还是向下滑动的scrollY
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Exposed through getContentTop as the latest vertical scroll position.
        contentTop = t;
        // Equal positions, as in a horizontal-only scroll, keep the previous direction.
        if (t > oldt) {
            scrollingDown = true;
            scrollingUp = false;
        } else if (t < oldt) {
            scrollingDown = false;
            scrollingUp = true;
        }
        // The stick view's offset is −clamp(t, 0, h): with h = 100, t = 30 gives −30, t = 250
        // gives −100 and an overscroll of t = −5 gives 0.
        if (stickView != null) {
            int h = stickView.getMeasuredHeight();
            if (t > h) {
                ViewUtils.setOffsetY(stickView, -h);
            } else if (t < 0) {
                ViewUtils.setOffsetY(stickView, 0);
            } else {
                ViewUtils.setOffsetY(stickView, -t);
            }
        }
        if (returnTopView != null) {
            setReturnTopViewVisible(t);
        }
        // While the finger is down the tab margin moves by the same amount as the scroll step.
        if (touching) {//只有手指触摸时下面这套动画机制才生效
            if (tabLayout != null && stickView != null) {
                int stickViewHeight = stickView.getMeasuredHeight();
                if (getContentHeight() * getContentScale() - stickViewHeight <= DensityUtil.getScreenHeight()) {
                    ViewUtils.setTopMargin(tabLayout, 0);
                } else {
                    final int tabLayoutHeight = tabLayout.getMeasuredHeight();
                    int tabY = ViewUtils.getTopMargin(tabLayout);
                    // Scrolling down with the tab not beyond fully hidden: a running reveal is
                    // cancelled first so it does not fight the drag.
                    if (t > oldt && -tabY <= tabLayoutHeight) {
                        if (showAnimating) {
                            //如果显示动画正在执行，需要先停掉显示动画
                            showTabAnimation.cancel();
                            stickView.clearAnimation();
                        }
                        if (!hideAnimating && -tabY < tabLayoutHeight) {    //当隐藏动画执行的时候就不需要手动滑动tabLayout的位置了
                            // New margin = tabY minus the scroll step, clamped at −height; for
                            // example tabY = −20, a 30 px step and height 40 give −50, which is
                            // clamped to −40.
                            int absoluteY = tabY - t + oldt;
                            if (absoluteY < -tabLayoutHeight) {
                                //如果当前tabLayout的滑动位置小于它的高度的负值，那么就要把它的位置设置到完全消失的位置
                                ViewUtils.setTopMargin(tabLayout, -tabLayoutHeight);
                            } else {
                                //向上滑动时设置tabLayout的位置
                                ViewUtils.setTopMargin(tabLayout, absoluteY);
                            }
                        }
                    } else if (t < oldt && tabY <= 0) {
                        // Scrolling up with the tab at or above fully shown: a running hide is
                        // cancelled first.
                        if (hideAnimating) {
                            //如果隐藏动画正在执行，需要先停掉隐藏动画
                            hideTabAnimation.cancel();
                            stickView.clearAnimation();
                        }
                        if (!showAnimating) {   //当显示动画执行的时候就不需要手动滑动tabLayout的位置了
                            // New margin = tabY plus the upward step, clamped at 0; tabY = −30
                            // with a 50 px step gives 20, which is clamped to 0.
                            int absoluteY = tabY - t + oldt;
                            if (absoluteY > 0) {
                                //如果当前tabLayout的滑动位置大于0，那么就要把它的位置设置到完全显示的位置
                                ViewUtils.setTopMargin(tabLayout, 0);
                            } else {
                                //向下滑动时设置tabLayout的位置
                                ViewUtils.setTopMargin(tabLayout, absoluteY);
                            }
                        }
                    }
                }
            }
        } else {
            // Without a finger down (a fling or a programmatic scroll), only edge cases are
            // corrected.
            if (stickView != null && tabLayout != null) {
                //当手指没有触摸时，针对特殊情况做特殊处理
                int stickViewHeight = stickView.getMeasuredHeight();
                int stickViewY = ViewUtils.getOffsetY(stickView);
                int tabLayoutHeight = tabLayout.getMeasuredHeight();
                int tabLayoutY = ViewUtils.getTopMargin(tabLayout);
                // Moving down: within the stick's height with both the stick and the tab partly
                // off screen the tab is shown again; past that height with neither fully off
                // screen the tab is fully hidden.
                if (!touching && scrollingDown) {
                    //如果是向下滑动
                    if (getScrollY() <= stickViewHeight && stickViewY < 0 && tabLayoutY < 0) {
                        //如果页面几乎无法滑动而且stick还露出了一部分，那么就让tab显示出来
                        ViewUtils.setTopMargin(tabLayout, 0);
                    } else if (getScrollY() > stickViewHeight && stickViewY != -stickViewHeight && tabLayoutY != -tabLayoutHeight) {
                        //如果页面可以滑动到一定的程度而且stick还没有完全滑上去，就把tab隐藏
                        ViewUtils.setTopMargin(tabLayout, -tabLayoutHeight);
                    }
                }
                // At the very top of a page short enough to fit the screen, the tab is kept fully
                // shown.
                if (t == 0 && (getContentHeight() * getContentScale() - stickViewHeight <= DensityUtil.getScreenHeight())) {
                    ViewUtils.setTopMargin(tabLayout, 0);
                }
            }
        }

        // Any scroll dismisses the hint layout and stores −1 as the paste count preference.
        if (hintLayout != null) {
            hintLayout.setVisibility(GONE);
            AppPreferences.getInstance(getContext()).setEdittextPasteNum(-1);
        }
        //滚动过程去掉二级词典界面
        EventBus.getDefault().post(new ApiResponse("dismissSecondPop"));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Leaving VISIBLE, whether GONE or INVISIBLE, asks the page to stop its video.
        if (visibility != VISIBLE) {
            stopVideo();
        }
    }
    
    private View stickView;

    /**api
     * 设置粘性布局
     * 
     */
    public void setStickView(View stickView) {
        // The global layout listener re-sends the gap whenever this view's height changes after
        // the initial load.
        this.stickView = stickView;
        if (stickView != null) {
            stickView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Last vertical scroll offset recorded by onScrollChanged.
     */
    private int contentTop;

    public int getContentTop() {
        return contentTop;
    }
    
    /**api
     * 设置应该缩放的布局
     * 
     */
    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }

    private View hintLayout;

    public void setHintLayout(View hintLayout) {
        this.hintLayout = hintLayout;
    }

    private View returnTopView;
    private int viewHeight;

    /**
     * A click animates the View scrollY property from its current value to 0 over 400 ms, shows
     * the tab at once and records a statistics event.
     */
    public void setReturnTopView(View v) {
        this.returnTopView = v;
        if (returnTopView != null) {
            returnTopView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.logInfo("scroll y = " + getScrollY());

                    ObjectAnimator animator = ObjectAnimator.ofInt(QuickReturnWebView.this,
                            "scrollY", new int[] {getScrollY(), 0});
                    animator.setDuration(400);
                    animator.start();
                    if (tabLayout != null) {
                        ViewUtils.setTopMargin(tabLayout, 0);
                    }
                    StatService.onEvent(getContext(), "clicktopbutton", "[翻译]点击回到顶部按钮的次数");
                }
            });
        }
    }

    /**
     * Threshold is half the view height: with viewHeight 1600 the button fades in past t = 800 and
     * fades out at or below it; checking the current visibility makes each fade run once per
     * crossing.
     */
    private void setReturnTopViewVisible(int t) {
        if (returnTopView == null) {
            return;
        }
        if (t > viewHeight / 2) {
            if (returnTopView.getVisibility() == View.GONE) {
                Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                a.setDuration(1000);
                returnTopView.startAnimation(a);
                returnTopView.setVisibility(View.VISIBLE);
            }
        } else {
            if (returnTopView.getVisibility() == View.VISIBLE) {
                Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                a.setDuration(1000);
                returnTopView.startAnimation(a);
                returnTopView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last stick height sent as a gap; onGlobalLayout compares against it to skip unchanged
     * layouts.
     */
    private int stickViewHeight;
    
    /**
     * Goes through super.loadUrl, so no bridge injection and no gap update; any exception is
     * swallowed.
     */
    public final void stopVideo(){
        try {
            super.loadUrl(JSBridge.getRequestJs("onNativeStopVideo", null, null));
        } catch (Exception e) {
        }
    }
    
    /**
     * html5视频播放相关代码
     */

    private void injectVideoBridge() {
        // The flag is set only after registration succeeds, so a failed attempt is retried on the
        // next load and a success is never repeated.
        if (!jsInterfaceAdded) {
            try {
                addJavascriptInterface(this, "_VideoEnabledWebView");
                JSBridge.removeJavascriptInterfaceBug(this);
                jsInterfaceAdded = true;
            } catch (Exception e) {
            }
        }
    }
    private boolean jsInterfaceAdded = false;

    /**
     * Called by page script off the main thread, so the hide is posted to the UI thread; the
     * runnable checks videoClient again because it may be replaced before it runs.
     */
    @JavascriptInterface
    public void notifyVideoEnd() {
        if (videoClient == null) {
           return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            videoClient.onHideCustomView();
        } else {
            post(new Runnable() {
                public void run() {
                    if (videoClient != null) {
                        videoClient.onHideCustomView();
                    }
                 }
             });
        }
    }

    @Override
    public void loadUrl(String url) {
        injectVideoBridge();
        try {
            // A null url loads nothing, but the gap below is still sent.
            if (url != null) {
                super.loadUrl(url);
            }
        } catch (Exception e) {
        }
        // Gap is the stick height in page units: a 150 px stick at scale 3 sends 50; a zero scale
        // sends 0 instead of dividing by zero.
        if (getVisibility() != GONE && stickView != null) {
            stickViewHeight = ViewUtils.getViewHeight(stickView);
            int gap = getContentScale() != 0 ? (int) (stickViewHeight / getContentScale()) : 0;
            setGap(gap);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        injectVideoBridge();
        try {
            super.loadUrl(url, headers);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
       injectVideoBridge();
       super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
       injectVideoBridge();
       super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Only a VideoChromeClient is remembered; any other client or null clears videoClient,
        // making notifyVideoEnd a no-op.
        if (client != null && (client instanceof VideoChromeClient)) {
            videoClient = (VideoChromeClient)client;
        } else {
            videoClient = null;
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the WebView also hides the return-to-top button so it does not float over other
        // content.
        if (visibility == GONE && returnTopView != null) {
            returnTopView.setVisibility(GONE);
        }
    }


    /**
     * 设置偏移量
     *
     * @param gap
     */
    private void setGap(int gap) {
        // The gap is passed to the page's Base.setGap function as a javascript: URL.
        String js = "javascript:" + "Base.setGap(" + gap + ");";
        try {
            super.loadUrl(js);
        } catch (Exception e) {
        }
    }

    private float contentScale;

    /**
     * 设置网页内容缩放比例
     *
     * @param scale
     */
    public void setContentScale(float scale) {
        this.contentScale = scale;
    }

    /**
     * A positive value from setContentScale wins; otherwise the WebView's own getScale() is used.
     */
    public float getContentScale() {
        if (contentScale > 0) {
            return contentScale;
        }
        return getScale();
    }

    /**
     * Skipped while the view is not visible; the gap is re-sent only when the stick height differs
     * from the last one sent, avoiding a script load on every layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (getVisibility() != VISIBLE) {
                return;
            }
            if (stickView != null) {
                int newStickViewHeight = ViewUtils.getViewHeight(stickView);
                if (stickViewHeight == newStickViewHeight) {
                    return;
                }
                stickViewHeight = newStickViewHeight;
                int gap = getContentScale() != 0 ? (int) (stickViewHeight / getContentScale()) : 0;
                setGap(gap);
            }
        }

    };
}
