/*
 * Mutable holder for a page index, a page count and a JSONArray of items.
 */
package com.baidu.baidutranslate.discover.data.model;

import org.json.JSONArray;

public final class JsonPage {
    public int pageIndex;
    public int pageCount;
    public JSONArray items;
}
