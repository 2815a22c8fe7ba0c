/*
 * Answers feature-switch queries by reading HumanTransConfig: human translation, the card widget
 * and its data, the questionnaire widget and its data, and the update switch.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.data.model.UpdateInfo;
import com.baidu.baidutranslate.common.provider.IFunctionStatusService;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;

/**
 * 功能状态管理入口
 */

@Route(path = "/functions/funciton_open_status")
public class FunctionStatusServiceImpl implements IFunctionStatusService {

    /**
     * 人工开关
     */
    @Override
    public final boolean isMainEnabled() {
        // Every method here calls getInstance() and discards the result before its static read, so
        // the singleton has been requested before any flag is read.
        HumanTransConfig.getInstance();
        return HumanTransConfig.isHumanTransEnabled();
    }

    /**
     * 百度卡开关
     */
    @Override
    public final boolean isBDCardEnabled() {
        HumanTransConfig.getInstance();
        return HumanTransConfig.isBdcardOpen();
    }

    /**
     * 获取百度卡挂件数据
     */
    @Override
    public final UpdateInfo.BDCard getBDCard() {
        HumanTransConfig.getInstance();
        return HumanTransConfig.getBdcard();
    }

    /**
     * 问卷开关
     */
    @Override
    public final boolean isQuestionnaireEnabled() {
        HumanTransConfig.getInstance();
        return HumanTransConfig.isQuestionnaireOpen();
    }

    /**
     * 获取问卷挂件数据
     */
    @Override
    public final UpdateInfo.Questionnaire getQuestionnaire() {
        HumanTransConfig.getInstance();
        return HumanTransConfig.getQuestionnaire();
    }

    @Override
    public final boolean isUpdateEnabled() {
        HumanTransConfig.getInstance();
        // The update switch value is the bluetooth-control flag from HumanTransConfig.
        return HumanTransConfig.isBluetoothControlOpen();
    }

    @Override
    public void init(Context context) {

    }
}
