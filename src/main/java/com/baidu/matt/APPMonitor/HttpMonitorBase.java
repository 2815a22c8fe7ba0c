package com.baidu.matt.APPMonitor;

/**
 * HTTPMonitor基类，集成该类可在HTTP请求中，得到HTTP数据检查和上报处理
 * 
 */
public class HttpMonitorBase implements Monitor {

    /**
     * 启动方法
     */
    @Override
    public void start() {

    }

    /**
     * 设置暂停方法
     */
    @Override
    public final void pause() {

    }

    /**
     * 设置恢复方法
     */
    @Override
    public final void resume() {
        start();
    }

    /**
     * 停止方法
     */
    public void stop() {

    };

    /**
     * 检查Http数据，如果异常，自动上报
     * 
     * @param url
     *            请求的URL
     * @param paramName
     *            参数名称
     * @param param
     *            参数的值
     */
    public final void checkAndReportHttpDataError(String url, String paramName, Object param) {
        Reporter.checkAndReportHttpDataError(url, paramName, param);
    }

    /**
     * 上报Http错误。
     * 
     * @param url
     *            请求的URL
     * @param statusCode
     *            HTTP响应码
     * @param desp
     *            错误的描述
     * @param info
     *            错误额外信息
     */
    public final void reportHttpError(String url, int statusCode, String desp, String info) {
        Reporter.reportHttpError(url, statusCode, desp, info);
    }

    /**
     * 上报异常业务逻辑，此种错误为解析后的错误
     * 
     * @param url
     *            请求的URL
     * @param statusCode
     *            HTTP响应码
     * @param desp
     *            错误的描述
     * @param info
     *            错误额外信息
     */
    public final void reportBusinessRrror(String url, int statusCode, String desp, String info) {
        Reporter.reportBusinessError(url, statusCode, desp, info);
    }

    /**
     * 结果检测,传入解析过的对象，若上次为错误，本次不为错误，则发出业务恢复记录
     * 
     * @param url
     *            请求的URL
     * @param paramName
     *            参数名
     * @param param
     *            参数值
     * @param diff
     *            判断成功或失败的差值
     */
    public static final void parseCheckAndReportHttpData(String url, String paramName, String param, boolean diff) {
        Reporter.parseCheckAndReportHttpData(url, paramName, param, diff);
    }

    /**
     * 异步运行
     */
    public static final void asyncExec(Runnable atask) {
        Reporter.asyncExec(atask);
    }

    /**
     * 统计相关请求并存储
     */
    public static final void updateRequestStatistics(String urlReq) {
        Reporter.updateRequestStatistics(urlReq);
    }

    public static boolean uploadBehavior = false;
}
