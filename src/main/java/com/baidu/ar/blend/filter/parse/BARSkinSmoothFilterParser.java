package com.baidu.ar.blend.filter.parse;

import android.text.TextUtils;

import com.baidu.ar.blend.filter.FilterParserUtil;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageSkinSmoothFilter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and updates a skin smoothing filter from the "smooth" param, which defaults to 0.35.
 */
public class BARSkinSmoothFilterParser implements IFilterParser {

    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            JSONObject paramObject = data.getParams();
            float smoothValue = 0.35f;
            if (paramObject != null) {
                smoothValue = (float) paramObject.optDouble("smooth", 0.35);
            }
            GPUImageSkinSmoothFilter skinSmoothFilter = new GPUImageSkinSmoothFilter();
            setSkinSmooth(skinSmoothFilter, smoothValue);
            return_data = skinSmoothFilter;
        }
        return return_data;
    }

    /**
     * Only a FLOAT entry keyed "smooth" is applied to a GPUImageSkinSmoothFilter. Anything else is
     * ignored, and an unparsable number is logged.
     */
    @Override
    public void update(GPUImageFilter filter, Map<String, Object> map) {
        if (map == null || filter == null) {
            return;
        }
        if (!(filter instanceof GPUImageSkinSmoothFilter)) {
            return;
        }
        AdjustType type_info = FilterParserUtil.getParamType(map);
        String key_info = FilterParserUtil.getParamKey(map);
        String float_value = FilterParserUtil.getStringParamValue(map);
        try {
            if (type_info == AdjustType.FLOAT && !TextUtils.isEmpty(key_info) && key_info.equals("smooth")) {
                setSkinSmooth((GPUImageSkinSmoothFilter) filter, Float.parseFloat(float_value));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setSkinSmooth(GPUImageSkinSmoothFilter filter, float skinSmoothValue) {
        filter.setSkinSmoothScaleValue(skinSmoothValue);
    }
}
