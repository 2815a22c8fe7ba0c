// Stand-in for the IOL8 chat SDK's ChatLogEntity (the SDK's own classes are not available): where the
// log of a finished call can be downloaded.
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class ChatLogEntity extends BaseResult {
    public ChatLog data;

    public ChatLog getData() {
        return data;
    }

    public static class ChatLog {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
