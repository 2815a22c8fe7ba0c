package com.baidu.ar.blend.filter.parse;

import android.text.TextUtils;

import com.baidu.ar.blend.filter.FilterParserUtil;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageSaturationPSFilter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and updates a saturation filter driven by the "saturation_ratio" param, which defaults to
 * 0.
 */
public class BARSaturationPSFilterParser implements IFilterParser {
    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            JSONObject paramObject = data.getParams();
            float saturationRatio = 0.0f;
            if (paramObject != null) {
                saturationRatio = (float) paramObject.optDouble("saturation_ratio", 0.0f);
            }
            GPUImageSaturationPSFilter saturationPSFilter = new GPUImageSaturationPSFilter();
            setSaturationRatio(saturationPSFilter, saturationRatio);
            return_data = saturationPSFilter;
        }
        return return_data;
    }

    /**
     * Only a FLOAT entry keyed "saturation_ratio" is applied to a GPUImageSaturationPSFilter.
     * Anything else is ignored, and an unparsable number is logged.
     */
    @Override
    public void update(GPUImageFilter filter, Map<String, Object> map) {
        if (map == null || filter == null) {
            return;
        }
        if (!(filter instanceof GPUImageSaturationPSFilter)) {
            return;
        }
        AdjustType type_info = FilterParserUtil.getParamType(map);
        String key_info = FilterParserUtil.getParamKey(map);
        String float_value = FilterParserUtil.getStringParamValue(map);
        try {
            if (type_info == AdjustType.FLOAT && !TextUtils.isEmpty(key_info) && key_info.equals("saturation_ratio")) {
                setSaturationRatio((GPUImageSaturationPSFilter) filter, Float.parseFloat(float_value));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setSaturationRatio(GPUImageSaturationPSFilter filter, float saturationRatio) {
        filter.setSaturationRatio(saturationRatio);
    }
}
