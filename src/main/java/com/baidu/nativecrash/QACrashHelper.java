/*
 * Collects native crash logs in a per-app folder on external storage and uploads them to a server
 * as one zipped multipart POST. sendCrash2Server sets the shared static folder path and passes it
 * to NativeCrash. If that folder already holds files and the active network is Wi-Fi, it starts a
 * thread that runs sendFileAndParm, which zips the folder, posts it with device fields, and clears
 * it when the server answers ok. getherExtraInfo writes tagged text files into the same folder, so
 * it depends on sendCrash2Server having set the path first. setOnCrashedCallBackListener routes
 * NativeCrash's crash event to an app callback.
 */
package com.baidu.nativecrash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.a.a.SysInfo;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.util.ActivityUtil;
import com.a.a.ZipUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QACrashHelper {
	/**
	 * Folder shared by the dump and upload paths; it is assigned only in sendCrash2Server, so
	 * dumps written earlier do not go into the crash folder.
	 */
	private static String NATIVE_CRASH_PATH = "";
	private static final String DIR_NATIVE_CRASH = "NativeCrash";
	private static final String NATIVE_CRASH_URL = "http://crash-upload.example/upload_crash.php";

	protected static OnCrashedCallBackListener mCallBackListener;
	/**
	 * One adapter registered with NativeCrash; it reads the static listener field at crash time,
	 * so whichever listener was set last receives the event.
	 */
	private static NativeCrash.OnCrashedListener mOnCrashedListener = new NativeCrash.OnCrashedListener() {
		public void onCrashed() {
			notifyCrashed();
		}
	};

	/**
	 * Callback invoked when a native crash has been reported.
	 */
	public interface OnCrashedCallBackListener {
		void OnCallBackCrashed();
	}
	
	protected static void notifyCrashed(){
		if(mCallBackListener != null){
			mCallBackListener.OnCallBackCrashed();
		}
	}
	
	/**
	 * Replacing the listener needs no new registration; passing null leaves the adapter
	 * registered, but notifyCrashed then does nothing.
	 */
	public static void setOnCrashedCallBackListener(OnCrashedCallBackListener listener){
		mCallBackListener = listener;
		NativeCrash.setOnCrashedListener(mOnCrashedListener);
	}
	/**
	 * 获取当前程序的版本号
	 */
	public static String getAppVersionName(Context _Context) {
		// Returns versionName, or an empty string when versionName is null or empty or when the
		// package lookup throws.
		String versionCode = "";

		try {
			// ---get the package info---
			PackageManager pm = _Context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(_Context.getPackageName(), 0);
			versionCode = pi.versionName;
			if (versionCode == null || versionCode.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}

	/**
	 * Runs on the caller's thread, so the caller waits for the file write.
	 */
	public static void dumpLogWithTagSync(String tag, String log) {
		getherExtraInfo(tag, log);
	}

	public static void dumpLogWithTagASync(final String tag, final String log) {
		// Start a thread to dump
		Thread dumpLogThread = new Thread() {
			public void run() {
				getherExtraInfo(tag, log);
			}
		};
		dumpLogThread.start();
	}

	/**
	 * 获取额外的信息，可自行添加，如log等
	 */
	public static void getherExtraInfo(String tag, String logInfo) {
		Log.v("getherExtraInfo", "++dump start++");
		// 生成文件
		String time = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// For tag "ui" the name is "ui_", then the 14-digit stamp down to the second, then ".txt";
		// two dumps with the same tag in the same second share a name, and the later one replaces
		// the earlier.
		String fileName = tag + "_" + time + ".txt";
		String filePath = NATIVE_CRASH_PATH + "/" + fileName;

		Log.v("getherExtraInfo", filePath);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(filePath);
			// Text is encoded with the platform default charset; an IOException is only printed.
			outStream.write(logInfo.getBytes());
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Covers the case where the write throws before the close above runs.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.v("getherExtraInfo", "++dump end++");
	}
	
	public static void forceCrash(){
		NativeCrash.forceCrashMethod();
	}
	
	/**
	 * 发送文件到指定的url[主函数]
	 * 
	 * @param _Context
	 * @param tag
	 */
	public static void sendCrash2Server(final Context _Context, final String tag) {
		// For tag "myapp" the folder is the external storage root followed by
		// "/myapp/NativeCrash".
		final String LOCAL_DIR = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + tag + "/" + DIR_NATIVE_CRASH;
		NATIVE_CRASH_PATH = LOCAL_DIR;
		// Done before any early return, so crash capture uses this folder even when nothing is
		// uploaded.
		NativeCrash.setNativeCrashDir(NATIVE_CRASH_PATH);
		
		final File dirCrashFile = new File(LOCAL_DIR);
		// A folder that was just created, or one that is empty, has nothing to send, so the method
		// returns.
		if (!dirCrashFile.exists()) {
			dirCrashFile.mkdirs();
			return;
		} else if (dirCrashFile.exists()
				&& dirCrashFile.listFiles().length == 0) {
			return;
		}

		// 1. check
		boolean bNetWorkAvailable = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) _Context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// An active network counts if it is connected or available; without one, the fallback
		// accepts Wi-Fi only when it is enabled and in the CONNECTED state.
		if (activeNetworkInfo != null) {
			if (activeNetworkInfo.isConnected() || activeNetworkInfo.isAvailable())
				bNetWorkAvailable = true;
		} else {
			WifiManager wifiManager = (WifiManager) _Context
					.getSystemService(Context.WIFI_SERVICE);
			NetworkInfo mWifi = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State state = mWifi.getState();
			if (wifiManager.isWifiEnabled() && state.equals(State.CONNECTED)) {
				bNetWorkAvailable = true;
			}
		}

		if (bNetWorkAvailable) {
			boolean isWifiConnected = false;
			if (_Context != null) {
				ConnectivityManager cm = (ConnectivityManager) _Context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = null;
				if (cm != null)
					info = cm.getActiveNetworkInfo();
				if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
					isWifiConnected = true;
			}
			boolean flagAutoSend = isWifiConnected;
			// Only a Wi-Fi active network triggers the upload; on any other network the files stay
			// in place for a later call.
			if (flagAutoSend) {
				// send to server
				// Start a thread to send crash log
				Thread loadCrashThread = new Thread() {
					public void run() {
						// The target URL is resolved on the worker thread when the upload begins.
						sendFileAndParm(_Context, crashUrl(_Context), dirCrashFile, tag);
					}
				};
				loadCrashThread.start();
			}
		}
	}

	/** The crash server: the app's own debug server (its setting on, beta channel) takes the reports, else the SDK's. */
	private static String crashUrl(Context context) {
		TranslatePrefs prefs = TranslatePrefs.getInstance(context);
		// The upload path is appended to the stored debug host with no separator added.
		return "beta".equals(ActivityUtil.getChannel()) && prefs.isDebugHttpDomain()
				? prefs.getDebugHttpHost() + "crash/upload_crash.php" : NATIVE_CRASH_URL;
	}

	/**
	 * 发送崩溃日志到服务器
	 * 
	 * @param _Context
	 * @param urlServerPath
	 * @param dirCrashFile
	 * @param TAG
	 */
	public static void sendFileAndParm(Context _Context,
			String urlServerPath, File dirCrashFile, String TAG) {

		FileInputStream fileInputStream = null;
		HttpURLConnection conn = null;
		try {
			// 0.准备工作
			File zipFile = new File(dirCrashFile.getAbsolutePath() + ".zip");// 把文件夹打包成一个Zip文件

			// Receives the folder path and a sibling path ending in ".zip"; that file is then read
			// and sent as the body's file part.
			ZipUtil.zip(dirCrashFile.getAbsolutePath(), dirCrashFile.getAbsolutePath()+".zip");

			fileInputStream = new FileInputStream(zipFile);
			String urlParm = urlServerPath;// 服务器
			URL url = new URL(urlParm);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);// 允许输出
			conn.setDoInput(true);
			conn.setRequestMethod("POST"); // Post方式
			conn.setUseCaches(false); // 不使用缓存
			conn.setInstanceFollowRedirects(true);
			String BOUNDARY = "Boundary-nativecrash--";
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);

			conn.connect();
			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());

			String fileName = zipFile.getName();
			byte[] buffer = new byte[fileInputStream.available()];
			fileInputStream.read(buffer);

			// First part carries the zip bytes under the field name zipFile, with the file name
			// taken from the zip.
			String res = "--" + BOUNDARY
					+ "\r\n"
					+ "Content-Type: application/octet-stream\r\n"
					+ "Content-Disposition: form-data; filename=\"" + fileName
					+ "\"; name=\"zipFile\"" + "\r\n" + "\r\n";
			dos.writeBytes(res);
			dos.write(buffer);

			String crSeq = "\r\n";
			// =====parms
			// Content-Type=text/plain\r\n
			String res3 = crSeq
					+ "--"
					+ BOUNDARY
					+ "\r\n"
					+ "Content-Type: text/plain"
					+ "\r\n"
					+ "Content-Disposition: form-data; name=\"sys_version\""
					+ "\r\n" + "\r\n" + SysInfo.getSysVersion();
			dos.writeBytes(res3);
			String res4 = crSeq
					+ "--"
					+ BOUNDARY
					+ "\r\n"
					+ "Content-Type: text/plain"
					+ "\r\n"
					+ "Content-Disposition: form-data; name=\"app_version\""
					+ "\r\n" + "\r\n" + getAppVersionName(_Context);
			dos.writeBytes(res4);
			String res5 = crSeq
					+ "--"
					+ BOUNDARY
					+ "\r\n"
					+ "Content-Type: text/plain"
					+ "\r\n"
					+ "Content-Disposition: form-data; name=\"model\""
					+ "\r\n" + "\r\n" + SysInfo.getModel();
			dos.writeBytes(res5);

			// Sends the fixed value native_crash as the tag field, whatever tag the caller passed;
			// the caller's tag goes in the app field below.
			String res6 = crSeq
					+ "--"
					+ BOUNDARY
					+ "\r\n"
					+ "Content-Type: text/plain"
					+ "\r\n"
					+ "Content-Disposition: form-data; name=\"tag\""
					+ "\r\n"
					+ "\r\n"
					+ "native_crash";
			dos.writeBytes(res6);
			
			// The last part ends with the boundary followed by "--", which closes the multipart
			// body.
			String res7 = crSeq
					+ "--" + BOUNDARY	+ "\r\n" 
					+ "Content-Type: text/plain"+ "\r\n" 
					+ "Content-Disposition: form-data; name=\"app\"" + "\r\n" 
					+ "\r\n" 
					+ TAG
					+ "\r\n" 
					+ "--" + BOUNDARY + "--";
			dos.writeBytes(res7);			

			dos.flush();
			dos.close();
			fileInputStream.close();

			// The response is read only on HTTP 200; its lines are joined without separators and
			// must equal "ok", ignoring case, before anything is deleted, so on any other outcome
			// the logs and zip remain for the next attempt.
			if (conn.getResponseCode() == 200)
			{
				// do clean
				Log.v("QACrashHelper", "upload native crash success");
				// 判断是否成功
				String result = "";
				String s;
				InputStream is = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				while ((s = reader.readLine()) != null) {
					result += s;
				}
				Log.v("QACrashHelper", result + "##");
				if ("ok".equalsIgnoreCase(result)) {

					deleteFiles(dirCrashFile);// 删除文件夹中的文件
					
					// The zip sits beside the folder, not inside it, so deleteFiles does not
					// remove it and it is deleted here.
					if(zipFile.exists()){
						zipFile.delete();
					}
				}

			} else {
				Log.d("QACrashHelper", "upload native crash error");
			}
			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Deletes each direct entry of the folder and ignores failed deletes; File.delete does not
	 * remove a non-empty subfolder.
	 */
	public static void deleteFiles(File file) {
		File[] files = file.listFiles();
		if (files.length == 0)
			return;
		else {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}
}
