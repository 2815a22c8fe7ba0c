/*
 * Groups HumanTransImageData under a batch id and name. The constructor starts images as an empty
 * ArrayList, so a new batch never holds a null list unless the public field is reassigned.
 */
package com.baidu.baidutranslate.humantrans.data;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     {@link HumanTransImageData}批次
 * </p>
 */
public final class HumanTransImageBatch {
    /** 批次ID */
    public String batchId;
    /** 批次名称 */
    public String batchName;
    /** 批次内容 */
    public List<HumanTransImageData> images;

    public HumanTransImageBatch(String batchId, String batchName) {
        this.batchId = batchId;
        this.batchName = batchName;
        images = new ArrayList<>();
    }
}
