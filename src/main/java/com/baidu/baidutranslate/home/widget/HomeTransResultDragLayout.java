/*
 * Keeps the home input box, language selectors, hint line, result web view and bottom shade moving
 * together as one block under vertical nested scrolling. The first full layout at rest records the
 * input box top as both the rest position and the current drag offset, and shifts the web view
 * below the input; later layouts only place the input box at the stored offset. The nested
 * pre-scroll and scroll callbacks move the block between dragThreshold above and restTop below
 * through moveBy and applyOffset, which shift every child by the same delta. setResult fills and
 * shows the hint line, and a tag on that line records a visibility type that onLayout and the
 * scroll code read.
 */
package com.baidu.baidutranslate.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.List;

/**
 * 首页翻译结果区域的拖拽盒子
 */
public class HomeTransResultDragLayout extends ConstraintLayout implements NestedScrollingParent2 {
    /**
     * Copy of the rect passed to setFitSystemRect; only its top is read, as the status bar height
     * added to dragThreshold.
     */
    private Rect systemInsets;
    /**
     * Highest point the input box can be dragged up to: 4dp plus the inset top, recomputed in the
     * rest branch of onLayout and in setFitSystemRect.
     */
    private int dragThreshold;
    /**
     * Input box top in the rest position and the lower limit when dragging down; an upward drag
     * that hides the hint reduces it by the hint's height.
     */
    private int restTop;
    /**
     * Current top of the input box; equals restTop at rest and falls toward dragThreshold as the
     * block is dragged up.
     */
    private int dragOffset;
    /**
     * Gap between the input bottom and the web view top, read in onLayout and reused to place the
     * bottom shade.
     */
    private int webViewTopMargin;

    private View langFromView;
    private View langToView;
    private View langExchangeView;
    private View webResultView;
    private View editBottomShade;
    private View inputView;
    private TextView recognizedLangHint;

    public HomeTransResultDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTransResultDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Any of these may be absent from the inflated layout, so every later use checks for null.
        langFromView = findViewById(R.id.tv_home_lang_from);
        langToView = findViewById(R.id.tv_home_lang_to);
        langExchangeView = findViewById(R.id.iv_home_lang_exchange);
        webResultView = findViewById(R.id.webview_home_trans_result);
        inputView = findViewById(R.id.et_home_input);
        recognizedLangHint = findViewById(R.id.tv_home_recognized_lang_hint);
        editBottomShade = findViewById(R.id.view_edit_bottom_shade);

        // 隐藏语种识别提示按压高亮
        if (recognizedLangHint != null) {
            // LinkMovementMethod lets the ClickableSpan built by buildHintText receive taps.
            recognizedLangHint.setMovementMethod(new LinkMovementMethod());
            recognizedLangHint.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Nonzero whenever the block has been dragged away from rest.
        int offsetFromRest = dragOffset - restTop;
        Object visibleTag = recognizedLangHint == null ? null : recognizedLangHint.getTag(R.id.tag_trans_result_hint_visible_type);
        // A missing tag or one that is not an Integer counts as type 0.
        int visibleType = visibleTag instanceof Integer ? (Integer) visibleTag : 0;
        // A full ConstraintLayout pass runs only at rest and when the hint tag is not 2 (set when
        // an upward drag hides the hint); a full pass would put the children back to their
        // constraint positions and drop the manual offsets, so otherwise only the input box is
        // placed by hand.
        if (offsetFromRest == 0 && visibleType != 2) {
            super.onLayout(changed, left, top, right, bottom);
            // 计算偏移临界值
            int statusBarHeight = systemInsets == null ? 0 : systemInsets.top;
            // Example: at density 3, 4dp is 12px, so a 24px inset top gives a threshold of 36.
            dragThreshold = DensityUtil.dp2px(4) + statusBarHeight;

            // WebView距离输入框的距离
            webViewTopMargin = (int) getResources().getDimension(R.dimen.home_trans_result_webview_top_margin);

            // 重置时输入框的top
            restTop = inputView == null ? 0 : inputView.getTop();
            // 初始偏移为输入框的top
            dragOffset = restTop;

            int inputBottom = inputView == null ? 0 : inputView.getBottom();
            // 让WebView位于输入框下方，间隔webViewTopMargin
            if (webResultView != null) {
                int webViewTop = webResultView.getTop();
                // Example: input bottom 300, web view top 280 and margin 20 give a delta of 40, so
                // the web view top moves to 320.
                int delta = inputBottom - webViewTop + webViewTopMargin;
                webResultView.offsetTopAndBottom(delta);
            }
        } else {
            // Fixed 15dp left edge; the input box is placed at dragOffset with its measured size,
            // and the other children keep the frames from their last layout.
            int left0 = DensityUtil.dp2px(15);
            if (inputView != null) {
                inputView.layout(left0, dragOffset, left0 + inputView.getMeasuredWidth(), dragOffset + inputView.getMeasuredHeight());
            }
        }
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Only vertical nested scrolls are accepted, and none while this layout is disabled; the
        // type argument is ignored, so touch and non-touch scrolls are handled alike.
        return isEnabled() && (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes, int type) {
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // 未消费的 dy<0 时整体下移，最多回到 restTop
        if (dyUnconsumed < 0) {
            if (dragOffset < restTop) {
                // Leftover downward scroll from the child pulls the block back down, capped so
                // dragOffset never goes past restTop; e.g. offset 100, rest 160 and dyUnconsumed
                // -80 move the block by 60.
                moveBy(Math.min(Math.abs(dyUnconsumed), restTop - dragOffset));
            }
        }
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Upward motion is taken here before the child scrolls, so the block collapses first and
        // the child scrolls only with what is left.
        if (dy > 0) {
            // 整体上移，最多到 dragThreshold
            if (dragOffset >= dragThreshold) {
                int delta = dragOffset - dragThreshold;
                // Example: offset 200, threshold 36 and dy 50 give delta 164, so all 50 is
                // consumed and the offset becomes 150; once delta is 0 nothing is consumed and the
                // child gets the whole dy.
                int acceptedDy = Math.min(dy, delta);
                consumed[1] = acceptedDy;
                moveBy(-acceptedDy);

                // Only once the block is at the threshold is a visible hint hidden: restTop drops
                // by the hint height, so the block can no longer be dragged back into that space,
                // the three language views move down by the same height, and tag 2 makes onLayout
                // skip the full pass.
                if (delta == 0 && recognizedLangHint != null && recognizedLangHint.getVisibility() == View.VISIBLE) {
                    int movedOffset = recognizedLangHint == null ? 0 : recognizedLangHint.getHeight();
                    restTop -= movedOffset;
                    if (recognizedLangHint != null) {
                        recognizedLangHint.setVisibility(View.INVISIBLE);
                        recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 2);
                    }
                    if (langToView != null) {
                        ViewCompat.offsetTopAndBottom(langToView, movedOffset);
                    }
                    if (langFromView != null) {
                        ViewCompat.offsetTopAndBottom(langFromView, movedOffset);
                    }
                    if (langExchangeView != null) {
                        ViewCompat.offsetTopAndBottom(langExchangeView, movedOffset);
                    }
                }
            }
        } else if (dy < 0) {
            // 整体下移，最多回到 restTop
            if (dragOffset < restTop) {
                // Downward motion is taken by the block first until restTop is reached, so the
                // child scrolls only once the block is fully back.
                int acceptedDy = Math.min(Math.abs(dy), restTop - dragOffset);
                consumed[1] = acceptedDy;
                moveBy(acceptedDy);
            }
        }
    }

    @Override
    public final void onStopNestedScroll(View child, int type) {
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves every fling to the child; the block moves only through the scroll
        // callbacks.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    private void moveBy(int dy) {
        applyOffset(dragOffset + dy);
    }

    private void applyOffset(int offset) {
        // 先记录增量
        int delta = offset - restTop - (dragOffset - restTop);

        // All the children shift by the same delta, so their spacing is kept; these offsets move
        // the views without a layout pass.
        if (langToView != null) {
            ViewCompat.offsetTopAndBottom(langToView, delta);
        }
        if (langFromView != null) {
            ViewCompat.offsetTopAndBottom(langFromView, delta);
        }
        if (langExchangeView != null) {
            ViewCompat.offsetTopAndBottom(langExchangeView, delta);
        }
        if (recognizedLangHint != null) {
            ViewCompat.offsetTopAndBottom(recognizedLangHint, delta);
        }
        if (webResultView != null) {
            ViewCompat.offsetTopAndBottom(webResultView, delta);
        }
        if (inputView != null) {
            ViewCompat.offsetTopAndBottom(inputView, delta);
        }

        // 最后记录当前偏移
        dragOffset = offset;

        if (editBottomShade != null) {
            // The shade shows only when the block sits exactly at the threshold, at threshold +
            // input height + margin, which is where the web view top lies in that position; any
            // other offset hides it.
            if (dragOffset == dragThreshold) {
                if (editBottomShade.getVisibility() != View.VISIBLE) {
                    editBottomShade.setVisibility(View.VISIBLE);
                }
                int top = editBottomShade.getTop();
                int inputHeight = inputView == null ? 0 : inputView.getMeasuredHeight();
                int target = dragThreshold + inputHeight + webViewTopMargin;
                // offsetTopAndBottom is relative, so the difference from the current top is
                // passed.
                ViewCompat.offsetTopAndBottom(editBottomShade, target - top);
            } else {
                editBottomShade.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 回到初始位置并隐藏语种提示
     */
    public final void resetPosition() {
        // After moving back to restTop the hint is hidden with tag 3, which is not 2, so the next
        // layout at rest runs the full pass again.
        applyOffset(restTop);
        if (recognizedLangHint != null) {
            recognizedLangHint.setVisibility(View.GONE);
            recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 3);
        }
    }

    /**
     * 隐藏输入框底部遮罩
     */
    public final void hideBottomShade() {
        if (editBottomShade != null) {
            editBottomShade.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 结果展示完后，如果有纠错或语种变动需要显示提示，显示在翻译结果上方
     */
    public void setResult(TransResult result) {
        if (recognizedLangHint == null) {
            return;
        }

        List<String> correct = result == null ? null : result.getCorrect();
        // A correction suggestion takes priority over the language hints and ends the method; only
        // its first entry is shown.
        if (correct != null && correct.size() > 0 && !TextUtils.isEmpty(correct.get(0))) {
            // 输出纠错内容
            com.baidu.mobstat.StatService.onEvent(getContext(), "transjiucuo",
                    "[翻译]出纠错结果的次数(出来“您要翻译的是不是xx”的次数");
            // A statistics event is logged first, then the hint shows the prompt followed by the
            // suggested text.
            recognizedLangHint.setText(buildHintText(correct.get(0), R.string.do_you_mean));
            recognizedLangHint.setVisibility(View.VISIBLE);
            // Type 4 marks a shown hint; the second tag records its kind.
            recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 4);
            recognizedLangHint.setTag(R.id.tag_trans_result_hint_detect_type, "correctQuery");
            return;
        }

        // Past this point the result must be non-null, since a null result only reaches the
        // correction check.
        if (result == null) {
            return;
        }

        Context context = getContext();
        // Language hints are considered only for an error-free result whose getResultFrom is 0;
        // every other path hides the hint with type 1 and an empty kind.
        if (result.getError() == 0 && result.getResultFrom() == 0) {
            // 返回检测语种时才显示语种变动提示
            if (!TextUtils.isEmpty(result.getDetectLang())) {
                // The detected code is turned into its long language name for display.
                String detectLang = Language.getLongLang(context, result.getDetectLang());
                // Auto source: the hint tells which language was detected.
                if ("auto".equals(result.getOldFrom())) {
                    // 如果是用户输入auto模式，告知用户发生语种识别了
                    com.baidu.mobstat.StatService.onEvent(getContext(), "trans_languagerecovery",
                            "[翻译]出现语种纠错的次数 检测到");
                    recognizedLangHint.setText(buildHintText(detectLang, R.string.trans_lang_checked));
                    recognizedLangHint.setVisibility(View.VISIBLE);
                    recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 4);
                    recognizedLangHint.setTag(R.id.tag_trans_result_hint_detect_type, "correctLang");
                } else if (!"1".equals(result.getIsHitAB()) && !result.getFrom().equals(result.getDetectLang())) {
                    // 未命中AB且源语种与检测语种不同时提示
                    com.baidu.mobstat.StatService.onEvent(getContext(), "trans_languagerecovery",
                            "[翻译]出现语种纠错的次数 您输入的可能是");
                    // Same hint layout as the auto case, with a different prompt string.
                    recognizedLangHint.setText(buildHintText(detectLang, R.string.trans_lang_checked_other));
                    recognizedLangHint.setVisibility(View.VISIBLE);
                    recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 4);
                    recognizedLangHint.setTag(R.id.tag_trans_result_hint_detect_type, "correctLang");
                } else {
                    recognizedLangHint.setVisibility(View.GONE);
                    recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 1);
                    recognizedLangHint.setTag(R.id.tag_trans_result_hint_detect_type, "");
                }
            } else {
                recognizedLangHint.setVisibility(View.GONE);
                recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 1);
                recognizedLangHint.setTag(R.id.tag_trans_result_hint_detect_type, "");
            }
        } else {
            recognizedLangHint.setVisibility(View.GONE);
            recognizedLangHint.setTag(R.id.tag_trans_result_hint_visible_type, 1);
            recognizedLangHint.setTag(R.id.tag_trans_result_hint_detect_type, "");
        }
    }

    public void setFitSystemRect(Rect rect) {
        // Stores a copy, then recomputes dragThreshold the same way as onLayout so it is current
        // before the next layout.
        this.systemInsets = new Rect(rect);
        // 计算偏移临界值
        int statusBarHeight = systemInsets == null ? 0 : systemInsets.top;
        dragThreshold = DensityUtil.dp2px(4) + statusBarHeight;
    }

    /**
     * Prompt text from the resource followed by lang; the prompt part gets one color, the appended
     * part another color and a click span. Example: a 5-character prompt and 2-character lang give
     * spans [0,5) and [5,7).
     */
    private SpannableString buildHintText(String lang, int textResId) {
        String hint = getResources().getString(textResId);
        int hintLeftLength = hint.length();
        hint += lang;
        SpannableString spanString = new SpannableString(hint);
        ForegroundColorSpan hintColorSpan = new ForegroundColorSpan(0xFF9B9B9B);
        spanString.setSpan(hintColorSpan, 0, hintLeftLength, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(0xFF089CFF);
        spanString.setSpan(linkColorSpan, hintLeftLength, hint.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap on the span becomes a normal click on the TextView, so its own click
                // listener handles it.
                widget.performClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF089CFF);
                // Keeps the link color and drops the default underline.
                ds.setUnderlineText(false);
            }
        };
        spanString.setSpan(clickSpan, hintLeftLength, hint.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
