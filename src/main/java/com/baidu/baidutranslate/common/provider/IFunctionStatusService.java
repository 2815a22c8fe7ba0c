/*
 * ARouter provider contract for querying feature switches, namely the main, BDCard, questionnaire
 * and update functions, plus the BDCard and questionnaire configuration objects taken from
 * UpdateInfo.
 */
package com.baidu.baidutranslate.common.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.baidu.baidutranslate.common.data.model.UpdateInfo;

/**
 * 用来检测总体各种功能开关状态
 */

public interface IFunctionStatusService extends IProvider {

    /**
     * 用来判断应用主功能是否可用
     * @return
     */
    boolean isMainEnabled();

    /**
     * 用来判断应用BDCard功能是否可用
     * @return
     */
    boolean isBDCardEnabled();

    /**
     * 返回BDCard配置信息
     * @return
     */
    UpdateInfo.BDCard getBDCard();

    /**
     * 判断问卷功能是否可用
     * @return
     */
    boolean isQuestionnaireEnabled();

    /**
     * 返回Questionnaire的配置信息
     * @return
     */
    UpdateInfo.Questionnaire getQuestionnaire();

    /**
     * Reports whether the update feature switch is currently on.
     */
    boolean isUpdateEnabled();

}
