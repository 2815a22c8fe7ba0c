// Stand-in for the wallet SDK's bean callback (IBeanResponseCallback): the outcome of one request. Failures that carry
// error content are posted instead as the sticky event "ev_bean_execut_err_content" (see BaseBean).
package com.baidu.apollon.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String message);

    void onBeanExecFailure(int beanId, int errCode, String errMsg);
}
