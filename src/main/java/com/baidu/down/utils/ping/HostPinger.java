/*
 * Reports whether a host answers one ping by running the system ping command and caching its exit
 * code per host. One shared instance holds the cache. isReachable is synchronized, so calls on
 * that instance run one at a time. A cached result younger than five seconds is returned without
 * starting a new process.
 */
package com.baidu.down.utils.ping;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

public final class HostPinger {
	private static HostPinger instance;
	private static final String TAG = "a";
	public boolean enabled;
	private HashMap<String, PingRecord> pingCache;

	private HostPinger() {
		this.enabled = true;
		this.pingCache = null;
		this.pingCache = new HashMap();
	}

	public static HostPinger getInstance() {
		if (instance == null)
			instance = new HostPinger();
		return instance;
	}

	/**
	 * Returns the ping process's exit status, where 0 means a reply came back; failure to start
	 * the process and an interrupted wait both give -1.
	 */
	private static int ping(String host) {
		int exitCode = -1;
		try {
			Process process = Runtime.getRuntime().exec(
					new String[] { "ping", "-c", "1", String.valueOf(host) });
			process.waitFor();
			exitCode = process.exitValue();
		}
		catch (IOException e) {
			exitCode = -1;
		} catch (InterruptedException e) {
			exitCode = -1;
		}

		return exitCode;
	}

	public final synchronized boolean isReachable(String host) {
		boolean bIsReachable = false;

		// A null or empty host returns false without pinging or touching the cache.
		if (TextUtils.isEmpty(host))
			return bIsReachable;

		else if (pingCache.containsKey(host)) {
			PingRecord lPingRecord = pingCache.get(host);

			long lNowTime = SystemClock.elapsedRealtime();

			// A result younger than five seconds is reused without pinging again
			if (lNowTime - lPingRecord.timestamp < 5000l) {

				if (lPingRecord.exitCode == 0) {
					bIsReachable = true;
				} else {
					bIsReachable = false;
				}
				return bIsReachable;
			}
		}

		int nPingResutl = ping(host);
		PingRecord lPingRecord = new PingRecord();
		lPingRecord.timestamp = SystemClock.elapsedRealtime();
		lPingRecord.exitCode = nPingResutl;

		// Failures are cached too, so an unreachable host is not pinged again for five seconds.
		pingCache.put(host, lPingRecord);

		if (nPingResutl == 0) {
			bIsReachable = true;
		} else {
			bIsReachable = false;
		}

		return bIsReachable;

	}

	private static final class PingRecord {
		int exitCode = -1;
		long timestamp = 0L;
	}
}
