// Stand-in for the wallet SDK's bean registry (BeanManager): beans are kept per screen tag and destroyed with it.
package com.baidu.wallet.core.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();
    private final Map<String, List<BaseBean<?>>> beans = new HashMap<String, List<BaseBean<?>>>();

    private BeanManager() {
    }

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBean(String tag, BaseBean<?> bean) {
        List<BaseBean<?>> list = beans.get(tag);
        if (list == null) {
            list = new ArrayList<BaseBean<?>>();
            beans.put(tag, list);
        }
        list.add(bean);
    }

    public synchronized void removeBean(BaseBean<?> bean) {
        if (bean == null) {
            return;
        }
        bean.destroyBean();
        for (List<BaseBean<?>> list : beans.values()) {
            list.remove(bean);
        }
    }

    public synchronized void removeAllBeans(String tag) {
        List<BaseBean<?>> list = beans.remove(tag);
        if (list != null) {
            for (BaseBean<?> b : list) {
                b.destroyBean();
            }
        }
    }
}
