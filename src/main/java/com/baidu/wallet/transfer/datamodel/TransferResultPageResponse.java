/*
 * Carries what the transfer result page shows: order progress details, an optional coupon and a
 * promotion image with its link, each as a Serializable nested holder filled field by field from
 * the response. checkResponseValidity always accepts the response and storeResponse keeps nothing,
 * so no field is checked or cached here.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferResultPageResponse implements IBeanResponse, Serializable {
    public static class TransferCouponInfo implements NoProguard, Serializable {

        /**
         * The three TEMPLATE_TYPE constants are the values expected in template_type.
         */
        public static final int TEMPLATE_TYPE_DEDUCTION = 1;    // 直减

        public static final int TEMPLATE_TYPE_DISCOUNT = 2;     // 折扣

        public static final int TEMPLATE_TYPE_OTHER = 3;        // 其他

        public String background_color; // 背景色
        public String date_message; // 优惠券有效期
        public String discount_content; // 优惠内容
        public String logo_title; // logo标题
        public String logo_url; // logo地址
        public String sub_title; // 副标题
        public String template_title; // 模板标题
        public int template_type; // 模板类型，1-直减，2-折扣，3-其他
        public String use_limit; // 使用说明

    }

    public static class TransferOrderInfo implements NoProguard, Serializable {
        public String bank_manage_time;
        public String during_time;
        public String is_show_progress_bar; // 是否显示进度，"0"不显示
        public String order_no; // 订单编号
        public String type;
        public String expected_time; // 预期到账时间
        public String current_step; // 当前步骤
        public String pay_time; // 付款时间
        public String manage_time;
        public String manage_explain;

        /**
         * Hides the progress bar only when is_show_progress_bar is exactly "0"; null, empty or any
         * other value returns false.
         */
        public boolean isHideTimeProgressBar() {
            return TextUtils.equals("0", is_show_progress_bar);
        }

    }

    public TransferOrderInfo order_info; // 订单信息

    public TransferCouponInfo coupon_info; // 优惠券信息

    public static class TransferAdInfo implements NoProguard, Serializable {
        public String promote_img; // 广告图片
        public String promote_link; // 广告链接
    }

    public TransferAdInfo promote_info; // 广告信息

    @Override
    public boolean checkResponseValidity() {
        // No validation happens, so a response with null order_info, coupon_info or promote_info
        // still passes and each of them may be null for readers.
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

}
