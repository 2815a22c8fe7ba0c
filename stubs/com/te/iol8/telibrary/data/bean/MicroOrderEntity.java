// Stand-in for the IOL8 chat SDK's MicroOrderEntity (the SDK's own classes are not available): the
// quote of a written order.
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

public class MicroOrderEntity extends BaseResult {
    public Quote data;

    public Quote getData() {
        return data;
    }

    public static class Quote {
        private String price;
        private String wordCount;

        public String getPrice() {
            return price;
        }

        public String getWordCount() {
            return wordCount;
        }
    }
}
