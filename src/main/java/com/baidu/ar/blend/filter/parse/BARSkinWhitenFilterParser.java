package com.baidu.ar.blend.filter.parse;

import android.text.TextUtils;

import com.baidu.ar.blend.filter.FilterParserUtil;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageSkinWhitenFilter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and updates a skin whitening filter from the "whiten" param, which defaults to 0.65.
 */
public class BARSkinWhitenFilterParser implements IFilterParser {

    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            JSONObject paramObject = data.getParams();
            float whitenValue = 0.65f;
            if (paramObject != null) {
                whitenValue = (float) paramObject.optDouble("whiten", 0.65);
            }
            GPUImageSkinWhitenFilter skinWhitenFilter = new GPUImageSkinWhitenFilter();
            setSkinWhiten(skinWhitenFilter, whitenValue);
            return_data = skinWhitenFilter;
        }
        return return_data;
    }

    /**
     * Only a FLOAT entry keyed "whiten" is applied to a GPUImageSkinWhitenFilter. Anything else is
     * ignored, and an unparsable number is logged.
     */
    @Override
    public void update(GPUImageFilter filter, Map<String, Object> map) {
        if (map == null || filter == null) {
            return;
        }
        if (!(filter instanceof GPUImageSkinWhitenFilter)) {
            return;
        }
        AdjustType type_info = FilterParserUtil.getParamType(map);
        String key_info = FilterParserUtil.getParamKey(map);
        String float_value = FilterParserUtil.getStringParamValue(map);
        try {
            if (type_info == AdjustType.FLOAT && !TextUtils.isEmpty(key_info) && key_info.equals("whiten")) {
                setSkinWhiten((GPUImageSkinWhitenFilter) filter, Float.parseFloat(float_value));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setSkinWhiten(GPUImageSkinWhitenFilter filter, float skinWhitenValue) {
        filter.setSkinWhitenScaleValue(skinWhitenValue);
    }
}
