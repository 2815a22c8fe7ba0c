/*
 * Writes Android log lines tagged with the calling class and prefixed by its method and line
 * number. When file logging is on, each line is also appended to log.log under a per-package
 * directory. Each public method checks the enabled switch, then calls resolveCaller to fill the
 * shared callerClass and callerLocation fields and builds the message from them. The public
 * methods that read these static fields are synchronized. The log file is renamed aside once it
 * passes 100 KB, and enableFileLogging records the package name used in the directory path.
 */
package com.baidu.rp.lib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 提供了统一的日志接口。
 * 
 * 如需将日志同时写入文件，调用enableFileLogging()；不再需要时调用disableFileLogging()。
 * 
 */
public final class Logger
{
	/* 用于组成日志文件目录的应用包名 */
	private static String packageName = "";

	/* 文件日志开关 */
	private static boolean fileLoggingEnabled = false;

	/**
	 * Simple name of the class that called the public logging method; written by resolveCaller and
	 * read right after it within the same synchronized call.
	 */
	private static String callerClass;

	/**
	 * Method and line of that caller, e.g. "onCreate->42: ", or with fullStackTrace the chain of
	 * matching frames joined by "->".
	 */
	private static String callerLocation;

	/* 日志功能开关 */
	private static boolean enabled = true;

	/**
	 * When true, resolveCaller walks every frame instead of only the caller's.
	 */
	private static boolean fullStackTrace = false;

	/**
	 * 如果有必要，可以将全部的调用堆栈打印出来，不过前三个堆栈元素，一般是Logger的堆栈调用信息，所以，一般从第四个开始有意义。
	 */
	private static void resolveCaller()
	{
		if (fullStackTrace) {
			// Index 0 is resolveCaller, 1 the public Logger method, and 2 its caller. This holds
			// only while resolveCaller is called directly from that public method; a helper placed
			// in between would name the wrong class.
			StackTraceElement[] stacks = new Throwable().fillInStackTrace().getStackTrace();

			StringBuilder sb = new StringBuilder();

			// 从调用堆栈的最底部开始，将全部的调用堆栈打印出来。
			for (int i = stacks.length - 1; i >= 2; i--) {
				String stackClass = stacks[i].getClassName();

				// Frames from classes without the prefix checked here are left out of the chain;
				// the loop runs from the outermost frame toward the caller, so the chain reads
				// outer to inner.
				if (stackClass.startsWith("com.baidu.")) {
					sb.append(stackClass.substring(stackClass.lastIndexOf(".") + 1));
					sb.append(":");
					sb.append(stacks[i].getMethodName());
					sb.append(":");
					sb.append(stacks[i].getLineNumber());
					sb.append("->");
				}

				// 取出调用堆栈中第三个元素对应的类名称，这个类名称，将作为接收日志的类名称。
				// 总是调用堆栈中的第三个元素代表调用Logger的类，因为堆栈的位置是不变的。
				if (i == 2) {
					callerClass = stackClass.substring(stackClass.lastIndexOf(".") + 1);
				}
			}
			callerLocation = sb.toString();
		} else {
			StackTraceElement stacks = new Throwable().fillInStackTrace().getStackTrace()[2]; // 总是调用堆栈中的第三个元素代表调用Logger的类，因为堆栈的位置是不变的。
			callerClass = stacks.getClassName(); // 调用类名称。需要取最后一个点后面的内容。
			// Keeps the text after the last dot, so a.b.MainActivity becomes MainActivity.
			callerClass = callerClass.substring(callerClass.lastIndexOf(".") + 1);

			callerLocation = stacks.getMethodName() + "->" + stacks.getLineNumber() + ": "; // 类的方法：行号
		}
	}

	/**
	 * 输出VERBOSE级别的日志。
	 * 
	 * @param msg
	 */
	public static synchronized void logVerbose(String msg)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		msg = callerClass + "->" + callerLocation + msg;
		Log.v(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(android.util.Log.VERBOSE, callerClass, msg);
		}
	}

	/**
	 * 输出Info级别的日志。
	 * 
	 * @param msg
	 */
	public static synchronized void logInfo(String msg)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		msg = callerClass + "->" + callerLocation + msg;
		Log.i(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(android.util.Log.DEBUG, callerClass, msg);
		}
	}

	/**
	 * 输出调试级别的日志。
	 * 
	 * @param format
	 *            日志格式。
	 * @param arguments
	 *            日志格式参数，可变。
	 */
	public static synchronized void logDebugFormat(String format, Object... arguments)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		String msg = callerClass + "->" + callerLocation + formatMessage(format, arguments);
		Log.d(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(android.util.Log.DEBUG, callerClass, msg);
		}
	}

	/**
	 * 指定tag的Debug Log
	 *
	 * @param tag
	 * @param msg
     */
	public static synchronized void logDebugWithTag(String tag,String msg)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		msg = callerClass + "->" + callerLocation + msg;
		Log.d(tag, msg);

		if (fileLoggingEnabled) {
			writeLogFile(android.util.Log.DEBUG, tag, msg);
		}
	}

	/**
	 * 输出更详细的Info级别的日志。
	 * 
	 * @param msg
	 */
	public static synchronized void logInfoDetailed(String msg)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		msg = callerClass + "->" + callerLocation + msg;
		Log.i(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(android.util.Log.INFO, callerClass, msg);
		}
	}

	/**
	 * 输出Warning级别的日志。
	 * 
	 * @param msg
	 */
	public static synchronized void logWarn(String msg)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		msg = callerClass + "->" + callerLocation + msg;
		Log.w(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(android.util.Log.WARN, callerClass, msg);
		}
	}

	/**
	 * 输出Error级别的日志。
	 * 
	 * @param msg
	 */
	public static synchronized void logError(String msg)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		msg = callerClass + "->" + callerLocation + msg;
		Log.e(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(Log.ERROR, callerClass, msg);
		}
	}

	/**
	 * 输出异常日志信息。
	 * 
	 * @param e
	 */
	public static synchronized void logException(Throwable e)
	{
		if (!enabled) {
			return;
		}

		// 异常堆栈信息，直接打印到控制台
		e.printStackTrace();

		// The full stack trace goes to standard error, while the log line carries only the
		// throwable's toString.
		resolveCaller();

		String msg = callerClass + "->" + callerLocation + e.toString();
		Log.e(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(Log.ERROR, callerClass, msg);
		}

	}

	/**
	 * 输出错误日志信息。此方法将错误日志输出到对应的日志文件中。
	 * 
	 * @param msg
	 */
	public static synchronized void logErrorToFile(String msg)
	{
		if (!enabled) {
			return;
		}

		resolveCaller();

		msg = callerClass + "->" + callerLocation + msg;
		Log.e(callerClass, msg);

		if (fileLoggingEnabled) {
			writeLogFile(android.util.Log.ERROR, callerClass, msg);
		}
	}

	/**
	 * 写日志到文件。
	 * 
	 * @param level
	 * @param tag
	 * @param msg
	 */
	private static void writeLogFile(int level, String tag, String msg)
	{
		FileWriter logFileWriter = null;
		try {
			// 获取时间
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA);
			String messageTime = format.format(new Date());

			// 待写入内容
			String logContent = messageTime + "/" + level + "/" + tag + "/" + msg;

			// 创建文件
			File logFile = new File(getLogDirectory() + "log.log");

			// 当超过100KB时，备份该文件
			if (logFile.exists() && logFile.length() > 100 * 1024) {
				// Once log.log passes 102400 bytes it is renamed to log_<time>.log with second
				// precision, and the FileWriter below starts a new log.log. Lines read
				// time/level/tag/msg with level as Log's number, e.g. 3 for DEBUG.
				logFile.renameTo(new File(getLogDirectory() + "log_" + messageTime + ".log"));
			}

			// Opened in append mode so earlier lines are kept.
			logFileWriter = new FileWriter(logFile, true);
			logFileWriter.write(logContent);
			logFileWriter.write("\r\n");
			logFileWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (logFileWriter != null) {
				try {
					// Closing in finally releases the file even when writing failed; a failure to
					// close is ignored.
					logFileWriter.close();
				} catch (IOException e) {
				}
				logFileWriter = null;
			}
		}
	}

	/**
	 * 获得保存日志的目录路径
	 *
	 * @return
	 */
	private static String getLogDirectory()
	{
		String logDirectory;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logDirectory = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + packageName
					+ "/log/";
		} else {
			logDirectory = Environment.getDataDirectory().getPath() + "/data/" + packageName + "/log/";
		}

		File directory = new File(logDirectory);
		if (!directory.isDirectory()) {
			directory.mkdirs();
		}

		return logDirectory;
	}

	/**
	 * 使用了此方法后，所有的日志都将被输出；默认情况下，日志是输出的。
	 */
	public static void enableLogging()
	{
		enabled = true;
	}

	/**
	 * 使用此方法后，日志将不被输出；默认情况下，日志是输出的。
	 */
	public static void disableLogging()
	{
		enabled = false;
	}

	/**
	 * 格式化日志内容。
	 * 
	 * @param format
	 *            格式字符串。
	 * @param arguments
	 *            参数列表。
	 * @return 格式化后的日志内容。
	 */
	private static String formatMessage(String format, Object... arguments)
	{
		try {
			// Any RuntimeException, such as a specifier that does not match its argument, returns
			// the unformatted string, so formatting never makes logging throw.
			return String.format(format, arguments);
		} catch (RuntimeException e) {
			// 有可能引发异常，例如：format='%date'，arguments= '_','2012-12-12 12:59:12'
			return format;
		}
	}

	/**
	 * 启用文件日志输出功能。
	 * 
	 * @param context
	 *            调用上下文，用于获取应用包名。
	 */
	public static void enableFileLogging(Context context)
	{
		fileLoggingEnabled = true;

		// A null context leaves packageName unchanged.
		if (context != null) {
			packageName = context.getPackageName();
		}
	}

	/**
	 * 禁用文件日志输出功能。
	 */
	public static void disableFileLogging()
	{
		fileLoggingEnabled = false;
	}

	/**
	 * 空操作。
	 */
	public static void noop()
	{
	}

	/**
	 * The short names the app's pages call: debug, d, log and info log at debug or info level,
	 * error at error level with the throwable's text; log() marks only the caller's place.
	 */
	public static synchronized void debug(String msg)
	{
		if (!enabled) {
			return;
		}
		resolveCaller();
		emit(Log.DEBUG, callerClass, msg);
	}

	public static synchronized void d(String msg)
	{
		if (!enabled) {
			return;
		}
		resolveCaller();
		emit(Log.DEBUG, callerClass, msg);
	}

	public static synchronized void log(String msg)
	{
		if (!enabled) {
			return;
		}
		resolveCaller();
		emit(Log.DEBUG, callerClass, msg);
	}

	public static synchronized void log()
	{
		if (!enabled) {
			return;
		}
		resolveCaller();
		// An empty message still logs the caller prefix, marking that the call site ran.
		emit(Log.DEBUG, callerClass, "");
	}

	public static synchronized void info(String msg)
	{
		if (!enabled) {
			return;
		}
		resolveCaller();
		emit(Log.INFO, callerClass, msg);
	}

	public static synchronized void error(String tag, String msg, Throwable e)
	{
		if (!enabled) {
			return;
		}
		resolveCaller();
		// tag sets the Android and file tag, but the prefix still names the resolved caller; a
		// non-null throwable adds a space and its toString.
		emit(Log.ERROR, tag, msg + (e == null ? "" : " " + e));
	}

	public static synchronized void debugFormat(String format, Object... arguments)
	{
		if (!enabled) {
			return;
		}
		resolveCaller();
		emit(Log.DEBUG, callerClass, formatMessage(format, arguments));
	}

	/* Writes a message whose caller resolveCaller has just found, with the caller's prefix. */
	private static void emit(int level, String tag, String msg)
	{
		// Must run right after resolveCaller inside the same synchronized call, since it reads the
		// shared caller fields; Log.println sends the message at the given numeric level.
		msg = callerClass + "->" + callerLocation + msg;
		Log.println(level, tag, msg);

		if (fileLoggingEnabled) {
			writeLogFile(level, tag, msg);
		}
	}
}
