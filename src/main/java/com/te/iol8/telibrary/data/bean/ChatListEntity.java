/*
 * Holds one chat history: the client user id, the flow id and the translator's details, plus the
 * conversation's messages as a list of ChatList items. Each ChatList carries sender and receiver
 * ids, a creation time, a subject, a body and a message id, all as strings. The fields are public
 * and also have getter and setter pairs, so either route reads the same value.
 */
package com.te.iol8.telibrary.data.bean;

import java.util.ArrayList;

/**
 * 历史聊天记录
 */
public class ChatListEntity {
    /**
     * Stays null until it is set, so callers of getImNodeList must allow for null as well as for
     * an empty list.
     */
    public ArrayList<ChatList> imNodeList;
    public String clientUserId;
    public String flowId;
    public String translatorId;
    public String translatorIcon;
    public String translatorRemark;
    public String translatorName;

    public String getClientUserId() {
        return clientUserId;
    }

    public void setClientUserId(String clientUserId) {
        this.clientUserId = clientUserId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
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

    public String getTranslatorName() {
        return translatorName;
    }

    public void setTranslatorName(String translatorName) {
        this.translatorName = translatorName;
    }

    /**
     * Declared as a non-static inner class, so creating one directly needs an enclosing
     * ChatListEntity instance, as in entity.new ChatList().
     */
    public class ChatList {
        public String fromId;
        /**
         * The creation time is kept as a string, with no parsing or format check here.
         */
        public String creatTime;
        public String subject;
        public String body;
        public String messageId;
        public String toId;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(String creatTime) {
            this.creatTime = creatTime;
        }

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getToId() {
            return toId;
        }

        public void setToId(String toId) {
            this.toId = toId;
        }
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this entity.
     */
    public ArrayList<ChatList> getImNodeList() {
        return imNodeList;
    }

    public void setImNodeList(ArrayList<ChatList> imNodeList) {
        this.imNodeList = imNodeList;
    }
}
