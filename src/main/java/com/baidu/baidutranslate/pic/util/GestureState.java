package com.baidu.baidutranslate.pic.util;

/**
 * 手势状态类
 */
public final class GestureState {
    /**
     * 手势动作监听状态：-1：无效，0：按下，1：单击，2：长按，3：滑动
     */
    public int state;

    /**
     * 长按或单击事件时，点击处相对于屏幕的横坐标值
     */
    public float rawX;

    /**
     * 长按或单击事件时，点击处相对于屏幕的纵坐标值
     */
    public float rawY;

    /**
     * 滑动时的方向：1：向左滑动， -1：向右滑动
     */
    public int direction;
}
