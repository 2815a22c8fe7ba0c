// Stand-in for the IOL8 chat SDK's TextTranslatorBean (the SDK's own classes are not available): one
// result of a machine text translation.
package com.te.iol8.telibrary.data.bean;

public class TextTranslatorBean {
    private Translation translation;

    public Translation getTranslation() {
        return translation;
    }

    public static class Translation {
        private String translatedText;

        public String getTranslatedText() {
            return translatedText;
        }
    }
}
