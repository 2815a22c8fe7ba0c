// Stand-in for the LBS cashier order (CashierData): the order fields the app hands to the cashier.
package com.baidu.android.lbspay;

import com.baidu.http.params.RequestParam;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CashierData {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public CashierData(Map<String, String> order) {
        if (order != null) {
            params.putAll(order);
        }
    }

    public String get(String key) {
        return params.get(key);
    }

    /** Adds the order fields as request parameters. */
    public void addParams(List list) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new RequestParam(e.getKey(), e.getValue()));
        }
    }
}
