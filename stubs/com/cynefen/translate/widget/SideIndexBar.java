// Stand-in (device maker's module, not in the first commit): the letter index beside a list; touching a letter
// shows it in the overlay and tells the listener.
package com.cynefen.translate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideIndexBar extends View {

    public interface OnSearchTextChangedListener {
        void onSearchTextChanged(String text);
    }

    static final String[] INDEX = {"定", "常", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSearchTextChangedListener listener;
    private TextView overlay;
    private int navigationBarHeight;

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.overlay = overlay;
        return this;
    }

    public SideIndexBar setOnSearchTextChangedListener(OnSearchTextChangedListener listener) {
        this.listener = listener;
        return this;
    }

    private float itemHeight() {
        return Math.max(1, getHeight() - navigationBarHeight) / (float) INDEX.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / itemHeight());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (overlay != null) {
                overlay.setVisibility(GONE);
            }
            return true;
        }
        if (index >= 0 && index < INDEX.length) {
            if (overlay != null) {
                overlay.setVisibility(VISIBLE);
                overlay.setText(INDEX[index]);
            }
            if (listener != null) {
                listener.onSearchTextChanged(INDEX[index]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        paint.setTextSize(h * 0.7f);
        for (int i = 0; i < INDEX.length; i++) {
            canvas.drawText(INDEX[i], getWidth() / 2f, h * (i + 0.8f), paint);
        }
    }
}
