// Stand-in for the wallet SDK's cashier request (PayRequest): the order, its amount (fen), the chosen discounts and how
// the amount is split between balance, credit and a bound card. It travels through BeanRequestCache.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.beans.BeanRequestBase;
import com.baidu.wallet.paysdk.storage.PayDataCache;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Keeps the order, its amount in fen and the discount calculation, and derives a payment split
 * from them. getNeedToPayAmount uses the server's need_pay_amount when present. Otherwise it
 * subtracts the selected discounts and coupons from mTotalAmount and floors the result at zero,
 * counting null or unparsable amounts as zero. calcPayPrice reads balance and credit from the
 * cached DirectPayContentResponse and pays from balance first, then credit, leaving the rest for
 * the card, which is selected only when something remains. getRemoutePayPrice overwrites that
 * split with the server's amounts.
 */
public class PayRequest extends BeanRequestBase implements Serializable {
    public static final int CARD_NOT_SELECTED = -1;

    /** How the order amount is paid; amounts in fen. */
    public static class PayPrice implements Serializable {
        public boolean balanceIsEnable;
        public boolean creditIsEnable;
        public boolean easypayIsEnable;
        public String balancePayAmount = "0";
        public String balanceTotalAmount = "0";
        public String balanceTransAmount = "0";
        public String creditPayAmount = "0";
        public String availableCredit = "0";
        public String easyPayAmount = "0";
        public String balanceTip = "";
        public String creditTip = "";
        public String easyTip = "";
        public int bankCardSelectedIdx = CARD_NOT_SELECTED;
    }

    public String mOrderNo;
    public String mSpNO;
    public String mGoodName;
    public String mPayFrom;
    public String mRemotePayHostName;
    /** Order amount in fen. */
    public String mTotalAmount = "0";
    private CalcPaymentResponse calcPayment;
    private PayPrice payPrice;

    @Override
    public String getRequestId() {
        return "key_pay_request";
    }

    public String getPayFrom() {
        return mPayFrom;
    }

    public void setPayFrom(String from) {
        mPayFrom = from;
    }

    public boolean isZhuanZhangCashier() {
        return "pay_from_zhuanzhang".equals(mPayFrom);
    }

    public boolean isBalanceCharge() {
        return "pay_from_balance_charge".equals(mPayFrom);
    }

    public CalcPaymentResponse getCalcPayment() {
        return calcPayment;
    }

    public void setCalcPayment(CalcPaymentResponse response) {
        calcPayment = response;
    }

    public void restoreCalcResponse(CalcPaymentResponse response) {
        calcPayment = response;
    }

    public boolean hasDiscountOrCoupon() {
        return calcPayment != null && ((calcPayment.activity_list != null && calcPayment.activity_list.length > 0)
                || (calcPayment.coupon_list != null && calcPayment.coupon_list.length > 0));
    }

    private static BigDecimal fen(String s) {
        try {
            return s == null ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The amount still to pay in fen: the order amount less the selected discounts and coupons. */
    public String getNeedToPayAmount() {
        if (calcPayment != null && calcPayment.need_pay_amount != null) {
            return calcPayment.need_pay_amount;
        }
        BigDecimal need = fen(mTotalAmount);
        if (calcPayment != null) {
            need = need.subtract(selected(calcPayment.activity_list)).subtract(selected(calcPayment.coupon_list));
        }
        return need.max(BigDecimal.ZERO).toPlainString();
    }

    private static BigDecimal selected(PayData.BaseDiscount[] list) {
        BigDecimal sum = BigDecimal.ZERO;
        if (list != null) {
            for (PayData.BaseDiscount d : list) {
                if (d != null && d.getSelected()) {
                    sum = sum.add(fen(d.discount_amount));
                }
            }
        }
        return sum;
    }

    public PayPrice getPayPrice() {
        return payPrice;
    }

    public void savePayPrice(PayPrice price) {
        payPrice = price;
    }

    public void restorePayPrice(PayPrice price) {
        payPrice = price;
    }

    /**
     * Splits the amount to pay: the balance first when useBalance, then credit when useCredit, the rest on the card at
     * cardIndex. Balance or credit are enabled only when the wallet reports an amount for them.
     */
    public PayPrice calcPayPrice(Context context, boolean useBalance, boolean useCredit, int cardIndex) {
        PayPrice p = new PayPrice();
        DirectPayContentResponse pay = PayDataCache.getInstance().getPayResponse();
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal credit = BigDecimal.ZERO;
        if (pay != null && pay.pay != null) {
            if (pay.pay.balance != null) {
                balance = fen(pay.pay.balance.balance_amount);
            }
            if (pay.pay.credit_pay != null) {
                credit = fen(pay.pay.credit_pay.available_amount);
            }
            p.easypayIsEnable = pay.hasBindCards();
        }
        BigDecimal need = fen(getNeedToPayAmount());
        p.balanceTotalAmount = balance.toPlainString();
        p.availableCredit = credit.toPlainString();
        p.balanceIsEnable = balance.signum() > 0;
        p.creditIsEnable = credit.signum() > 0;
        BigDecimal rest = need;
        if (useBalance && p.balanceIsEnable) {
            BigDecimal b = balance.min(rest);
            p.balancePayAmount = b.toPlainString();
            rest = rest.subtract(b);
        }
        if (useCredit && p.creditIsEnable) {
            BigDecimal c = credit.min(rest);
            p.creditPayAmount = c.toPlainString();
            rest = rest.subtract(c);
        }
        p.balanceTransAmount = p.balancePayAmount;
        p.easyPayAmount = rest.toPlainString();
        p.bankCardSelectedIdx = rest.signum() > 0 ? cardIndex : CARD_NOT_SELECTED;
        return p;
    }

    /** The split the server computed, with the card at cardIndex for the rest. */
    public PayPrice getRemoutePayPrice(Context context, CalcPaymentResponse response, int cardIndex) {
        PayPrice p = calcPayPrice(context, false, false, cardIndex);
        if (response != null) {
            p.balancePayAmount = response.balance_pay_amount == null ? "0" : response.balance_pay_amount;
            p.creditPayAmount = response.credit_pay_amount == null ? "0" : response.credit_pay_amount;
            p.balanceTransAmount = p.balancePayAmount;
            if (response.easypay_amount != null) {
                p.easyPayAmount = response.easypay_amount;
            }
        }
        return p;
    }
}
