// Stand-in for the IOL8 chat SDK's TwilioTokenEntity (the SDK's own classes are not available): the
// sign-in reply with the user's id, the upload settings and the chat (XMPP) server.
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class TwilioTokenEntity extends BaseResult {
    public TwilioToken data;

    public TwilioToken getData() {
        return data;
    }

    public static class TwilioToken {
        private String ip;
        private String utcTimestamp;
        private String userId;
        private String token;
        private String qiNiuToken;
        private String qiNiuUploadImageUrl;
        private String qiNiuBaseUrl;
        private String openfireHost;
        private String openfirePort;
        private String xmppDomain;

        public String getIp() {
            return ip;
        }

        public String getUtcTimestamp() {
            return utcTimestamp;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getQiNiuToken() {
            return qiNiuToken;
        }

        public String getQiNiuUploadImageUrl() {
            return qiNiuUploadImageUrl;
        }

        public String getQiNiuBaseUrl() {
            return qiNiuBaseUrl;
        }

        public String getOpenfireHost() {
            return openfireHost;
        }

        public String getOpenfirePort() {
            return openfirePort;
        }

        public String getXmppDomain() {
            return xmppDomain;
        }
    }
}
