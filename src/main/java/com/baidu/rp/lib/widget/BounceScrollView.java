/*
 * Lets the first child follow the finger at half the drag distance while the scroll position sits
 * at the top or bottom, then animates it back to its laid-out place on release. originalRect holds
 * that layout position from the first border move until ACTION_UP. isPulling makes the first move
 * of each drag only record its touch point.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 继承自ScrollView，实现弹性拉伸效果的ScrollView组件
 */
public class BounceScrollView extends ScrollView {

	//记录内容的原始位置，用于回弹
	private Rect originalRect = new Rect();
	
	private View contentView;
	private float lastTouchY;
	
	//是否已开始拖动，首次移动不计偏移
	private boolean isPulling = false;
	
	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		//获取第一个子View作为内容
		if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					float touchMoveY = ev.getY();
					// Positive when the finger moves up: going from y 500 to 480 gives an offset
					// of 20, and the content shifts up by 10.
					int offset = (int) (lastTouchY - touchMoveY);	//相对于上一次的偏移量
					
					//首次移动不做偏移
					if (!isPulling) {
						// lastTouchY still holds the previous gesture's last point, since only
						// moves update it, so the first move just records its own point.
						offset = 0;
					}

			        lastTouchY = touchMoveY;
			        
			        //是否滚动到顶部或底部
			        boolean onBorder = false;
			        if (contentView != null){
			            // Largest scroll offset; a scroll of 0 or exactly this value counts as a
			            // border.
			            final int scrollviewHeight = contentView.getMeasuredHeight() - getHeight();
			            int scrollY = getScrollY();
			            if (scrollY == 0 || scrollY == scrollviewHeight) {
			                onBorder = true;
			            }
			        }
			        
			        
			        if (onBorder) {
			        	//仅仅初始化一次
						if (originalRect.isEmpty()) {
							originalRect.set(contentView.getLeft(),
									contentView.getTop(),
									contentView.getRight(),
									contentView.getBottom());
						}
						
						//按二分之一偏移量移动内容
						contentView.layout(contentView.getLeft(),
										   contentView.getTop() - offset / 2,
										   contentView.getRight(),
										   contentView.getBottom() - offset / 2);
					}
					isPulling = true;
					
					break;
				
				case MotionEvent.ACTION_UP:
					if (!originalRect.isEmpty()) {
						//回到初始偏移位置
						TranslateAnimation anim = new TranslateAnimation(
								0,
								0,
								contentView.getTop() - originalRect.top,
								0);
						anim.setDuration(300);
						// The animation starts at the current displacement and ends at zero, while
						// the layout below is reset at once, so the content appears to slide back
						// into place.
						contentView.startAnimation(anim);
						contentView.layout(originalRect.left,
										   originalRect.top,
										   originalRect.right,
										   originalRect.bottom);
						// Emptied so the next border drag records the position afresh.
						originalRect.setEmpty();
					}
					
					// isPulling is cleared at the end of every drag, whether or not it
					// reached a border.
					isPulling = false;
					break;
			}
		}
		
		// Every event still reaches ScrollView, so normal scrolling and flinging go on alongside
		// the bounce.
		return super.onTouchEvent(ev);
	}

}
