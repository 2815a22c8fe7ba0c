package com.baidu.baidutranslate.speech;

/**
 * 获取音量大小
 */
public interface VolumeProvider {

    /**
     * 获取当前音量大小
     */
    long getVolume();

}
