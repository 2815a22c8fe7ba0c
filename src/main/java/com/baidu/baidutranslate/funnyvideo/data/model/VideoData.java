package com.baidu.baidutranslate.funnyvideo.data.model;

/**
 * A video's cover and size, as the cover view shows it.
 */
public class VideoData {
    public String coverUrl;
    public int width;
    public int height;
}
