/*
 * Maps a numeric OCR type to the Intent for its screen: type 1 opens OcrCameraActivity directly,
 * and types 2, 3 and 4 open PictureTransActivity with arguments 3, 2 and 1 respectively.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.provider.IOcrService;
import com.baidu.baidutranslate.pic.OcrCameraActivity;

@Route(name = "ocr_page_service", path = "/main/ocrpage")
public class OcrServiceImpl implements IOcrService {
    @Override
    public void init(Context context) {}

    @Override
    public final Intent getOcrIntent(Context context, int type) {
        switch (type) {
        case 1:
            return new Intent(context, OcrCameraActivity.class);
        case 2:
            return PictureTransActivity.createIntent(context, 3);
        case 3:
            return PictureTransActivity.createIntent(context, 2);
        case 4:
            return PictureTransActivity.createIntent(context, 1);
        default:
            // Any other type, including 0 and negative values, returns null rather than a default
            // screen, so the caller gets no Intent to start.
            return null;
        }
    }
}
