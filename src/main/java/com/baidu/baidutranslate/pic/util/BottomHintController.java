/*
 * Shows one short-lived hint at a time in a container whose children are hint TextViews, one for
 * each screen orientation. Each public show method builds its text and passes it to showHint.
 * showHint hides every child, picks the view for the orientation and lays it out invisibly, then
 * adjusts its margins in landscape and reveals it for three seconds before hideHintRunnable hides
 * it. The smear-back and full-text hints are tracked through AppPreferences flags that are set
 * before the hint appears, so later calls return early. The hintView field is shared by the show
 * paths, the delayed hide task and hideAllViews.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.CenteredImageSpan;

/**
 * OCR底部提示View控制器
 */
public final class BottomHintController {

    /**
     * Parent of the hint views; hideAllViews hides every child of it.
     */
    private ViewGroup container;
    /**
     * The view last chosen by showHint, or by the measuring step in showSmearBackHint; the delayed
     * hide task and the callback removal act on whatever view this holds at that moment.
     */
    private TextView hintView;
    private Context context;

    private AppPreferences settings;

    /**
     * With a null container every field stays null; showSmearHint, showHint and hideAllViews check
     * for this and return.
     */
    public BottomHintController(ViewGroup container) {
        if (container == null) {
            return;
        }
        this.container = container;
        context = container.getContext();
        settings = AppPreferences.getInstance(container.getContext());
    }

    /**
     * 显示涂抹提示
     *
     * @param orientation 屏幕方向, 0、90 或 270
     */
    public void showSmearHint(int orientation) {
        if (context == null) {
            return;
        }
        showHint(orientation, context.getResources().getString(R.string.ocr_smear_bottom_hint), false);
    }

    /**
     * 显示智能回退涂抹提示
     *
     * @param orientation 屏幕方向, 0、90 或 270
     */
    public void showSmearBackHint(int orientation) {
        // The preference is marked before the text is built, so once it is set every later call
        // returns here.
        if (settings.isOcrSmearBack() || context == null) {
            return;
        }
        settings.markOcrSmearBack();

        String text = context.getResources().getString(R.string.ocr_smear_bottom_back_hint);
        SpannableString spannableString = new SpannableString(text);
        // The string resource holds the placeholder word "drawable", whose eight characters the
        // image span covers below (start + 8).
        int start = text.indexOf("drawable");
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ocr_smear_back);
        Logger.logInfo("width->" + bitmap.getWidth() + "height->" + bitmap.getHeight());

        // This measures with the view chosen by the last showHint call, before showHint picks a
        // view for this one; if none has been chosen yet, the view for this orientation is used.
        if (hintView == null) {
            hintView = (TextView) container.findViewById(orientation == 90 ? R.id.ocr_bottom_hint_text_land
                    : orientation == 270 ? R.id.ocr_bottom_hint_text_land_right : R.id.ocr_bottom_hint_text);
        }
        TextPaint paint = hintView.getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        Logger.logInfo("rect->" + rect);

        int textHeight = rect.height();
        Matrix matrix = new Matrix();
        // The icon is scaled so its height is twice the measured text height, with the same factor
        // on both axes to keep its aspect ratio; e.g. text bounds 20 px high and an icon 80 px
        // high give scale 0.5, so the icon becomes 40 px tall.
        float scale = (2 * textHeight) / (float) bitmap.getHeight();
        matrix.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Logger.logInfo("width1->" + newBitmap.getWidth() + "height1->" + newBitmap.getHeight());

        // The span draws the scaled icon in place of the placeholder word; large is passed as true
        // so showHint uses the smaller padding and offset.
        spannableString.setSpan(new CenteredImageSpan(context, newBitmap), start, start + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        showHint(orientation, spannableString, true);
    }

    /**
     * 显示全文翻译提示
     *
     * @param orientation 屏幕方向, 0、90 或 270
     */
    public void showFullTextHint(int orientation) {
        if (settings.isOcrFullTextStatus() || context == null) {
            return;
        }
        settings.markOcrFullTextStatus();
        showHint(orientation, context.getResources().getString(R.string.ocr_full_text_bottom_hint), false);
    }

    /**
     * 显示提示
     *
     * @param orientation 屏幕方向, 0、90 或 270
     * @param hint        提示内容
     * @param large       是否是大的提示
     */
    private void showHint(final int orientation, CharSequence hint, final boolean large) {
        if (container == null) {
            return;
        }
        // Hiding everything first also removes a pending hide task, so a hint shown before the
        // previous one expires is not cut short by the old timer.
        hideAllViews();
        // Only 0, 90 and 270 pick a view; any other value leaves hintView as it was.
        if (orientation == 90) {
            hintView = (TextView) container.findViewById(R.id.ocr_bottom_hint_text_land);
        } else if (orientation == 270) {
            hintView = (TextView) container.findViewById(R.id.ocr_bottom_hint_text_land_right);
        } else if (orientation == 0) {
            hintView = (TextView) container.findViewById(R.id.ocr_bottom_hint_text);
        }
        hintView.setText(hint);
        // Large hints carry an inline icon, so they get 2 dp of vertical padding instead of 6 dp.
        if (large) {
            hintView.setPadding(DensityUtil.dp2px(12), DensityUtil.dp2px(2), DensityUtil.dp2px(12), DensityUtil.dp2px(2));
        } else {
            hintView.setPadding(DensityUtil.dp2px(12), DensityUtil.dp2px(6), DensityUtil.dp2px(12), DensityUtil.dp2px(6));
        }
        // INVISIBLE keeps the view in layout so the posted task can measure its width, without
        // showing the hint at its old margin.
        hintView.setVisibility(View.INVISIBLE);
        hintView.post(new Runnable() {
            @Override
            public void run() {
                // Base offset: 4 dp for large hints, 9 dp otherwise.
                int dis;
                if (large) {
                    dis = DensityUtil.dp2px(4);
                } else {
                    dis = DensityUtil.dp2px(9);
                }
                if (orientation == 90) {
                    int width = ViewUtils.getViewWidth(hintView);
                    // The margin is the offset minus a quarter of the measured width; e.g. with
                    // dis at 27 px and a width of 400 px the margin is 27 - 100 = -73 px.
                    // Orientation 0 keeps the layout's own margins.
                    int margin = dis - (width / 4);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hintView.getLayoutParams();
                    params.leftMargin = margin;
                    hintView.setLayoutParams(params);
                } else if (orientation == 270) {
                    int width = ViewUtils.getViewWidth(hintView);
                    int margin = dis - (width / 4);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hintView.getLayoutParams();
                    params.rightMargin = margin;
                    hintView.setLayoutParams(params);
                }
                hintView.setVisibility(View.VISIBLE);
                // The three-second timer starts only once the hint is visible; hideAllViews
                // removes it again.
                hintView.postDelayed(hideHintRunnable, 3000);
            }
        });
    }

    // 隐藏提示的task
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the view held in the field when the timer fires, not necessarily the one that
            // started it.
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 清除显示的所有提示
     */
    public void resetHints() {
        // Same effect as dismissHints: every child is hidden and the pending hide task removed.
        hideAllViews();
    }

    /**
     * 清除显示的提示
     */
    public void dismissHints() {
        hideAllViews();
    }

    /**
     * 隐藏所有提示
     */
    private void hideAllViews() {
        if (container == null) {
            return;
        }
        // Hides every child of the container, not only the three hint views.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(View.GONE);
        }
        // getHandler is null while the view is detached, and then no removal is attempted.
        if (hintView != null && hintView.getHandler() != null) {
            hintView.getHandler().removeCallbacks(hideHintRunnable);
        }
    }

}
