// Stand-in for the IOL8 chat SDK's HangCallEntity (the SDK's own classes are not available): the
// reply to a hang-up, naming the translator of the call if one had taken it.
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class HangCallEntity extends BaseResult {
    public HangData data;

    public HangData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HangCallEntity{result=" + result + ", translatorId=" + (data == null ? null : data.translatorId) + "}";
    }

    public static class HangData {
        private String translatorId;
        private String duration;

        public String getTranslatorId() {
            return translatorId;
        }

        public String getDuration() {
            return duration;
        }
    }
}
