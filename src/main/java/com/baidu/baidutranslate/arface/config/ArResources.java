package com.baidu.baidutranslate.arface.config;

import com.baidu.baidutranslate.common.util.FileUtils;

import java.io.File;

/**
 * Where downloaded face stickers are unpacked: each sticker zip goes into resDir, in a folder named
 * after the zip, and is loaded from basePath plus that name.
 */
public final class ArResources {

    public static final String resDir = FileUtils.getExternalFilesPath() + File.separator + "arresource";

    public static final String basePath = resDir + File.separator;

    private ArResources() {
    }
}
