/*
 * Caches a snapshot of the current network type name, carrier and detail string, and passes
 * network changes on to registered listeners. updateNetworkState refreshes the snapshot from
 * NetworkUtil, starts a free-flow status refresh through FreeFlowManager, and then calls each
 * listener with the raw network type code. The getters return null until updateNetworkState has
 * run once.
 */
package com.baidu.baidutranslate.common.util.net;

import android.content.Context;

import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态管理类
 */
public final class NetworkStateManager {

    /**
     * Created on the first addListener call; null means no listener has ever been added.
     */
    private List<NetworkStateListener> listeners;
    private String networkType;
    private String carrierName;
    private String networkDetail;

    private static NetworkStateManager instance;

    private NetworkStateManager() {

    }

    /**
     * 添加网络状态变更监听
     */
    public final void addListener(NetworkStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per update.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 移除网络状态变化监听
     */
    public final void removeListener(NetworkStateListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * The snapshot fields and the free-flow refresh are updated even when no listener is
     * registered.
     */
    final void updateNetworkState(Context context) {
        int networkState = NetworkUtil.getNetworkType(context);
        networkType = NetworkUtil.getNetworkTypeName(networkState);
        carrierName = NetworkUtil.getCarrierName(context);
        networkDetail = NetworkUtil.getNetworkDetail(context);
        FreeFlowManager.getInstance().refreshFreeFlowStatus(BaseApplication.getInstance());

        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        // Listeners are called in registration order with the integer code from NetworkUtil, not
        // the name stored in networkType.
        for (int i = 0; i < listeners.size(); ++i) {
            listeners.get(i).onNetworkStateChanged(networkState);
        }
    }

    /**
     * 获取当前网络类型
     */
    public final String getNetworkType() {
        return networkType;
    }

    /**
     * 获取当前运营商
     */
    public final String getCarrierName() {
        return carrierName;
    }

    /**
     * 获取当前网络状态详细信息
     */
    public final String getNetworkDetail() {
        return networkDetail;
    }

    /**
     * Lazily creates the single shared instance.
     */
    public static NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }

        return instance;
    }

    /**
     * 网络状态变更监听
     */
    public interface NetworkStateListener {
        /**
         * 网络状态变更回调方法
         */
        void onNetworkStateChanged(int status);
    }
}
