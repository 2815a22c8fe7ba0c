/*
 * RelativeLayout that holds two icon resource ids, a Random and a pop count set to 8, and caches
 * the launcher icon's intrinsic size plus its own measured size on each measure pass.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.baidutranslate.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LikePopView extends RelativeLayout {

    //计数器
    private int popNum = 0;
    //icon图片
    private List<Integer> icons = new ArrayList<>();
    //随机数
    private Random random;

    //图片的宽高
    private int drawableWidth;
    private int drawableHeight;

    //自定义view的宽高
    private int measuredWidth;
    private int measuredHeight;

    public LikePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikePopView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icons.add(R.drawable.ic_launcher);
        icons.add(R.drawable.ic_launcher_round);
        random = new Random();
        // Overrides the field's initial 0; setPopNum can replace it afterwards.
        popNum = 8;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_launcher);
        // Both sizes come from ic_launcher only, not from ic_launcher_round.
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();
    }

    public void setPopNum(int popNum) {
        this.popNum = popNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first so getMeasuredWidth and getMeasuredHeight return this
        // pass's values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

    }
}
