/*
 * Builds the translate home screen as one layout with two modes: a fixed top area holding the
 * language row and input box, and a lower panel (movableLayout) whose top margin moves between
 * listMinMarginTop and listMarginTop. Touches that start on the panel are intercepted and turned
 * into drags through dragBy and applyDragPosition. On release, a Handler-driven DragAnimation
 * glides the panel to the nearer end or back down. setInitMode and setInputMode move the panel by
 * code and set which child layouts are shown. Every position change rescales the language titles,
 * the swap button and the camera/voice buttons, and updates the shared state field.
 */
package com.baidu.baidutranslate.trans.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 翻译首页布局，包含输入框、翻译结果列表等 <br/>
 *     通过上下拖拽实现在一个Activity中两种页面的效果 <br/>
 * 状态说明：0，翻译模式， 1,输入模式， 11，列表拖到最上方<br/>
 *
 */
@Deprecated
public class TransDragLayout extends FrameLayout {
    // 顶部条的最小高度
    private int topBarMinHeight = 30;
    // 顶部条的初始高度
    private int topBarHeight = 40;
    // 列表最小marginTop值
    private int listMinMarginTop = 80;
    // 列表初始marginTop值
    private int listMarginTop = 245;
    // 输入时的底部内容列表marginTop值
    private int inputMarginTop = 114;
    // 结果模式时的底部内容列表marginTop值
    private int resultMarginTop = 90;
    // 滑动判断的最小拖动速率
    private int flingVelocityThreshold = 400;
    // 最小的拖拽事件距离
    private int minDragDistance = 1;

    // 底部内容列表
    private ViewGroup movableLayout;
    // 翻译语言选择按钮布局
    private TextView fromTitleText;
    private View fromTitleLayout;
    private TextView toTitleText;
    private View toTitleLayout;
    private View langExchangeBtn;
    // 顶部输入框container
    private ViewGroup inputLayout;
    // 翻译语言选择行布局
    private ViewGroup transLangLayout;
    private ViewGroup labelLayout;
    // 输入框
    private EditText contentInput;
    // 清除输入框按钮
    private View clearButton;
    // 翻译按钮父布局
    private View translateBtnLayout;
    private TextView backButton;
    private TextView translateTextButton;
    private View translateBtn;
    // 翻译结果列表
    private ViewGroup transList;
    // 错误布局
    private ViewGroup errorLayout;
    // 进度布局
    private ViewGroup progressLayout;
    private WebView webView;
    // 清除历史记录按钮
    private View clearHistoryBtn;

    private View cameraBtn;
    private View voiceBtn;

    /**
     * Cached once it reads positive, because ensureMeasured only refetches it while it is still
     * zero. It scales the camera/voice shrink zone, which spans 1.2 times this height above
     * listMarginTop.
     */
    private int exchangeBtnHeight;
    private int cameraBtnHeight;
    private int fromTitleWidth;
    private int fromTitleHeight;
    private int toTitleWidth;
    private int toTitleHeight;

    // 触摸事件相关变量
    private int lastInterceptY;
    /**
     * Last raw Y used by onTouchEvent. Early returns skip its update, so tiny moves add up until
     * they reach minDragDistance.
     */
    private int lastMotionY;
    /**
     * Decided once per gesture on ACTION_DOWN in onInterceptTouchEvent. Later MOVE and UP events
     * are dragged by this layout only when it is true.
     */
    private boolean shouldInterceptDrag;
    private VelocityTracker velocityTracker;

    /**
     * Reused buffer for getLocationInWindow, so no array is allocated on each touch-down.
     */
    private int[] location = new int[2];

    // 滑动效果相关变量
    private boolean animating = false;

    // 当前列表状态
    private int state = 0;

    // 判断是否滚动到顶部的列表
    private ListView picksList;

    private StateChangeListener stateListener;

    private boolean inputModeAfterTextChanged = true;

    // 检测语种布局
    private TextView langDetectTitle;
    private TextView langDetectText;
    // 是否可以纠错
    private boolean detectLangCorrectable;
    private ViewGroup langDetectLayout;

    // 纠错布局
    private ViewGroup correctLayout;
    private TextView correctText;

    private AppPreferences settings;

    private TransResult transResult;

    // 简洁视图
    private View cameraVoiceMinLayout;
    // 提示布局
    private View hintLayout;

    private Dictionary dictionary;

    public interface StateChangeListener {
    }

    /**
     * Handles the back button, a tap on the detected-language text and a tap on the correction
     * link. Only lang_detect_text and correct_text are wired to it in onFinishInflate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.logInfo("ViewId: 0x" + Integer.toHexString(view.getId()));
            switch (view.getId()) {
                // 返回按钮
                case R.id.translate_layout_back_btn:
                    setInitMode(true);
                    break;

                // 语种检测纠错
                case R.id.lang_detect_text:
                    // Does nothing unless a language correction was offered. The chosen from/to
                    // pair is sent as a "detect" ApiResponse on the EventBus.
                    if (detectLangCorrectable) {
                        StatService.onEvent(getContext(), "trans_languagerecovery_click", "[翻译]点击语种纠错的次数");
                        String correctFrom;
                        String correctTo;
                        // A successful result whose detected language may be wrong. The detected
                        // language becomes the source. If it equals the target, the old source is
                        // used as the target instead, so detect "en", to "en", oldFrom "zh" gives
                        // en→zh.
                        if (transResult.getError() == 0 && transResult.getResultFrom() == 0) {
                            // 结果语种判断错误
                            correctFrom = transResult.getDetectLang();
                            if (transResult.getTo().equals(transResult.getDetectLang())) {
                                correctTo = transResult.getOldFrom();
                            } else {
                                correctTo = transResult.getTo();
                            }
                        } else {
                            // 搜索词语种判断错误
                            if (dictionary != null) {
                                correctFrom = dictionary.getLangFrom();
                                correctTo = dictionary.getLangTo();
                            } else {
                                correctFrom = transResult.getFrom();
                                correctTo = transResult.getTo();
                            }
                        }
                        // JSONObject.put declares a checked exception, hence the try. If a put
                        // fails, the partial object is still posted.
                        JSONObject langJsonObj = new JSONObject();
                        try {
                            langJsonObj.put("from", correctFrom);
                            langJsonObj.put("to", correctTo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.logInfo(langJsonObj.toString());
                        // Hides the hint and pulls the panel up to resultMarginTop, the plain
                        // result position, before listeners react to the event.
                        langDetectLayout.setVisibility(INVISIBLE);
                        ViewUtils.setTopMargin(movableLayout, resultMarginTop);
                        EventBus.getDefault().post(new ApiResponse("detect", langJsonObj));
                    }
                    break;

                // 纠错布局点击
                case R.id.correct_text:
                    StatService.onEvent(getContext(), "transclickjiucuo", "[翻译]点击纠错结果的链接的次数");
                    // Hides the correction row and restores the result margin, then posts a
                    // "correct" event with no payload.
                    correctLayout.setVisibility(View.GONE);
                    ViewUtils.setTopMargin(movableLayout, resultMarginTop);
                    EventBus.getDefault().post(new ApiResponse("correct"));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Attached to the input box so that pressing it switches to input mode.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Records whether input mode was entered from the initial state, where state is 0,
            // before switching modes.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // 进入输入模式
                if (state == 0 && settings != null) {
                    settings.setFromMaxInput(true);
                } else if (settings != null) {
                    settings.setFromMaxInput(false);
                }
                StatService.onEvent(getContext(), "home_search_click", "首页点击输入框的次数");
                // Inputs of more than six lines jump straight into place without animation.
                if (contentInput.getLineCount() <= 6) {
                    setInputMode(true);
                } else {// 大于6行时不使用动画
                    setInputMode(false);
                }
            }
            // Returning false lets the EditText still handle the touch, so it gains focus and
            // places its cursor.
            return false;
        }
    };

    // 用于处理滑动动画的Handler<br/>
    // 1：滑动到目标位置<br/>
    // 2：滑动到目标位置，到达后进入输入模式<br/>
    private Handler animationHandler = new Handler() {
        // Runs one frame of a DragAnimation and posts itself again every 10 ms until the duration
        // has passed. At that point the exact endValue is applied and animating is cleared.
        @Override
        public void handleMessage(Message msg) {
            // What 1 moves the panel through applyDragPosition and suits init and drag modes. What
            // 2 goes through setPositionAndState with endValue as reference, so the last frame
            // sets state 1.
            if (msg.what == 1) {
                DragAnimation animation = (DragAnimation) msg.obj;
                long currentTime = System.currentTimeMillis();
                // 滑动结束时，应用位置，恢复标志
                if (currentTime - animation.startTime >= animation.duration) {
                    applyDragPosition(animation.endValue);
                    animating = false;
                    return;
                }
                // 计算这一次的位置目标值
                float progress = (System.currentTimeMillis() - animation.startTime) * 1.0f / animation.duration;
                // Example: start 245, end 80, duration 400 and 200 ms elapsed give progress 0.5.
                // The decelerate curve maps this to 1-(1-0.5)² = 0.75, so -165×0.75 = -123.75 and
                // the panel sits at (int)121.25 = 121.
                float deltaX = animation.endValue - animation.startValue;
                float currentDelta = deltaX * animation.interpolator.getInterpolation(progress);
                int currentValue = (int) (animation.startValue + currentDelta);
                // 应用位置
                applyDragPosition(currentValue);
                // Each frame re-posts the same DragAnimation object, so startTime and the
                // interpolator persist across frames.
                Message nextMessage = obtainMessage(1);
                nextMessage.obj = animation;
                sendMessageDelayed(nextMessage, 10);
            } else if (msg.what == 2) {
                // Same timing as what 1, except that the frame is applied as an input-mode
                // position with the target as reference.
                DragAnimation animation = (DragAnimation) msg.obj;
                long currentTime = System.currentTimeMillis();
                // 滑动结束时，应用位置，恢复标志
                if (currentTime - animation.startTime >= animation.duration) {
                    // Passing endValue twice makes setPositionAndState see arrival and set state
                    // to 1.
                    setPositionAndState(animation.endValue, animation.endValue);
                    animating = false;
                    return;
                }
                // 计算这一次的位置目标值
                float progress = (System.currentTimeMillis() - animation.startTime) * 1.0f / animation.duration;
                float deltaY = animation.endValue - animation.startValue;
                float currentDelta = deltaY * animation.interpolator.getInterpolation(progress);
                int currentValue = (int) (animation.startValue + currentDelta);
                // 应用位置
                setPositionAndState(currentValue, animation.endValue);
                Message nextMessage = obtainMessage(2);
                nextMessage.obj = animation;
                sendMessageDelayed(nextMessage, 10);
            }
        }
    };

    public TransDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public TransDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Replaces the field defaults with dimension resources. After this, every margin and height is
     * in pixels.
     */
    private void init(Context context) {
        Resources res = context.getResources();
        listMinMarginTop = res.getDimensionPixelSize(R.dimen.trans_list_layout_min_margin_top);
        listMarginTop = res.getDimensionPixelSize(R.dimen.trans_list_layout_margin_top);
        inputMarginTop = res.getDimensionPixelSize(R.dimen.trans_list_layout_input_margin_top);
        resultMarginTop = res.getDimensionPixelSize(R.dimen.trans_list_layout_result_margin_top);
        topBarMinHeight = res.getDimensionPixelSize(R.dimen.top_bar_min_height);
        topBarHeight = res.getDimensionPixelSize(R.dimen.top_bar_height);
        // Converts to pixels at the current density, so the drag deadzone is about one dp.
        minDragDistance = res.getDimensionPixelSize(R.dimen.dimen_1dp);
        // The threshold is 400 dp per second in pixels, rounded from 1dp first. At density 3 it is
        // 3×400 = 1200 px/s, compared in onTouchEvent against the Y velocity from
        // computeCurrentVelocity(1000).
        flingVelocityThreshold = res.getDimensionPixelSize(R.dimen.dimen_1dp) * 400;
        // Also obtained here because the tracker is recycled on detach and re-obtained on attach.
        velocityTracker = VelocityTracker.obtain();

        settings = AppPreferences.getInstance(context);
    }

    /**
     * Looks up every child view by id. It has to run before any touch or mode call, since those
     * methods use these references without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inputLayout = (ViewGroup) findViewById(R.id.trans_input_layout);
        contentInput = (EditText) findViewById(R.id.trans_content_input);
        clearButton = findViewById(R.id.trans_content_clear);
        translateBtnLayout = findViewById(R.id.translate_btn_layout);
        backButton = (TextView) findViewById(R.id.translate_layout_back_btn);
        translateTextButton = (TextView) findViewById(R.id.translate_layout_translate_btn);
        translateBtn = findViewById(R.id.translate_btn);

        movableLayout = (ViewGroup) findViewById(R.id.movable_layout);

        // 语言选择部分
        fromTitleLayout = findViewById(R.id.trans_title_from_layout);
        fromTitleText = (TextView) findViewById(R.id.trans_title_from_text);
        toTitleLayout = findViewById(R.id.trans_title_to_layout);
        toTitleText = (TextView) findViewById(R.id.trans_title_to_text);
        langExchangeBtn = findViewById(R.id.trans_lang_exchange_btn);
        clearHistoryBtn = findViewById(R.id.clear_history_btn);
        cameraBtn = findViewById(R.id.camera_btn);
        voiceBtn = findViewById(R.id.voice_btn);
        cameraVoiceMinLayout = findViewById(R.id.camera_voice_min_layout);

        progressLayout = (ViewGroup) findViewById(R.id.progress_layout);
        labelLayout = (ViewGroup) findViewById(R.id.label_layout);
        transList = (ViewGroup) findViewById(R.id.trans_list);
        errorLayout= (ViewGroup) findViewById(R.id.error_layout);
        webView = (WebView) findViewById(R.id.webview);
        correctLayout = (ViewGroup) findViewById(R.id.correct_layout);
        correctText = (TextView) findViewById(R.id.correct_text);

        langDetectLayout = (ViewGroup) findViewById(R.id.lang_detect_layout);
        langDetectTitle = (TextView) findViewById(R.id.lang_detect_title);
        langDetectText = (TextView) findViewById(R.id.lang_detect_text);
        transLangLayout = (ViewGroup)findViewById(R.id.trans_lang_layout);
        hintLayout = findViewById(R.id.hint_layout);

        // The touch listener switches to input mode. The two click targets send the language and
        // correction events.
        contentInput.setOnTouchListener(touchListener);
        langDetectText.setOnClickListener(clickListener);
        correctText.setOnClickListener(clickListener);
    }

    /**
     * Decides per gesture whether this layout takes over vertical drags from its children. It also
     * swallows every event while an animation runs, so the user cannot fight it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 正在滑动动画中，直接拦截
        if (animating) {
            return true;
        }

        // Raw screen Y is used because the panel itself moves during the drag, which would shift
        // view-relative coordinates.
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // ensureMeasured runs first, to load the list reference and sizes that the checks
            // below need.
            case MotionEvent.ACTION_DOWN: {
                ensureMeasured();
                lastInterceptY = y;
                lastMotionY = y;

                // 在列表区域DOWN事件时才拦截后续Move事件
                boolean intercept = false;
                // Only a press inside the visible panel, while the picks list is shown and sizes
                // are valid, arms the drag. Presses elsewhere stay with the children.
                if (picksList != null && picksList.isShown() &&
                        movableLayout.getVisibility() == VISIBLE &&
                        event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The panel's top in window coordinates is compared with the raw Y to test
                    // whether the press lies between its top and bottom edges.
                    movableLayout.getLocationInWindow(location);
                    float rawY = event.getRawY();
                    if (rawY >= location[1] &&
                            rawY <= location[1] + movableLayout.getHeight() &&
                            ensureMeasured()) {
                        intercept = true;
                    }
                }
                shouldInterceptDrag = intercept;
                Logger.logInfo("onInterceptTouchEvent mLastMotionY:" + lastMotionY + "shouldInterceptDragEvent:" + shouldInterceptDrag);
                break;
            }

            // An intercept only starts the drag. Once true is returned, later MOVE events go to
            // onTouchEvent.
            case MotionEvent.ACTION_MOVE: {
                // 事件未发生在列表区域，交由子组件处理
                if (!shouldInterceptDrag) {
                    return super.onInterceptTouchEvent(event);
                }

                // 移动距离过小时，交由子组件处理，否则可能导致点击事件难以触发
                int deltaY = y - lastInterceptY;
                // Below the deadzone lastInterceptY is left untouched, so small moves build up and
                // taps on list items still reach their targets.
                if (Math.abs(deltaY) < minDragDistance) {
                    return super.onInterceptTouchEvent(event);
                }

                // getTop reflects the last layout pass, while ViewUtils margins are used
                // elsewhere.
                int layoutTop = movableLayout.getTop();
                // 向上拖动事件，若上移距离未到最大值，且list没有滚动时拦截后续Move事件
                if (deltaY < 0 && layoutTop > listMinMarginTop && (isListAtTop() || state == 0)) {
                    // Upward drags are taken while the panel can still rise, if the list is
                    // scrolled to its top or the screen is in its initial state 0.
                    Logger.logInfo("Intercepted by parent");
                    return true;
                }
                // 向下拖动事件，若上移距离已到最大值，且List打转到顶部，则拦截后续Move事件
                else if (deltaY > 0 && layoutTop <= listMarginTop && isListAtTop()) {
                    // Downward drags are taken only while the list is at its top, so a scrolled
                    // list scrolls back before the panel moves.
                    Logger.logInfo("Intercepted by parent");
                    return true;
                }

                // Reached only when no intercept occurred, so the next comparison starts from this
                // position.
                lastInterceptY = y;
                break;
            }
        }
        // 其他事件直接交给子组建处理
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        // onTouchEvent moves the panel during a drag and starts the settle animation on release.
        // It returns true only for MOVE events that actually moved the panel and that the
        // superclass also handles.
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // 测量必要控件尺寸并记录起始位置
                ensureMeasured();
                lastMotionY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 事件未发生在列表区域，交由子组件处理
                if (!shouldInterceptDrag) {
                    return super.onTouchEvent(event);
                }

                // 移动距离过小时，交由子组件处理
                int deltaY = y - lastMotionY;
                // As in the intercept path, skipping the update lets sub-threshold deltas
                // accumulate.
                if (Math.abs(deltaY) < minDragDistance) {
                    return super.onTouchEvent(event);
                }

                // Only moves beyond the deadzone are fed to the tracker, plus the final UP or
                // CANCEL.
                velocityTracker.addMovement(event);

                // Same limits as the intercept checks, so a drag stops being consumed once the
                // panel reaches an end or the list leaves its top.
                int layoutTop = movableLayout.getTop();
                // 向上拖动事件，若列表没有滚动且上移距离未到最大值时拖动
                if (deltaY < 0 && layoutTop > listMinMarginTop && (isListAtTop() || state == 0)) {
                    consumed = true;
                }
                // 向下拖动事件，若列表已滚动到顶部且下移距离未到最大值时拖动
                else if (deltaY > 0 && layoutTop <= listMarginTop && isListAtTop()) {
                    consumed = true;
                }

                // dragBy clamps the new top into [listMinMarginTop, listMarginTop].
                if (consumed) {
                    dragBy(deltaY);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 事件未发生在列表区域，交由子组件处理
                if (!shouldInterceptDrag) {
                    return super.onTouchEvent(event);
                }

                // computeCurrentVelocity(1000) gives pixels per second. Positive Y velocity means
                // a downward fling.
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                Logger.logInfo("Velocity:" + velocityTracker.getYVelocity());
                // Truncated to long before it is compared with the pixel threshold.
                long velocity = (long) velocityTracker.getYVelocity();

                Logger.logInfo("velocityY:" + velocity);

                // Resting exactly on either end needs no settle animation.
                int top = ViewUtils.getTopMargin(movableLayout);
                // 当前位于最大位置或最小位置时，不启动动画
                if (top != listMinMarginTop && top != listMarginTop) {
                    // A downward fling faster than the threshold always returns to listMarginTop.
                    // Slower or upward releases settle toward the nearer end, split at the
                    // midpoint of the two limits.
                    DragAnimation animation = new DragAnimation();
                    animation.startTime = System.currentTimeMillis();
                    animation.startValue = top;
                    // 根据速率判断是滑向顶部还是底部，或者恢复到中间位置
                    if (velocity <= flingVelocityThreshold) {
                        // 根据当前位置动态设置滑动时间
                        if (top <= (listMinMarginTop + listMarginTop) / 2) {      // 当前位于上部区域
                            // The duration scales with the remaining distance, up to 400 ms over
                            // the full range. With min 80, max 245 and top 120, which is at or
                            // below the midpoint 162, the duration is 40×400/165 = 96 ms toward
                            // 80.
                            animation.duration = (top - listMinMarginTop) * 400L / (listMarginTop - listMinMarginTop);
                            animation.endValue = listMinMarginTop;
                        }
                        else {      // 当前位于中下部区域
                            // With top 200, above the midpoint, the panel settles at 245 after
                            // 45×400/165 = 109 ms.
                            animation.duration = (listMarginTop - top) * 400L / (listMarginTop - listMinMarginTop);
                            animation.endValue = listMarginTop;
                        }
                    }
                    else {      // 这里和上一条分支相同
                        // A fast downward fling uses the same time and target as a slow release in
                        // the lower half.
                        animation.duration = (listMarginTop - top) * 400L / (listMarginTop - listMinMarginTop);
                        animation.endValue = listMarginTop;
                    }
                    // Message 1 runs through applyDragPosition, so the state ends up as 0 or 11
                    // depending on which end is reached.
                    Message message = animationHandler.obtainMessage(1);
                    message.obj = animation;
                    animationHandler.sendMessage(message);
                    // 启动滑动动画
                    animating = true;
                }
                // Clearing here makes each gesture's velocity start fresh.
                velocityTracker.clear();
                break;
            }

            default: {
                break;
            }
        }
        // Tracks this event's Y so the next MOVE delta is measured from here.
        lastMotionY = y;
        // Short-circuit: the superclass only sees the event when the panel moved.
        return consumed && super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The tracker is re-obtained here because onDetachedFromWindow recycles and nulls it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping both frame kinds stops pending steps from touching views after detach. Clearing
        // animating keeps touches and mode calls from being blocked on reattach.
        animationHandler.removeMessages(1);
        animationHandler.removeMessages(2);
        animating = false;

        // After recycling, the reference is nulled so onAttachedToWindow knows to obtain a new
        // tracker.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 列表是否刚好滚动到顶部
     */
    private boolean isListAtTop() {
        // True only when the first row is both the first visible row and flush with the list's top
        // edge. An empty or missing list counts as not at top.
        return picksList != null && picksList.getChildCount() > 0 &&
               picksList.getFirstVisiblePosition() == 0 &&
               picksList.getChildAt(0).getTop() == 0;
    }

    /**
     * 相对当前位置移动
     */
    private void dragBy(int offsetY) {
        // Uses the laid-out top rather than the margin, then clamps. For example, top 90 with
        // offset -20 gives 70, clamped to a min of 80.
        int layoutTop = movableLayout.getTop();
        int newLayoutTop = layoutTop + offsetY;

        if (newLayoutTop < listMinMarginTop) {
            newLayoutTop = listMinMarginTop;
        } else if (newLayoutTop > listMarginTop) {
            newLayoutTop = listMarginTop;
        }

        // All drag frames pass through applyDragPosition so the top-bar effects follow the panel.
        applyDragPosition(newLayoutTop);
    }


    /**
     * 应用偏移位置，当顶部区域上下移动时，调整顶部元素
     */
    private void applyDragPosition(int dragPosition) {
        // 底部滑动布局移动到当前位置
        ViewUtils.setTopMargin(movableLayout, dragPosition);
        // The top bar shrinks only in the initial and list-at-top states. The state is updated
        // further down, so a call that lands on an end from input mode skips this block.
        if (state == 0 || state == 11) {
            // 当前位置在 中部位置和顶部位置之间
    		int top = topBarHeight - (listMarginTop - dragPosition) * (topBarHeight - topBarMinHeight) / (listMarginTop - listMinMarginTop);
            // Maps the panel position linearly onto the bar height. Using the field defaults, 245
            // gives 40, 80 gives 30 and 162 gives 40-(83×10/165) = 35 with integer division.
            setLangLayoutHeight(top);

            // 简洁视图的位置处理
            int minHeight = cameraVoiceMinLayout.getHeight();
            // Distance between the panel top and the bar. The compact camera/voice row shows only
            // while this is within twice its own height.
            int offset = dragPosition - top;
            // The compact row is only worth showing when the gap is small, so it is hidden beyond
            // twice its height.
            if (offset > minHeight * 2) {
                cameraVoiceMinLayout.setVisibility(INVISIBLE);
            } else {
                cameraVoiceMinLayout.setVisibility(VISIBLE);
                // Reduces to Y = 2×(offset - minHeight). With minHeight 40, an offset of 60 puts
                // the row at Y 40, an offset of 40 at 0 and an offset of 20 at -40.
                float tan = (offset - minHeight) * 1f / minHeight;
                float fixDistance = minHeight * tan * 2;
                cameraVoiceMinLayout.setY(fixDistance);
            }
        }

        // 对相机按钮和语音按钮进行缩放处理
        if (listMarginTop - dragPosition <= exchangeBtnHeight * 1.2f) {
            // The full buttons stay visible only within 1.2 button heights of listMarginTop,
            // shrinking from 1.0 to 0.75 as the panel rises.
            cameraBtn.setVisibility(VISIBLE);
            voiceBtn.setVisibility(VISIBLE);

            // With exchangeBtnHeight 50 the zone is 60 px. Panel 215 is 30 px up, so scale = 1 -
            // 30×0.25/60 = 0.875.
            float scale = 1f - ((listMarginTop - dragPosition) * 0.25f / (exchangeBtnHeight * 1.2f));
            cameraBtn.setScaleX(scale);
            cameraBtn.setScaleY(scale);
            voiceBtn.setScaleX(scale);
            voiceBtn.setScaleY(scale);
        } else {
            cameraBtn.setVisibility(GONE);
            voiceBtn.setVisibility(GONE);
        }

		// 更新状态和快捷键、语言选择按钮显示
        if (dragPosition == listMarginTop) {
            // Reaching the bottom restores the initial state and hides the cursor. Intermediate
            // positions keep the previous state.
            if (state != 0) {
                state = 0;
                contentInput.setCursorVisible(false);
            }
    	}
        else if (dragPosition == listMinMarginTop) {
            // State 11 marks the panel parked at its highest point.
            if (state != 11) {
                state = 11;
                contentInput.setCursorVisible(false);
            }
        }

        // 拖动时隐藏清除按钮并禁用翻译按钮
        clearButton.setVisibility(GONE);
        // Translation is disabled during any drag or init-mode move. Only setPositionAndState
        // shows the clear button again.
        translateTextButton.setEnabled(false);
        // Arrows and language buttons only become usable once the input layout sits exactly at
        // topBarHeight.
        updateLangButtons();
    }
    /**
     * 获取必要控件尺寸，全部有效时返回true
     */
    private boolean ensureMeasured() {
        // Each call, including those from every drag frame through setLangLayoutHeight, posts
        // "hide_screenshot_pop" on the EventBus.
        EventBus.getDefault().post(new ApiResponse("hide_screenshot_pop"));

        // Heights that were measured once are kept, while title sizes are re-read each time
        // because the language texts can change length.
        if (exchangeBtnHeight <= 0) {
            exchangeBtnHeight = langExchangeBtn.getHeight();
        }
        // These sizes are read from unscaled layout, so they feed the centering and offset math in
        // setLangLayoutHeight.
        fromTitleWidth = fromTitleText.getWidth();
        fromTitleHeight = fromTitleText.getHeight();
        toTitleWidth = toTitleText.getWidth();
        toTitleHeight = toTitleText.getHeight();

        // Cached like exchangeBtnHeight and used only for the validity check below.
        if (cameraBtnHeight <= 0) {
            cameraBtnHeight = cameraBtn.getHeight();
        }

        // The picks list is found lazily on first use. Until this runs, isListAtTop returns false
        // and touch-down cannot arm a drag.
        if (picksList == null) {
            picksList = (ListView) findViewById(R.id.picks_data_list);
        }

        // All six sizes must be positive. Before the first layout this returns false, which blocks
        // drags and top-bar resizing.
        return exchangeBtnHeight > 0 && fromTitleWidth > 0 && fromTitleHeight > 0
               && toTitleWidth > 0 && toTitleHeight > 0 && cameraBtnHeight > 0;
    }

    /**
     * 设置初始模式，将底部列表恢复到初始位置
     */
    public void setInitMode(boolean anim) {
        // Already initial, or mid-animation: the call is ignored rather than queued.
        if (state == 0 || animating) {
            return;
        }

        // Hides the input-mode and result views and brings back the label layout before the panel
        // moves, so they do not show during the slide.
        clearButton.setVisibility(View.GONE);
        translateBtnLayout.setVisibility(View.GONE);
        translateTextButton.setEnabled(false);
        clearHistoryBtn.setVisibility(View.GONE);
        contentInput.setCursorVisible(false);

        progressLayout.setVisibility(View.GONE);
        labelLayout.setVisibility(View.VISIBLE);
        transList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        correctLayout.setVisibility(View.GONE);
        langDetectLayout.setVisibility(View.GONE);

        // Dismisses the keyboard opened by setInputMode.
        DensityUtil.hideSoftInput(contentInput);

        // Animated return: 400 ms through message 1, and the state becomes 0 when the last frame
        // lands on listMarginTop.
        if (anim) {
            DragAnimation animation = new DragAnimation();
            animation.startTime = System.currentTimeMillis();
            animation.startValue = ViewUtils.getTopMargin(movableLayout);
            animation.endValue = listMarginTop;
            animation.duration = 400;
            Message message = animationHandler.obtainMessage(1);
            message.obj = animation;
            animationHandler.sendMessage(message);
            // 滑动到底部后自动进入翻译模式
            animating = true;
        } else {
            // Immediate return: the same position logic with no frames.
            applyDragPosition(listMarginTop);
        }
    }

    /**
     * 设置输入模式
     */
    public final void setInputMode(boolean anim) {
        // Ignored while any animation runs, because a second animation would race the first over
        // the same margins.
        if (animating) {
            return;
        }

        // Switches the views to input mode before the panel moves, so the list area shows the
        // transList.
        labelLayout.setVisibility(View.GONE);

        // Lifts any line limit so the box can grow to show the whole text that
        // getTextContentHeight measures.
        contentInput.setSingleLine(false);
        contentInput.setMaxLines(Integer.MAX_VALUE);
        contentInput.setCursorVisible(true);

        translateBtnLayout.setVisibility(View.VISIBLE);

        // Sets the input text color to fixed dark grey on entering input mode.
        contentInput.setTextColor(Color.parseColor("#333333"));

        // 隐藏进度、错误、纠错等布局
        progressLayout.setVisibility(View.GONE);
        transList.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        correctLayout.setVisibility(View.GONE);
        langDetectLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        // 尝试弹出键盘
        DensityUtil.showSoftInput(contentInput, 200);

        // 计算底部列表应该滑动到的位置
        int baseY = ViewUtils.getTopMargin(inputLayout);
        // Places the panel just below the fully expanded text. It is raised to at least
        // inputMarginTop, or else capped 50dp above listMarginTop. For example, margin 40 and text
        // 60 give 100, which is raised to 114.
        int destY = getTextContentHeight() + baseY;
        if (destY < inputMarginTop) {
            destY = inputMarginTop;
        } else if (destY + DensityUtil.dp2px(50) > listMarginTop) {
            destY = listMarginTop - DensityUtil.dp2px(50);
        }

        // 滑动到该位置
        if (anim && state != 1) {
            // Animated only when not already in input mode. Message 2 makes the last frame set
            // state 1.
            DragAnimation animation = new DragAnimation();
            animation.startTime = System.currentTimeMillis();
            animation.startValue = ViewUtils.getTopMargin(movableLayout);
            Logger.logInfo("StartY:" + animation.startValue);
            animation.endValue = destY;
            animation.duration = 400;
            Message message = animationHandler.obtainMessage(2);
            message.obj = animation;
            animationHandler.sendMessage(message);
            animating = true;
        } else {
            // An immediate move passes the target as its own reference, so state 1 is set at once.
            setPositionAndState(destY, destY);
        }
    }

    /**
     * The listener is only stored.
     */
    public void setOnStateChangeListener(StateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Returns 0, 1 or 11 as described in the class doc.
     */
    public int getState() {
        return state;
    }

    /**
     * 设置目标位置偏移，若目标位置等于参考位置，则同时更新状态
     * @param dragPosition 底部移动布局的当前位置
     * @param horizontalFactor 底部移动布局的目标位置
     */
    private void setPositionAndState(int dragPosition, int horizontalFactor) {
        // Positions the panel, then adjusts the top bar relative to horizontalFactor, the target,
        // instead of listMarginTop.
        ViewUtils.setTopMargin(movableLayout, dragPosition);
        // 顶部语言选择区域由初始状态滑出
        int inputTop = ViewUtils.getTopMargin(inputLayout);
        // While the input layout still sits below its resting top, the language row is collapsing,
        // so the bar is resized and the camera and voice controls are hidden.
        if (inputTop < topBarHeight) {

            // Linear map onto the bar height: topBarHeight when dragPosition is listMinMarginTop,
            // and topBarMinHeight when it equals horizontalFactor.
            int top = topBarHeight - (horizontalFactor - dragPosition) * (topBarHeight - topBarMinHeight) / (horizontalFactor - listMinMarginTop);
            setLangLayoutHeight(top);

            // 隐藏相机和语音按钮
            cameraVoiceMinLayout.setVisibility(INVISIBLE);

            // Input mode never shows the large camera/voice buttons while the bar is collapsing.
            cameraBtn.setVisibility(GONE);
            voiceBtn.setVisibility(GONE);

            // 对清除输入按钮进行透明处理
            float alpha = (inputTop - topBarMinHeight) * 1f / (topBarHeight - topBarMinHeight);
            // The fade value is read from the input layout's margin before setLangLayoutHeight
            // changes it. It runs from 0 at the minimum height to 1 at the full height.
            clearButton.setVisibility(VISIBLE);
            clearButton.setAlpha(alpha);
        }
        // 顶部区域已经进入默认顶部状态，对相机按钮和语音按钮进行缩放处理
        else {
            // Same 1.2-button-height shrink zone as in applyDragPosition.
            if (listMarginTop - dragPosition <= exchangeBtnHeight * 1.2f) {
                cameraBtn.setVisibility(VISIBLE);
                voiceBtn.setVisibility(VISIBLE);

                float scale = 1f - ((listMarginTop - dragPosition) * 0.25f / (exchangeBtnHeight * 1.2f));
                cameraBtn.setScaleX(scale);
                cameraBtn.setScaleY(scale);
                voiceBtn.setScaleX(scale);
                voiceBtn.setScaleY(scale);
            } else {
                cameraBtn.setVisibility(GONE);
                voiceBtn.setVisibility(GONE);
            }
            // Outside the collapsing phase, the clear button is fully opaque.
            clearButton.setVisibility(VISIBLE);
            clearButton.setAlpha(1f);
        }

        // 更新状态和语言选择按钮显示
        if (dragPosition == horizontalFactor && state != 1) {
            // Input mode is entered only on arrival. Intermediate frames keep the old state.
            state = 1;
            contentInput.setCursorVisible(true);
        }

        updateLangButtons();

        // Runs last, because it reads the final margins of both the panel and the input layout.
        alignTranslateButton();
    }

    /**
     * 设置顶部语言布局，包括左右布局语种显示，语种交换布局等
     * @param dragPosition 顶部语言布局的高度
     */
    private void setLangLayoutHeight(int dragPosition) {
        // Skipped until every needed view has a real size, because all the math below divides or
        // offsets by those sizes.
        if (!ensureMeasured()) {
            return;
        }

        // 获取左右语种文字的高度
        int fromTextSize = ViewUtils.getTextHeight(fromTitleText);
        // Text heights set the vertical pivots, so the titles shrink about their middle.
        int toTextSize = ViewUtils.getTextHeight(toTitleText);

        // 调整顶部输入框位置与语言布局高度
        ViewUtils.setTopMargin(inputLayout, dragPosition);
        // The language row height and the input box's top margin both track the bar height.
        ViewUtils.setHeight(transLangLayout, dragPosition);

        // 缩放语种选择文字，100%到70%缩放
        float textScaleOffset = 0.3f * (topBarHeight - dragPosition) / (topBarHeight - topBarMinHeight);
        // Text scale: 1.0 at topBarHeight down to 0.7 at topBarMinHeight.
        float scale = 1 - textScaleOffset;

        // The parent width bounds both titles' horizontal travel.
        int parentWidth = ((ViewGroup)fromTitleText.getParent()).getWidth();

        // 左侧语种按钮位置与大小设置
        float leftBtnXPos;
        // A left pivot keeps the left edge fixed while scaling, so setX alone sets where the text
        // starts.
        fromTitleText.setPivotX(0f);
        fromTitleText.setPivotY(fromTextSize / 2f);
        fromTitleText.setScaleX(scale);
        fromTitleText.setScaleY(scale);

        // 初始时居中
        leftBtnXPos = (parentWidth - fromTitleWidth) / 2f;
        // 缩小到70%后最终靠近右侧
        float fromContentLength = fromTitleWidth - DensityUtil.dp2px(15);   // 文字长度减去15dp
        // Final X that leaves the shrunk text, minus 15dp, ending one pixel from the parent's
        // right edge.
        float fromToRightLength = parentWidth - fromContentLength * 0.7f - 1;
        // Total horizontal distance from the centered start to that final spot.
        float leftOffset = fromToRightLength - leftBtnXPos;
        // Slides from centered to the right as the bar shrinks, in proportion to how far it has
        // collapsed.
        fromTitleText.setX(leftBtnXPos + leftOffset * (topBarHeight - dragPosition) / (topBarHeight - topBarMinHeight));

        // 右侧语种按钮位置与大小设置
        float rightBtnXPos;
        // The target title uses the same left-pivot scaling as the source title.
        toTitleText.setPivotX(0f);
        toTitleText.setPivotY(toTextSize / 2f);
        toTitleText.setScaleX(scale);
        toTitleText.setScaleY(scale);

        // The target title starts centered in its parent as well.
        rightBtnXPos = (parentWidth - toTitleWidth) / 2f;  // 同上
        // The target title ends one pixel from its parent's left edge.
        float rightToLeftLength = 1;
        // Distance it travels from center to that edge.
        float rightOffset = rightToLeftLength - rightBtnXPos;
        // Moves left in step with the bar collapse, mirroring the source title.
        toTitleText.setX(rightBtnXPos + rightOffset * (topBarHeight - dragPosition) / (topBarHeight - topBarMinHeight));

        // 左右语言交换按钮大小设置
        float exchangeOffset = 0.36f * (topBarHeight - dragPosition) / (topBarHeight - topBarMinHeight);
        // The swap button shrinks further, from 1.0 to 0.64.
        scale = 1 - exchangeOffset;

        // Both axes get the same scale, so the swap button keeps its proportions.
        langExchangeBtn.setScaleX(scale);
        langExchangeBtn.setScaleY(scale);
    }

    /**
     * 更新左右选择语言按钮状态
     */
    private void updateLangButtons() {
        // An exact match with topBarHeight counts as "at rest". Any intermediate height counts as
        // moving.
        int currentTop = ViewUtils.getTopMargin(inputLayout);
        // 滑动过程中使用透明箭头图标
        if (currentTop != topBarHeight) {
            // Transparent arrows are set while moving. The title layouts are not disabled here, so
            // their enabled state stays as it was.
            ViewUtils.setRightDrawable(fromTitleText, R.drawable.trans_lang_arrow_transparent);
            ViewUtils.setRightDrawable(toTitleText, R.drawable.trans_lang_arrow_transparent);
        } else {
            // At rest the selectable arrow drawables return.
            ViewUtils.setRightDrawable(fromTitleText, R.drawable.trans_lang_arrow_selector);
            ViewUtils.setRightDrawable(toTitleText, R.drawable.trans_lang_arrow_selector);
        }

        // 只有在顶部区域才可能切换语言
        if (currentTop == topBarHeight) {
            // Language selection is re-enabled only at rest.
            fromTitleLayout.setEnabled(true);
            toTitleLayout.setEnabled(true);

            // The stored language pair is read on every call.
            String from = AppPreferences.getInstance(getContext()).getTransFrom();
            String to = AppPreferences.getInstance(getContext()).getTransTo();
            // Swapping is off when either side is "auto" or both sides are the same.
            if ("auto".equals(from) || "auto".equals(to) || from.equals(to)) {
                langExchangeBtn.setEnabled(false);
            } else {
                langExchangeBtn.setEnabled(true);
            }
        }
    }

    /**
     * 计算输入框完整显示所有输入内容所需的高度
     */
    private int getTextContentHeight() {
        // The input's inner text width is used so line wrapping matches the box.
        int lineWidth = contentInput.getWidth() - contentInput.getPaddingLeft() - contentInput.getPaddingRight();
        // Before the first layout the width is 0, so the screen width stands in for it.
        if (lineWidth <= 0) {
            lineWidth = DensityUtil.getScreenWidth() - contentInput.getPaddingLeft() - contentInput.getPaddingRight();
        }

        // A StaticLayout with spacing multiplier 1.0, no extra spacing and font padding on wraps
        // the text the same way the box does.
        StaticLayout layout = new StaticLayout(contentInput.getText().toString(), contentInput.getPaint(), lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        // Adds vertical padding to get the box height needed to show every line.
        int height = layout.getHeight() + contentInput.getPaddingTop() + contentInput.getPaddingBottom();
        return height;
    }

    /**
     * Stores the flag for later text-change handling.
     */
    public void setInputModeAfterTextChanged(boolean mode) {
        inputModeAfterTextChanged = mode;
    }

    /**
     * 对齐translate_btn
     */
    private void alignTranslateButton() {
        // Skipped before the button is measured, since its height sets the offset.
        int height = translateBtn.getHeight();
        if (height <= 0) {
            return;
        }

        // Both margins are read after the panel and input layout have been placed for this frame.
        int listTop = ViewUtils.getTopMargin(movableLayout);
        int inputTop = ViewUtils.getTopMargin(inputLayout);
        // Puts the button's bottom edge on the panel's top, measured from the input layout's top.
        // For example, list 200, input 40 and height 48 give a margin of 112.
        ViewUtils.setTopMargin(translateBtn, listTop - inputTop - height);
    }

    /**
     * 拖拽滑动动画参数
     */
    private static final class DragAnimation {
        /**
         * Top margin in pixels at the start.
         */
        int startValue;   // 起始偏移位置
        /**
         * Top margin in pixels where the last frame lands.
         */
        int endValue;     // 目标偏移位置
        /**
         * Wall-clock start from System.currentTimeMillis, which each frame compares against.
         */
        long startTime;
        /**
         * Length in ms. Zero ends on the first frame by applying endValue at once.
         */
        long duration;
        /**
         * A fresh decelerating curve per animation, giving 1-(1-t)² for progress t.
         */
        Interpolator interpolator = new DecelerateInterpolator();
    }
}
