// Stand-in for the mobile-data top-up plugin's package (TrafficFaceModel): its size, price in fen and where and how long
// it can be used.
package com.baidu.traffic.datamodel;

import java.io.Serializable;

public class TrafficFaceModel implements Serializable {
    public String id;
    public String modelId;
    public String denomination;
    public String actualPrice;
    public String usePeriod;
    public String useProvince;

    public String getactualPrice() {
        return actualPrice;
    }

    public String getUsePeriod() {
        return usePeriod;
    }

    public String getUseProvince() {
        return useProvince;
    }
}
