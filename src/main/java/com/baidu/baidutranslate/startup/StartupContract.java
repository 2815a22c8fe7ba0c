/*
 * Declares the presenter and view interfaces shared by MainPresenter and the startup screen; the
 * view must show update results and supply a Context.
 */
package com.baidu.baidutranslate.startup;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.Host;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.util.UpdateChecker;

/**
 * 启动逻辑Presenter抽象
 */
public final class StartupContract {
    public interface Presenter extends Recyclable {}
    public interface View2 extends Host<Presenter> {
        void showUpdate(UpdateChecker.Result result);
        Context getContext();
    }
}
