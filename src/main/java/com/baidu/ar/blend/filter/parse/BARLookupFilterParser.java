package com.baidu.ar.blend.filter.parse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.ar.blend.filter.FilterParserUtil;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageLookupFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a color lookup filter from the table image at the source file path, plus the "dimension"
 * and "intensity" params.
 */
public class BARLookupFilterParser implements IFilterParser {
    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            Bitmap bitmap = null;
            String sourcePath = data.getSourceFile();
            // Dimension defaults to 64 and intensity to 1 when params are null or the keys are
            // missing.
            float dimension = 64.0f;
            float intensity = 1.0f;
            if (data.getParams() != null) {
                dimension = (float) data.getParams().optDouble("dimension", 64.0f);
                // When both keys are present, "strength" is used instead of "intensity".
                if (data.getParams().has("strength")) {
                    intensity = (float) data.getParams().optDouble("strength", 1.0f);
                } else {
                    intensity = (float) data.getParams().optDouble("intensity", 1.0f);
                }
            }
            // With no path, or an image that fails to decode, no filter is made and null is
            // returned.
            if (!TextUtils.isEmpty(sourcePath)) {
                bitmap = BitmapFactory.decodeFile(sourcePath);
                if (bitmap != null && !bitmap.isRecycled()) {
                    GPUImageLookupFilter filter = new GPUImageLookupFilter();
                    filter.setBitmapSecondTexture(bitmap);
                    filter.setDimension(dimension);
                    filter.setIntensity(intensity);
                    return_data = filter;
                }
            }
        }
        return return_data;
    }

    /**
     * Uses the same FLOAT / MAP update scheme as the HSB parser. A null type throws
     * NullPointerException at the switch, and that exception is caught and logged.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update(GPUImageFilter filter, Map<String, Object> map) {
        if (map == null || filter == null) {
            return;
        }
        AdjustType type_info = FilterParserUtil.getParamType(map);
        String key_info = FilterParserUtil.getParamKey(map);
        try {
            switch (type_info) {
                case FLOAT:
                    String float_value = FilterParserUtil.getStringParamValue(map);
                    // The caller must pass a GPUImageLookupFilter, because no type check is made
                    // before this cast.
                    setParams((GPUImageLookupFilter)filter, key_info, float_value);
                    break;
                case MAP:
                    HashMap<String, Object> map_value = FilterParserUtil.getMapParamValue(map);
                    if (map_value != null && map_value.size() != 0) {
                        Collection<Object> values = map_value.values();
                        for (Object value : values) {
                            if (value != null && value instanceof HashMap) {
                                HashMap<String, Object> value_map = (HashMap<String, Object>) value;
                                AdjustType sub_type_info = FilterParserUtil.getParamType(value_map);
                                String sub_key_info = FilterParserUtil.getParamKey(value_map);
                                String float_sub_value = FilterParserUtil.getStringParamValue(value_map);
                                if (sub_type_info == AdjustType.FLOAT) {
                                    setParams((GPUImageLookupFilter)filter, sub_key_info, float_sub_value);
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

    private void setParams(GPUImageLookupFilter filter, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (key.equals("dimension")) {
            try {
                setDimension(filter, Float.valueOf(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("intensity") || key.equals("strength")) {
            try {
                setIntensity(filter, Float.valueOf(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setDimension(GPUImageLookupFilter lookupFilter, float dimension) {
        lookupFilter.setDimension(dimension);
    }

    private void setIntensity(GPUImageLookupFilter lookupFilter, float intensity) {
        lookupFilter.setIntensity(intensity);
    }
}
