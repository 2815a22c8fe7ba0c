package com.baidu.ar.blend.filter.parse;

import android.text.TextUtils;

import com.baidu.ar.blend.filter.FilterParserUtil;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageStretchFilter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and updates a stretch filter from the "stretch" param, which defaults to 0.
 */
public class BARStretchFilterParser implements IFilterParser {

    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            JSONObject paramObject = data.getParams();
            float stretch = 0.0f;
            if (paramObject != null) {
                stretch = (float) paramObject.optDouble("stretch", 0.0f);
            }
            GPUImageStretchFilter stretchFilter = new GPUImageStretchFilter();
            setStretch(stretchFilter, stretch);
            return_data = stretchFilter;
        }
        return return_data;
    }

    /**
     * Only a FLOAT entry keyed "stretch" is applied to a GPUImageStretchFilter. Anything else is
     * ignored, and an unparsable number is logged.
     */
    @Override
    public void update(GPUImageFilter filter, Map<String, Object> map) {
        if (map == null || filter == null) {
            return;
        }
        if (!(filter instanceof GPUImageStretchFilter)) {
            return;
        }
        AdjustType type_info = FilterParserUtil.getParamType(map);
        String key_info = FilterParserUtil.getParamKey(map);
        String float_value = FilterParserUtil.getStringParamValue(map);
        try {
            if (type_info == AdjustType.FLOAT && !TextUtils.isEmpty(key_info) && key_info.equals("stretch")) {
                setStretch((GPUImageStretchFilter) filter, Float.parseFloat(float_value));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setStretch(GPUImageStretchFilter filter, float stretch) {
        filter.setStretch(stretch);
    }
}
