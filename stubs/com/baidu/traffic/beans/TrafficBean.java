// Stand-in for the mobile-data top-up plugin's request bean (TrafficBean): it carries the number to look up.
package com.baidu.traffic.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class TrafficBean extends BaseBean<Object> {
    private String mobile;

    public TrafficBean(Context context) {
        super(context);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int getBeanId() {
        return TrafficBeanFactory.BEAN_ID_TRAFFIC_FACES;
    }
}
