/*
 * Runnable that, when run, hands its captured list to the blender's renderer as the video-stage
 * filters.
 */
package com.baidu.ar.blend.blender;

import java.util.List;

class VideoFiltersTask implements Runnable {

    final ArBlender blender;
    final List filters;

    VideoFiltersTask(ArBlender val, List gpuImageFilters) {
        blender = val;
        filters = gpuImageFilters;
    }

    @Override
    public void run() {
        blender.mGlBlendRenderer.setVideoGPUImageFilters(filters);
    }
}
