// Stand-in for the IOL8 chat SDK's TipsMessageInterface (the SDK's own classes are not available): the service messages (tips) of a call.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.constant.ImConstants;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;

import org.jivesoftware.smack.packet.Message;

public interface TipsMessageInterface {
    void iHungUpTheCall();

    void Iam30sTimeOut();

    void IkillTheApp();

    void transerIsCallingTheUser(Message message);

    void builldCallLineError();

    void hangupCallByEX();

    void transnerInfoJsonStr(Message message);

    void transaltorAcceptedOrder(TranslatorInfoBean translatorInfoBean);

    void timeoutStartCancel();

    void collectTransOnLine(Message message);

    void microOrderMsg(MicroOrderMsg microOrderMsg);

    void baiduPreCharge(String messageId, String content);

    void finishabNormalCall(ImConstants.FinishReason reason);
}
