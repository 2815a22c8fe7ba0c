package com.baidu.baidutranslate.arface.data.model;

/**
 * What is sent when a video is published: its topic, the uploaded file addresses, the cover size,
 * the description, length (seconds), file size and where the video came from (0 album, 1 recorded,
 * 2 recorded with AR effects).
 */
public class VideoInfo {
    public String tid;
    public String videoPath;
    public String videoUrl;
    public String coverUrl;
    public String thumbUrl;
    public int coverWidth;
    public int coverHeight;
    public String description;
    public int timeCost;
    public long videoSize;
    public int videoSource;
    public boolean typeFlag;
}
