package com.baidu.baidutranslate.common.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.baidu.baidutranslate.common.data.VideoCommonData;

import java.util.List;

/**
 * 视频播放器模块调用Service
 */
public interface IVideoPlayerService extends IProvider {

    /**
     * 播放视频列表
     * @param context
     * @param list
     */
    void playVideoList(Context context, List<VideoCommonData> list);

    /**
     * 播放视频列表中指定位置的视频
     * @param context
     * @param list
     * @param position
     */
    void playVideoListAt(Context context, List<VideoCommonData> list, int position);

    /**
     * 播放视频列表，附带额外数据
     *
     * @param context 上下文
     * @param list  视频列表
     * @param extra 额外数据
     * @param pos   位置
     */
    void playVideoListWithExtra(Context context, List<VideoCommonData> list, Object extra, int pos);
}
