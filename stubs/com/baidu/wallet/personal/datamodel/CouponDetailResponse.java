// Stand-in for the wallet SDK's coupon detail (CouponDetailResponse): status 1 not yet activated (coupon_life_second
// left), 8 and 10 can't be used; template_type 1 amount off, 2 discount.
package com.baidu.wallet.personal.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class CouponDetailResponse implements NoProguard, Serializable {
    public String logo_url;
    public String logo_title;
    public String template_title;
    public String sub_title;
    public int status;
    public long coupon_life_second;
    public String date_message;
    public String discount_content;
    public int template_type;
    public String use_limit;
    public String bank_message;
    public String qrcode_service;
    public String display_coupon_num;
    public String prompt_message;
    public String scene_service;
    public String scene_service_label;
    public Store[] store;
    public Detail[] detail;

    public static class Store implements NoProguard, Serializable {
        public String store_name;
        public String store_address;
        /** In metres. */
        public String store_distance;
        public String store_phone;
    }

    public static class Detail implements NoProguard, Serializable {
        public String name;
        public String value;
    }
}
