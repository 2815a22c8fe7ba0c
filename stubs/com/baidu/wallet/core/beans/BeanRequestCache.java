// Stand-in for the wallet SDK's in-memory request cache (BeanRequestCache).
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public final class BeanRequestCache {
    private static final BeanRequestCache INSTANCE = new BeanRequestCache();
    private final Map<String, BeanRequestBase> cache = new HashMap<String, BeanRequestBase>();

    private BeanRequestCache() {
    }

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String id, BeanRequestBase request) {
        cache.put(id, request);
    }

    public synchronized BeanRequestBase getBeanRequestFromCache(String id) {
        return cache.get(id);
    }

    public synchronized void removeBeanRequestFromCache(String id) {
        cache.remove(id);
    }

    /** Drops the pay-SDK requests (pay and password requests). */
    public synchronized void clearPaySdkRequestCache() {
        cache.remove("key_pay_request");
        cache.remove("key_pwd_request");
    }
}
