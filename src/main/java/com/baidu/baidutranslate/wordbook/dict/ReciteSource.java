package com.baidu.baidutranslate.wordbook.dict;

import com.baidu.baidutranslate.App;

import java.util.List;

/**
 * 背诵数据源，每种背诵方式都必须实现此类
 * 
 * 
 */
public abstract class ReciteSource {

    /**
     * 准备背诵
     */
    public abstract void prepare();

    /**
     * 标题文本
     */
    public abstract String getTitle();

    /**
     * 当前播放进度
     */
    public abstract int getProgress();

    /**
     * 源数据列表
     */
    public abstract List<?> getItems();

    /**
     * 当前播放的位置
     */
    public abstract int getCurrentPosition();

    /**
     * 背诵列表总数量
     */
    public final int getListSize() {
        // A source whose list is null reports 0, so EmptyReciteSource has size 0 and ReciteManager
        // treats it as having nothing to recite.
        List<?> list = getItems();
        return list == null ? 0 : list.size();
    }

    /**
     * 重置播放顺序
     */
    public abstract void reset();

    /** 暂停 */
    public abstract void pause();

    /** 继续 */
    public abstract void resume();

    /** 关闭背诵 */
    public abstract void release();

    /** 获得当前 Item 的id */
    abstract long getItemId();

    /**
     * 设置播放位置
     * 
     * @param index 位置
     */
    public abstract void setPosition(int index);

    /**
     * 事件回调
     * 
     * @param event 事件对象
     * @param params 附加参数
     */
    abstract void onEvent(Object event, Object... params);

    /**
     * 读取保存的播放顺序设置
     */
    public static int loadSavedSetting() {
        // Uses the application context so it can be called without a page. There is one stored
        // order shared by all sources.
        return SequencePrefs.getOrder(App.getContext());
    }

    /**
     * 保存播放顺序设置
     * 
     * @param mode 播放顺序
     */
    public static void saveSetting(int mode) {
        SequencePrefs.setOrder(App.getContext(), mode);
    }

}
