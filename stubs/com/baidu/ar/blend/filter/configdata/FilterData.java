// Stand-in for the AR engine SDK's filter pass description (DuMix AR SDK, not served): the pass's parameters
// (group, kind, parameters) and the files it draws with.
package com.baidu.ar.blend.filter.configdata;

import org.json.JSONObject;

import java.util.List;

public class FilterData {

    /** The kind of value a runtime filter change carries. */
    public enum AdjustType {
        FLOAT,
        MAP
    }

    /** The group a filter pass belongs to. */
    public enum PassType {
        MASK_BLEND, COLOR_ADJUST, STYLIZE, BEAUTY, BEAUTY_BODY, CUSTOM
    }

    /** The kind of pass within its group. */
    public enum PassSubType {
        LOOK_UP, MULTI_PICTURE_BLEND, CURVE_LEFT, CURVE_RIGHT, CURVE_PS, HSB, BRIGHTNESS, CONTRAST, EXPOSURE,
        SATURATION, SATURATION_PS, GRAY_SCALE, GAUSSIAN_BLUR, STRETCH
    }

    private PassType mPassType;
    private PassSubType mPassSubType;
    private JSONObject mParams;
    private String mSourceFile;
    private String mFragmentShaderPath;
    private List<String> mMultiSourceFiles;

    public PassType getPassType() {
        return mPassType;
    }

    public PassSubType getPassSubType() {
        return mPassSubType;
    }

    /** The picture a look-up pass reads its colours from. */
    public String getSourceFile() {
        return mSourceFile;
    }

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
