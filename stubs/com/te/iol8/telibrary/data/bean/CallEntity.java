// Stand-in for the IOL8 chat SDK's CallEntity (the SDK's own classes are not available): the reply to
// a call, with its flow (call) id and how the voice link is made.
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class CallEntity extends BaseResult {
    public CallData data;

    public CallData getData() {
        return data;
    }

    public static class CallData {
        private String flowId;
        private String linkType;
        private String agoraAPPKey;
        private String agoraJoinChannelByKey;

        public String getFlowId() {
            return flowId;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getAgoraAPPKey() {
            return agoraAPPKey;
        }

        public String getAgoraJoinChannelByKey() {
            return agoraJoinChannelByKey;
        }
    }
}
