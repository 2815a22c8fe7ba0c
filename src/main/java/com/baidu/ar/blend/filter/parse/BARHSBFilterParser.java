package com.baidu.ar.blend.filter.parse;

import android.text.TextUtils;

import com.baidu.ar.blend.filter.FilterParserUtil;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageHSBFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and updates a hue/saturation/brightness filter from the "hue", "saturation" and
 * "brightness" params.
 */
public class BARHSBFilterParser implements IFilterParser {
    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            JSONObject paramObject = data.getParams();
            // These defaults are used when params are null, and optDouble also falls back to them
            // when a key is missing or not numeric.
            float hue = 0f;
            float saturation = 1.0f;
            float brightness = 1.0f;
            if (paramObject != null) {
                hue = (float) paramObject.optDouble("hue", 0.0f);
                saturation = (float) paramObject.optDouble("saturation", 1.0f);
                brightness = (float) paramObject.optDouble("brightness", 1.0f);
            }
            GPUImageHSBFilter hsbFilter = new GPUImageHSBFilter();
            rotateHue(hsbFilter, hue);
            adjustBrightness(hsbFilter, brightness);
            adjustSaturation(hsbFilter, saturation);
            return_data = hsbFilter;
        }
        return return_data;
    }

    /**
     * Applies one runtime change. A FLOAT entry sets a single key, and a MAP entry holds nested
     * entries that are each applied on their own.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update(GPUImageFilter filter, Map<String, Object> map) {
        if (map == null || filter == null) {
            return;
        }
        // Any other filter type is ignored, so the casts below always succeed.
        if (!(filter instanceof GPUImageHSBFilter)) {
            return;
        }
        AdjustType type_info = FilterParserUtil.getParamType(map);
        String key_info = FilterParserUtil.getParamKey(map);
        try {
            // A null type throws NullPointerException at this switch, and the catch below logs it.
            switch (type_info) {
                case FLOAT:
                    String float_value = FilterParserUtil.getStringParamValue(map);
                    setParams((GPUImageHSBFilter)filter, key_info, float_value);
                    break;
                case MAP:
                    HashMap<String, Object> map_value = FilterParserUtil.getMapParamValue(map);
                    if (map_value != null && map_value.size() != 0) {
                        Collection<Object> values = map_value.values();
                        // HashMap iteration order is not fixed, so if two nested entries share a
                        // key, which one ends up applied is not fixed either.
                        for (Object value : values) {
                            if (value != null && value instanceof HashMap) {
                                HashMap<String, Object> value_map = (HashMap<String, Object>)value;
                                AdjustType sub_type_info = FilterParserUtil.getParamType(value_map);
                                String sub_key_info = FilterParserUtil.getParamKey(value_map);
                                String float_sub_value = FilterParserUtil.getStringParamValue(value_map);
                                // Nested entries of any type other than FLOAT are skipped.
                                if (sub_type_info == AdjustType.FLOAT) {
                                    setParams((GPUImageHSBFilter)filter, sub_key_info, float_sub_value);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown keys, or an empty key or value, are ignored. An unparsable number is logged and
     * leaves the filter unchanged.
     */
    private void setParams(GPUImageHSBFilter filter, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (key.equals("hue")) {
            try {
                rotateHue(filter, Float.valueOf(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("brightness")) {
            try {
                adjustBrightness(filter, Float.valueOf(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("saturation")) {
            try {
                adjustSaturation(filter, Float.valueOf(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void rotateHue(GPUImageHSBFilter hsbFilter, float hueValue) {
        hsbFilter.rotateHue(hueValue);

    }

    private void adjustBrightness(GPUImageHSBFilter hsbFilter, float brightnessValue) {
        hsbFilter.adjustBrightness(brightnessValue);
    }

    private void adjustSaturation(GPUImageHSBFilter hsbFilter, float saturationValue) {
        hsbFilter.adjustSaturation(saturationValue);
    }
}
