/*
 * Turns a charge summary into a HumanTransOrderInfo. The total and original total go on the info,
 * and each chargeInfo entry becomes one item with count 1. At most one coupon item with count 2 is
 * appended after all charge items. The static parseOrderInfo does the work, and the instance parse
 * only delegates to it.
 */
package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.humantrans.data.HumanTransOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 文件描述： 订单信息解析器
 */
public final class OrderInfoParser extends BaseJsonParser {
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        return parseOrderInfo(json);
    }

    public static HumanTransOrderInfo parseOrderInfo(JSONObject json) throws JSONException {
        HumanTransOrderInfo orderInfo = new HumanTransOrderInfo();
        List<HumanTransOrderInfo.HumanTransOrderItem> items = new ArrayList<>();
        orderInfo.setStatus(json.optInt("total"));
        orderInfo.setTotalCount(json.optInt("oriTotal"));

        JSONArray jdetailInfos = json.optJSONArray("chargeInfo");//详细订单信息
        // Without chargeInfo the whole result is null, even though the totals were already read.
        // An empty array instead yields an info with no items.
        if (jdetailInfos == null) {
            return null;
        }

        // Declared outside the loop, so only the coupon from the last entry that has one survives.
        // For example, if entries 0 and 2 both carry coupons, entry 2's coupon is the one kept.
        HumanTransOrderInfo.HumanTransOrderItem itemCoupon = null;
        for (int i = 0; i < jdetailInfos.length(); i++) {
            HumanTransOrderInfo.HumanTransOrderItem item = new HumanTransOrderInfo.HumanTransOrderItem();
            item.setCount(1);
            JSONObject jdetail = jdetailInfos.getJSONObject(i);
            item.setUnitPrice(jdetail.optInt("chargeType"));
            // has is checked so that a missing timeCost, and likewise a missing lens below,
            // becomes -1 rather than the 0 that optInt would return.
            if (jdetail.has("timeCost")) {
                item.setDiscountPrice(jdetail.optInt("timeCost"));
            } else {
                item.setDiscountPrice(-1);
            }

            if (jdetail.has("lens")) {
                item.setTotalPrice(jdetail.optInt("lens"));
            } else {
                item.setTotalPrice(-1);
            }

            item.setWordCount(jdetail.optInt("price"));
            item.setDuration(jdetail.optInt("oriPrice"));

            JSONArray jcoupons = jdetail.optJSONArray("couponlist");
            if (jcoupons != null && jcoupons.length() > 0) {

                itemCoupon = new HumanTransOrderInfo.HumanTransOrderItem();
                // Only the first coupon of the list is used, and class and cond fall back to -1
                // when absent.
                JSONObject jcoupon = jcoupons.getJSONObject(0);
                int couponId = jcoupon.optInt("class", -1);
                int minusCond = jcoupon.optInt("cond", -1);
                HumanTransOrderInfo.Coupon mCoupon = new HumanTransOrderInfo.Coupon(couponId, minusCond);
                // Count 2 sets this row apart from the charge rows, which all use 1.
                itemCoupon.setCount(2);
                itemCoupon.setCoupon(mCoupon);
                itemCoupon.setRating(jcoupon.optInt("preprice"));
            }

            items.add(item);
        }

        // Appended last, so the coupon row follows every charge row.
        if (itemCoupon != null) {

            items.add(itemCoupon);
        }

        orderInfo.setItems(items);

        return orderInfo;

    }
}
