/*
 * Holds one parsed cloud recognition reply: the error number and message, each read from either of
 * two key spellings. It also holds a FeaResModel that stays null when the reply has no usable data
 * object.
 */
package com.baidu.ar.cloud;

public class CloudResResponse {

    private int mErrorNum;

    private String mMessage;

    private FeaResModel mFeaResModel;

    public int getErrorNum() {
        return mErrorNum;
    }

    public void setErrorNum(int mErrorNum) {
        this.mErrorNum = mErrorNum;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public FeaResModel getFeaResModel() {
        return mFeaResModel;
    }

    public void setFeaResModel(FeaResModel mFeaResModel) {
        this.mFeaResModel = mFeaResModel;
    }

}
