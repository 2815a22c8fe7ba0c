package com.baidu.baidutranslate.common.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 设置项数据服务类
 */
public interface ISettingConfigService extends IProvider {

    /**
     * 获取设置项并序列化成json格式
     * @param context
     * @return
     */
    String getConfigJson(Context context);

    /**
     * 保存序列化的设置项
     * @param context
     * @param configJson
     */
    void saveConfigJson(Context context, String configJson);

    /**
     * 设置语言
     * @param language
     */
    void setLanguage(String language);

    /**
     * 用于判断TTS是否开启
     * @return
     */
    boolean isVoiceEnabled();

    /**
     * 用于判断是否自动播放
     * @return
     */
    boolean isAutoPlay();

    /**
     * 用于判断夜间模式状态
     * @return
     */
    boolean isNightMode();

    /**
     * 用于获取字体大小
     * @return
     */
    int getFontSize();

    /**
     * 获取关联语言
     * @return
     */
    String getLanguage();

    /**
     * 获取音色
     * @return
     */
    String getVoiceType();

    /**
     * 获取地区名称
     * @return
     */
    String getRegion();
}
