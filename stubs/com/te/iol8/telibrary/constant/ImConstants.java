// Stand-in for the IOL8 chat SDK's ImConstants (the SDK's own classes are not available): the
// bodies of its service messages, the subjects of chat messages, and the reasons and states of a call.
package com.te.iol8.telibrary.constant;

public final class ImConstants {

    private ImConstants() {
    }

    /** Service messages; the body is the value, followed by ":" and JSON where a message carries data. */
    public enum MessageType {
        IHungUpTheCall("IHungUpTheCall"),
        ReCallUser("ReCallUser"),
        TranserIsCallingTheUser("TranserIsCallingTheUser"),
        BuilldCallLineError("BuilldCallLineError"),
        TransaltorAcceptedOrder("TransaltorAcceptedOrder"),
        TransnerInfoJsonStr("TransnerInfoJsonStr"),
        TimeoutStartCancel("TimeoutStartCancel"),
        FinishabNormalCall("FinishabNormalCall"),
        Iam30sTimeOut("Iam30sTimeOut"),
        IkillTheApp("IkillTheApp"),
        IolHeartBeat("IolHeartBeat"),
        BaiduPreCharge("baiduPreCharge"),
        MicroOrderMsg("microOrderLeaveMsg"),
        UserStartTheOrder("UserStartTheOrder"),
        UserCancelTheOrder("UserCancelTheOrder"),
        UserExitAgora("UserExitAgora"),
        UserUseVoiceCallingTranslator("UserUseVoiceCallingTranslator"),
        isSupportVoice("isSupportVoice"),
        BalanceCheckResult("BalanceCheckResult");

        private final String value;

        MessageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The subject of a chat message tells what its body holds. */
    public enum ChatContentType {
        Text("Text"),
        Image("Image"),
        Voice("Voice");

        private final String value;

        ChatContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Why a call ended without a hang-up by either side. */
    public enum FinishReason {
        Sever, Network, Timeout
    }

    /** The user's state on the chat service. */
    public enum ImState {
        ONLINE, BUSY, OFFLINE
    }
}
