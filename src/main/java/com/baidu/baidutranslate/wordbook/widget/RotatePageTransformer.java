/*
 * Gives ViewPager pages a fan-like tilt: each page within one position of the centre turns 7
 * degrees per unit of offset around a pivot far below its bottom centre, and pages further out are
 * reset to no rotation.
 */
package com.baidu.baidutranslate.wordbook.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class RotatePageTransformer implements ViewPager.PageTransformer{

    @Override
    public final void transformPage(View page, float position) {
        if (position < -1 || !(position <= 1)){
            page.setRotation(0);
        } else {
            float width = page.getWidth();
            float height = page.getHeight();
            // The pivot lies 2.2 heights below the top; at position 0.5 a page tilts 3.5 degrees.
            float pivotY = height * 2.2f;

            page.setPivotX(width / 2);
            page.setPivotY(pivotY);
            // 绕下方中心点旋转
            page.setRotation(7 * position);
        }
    }
}
