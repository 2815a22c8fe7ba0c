/*
 * Holds a named group of media items under a string id, and each new album starts with an empty
 * list that callers fill.
 */
package com.baidu.baidutranslate.common.data.model;

import java.util.ArrayList;
import java.util.List;

public class Album {

    public static final String ALL_VIDEO_ID = "-2";

    public String id;
    public String name;
    public List<MediaData> medias;

    public Album(String id, String name) {
        this.id = id;
        this.name = name;
        this.medias = new ArrayList<MediaData>();
    }
}
