/*
 * Callback that receives detection frame numbers and can be released.
 */
package com.baidu.ar.blend.blender;

public interface DetectListener {

    /*
    * 回调函数frame分为input（输入帧）和detect（检测帧）
    * */
    public void detectFrame(int frame);

    public void release();
}
