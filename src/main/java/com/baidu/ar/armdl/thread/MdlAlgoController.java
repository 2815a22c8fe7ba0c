package com.baidu.ar.armdl.thread;

import com.baidu.ar.algo.threadpool.base.AlgoCallback;
import com.baidu.ar.algo.threadpool.base.AlgoThreadPool;

/**
 * Description :MDL算法控制器
 */
public final class MdlAlgoController {

    /**
     * 通过线程池运行mdl 算法
     * @param mdlType (int): mdl类型
     * @param pixelBytes (byte[]): 图像数据
     * @param previewWidth (int): pixelBytes中图像宽度
     * @param previewHeight (int):  pixelBytes中图像高度
     * @param algoCallback (AlgoCallback):回调消息
     * @param orientationAngle (int):图像的角度
     * @param timeStamp (long): 该帧的时间戳
     */
    public static void mdl(final int mdlType,
                           byte[] pixelBytes, int previewWidth,
                           int previewHeight, AlgoCallback algoCallback,
                           int orientationAngle, long timeStamp) {

        // When the pool instance is null the frame is silently dropped and the callback is never
        // called.
        AlgoThreadPool algoThreadPool = AlgoThreadPool.getInstance();
        if (algoThreadPool != null) {
            // The frame is queued on the pool, so the callback may run on another thread.
            algoThreadPool.execute(new MdlRunnable(mdlType, pixelBytes,
                    previewWidth, previewHeight, algoCallback,
                    orientationAngle, timeStamp));
        }
    }

}
