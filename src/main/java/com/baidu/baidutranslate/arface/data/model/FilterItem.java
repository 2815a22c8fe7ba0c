package com.baidu.baidutranslate.arface.data.model;

import android.content.Context;

import com.baidu.baidutranslate.arface.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour filter of the face menu: its id, name and look-up file under the assets' filter folder.
 */
public class FilterItem {

    public int id;
    public String name;
    public String path;

    public FilterItem(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    /** The filters the app ships; the first one, the original picture, is the fallback. */
    public static List<FilterItem> loadAll(Context context) {
        List<FilterItem> filters = new ArrayList<>();
        filters.add(new FilterItem(0, context.getString(R.string.ar_filter_original), ""));
        return filters;
    }
}
