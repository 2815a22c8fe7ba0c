/*
 * Static entry point of a runtime monitoring library. Host code first calls setters, then start,
 * which stores the Context, creates the default serializer if none was set, sets up the activity
 * tracker and reporter, starts a MonitorThread and schedules a config fetch; it does all this only
 * when AppInfoUtil.shouldStart and DexposedBridge.canDexposed allow it. The fetch runs on its own
 * thread, sends app and network info to a remote switch endpoint, and builds a MonitorConfig from
 * the returned caseList. applyConfig turns that config into the shared static monitors list.
 * startMonitors, resumeMonitors and pauseMonitors walk that list and drop any monitor that throws.
 */
package com.baidu.matt.APPMonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.matt.dexposed.DexposedBridge;
import com.baidu.matt.util.AppInfoUtil;
import com.baidu.matt.util.HttpUtil;
import com.baidu.matt.util.LogUtil;
import com.baidu.matt.util.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APPMonitor {


    static {
        // Runs when the class loads, so the log tag is set before any other method can log.
        LogUtil.setTag("APPMonitor");
    }

    /**
     * 设置logEnable
     */
    public static void setLogEnable(Boolean enable) {
        LogUtil.setEnabled(enable);
    }

    /**
     * 设置Android cuid
     */
    public static void setCUID(String cuid) {
        // Read when the config request is built; if it is left null, the request carries no cuid
        // parameter.
        APPMonitor.cuid = cuid;
    }

    /**
     * 装载HTTPMonitor到实际环境 参数为HttpMonitorBase的子类
     */
    public static void registerHttpMonitor(Class httpMonitorClass) {
        // Rejects any class that is not HttpMonitorBase or a subclass of it; for example, passing
        // String.class throws here and keeps the earlier registration.
        if (HttpMonitorBase.class.isAssignableFrom(httpMonitorClass)) {
            APPMonitor.httpMonitorClass = httpMonitorClass;
        } else {
            throw new InvalidParameterException(httpMonitorClass.getName() + "is not HttpMonitorBase subclass");
        }
    }

    /**
     * Monitor 启动函数
     */
    public static void start(Context context) {

        // Returns before touching any state, so context and the broadcast manager stay null and no
        // config is ever fetched.
        if (!AppInfoUtil.shouldStart(context)) {
            return;
        }

        try {
            // Stored first because updateConfig, the receivers and context() all read this static
            // field.
            APPMonitor.context = context;

            localBroadcastManager = LocalBroadcastManager.getInstance(context);

            // Without dexposed support only the context and broadcast manager are set up; no
            // thread starts, no config is fetched and the monitors list stays empty.
            if (DexposedBridge.canDexposed()) {
                // 预初始化
                getParameterSerializer();

                ActivityTracker.init();

                Reporter.init(context);

                (monitor = new MonitorThread()).start();

                // A delay of zero makes the config fetch start on a new thread right away, off the
                // caller's thread.
                scheduleUpdate(0);
            }
        } catch (Throwable e) {
            // Any failure during startup is logged rather than thrown, so the host app keeps
            // running without monitoring.
            LogUtil.error("start", e);
        }

    }

    /**
     * 设置上传的日志数量
     */
    public static void setLogMaxSize(int size) {
        logMaxSize = size;
    }

    /**
     * 设置参数序列化 参数为IParameterSerializer接口的实现类，实现自定义序列化函数
     */
    public static void setParameterSerializer(IParameterSerializer serializer) {
        parameterSerializer = serializer;
    }

    /**
     * 获取参数序列化
     */
    synchronized static IParameterSerializer getParameterSerializer() {
        // The default is created lazily; synchronized makes concurrent first calls share one
        // instance.
        if (parameterSerializer == null) {
            parameterSerializer = new ParameterSerializer();
        }
        return parameterSerializer;
    }

    /**
     * 只运行Wifi上传
     */
    public static void onlyWifiUpload(Boolean onlyUpload) {
        // Defaults to true and can be overwritten later by the server's controlInfo.isWifiOnly
        // value.
        wifiOnly = onlyUpload;
    }

    /**
     * 返回是否需要开关
     */
    static Boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * 返回cuid
     */
    static String getCuid() {
        return cuid;
    }

    /**
     * 返回性能日志最大长度
     */
    static int getLogMaxSize() {
        return logMaxSize;
    }

    /**
     * 返回全局Context 
     */
    public static Context context() {
        return context;
    }
    

    /**
     * 返回全局LocalBroadcastManager
     */
    static LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }


    /**
     * 初始化所有Monitor
     */
    synchronized private static void startMonitors() {
        // Failed monitors are gathered and removed after the loop, because removing during a
        // for-each over the list would throw ConcurrentModificationException.
        List<Monitor> removeList = new ArrayList<Monitor>();
        for (Monitor mt : monitors) {
            try {
                mt.start();
                LogUtil.debug(mt.getClass().getSimpleName() + " start.");
            } catch (Throwable e) {
                LogUtil.error(mt.getClass().getSimpleName() + " start.", e);
                removeList.add(mt);
            }
        }
        // A monitor whose start throws is dropped, so later resume and pause calls skip it.
        monitors.removeAll(removeList);
    }

    /**
     * 恢复所有Monitor
     */
    synchronized static void resumeMonitors() {
        List<Monitor> removeList = new ArrayList<Monitor>();
        for (Monitor mt : monitors) {
            try {
                mt.resume();
                LogUtil.debug(mt.getClass().getSimpleName() + " resume.");
            } catch (Throwable e) {
                LogUtil.error(mt.getClass().getSimpleName() + " resume.", e);
                removeList.add(mt);
            }
        }
        monitors.removeAll(removeList);
    }

    /**
     * 暂停所有Monitor
     */
    synchronized static void pauseMonitors() {
        // Unlike start and resume, failures here are dropped from the list without being logged.
        List<Monitor> removeList = new ArrayList<Monitor>();
        for (Monitor mt : monitors) {
            try {
                mt.pause();
            } catch (Throwable e) {
                removeList.add(mt);
            }
        }
        monitors.removeAll(removeList);
    }

    /**
     * 应用配置
     */
    private static void applyConfig(MonitorConfig monitorConfig) throws JSONException {
        LogUtil.debug("monitorConfig:" + monitorConfig);

        // A null config stops the monitor thread and adds no monitors.
        if (monitorConfig == null && monitor != null) {
            monitor.quit();
            monitor = null;
        }

        if (monitorConfig != null) {
            // Monitors are appended to the existing list while this lock on the list object is
            // held.
            synchronized (monitors) {

                Reporter.applyConfig(monitorConfig);

                if (!monitorConfig.threadEnabled && monitor != null) {
                    monitor.quit();
                    monitor = null;
                }

                // Decides whether UploadMonitor joins the list. It is set by sampling, tracing, or
                // a created HTTP monitor when HttpMonitorBase.uploadBehavior is true. For example,
                // a config with only customEnabled set gets no UploadMonitor.
                boolean start = false;

                if (monitorConfig.sampleEnabled) {
                    monitors.add(new SampleMonitor());
                    start = true;
                }

                if (monitorConfig.traceEnabled) {
                    monitors.add(new TraceMonitor());
                    start = true;
                }

                // An HTTP monitor is wanted if either HTTP flag is on or at least one HTTP rule
                // exists, but one is created only if a class was registered.
                if (monitorConfig.httpDataEnabled || monitorConfig.httpErrorEnabled
                        || (monitorConfig.httpRules != null && monitorConfig.httpRules.size() > 0)) {
                    if (httpMonitorClass != null) {
                        HttpMonitorBase httpMonitor = null;
                        try {
                            // Uses the registered class's public no-argument constructor. If that
                            // fails, it is logged at debug level and the HTTP monitor is skipped.
                            httpMonitor = (HttpMonitorBase) httpMonitorClass.getConstructor().newInstance();
                        } catch (Exception e) {
                            LogUtil.debug("don't new " + httpMonitorClass.getName());
                        }
                        if (httpMonitor != null) {
                            monitors.add(httpMonitor);
                            if (HttpMonitorBase.uploadBehavior) {
                                start = true;
                            }
                        }
                    }
                }

                if (start) {
                    monitors.add(UploadMonitor.getInstance());
                }

                if (monitorConfig.customEnabled) {
                    monitors.add(new CustomMonitor(monitorConfig.customConfig));
                }

                if (monitorConfig.lifecycleEnabled) {
                    monitors.add(new LifecycleMonitor());
                }

                if (monitorConfig.blockEnabled) {
                    monitors.add(BlockMonitor.getInstance());
                }

                if (monitorConfig.periodicEnabled && monitorConfig.period > 0) {
                    monitors.add(new PeriodicMonitor(monitorConfig.period));
                }

                // Monitors start here only if the app is in the foreground; otherwise they stay in
                // the list unstarted.
                if (!ActivityTracker.isInBackground()) {
                    startMonitors();
                }

                // 注册后台前台监听
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.baidu.matt.action.enterbackground");
                intentFilter.addAction("com.baidu.matt.action.enterforeground");
                // Uses the broadcast manager stored in start, so this relies on start having run.
                getLocalBroadcastManager().registerReceiver(enterBackgroundReceiver, intentFilter);

            }

            // 行为数据
            if (monitorConfig.behaviorConfig != null) {
                // behaviorConfig must be a JSON array string. A parse error leaves applyConfig
                // through its throws clause, after the monitors have already been added.
                BehaviorTracker.init(new JSONArray(monitorConfig.behaviorConfig), getParameterSerializer());
            }

        }

    }

    /**
     * 从服务器更新配置
     */
    static void updateConfig() {

        // With no network, no request is made; connectivityReceiver is registered for connectivity
        // changes instead.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 无网络监听网络变化
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
        } else {
            // The request parameters are the app info, the network info and, if it was set, the
            // cuid.
            Map<String, String> appInfo = new HashMap<String, String>(10);
            AppInfoUtil.appendAppInfo(appInfo, context);
            NetworkUtil.appendNetworkInfo(appInfo, context);
            String cuid = APPMonitor.getCuid();
            if (cuid != null) {
                appInfo.put("cuid", cuid);
            }
            LogUtil.debug("appInfo = " + appInfo);
            HttpURLConnection connection = HttpUtil.openConnection("http://appm.example:8080/monitor/switch", appInfo);
            // If no connection could be opened, nothing is retried.
            if (connection != null) {
                try {
                    int responseCode = connection.getResponseCode();
                    // Any response code other than 200 is ignored, with no retry.
                    if (responseCode == 200) {
                        String monitorConfig = HttpUtil.readResponse(connection);
                        JSONObject configJson = new JSONObject(monitorConfig);
                        // The config is used only when ret is present and equals 1.
                        if (configJson.has("ret") && configJson.getInt("ret") == 1) {
                            if (configJson.has("controlInfo")) {
                                JSONObject controlJson = configJson.getJSONObject("controlInfo");
                                // An isWifiOnly value of 1 turns wifiOnly on; any other integer
                                // turns it off.
                                if (controlJson.has("isWifiOnly")) {
                                    // 是否需要只运行在Wifi下
                                    wifiOnly = controlJson.getInt("isWifiOnly") == 1;
                                }
                            }
                            // A response without caseList can still change wifiOnly, but it leaves
                            // the monitors untouched.
                            if (configJson.has("caseList")) {
                                JSONArray caseArrary = configJson.getJSONArray("caseList");
                                applyConfig(new MonitorConfig(caseArrary));
                            }
                        }
                    }
                } catch (IOException e) {
                    // While the network is still up, each IOException raises failCount and retries
                    // after 60 seconds. failCount goes from 1 to 4 on the first four failures,
                    // each scheduling a retry; on the fifth failure it reaches 5 and stops.
                    if (NetworkUtil.isNetworkAvailable(APPMonitor.context)) {
                        // 1分钟后重试，最多重试4次
                        if (++failCount < 5) {
                            scheduleUpdate(60000);
                        }
                    } else {
                        // Retries at once, which lands in the no-network branch and registers
                        // connectivityReceiver.
                        scheduleUpdate(0);
                    }
                } catch (Throwable th) {
                    // JSON and config errors are only logged and are not retried.
                    LogUtil.error("updateConfig", th);
                } finally {
                    // Runs on every path once a connection was opened, including errors and
                    // retries.
                    connection.disconnect();
                }
            }
        }
    }

    static void scheduleUpdate(long timeDelay) {
        // Each call starts a new thread running an UpdateConfigTask with the given delay.
        new Thread(new UpdateConfigTask(timeDelay)).start();
    }

    /**
     * Set to null after quit, which is how applyConfig checks whether a thread is still running.
     */
    private static MonitorThread monitor;

    private static Class httpMonitorClass;

    private static IParameterSerializer parameterSerializer;

    private static Boolean wifiOnly = true;

    private static int logMaxSize = 2000;

    static Context context = null;

    private static LocalBroadcastManager localBroadcastManager = null;

    /**
     * Shared by applyConfig and the start, resume and pause loops; monitors are only ever appended
     * here, or removed when they throw.
     */
    private static List<Monitor> monitors = new ArrayList<Monitor>(5);

    private static String cuid = null;

    /**
     * Static and shared by all updateConfig calls, so the retry limit counts failures across every
     * scheduled attempt.
     */
    private static long failCount = 0;

    /**
     * Created once when the class loads, so the same receiver instance is the one registered for
     * background and foreground actions.
     */
    private static BroadcastReceiver enterBackgroundReceiver = new BackgroundReceiver();

    static BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

}
