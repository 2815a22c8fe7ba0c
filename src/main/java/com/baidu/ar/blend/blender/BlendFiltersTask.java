/*
 * Runnable that, when run, hands its captured list to the blender's renderer as the blend-stage
 * filters.
 */
package com.baidu.ar.blend.blender;

import java.util.List;

class BlendFiltersTask implements Runnable {

    final ArBlender blender;
    final List filters;

    BlendFiltersTask(ArBlender val, List filters) {
        blender = val;
        this.filters = filters;
    }

    @Override
    public void run() {
        blender.mGlBlendRenderer.setBlendGPUImageFilters(filters);
    }
}
