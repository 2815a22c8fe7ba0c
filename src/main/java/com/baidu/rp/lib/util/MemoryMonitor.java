/*
 * Keeps one monitor per process, built on the first getInstance call. It looks up the
 * ActivityManager and creates a memo directory under external storage when mounted, else under the
 * app data path. release cancels the timer and closes the writer when each is set, then marks the
 * monitor released.
 */
package com.baidu.rp.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Timer;

/**
 * 应用内存监控器。
 */
public final class MemoryMonitor
{
	/** 待处理的ActivityManager */
	private ActivityManager activityManager;

	/** 运行计时器 */
	private Timer timer;

	/** 是否已释放标识 */
	private boolean released = false;

	/** 输出目录 */
	private String memoDir;

	/** 输出文件写对象 */
	private FileWriter logWriter = null;

	private static MemoryMonitor instance;

	private MemoryMonitor(Context context)
	{
		// The application context is used so the long-lived instance does not hold on to an
		// Activity.
		activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);

		// 日志文件存储位置，默认sdcard路径
		Context applicationContext = context.getApplicationContext();
		String mDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
					+ applicationContext.getPackageName() + "/memo/";
		} else {
			mDir = Environment.getDataDirectory().getPath() + "/data/" + applicationContext.getPackageName()
					+ "/memo/";
		}

		// 检查目录
		File mDirFile = new File(mDir);
		if (!mDirFile.isDirectory()) {
			mDirFile.mkdirs();
		}

		this.memoDir = mDir;
	}

	/**
	 * 通过此方法，可以获得当前的监控器实例对象。 <br />
	 * <p>
	 * 注意：此方法为静态方法，用于保证此内存监控器全局只有一个实例。
	 * <p>
	 * <br />
	 * 
	 * @return 当前的监控器实例。
	 */
	public static MemoryMonitor getInstance(Context context)
	{
		// Later calls return the first instance and ignore their context argument.
		if (instance == null) {
			instance = new MemoryMonitor(context);
		}

		return instance;
	}

	/**
	 * 释放监控器资源。
	 */
	public final void release()
	{
		if (timer != null)
			timer.cancel();

		if (logWriter != null) {
			try {
				logWriter.close();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		released = true;
	}

}
