/*
 * Segmentation parameter entry that adds nothing to MdlParamItem; its constructor forwards every
 * field unchanged, so BgSegParams can hold a typed list.
 */
package com.baidu.ar.bgseg;

import com.baidu.ar.mdldetector.MdlParamItem;

public class BgSegParamItem extends MdlParamItem {
    public BgSegParamItem(String name, int type, int len, float val, float minVal, float maxVal, float stepVal,
                   float valStyle, float labelVisible, float labelUpdate, float order,
                   String suffix) {
        super(name, type, len, val, minVal, maxVal, stepVal, valStyle, labelVisible, labelUpdate, order, suffix);
    }
}
