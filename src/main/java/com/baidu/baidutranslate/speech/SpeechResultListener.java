package com.baidu.baidutranslate.speech;

import com.baidu.baidutranslate.common.data.model.TransResult;

/**
 * 语音识别结果监听
 *
 */
public interface SpeechResultListener {

     /**
      * 语音识别结果
      *
      * @param transResult 翻译结果
      */
     void onResult(TransResult transResult);
}
