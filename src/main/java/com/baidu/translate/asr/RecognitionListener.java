package com.baidu.translate.asr;

import com.baidu.translate.asr.result.RecognitionInfo;

/**
 * 语音识别结果回调
 */
public interface RecognitionListener {

    /**
     * 语音识别服务回调。<br>
     * type为0时是识别结果，为1时是中间识别结果，为40时是音频数据。<br>
     * 注意：音频数据的回调并非一定在主线程
     */
    void onRecognized(int type, RecognitionInfo result);
}
