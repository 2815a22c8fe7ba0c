// Stand-in for the AR engine SDK's filter pass description (DuMix AR SDK, not served): the pass's parameters
// and the files it draws with.
package com.baidu.ar.blend.filter.configdata;

import org.json.JSONObject;

import java.util.List;

public class FilterData {

    /** The kind of value a runtime filter change carries. */
    public enum AdjustType {
        FLOAT,
        MAP
    }

    private JSONObject mParams;
    private String mFragmentShaderPath;
    private List<String> mMultiSourceFiles;

    public JSONObject getParams() {
        return mParams;
    }

    public String getFragmentShaderPath() {
        return mFragmentShaderPath;
    }

    public List<String> getMultiSourceFiles() {
        return mMultiSourceFiles;
    }
}
