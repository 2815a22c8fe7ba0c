/*
 * Plain data holder for the outcome of a balance check, tying a result string to a flow id, a
 * source message id, a charge type and an integer count.
 */
package com.te.iol8.telibrary.data.bean;

public class BalanceCheckResult {

    public String checkResult;
    public String flowId;
    public String src_messageId;
    public String chargeType;
    /**
     * A primitive int, so it reads 0 until it is set, while the String fields stay null.
     */
    public int lens;

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getSrc_messageId() {
        return src_messageId;
    }

    public void setSrc_messageId(String src_messageId) {
        this.src_messageId = src_messageId;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public int getLens() {
        return lens;
    }

    public void setLens(int lens) {
        this.lens = lens;
    }
}
