/*
 * A base presenter for the collection-code page that takes bean results and moves them onto the
 * main thread before subclasses handle them. The constructor creates a main-looper Handler and
 * registers with the EventBus for error-content events, and onDestroy must be called to
 * unregister. Successes and failures go through the Handler to handleResponse and handleFailure,
 * which do nothing unless a subclass overrides them. Subclasses must also provide pay-list
 * fetching, QR saving, data display and balance navigation.
 */
package com.baidu.wallet.collectioncode.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.BeanErrorContent;

public abstract class ShowCollectionCodeBasePresenter implements IBeanResponseCallback, NoProguard {
	protected Handler mHandler;
	protected Activity mAct;


	public ShowCollectionCodeBasePresenter(Activity activity) {
		mAct = activity;
		// The Handler is bound to the activity's main looper, so bean callbacks from any thread
		// end up running on the UI thread.
		mHandler = new Handler(mAct.getMainLooper());

		// Registers for the error-content key with priority 0 and asks for delivery on the main
		// thread.
		EventBus.getInstance().register(this,
				"ev_bean_execut_err_content", 0,
				EventBus.ThreadMode.MainThread);
	}

	@Override
	public void onBeanExecSuccess(final int beanId, final Object response, final String auth) {
		// The post happens only when a Handler exists, and the parameters are final so the
		// Runnable can capture them.
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					handleResponse(beanId, response, auth);
				}
			});
		}
	}

	protected void handleResponse(int beanId, Object response, String auth) {

	}

	@Override
	public void onBeanExecFailure(final int beanId, final int errCode, final String errMsg) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					handleFailure(beanId, errCode, errMsg);
				}
			});
		}
	}

	protected void handleFailure(int beanId, int errCode, String errMsg) {
	}

	public void onBeanExecFailureWithErrContent(int beanId,int errCode,
			String errMsg, Object errContent) {
		// Calls handleFailure directly without a Handler post, and errContent is not passed on.
		handleFailure(beanId, errCode, errMsg);
	}

	public void onDestroy() {
		EventBus.getInstance().unregister(this,
				"ev_bean_execut_err_content");
	}
	
	public void onModuleEvent(EventBus.Event e){
		// Only an event with the error-content key and a BeanErrorContent payload is handled;
		// every other event is ignored.
		if (null != e &&
				"ev_bean_execut_err_content".equals(e.mEventKey) &&
				e.mEventObj instanceof BeanErrorContent) {
			BeanErrorContent err = (BeanErrorContent) e.mEventObj;
			onBeanExecFailureWithErrContent(err.getBeanId(),err.getRet(),err.getMsg(),err.getErrContent());
			// Removing the sticky event keeps the same error from being delivered again to
			// subscribers that register later.
			EventBus.getInstance().removeStickyEvent("ev_bean_execut_err_content");
		}
}

	/**
	 * 提取代收款
	 */
	public abstract void fetchPayList();

	/**
	 * 保存二维码
	 */
	public abstract void doSaveCodeToSDCARD(Bitmap bitmap);

	/**
	 * 处理数据 刷新页面
	 * @param result
	 */
	public abstract void handleData(PreCheckResponse result,boolean isGSF);

	/**
	 * 进入钱包余额
	 */
	public abstract void gotoBalance();

}
