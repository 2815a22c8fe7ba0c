// Stand-in for the IOL8 chat SDK's TranslatorByFlowId (the SDK's own classes are not available): the
// translator who took a call.
package com.te.iol8.telibrary.data.result;

public class TranslatorByFlowId extends BaseResult {
    public final Data data = new Data();

    public static class Data {
        public String translatorId;
        public String translatorName;
        public String translatorIcon;
    }
}
