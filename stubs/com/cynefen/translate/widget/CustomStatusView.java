// Stand-in (device maker's module, not in the first commit): shows connecting, connected or failed; a second after
// showing "connected" it closes and tells its callback.
package com.cynefen.translate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomStatusView extends View {

    public interface SuccessCallback {
        void onStatusViewClosed();
    }

    public static final int LOADING = 1;
    public static final int SUCCESS = 2;
    public static final int FAILURE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SuccessCallback callback;
    private int status;

    private final Runnable close = () -> {
        if (callback != null) {
            callback.onStatusViewClosed();
        }
    };

    public CustomStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setSuccessCallback(SuccessCallback callback) {
        this.callback = callback;
    }

    public int getStatus() {
        return status;
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showSuccess() {
        show(SUCCESS);
        postDelayed(close, 1000);
    }

    public void showFailure() {
        show(FAILURE);
    }

    private void show(int status) {
        this.status = status;
        removeCallbacks(close);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f - 6;
        paint.setColor(status == FAILURE ? Color.RED : Color.rgb(0x23, 0x45, 0xFF));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
