/*
 * The press-and-drag controller for the quick translate feature: after show fades and slides in
 * the drop indicator, one touch gesture picks an item by dragging sideways and cancels by dragging
 * up. ACTION_DOWN records the start point and resets the indicator. ACTION_MOVE maps the raw
 * position to an item index and a fractional offset, which drive the indicator and the listener.
 * ACTION_UP reports either a cancel or a release with the chosen item, then hides the view. Each
 * item change vibrates briefly when the device has a vibrator.
 */
package com.baidu.baidutranslate.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatLogger;

/**
 * 《
 * 快捷翻译》功能的控制界面View<br/>
 */
public class ControllerView extends FrameLayout{
    private Vibrator vibrator;
    /**
     * Set once the finger rises more than 200 pixels above the touch-down point; it holds until
     * the next ACTION_DOWN, so dragging back down does not undo the cancel.
     */
    boolean canceled = false;
    private int initialItem = 1;
    private int currentItem = 1;
    /**
     * Horizontal distance in raw pixels between adjacent items.
     */
    private static final int itemseperate = 70;
    private DropIndicatorView indicatorView;

    private float touchDownX;
    private float touchDownY;
    /**
     * Fraction of the way from the current item toward a neighbour, kept within -1..1 and passed
     * to the indicator.
     */
    float offset = 0f;
    private ScrollingListener scrollingListener;

    public ControllerView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public ControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.widget_main_float_controller, this);
        indicatorView = (DropIndicatorView) findViewById(R.id.widget_controller_drop_indicator_view);

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public final void show(){
        this.setVisibility(VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(indicatorView, "alpha", 0f, 1f);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(indicatorView, "translationY", -100f, 100f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim).with(transAnim);
        animatorSet.setDuration(250);
        animatorSet.start();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            this.touchDownX = event.getRawX();
            this.touchDownY = event.getRawY();
            this.canceled = false;
            currentItem = initialItem;
            indicatorView.updateGuardian(1, 0);
            indicatorView.reset();
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE){
            final float moveX = event.getRawX();
            final float moveY = event.getRawY();

            // Cancel threshold of more than 200 pixels upward. Progress is set to 1.0 only on the
            // move that first crosses it, which fires the indicator's full-cancel effects.
            if (touchDownY - moveY > 200){
                if (!canceled){
                    indicatorView.setProgress(1.0f);
                }
                canceled = true;
                return false;
            }

            if (canceled){
                return false; 
            }

            if (moveY < touchDownY){
                // Upward movement below the threshold fades toward cancel, e.g. 50 pixels up gives
                // progress 0.25.
                indicatorView.setProgress((touchDownY - moveY)/200);
            }

            // Far left (more than one spacing left of the start) snaps to item 0; far right (more
            // than two spacings right) snaps to item 3.
            if (moveX < touchDownX - itemseperate){
                if (currentItem != 0) {
                    currentItem = 0;
                    if (vibrator.hasVibrator()){
                        vibrator.vibrate(50);
                    }
                }
                offset = -1.0f;
            }
            else if (moveX > touchDownX + itemseperate * 2){
                if  (currentItem != 3){
                    currentItem = 3;
                    if (vibrator.hasVibrator()){
                        vibrator.vibrate(50);
                    }
                }
                offset = 1.0f;
            }
            else {
                // Otherwise the offset is measured from the current item's position. With the
                // start at 300 and item 1, a move to 335 gives offset 0.5; at 370 the item steps
                // to 2, and later moves are measured from 370.
                float x = touchDownX + itemseperate * (currentItem - initialItem);
                offset = (moveX - x)/itemseperate;
                if (offset < -1.0f){
                    offset = -1.0f;
                }
                else if (offset > 1.0f){
                    offset = 1.0f;
                }
                
                if (moveX >= x + itemseperate){//right
                    currentItem ++;
                    if (vibrator.hasVibrator()){
                        vibrator.vibrate(50);
                    }
                }
                else if (moveX <= x - itemseperate){//left
                    currentItem --;
                    if (vibrator.hasVibrator()){
                        vibrator.vibrate(50);
                    }
                }
            }
            if (scrollingListener != null && !canceled){
                scrollingListener.onItemChanged(currentItem);
            }

            indicatorView.updateGuardian(currentItem, offset); 
            return false;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP){
            if (canceled){
                StatLogger.logEvent("fast_longpress_cal", "[快捷键]长按快捷翻译键后上滑取消的次数");
                if (scrollingListener != null){
                    scrollingListener.onCancel();
                }
            }
            // A listener receives exactly one of onCancel or onRelease per gesture, depending on
            // the cancel flag.
            if (scrollingListener != null && !canceled){
                scrollingListener.onRelease(currentItem);
            }
            this.setVisibility(View.GONE);
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    public void setOnScrollingListener(ScrollingListener listener){
        this.scrollingListener = listener;
    }

    /**
     * onItemChanged fires on every uncanceled move, even when the item is unchanged; onCancel or
     * onRelease fires on lift.
     */
    public interface ScrollingListener  
    {
        public void onCancel();

        public void onItemChanged(int index);

        public void onRelease(int index);
    }
}
