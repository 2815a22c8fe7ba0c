package com.baidu.ar.blend.filter.parse;

import android.text.TextUtils;

import com.baidu.ar.blend.filter.FilterParserUtil;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageSaturationFilter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and updates a saturation filter from the single "saturation" param, which defaults to 1.
 */
public class BARSaturationFilterParser implements IFilterParser {
    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            JSONObject paramObject = data.getParams();
            float saturation = 1.0f;
            if (paramObject != null) {
                saturation = (float) paramObject.optDouble("saturation", 1.0f);
            }
            GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
            setSaturation(saturationFilter, saturation);
            return_data = saturationFilter;
        }
        return return_data;
    }

    /**
     * Only a FLOAT entry keyed "saturation" is applied to a GPUImageSaturationFilter. Anything
     * else is ignored, and an unparsable number is logged.
     */
    @Override
    public void update(GPUImageFilter filter, Map<String, Object> map) {
        if (map == null || filter == null) {
            return;
        }
        if (!(filter instanceof GPUImageSaturationFilter)) {
            return;
        }
        AdjustType type_info = FilterParserUtil.getParamType(map);
        String key_info = FilterParserUtil.getParamKey(map);
        String float_value = FilterParserUtil.getStringParamValue(map);
        try {
            if (type_info == AdjustType.FLOAT && !TextUtils.isEmpty(key_info) && key_info.equals("saturation")) {
                setSaturation((GPUImageSaturationFilter) filter, Float.parseFloat(float_value));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setSaturation(GPUImageSaturationFilter filter, float saturation) {
        filter.setSaturation(saturation);
    }
}
