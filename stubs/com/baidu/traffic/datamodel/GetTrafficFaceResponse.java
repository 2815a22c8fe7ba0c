// Stand-in for the mobile-data top-up plugin's package list (GetTrafficFaceResponse): the number it is for, its carrier
// and province, the packages and a promotion.
package com.baidu.traffic.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTrafficFaceResponse implements Serializable {
    public String mobile;
    public String province;
    public String provider;
    public ArrayList<TrafficFaceModel> faces;
    public String defaultDmt;
    public String showMsg;
    public ContentDto contentDto;

    public static class ContentDto implements Serializable {
        public String imgUrl;
        public String smallImgUrl;
        public String content;
        public String url;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public String getProvider() {
        return provider == null ? "" : provider;
    }

    public ArrayList getTrafficFaceList() {
        return faces;
    }
}
