package com.baidu.baidutranslate.util.login;

/**
 * 登录回调接口
 *
 */
public interface LoginCallback {
    /**
     * 登录成功回调
     */
    public void onSuccess();

    /**
     * 登录失败回调
     *
     * @param errCode 错误号
     * @param errMsg 错误信息
     */
    public void onFailure(int errCode, String errMsg);
}
