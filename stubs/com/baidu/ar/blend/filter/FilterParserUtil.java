// Stand-in for the AR engine SDK's filter change reader (DuMix AR SDK, not served): a runtime change is a map
// holding its value type under "type" (FLOAT or MAP), its key under "key" and its value under "value".
package com.baidu.ar.blend.filter;

import com.baidu.ar.blend.filter.configdata.FilterData.AdjustType;

import java.util.HashMap;
import java.util.Map;

public class FilterParserUtil {

    public static AdjustType getParamType(Map<String, Object> map) {
        Object type = map.get("type");
        if (type instanceof AdjustType) {
            return (AdjustType) type;
        }
        try {
            return type == null ? null : AdjustType.valueOf(type.toString().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getParamKey(Map<String, Object> map) {
        Object key = map.get("key");
        return key == null ? null : key.toString();
    }

    /** A MAP change's value: the nested changes by name, or null. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getMapParamValue(Map<String, Object> map) {
        Object value = map.get("value");
        return value instanceof HashMap ? (HashMap<String, Object>) value : null;
    }

    public static String getStringParamValue(Map<String, Object> map) {
        Object value = map.get("value");
        return value == null ? null : value.toString();
    }
}
