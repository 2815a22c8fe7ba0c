// Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served): a layout that closes its
// activity when the content is dragged from the left edge past a third of the width.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    /** Told how far the content is dragged (0 to 1) and whether a drag is going on. */
    public interface SwipeListener {
        void onScrollStateChange(float scrollPercent, int state);

        void onEdgeTouch();

        void onScrollOverThreshold();
    }

    private static final float THRESHOLD = 0.3f;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private boolean dragging;
    private boolean overThreshold;
    private float downX;
    private final int edgeSize;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null || decorChild == this) {
            return;
        }
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null) {
            return false;
        }
        // Only the left edge is tracked here, while the library can also be set to track the right
        // or bottom edge.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= edgeSize) {
            downX = ev.getX();
            dragging = true;
            overThreshold = false;
            for (SwipeListener l : listeners) {
                l.onEdgeTouch();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0, ev.getX() - downX);
        float percent = getWidth() == 0 ? 0 : Math.min(1f, dx / getWidth());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                if (percent >= THRESHOLD && !overThreshold) {
                    overThreshold = true;
                    for (SwipeListener l : listeners) {
                        l.onScrollOverThreshold();
                    }
                }
                for (SwipeListener l : listeners) {
                    l.onScrollStateChange(percent, STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The content snaps back and the activity finishes at once, where the library
                // first slides the content off screen in a settling state and also closes on a
                // rightward fling.
                boolean close = percent >= THRESHOLD && ev.getActionMasked() == MotionEvent.ACTION_UP;
                content.setTranslationX(0);
                for (SwipeListener l : listeners) {
                    l.onScrollStateChange(close ? 1f : 0f, STATE_IDLE);
                }
                if (close && activity != null) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
