// Stand-in for the IOL8 chat SDK's TranslatorInfoBean (the SDK's own classes are not available): the
// translator who accepted a call, from the JSON of the accept message.
package com.te.iol8.telibrary.data.bean;

public class TranslatorInfoBean {
    private String userid;
    private String userName;
    private String image;
    private String translatorRemark;
    private String version;
    private String flowId;

    public String getUserid() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }

    public String getTranslatorRemark() {
        return translatorRemark;
    }

    public String getVersion() {
        return version;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }
}
