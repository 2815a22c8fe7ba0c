// Stand-in for the wallet SDK's request bean (BaseBean). The wallet server can't be had: each bean answers locally
// from its own request in answer(), and the outcome reaches the callback on the main thread, as the SDK's did.
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBean<T> {
    /** Error code of answers the stand-in can't give (no wallet server). */
    public static final int ERROR_SERVICE_UNAVAILABLE = -8;

    /** A failed answer: the server's error code, message and optional error content. */
    public static final class BeanFailure extends Exception {
        public final int code;
        public final Object content;

        public BeanFailure(int code, String msg) {
            this(code, msg, null);
        }

        public BeanFailure(int code, String msg, Object content) {
            super(msg);
            this.code = code;
            this.content = content;
        }
    }

    protected Context mContext;
    protected IBeanResponseCallback mRspCallback;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public BaseBean(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public abstract int getBeanId();

    /**
     * The answer to this bean's request, or a BeanFailure; runs on the calling thread. A bean that only names its
     * server request (URL, parameters) is answered "service not available".
     */
    protected Object answer() throws BeanFailure {
        throw unavailable();
    }

    /** The request parameters of the server call (RequestParam items). */
    public List generateRequestParam() {
        return new ArrayList();
    }

    /** The server address of the call; the stand-in calls no server. */
    public String getUrl() {
        return "";
    }

    /** 0 GET, 1 POST. */
    public int getHttpMethod() {
        return 0;
    }

    protected boolean isLbsPayBean() {
        return false;
    }

    /** Runs the request; responseType names the class the server answer would be parsed into. */
    protected void execBean(Class<?> responseType) {
        run();
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    public void execBean() {
        run();
    }

    private void run() {
        Object result;
        BeanFailure failure = null;
        try {
            result = answer();
        } catch (BeanFailure f) {
            result = null;
            failure = f;
        }
        final Object response = result;
        final BeanFailure fail = failure;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                IBeanResponseCallback cb = mRspCallback;
                if (destroyed || cb == null) {
                    return;
                }
                if (fail == null) {
                    cb.onBeanExecSuccess(getBeanId(), response, null);
                } else if (fail.content != null) {
                    EventBus bus = EventBus.getInstance();
                    bus.postStickyEvent(bus.new Event("ev_bean_execut_err_content",
                            new BeanErrorContent(getBeanId(), fail.code, fail.getMessage(), fail.content)));
                } else {
                    cb.onBeanExecFailure(getBeanId(), fail.code, fail.getMessage());
                }
            }
        });
    }

    /** The stand-in's failure for requests that need the wallet server. */
    protected BeanFailure unavailable() {
        return new BeanFailure(ERROR_SERVICE_UNAVAILABLE, "The wallet service is not available");
    }

    public void destroyBean() {
        destroyed = true;
        mRspCallback = null;
    }
}
