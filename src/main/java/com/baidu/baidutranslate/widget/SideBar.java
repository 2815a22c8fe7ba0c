/*
 * Draws a vertical index of the section letters that hold at least one language, giving each
 * letter an equal share of the view's height, and reports the letter under the finger to a
 * listener as a touch moves. setLanguageAdapter fills the letter list from the adapter's
 * per-section counts and redraws the view. onDraw and onTouchEvent both read that list, so the
 * view draws nothing and ignores touches until a count is above zero. choose holds the last
 * reported index, so each letter is reported once per pass, and it is cleared when the finger
 * lifts.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidutranslate.favorite.adapter.LanguageListAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter index on the side of the language list: shows the section letters that have languages
 * and reports the letter under the finger.
 */
public class SideBar extends View {

    /**
     * Character i lines up with entry i of the adapter's count array; index 0 is never shown
     * because the loop starts at 1.
     */
    private static final String SECTIONS = "&#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the letter last reported in the current touch, or -1 when no touch is in progress.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Set in scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the letters of the sections that hold at least one language ("&" has no title). */
    public void setLanguageAdapter(LanguageListAdapter2 adapter) {
        letters.clear();
        int[] counts = adapter.getLetterCounts();
        // Stops at whichever is shorter, the string or the count array. Example: counts {5, 0, 3}
        // skips '#' (count 0) and adds "A" (index 2, count 3).
        for (int i = 1; i < SECTIONS.length() && i < counts.length; i++) {
            if (counts[i] > 0) {
                letters.add(String.valueOf(SECTIONS.charAt(i)));
            }
        }
        invalidate();
    }

    public List<String> getLetters() {
        return letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Each letter gets an equal slice, with its baseline three quarters of the way down.
        // Example: height 400 and 4 letters give slices of 100, so the third letter's baseline is
        // at 100*2 + 75 = 275.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters or no height there is nothing to map the finger to, so the gesture is
        // left unconsumed.
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Maps the finger's y to a slice. Example: y=130, height 400 and 4 letters give (int) 1.3
        // = 1. Clamping keeps a finger above or below the view on the first or last letter.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        // Clearing the choice on release makes the next touch report its first letter even when it
        // is the same one.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            return true;
        }
        // A letter is reported only when it changes, so moves inside one slice stay silent; the
        // first DOWN always reports because choose starts at -1.
        if (index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.get(index));
            }
        }
        return true;
    }
}
