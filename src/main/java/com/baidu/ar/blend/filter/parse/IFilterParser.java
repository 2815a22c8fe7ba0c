package com.baidu.ar.blend.filter.parse;

import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;

import java.util.Map;

/**
 * A parser builds a filter from pass data and then applies runtime parameter changes to it.
 */
public interface IFilterParser {

    // 根据类型，创建不同的GPUImageFilter子类
    GPUImageFilter execute(FilterData pass);

    // 根据AdjustType的类型进行分类，然后取得对应的值。
    void update(GPUImageFilter filter, Map<String, Object> map);
}
