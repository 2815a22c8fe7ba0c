package com.baidu.baidutranslate.widget;

import android.content.Context;

import com.baidu.baidutranslate.home.widget.VoiceRecognizerDialog;

/**
 * 语音输入窗口: voice input in one chosen language; the recognised text goes to the listener.
 */
public class LanguagePicker {

    private final VoiceRecognizerDialog dialog;
    private String language;

    public LanguagePicker(Context context) {
        dialog = new VoiceRecognizerDialog(context);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setListener(VoiceRecognizerDialog.VoiceCallback listener) {
        dialog.setCallback(listener);
    }

    public void show() {
        dialog.showWithLanguages(language, null);
    }
}
