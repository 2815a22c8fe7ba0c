package com.baidu.rp.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread through one shared handler, and short jobs on a background thread.
 */
public final class HandlerUtils {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

	private HandlerUtils() {
	}

	public static Handler getMainHandler() {
		return MAIN_HANDLER;
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static String getThreadName() {
		return Thread.currentThread().getName();
	}

	/**
	 * Queues the task on the main thread, even when called from it.
	 */
	public static void post(final Runnable task) {
		MAIN_HANDLER.post(task);
	}

	public static void postToMain(final Runnable task) {
		MAIN_HANDLER.post(task);
	}

	public static void postDelayed(final Runnable task, final long delayMillis) {
		MAIN_HANDLER.postDelayed(task, delayMillis);
	}

	public static void removeCallbacks(final Runnable task) {
		MAIN_HANDLER.removeCallbacks(task);
	}

	/**
	 * Runs the task at once when called on the main thread, otherwise queues it there.
	 */
	public static void runOnMainThread(final Runnable task) {
		if (isMainThread()) {
			task.run();
		} else {
			MAIN_HANDLER.post(task);
		}
	}

	public static void runOnUiThread(final Runnable task) {
		runOnMainThread(task);
	}

	public static void runOnMainThreadDelayed(final Runnable task, final long delayMillis) {
		MAIN_HANDLER.postDelayed(task, delayMillis);
	}

	/**
	 * Runs the task on a background thread.
	 */
	public static void runAsync(final Runnable task) {
		BACKGROUND.execute(task);
	}
}
