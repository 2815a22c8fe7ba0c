/*
 * Adds an IdleHandler to the calling thread's MessageQueue, first preparing a Looper on threads
 * that have none.
 */
package com.baidu.baidutranslate.util;

import android.os.Looper;
import android.os.MessageQueue;

public final class IdleHandlerUtil {

	/**
	 * 在分线程中使用MessageQueue.IdleHandler，需要调用Looper.prepare()
	 */
	public static void addIdleHandler(MessageQueue.IdleHandler handler) {

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		Looper.myQueue().addIdleHandler(handler);
	}
}
