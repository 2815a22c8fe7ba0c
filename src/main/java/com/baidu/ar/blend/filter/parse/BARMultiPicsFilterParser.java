package com.baidu.ar.blend.filter.parse;

import android.text.TextUtils;

import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.blend.gpuimage.stylefilter.ExtraTextureFilter;
import com.baidu.ar.blend.util.FileUtils;

import java.util.List;
import java.util.Map;

/**
 * Builds a multi-texture filter from a list of image paths and the text of a fragment shader file.
 */
public class BARMultiPicsFilterParser implements IFilterParser {
    @Override
    public GPUImageFilter execute(FilterData data) {
        GPUImageFilter return_data = null;
        if (data != null) {
            List<String> multi_paths = data.getMultiSourceFiles();
            String shader = FileUtils.readFileText(data.getFragmentShaderPath());
            String[] shader_paths = null;
            if (multi_paths != null) {
                shader_paths = new String[multi_paths.size()];
            }
            if (multi_paths != null && shader_paths != null) {
                multi_paths.toArray(shader_paths);
            }
            // Returns null when there are no paths or the shader text is empty.
            if (multi_paths != null && multi_paths.size() != 0 && !TextUtils.isEmpty(shader)) {
                ExtraTextureFilter filter = new ExtraTextureFilter(shader_paths, shader);
                return_data = filter;
            }
        }
        return return_data;
    }

    /**
     * Runtime parameter updates have no effect on this filter.
     */
    @Override
    public void update(GPUImageFilter filter, Map<String, Object> map) {
    }
}
