/*
 * Runnable that, when run, hands its captured list to the blender's renderer as the engine-stage
 * filters.
 */
package com.baidu.ar.blend.blender;

import java.util.List;

class EngineFiltersTask implements Runnable {

    final ArBlender blender;
    final List filters;

    EngineFiltersTask(ArBlender val, List engineFilters) {
        blender = val;
        filters = engineFilters;
    }

    @Override
    public void run() {
        blender.mGlBlendRenderer.setEngineGPUImageFilters(filters);
    }
}
