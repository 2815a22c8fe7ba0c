/*
 * Pairs the skin-center presenter, which loads the skin list and switches skins, with the view it
 * reports to. The presenter's results reach the view only through showSkinList, onLoadFailed,
 * onSkinSwitched and onSwitchFailed. The view supplies the Context that the presenter needs for
 * preferences and loading.
 */
package com.baidu.baidutranslate.skincenter.contract;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.Host;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.skincenter.callback.SkinSwitchListener;
import com.baidu.baidutranslate.skincenter.model.SkinHome;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;

public final class SkinContract {

    public interface SkinPresenter extends Recyclable {
        /**
         * 获取皮肤列表
         */
        void fetchSkinList();
        /**
         * 皮肤切换
         * @param skinInfo
         */
        void switchSkin(SkinInfo skinInfo, SkinSwitchListener listener);
    }

    public interface SkinView extends Host<SkinPresenter> {

        /**
         * 展示皮肤列表
         * @param home
         */
        void showSkinList(SkinHome home);

        /**
         * 加载失败
         */
        void onLoadFailed();

        /**
         * 皮肤切换成功通知
         */
        void onSkinSwitched();

        /**
         * 皮肤切换失败
         */
        void onSwitchFailed();

        /**
         * The presenter uses this Context to reach preferences and the skin loader.
         */
        Context getContext();
    }
}
