// Stand-in for the IOL8 chat SDK's StarTranslator (the SDK's own classes are not available): a
// recommended translator.
package com.te.iol8.telibrary.data.bean;

public class StarTranslator {
    private String translatorId;
    private String translatorName;
    private String translatorIcon;
    private String translatorRemark;

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    public String getTranslatorName() {
        return translatorName;
    }

    public void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    public String getTranslatorIcon() {
        return translatorIcon;
    }

    public void setTranslatorIcon(String translatorIcon) {
        this.translatorIcon = translatorIcon;
    }

    public String getTranslatorRemark() {
        return translatorRemark;
    }

    public void setTranslatorRemark(String translatorRemark) {
        this.translatorRemark = translatorRemark;
    }
}
