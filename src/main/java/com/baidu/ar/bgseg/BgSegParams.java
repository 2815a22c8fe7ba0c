/*
 * Configuration for the background segmentation detector: a typed list of parameter items for the
 * base class, and the ImgSegCallback that BgSegDetector reads on start and stop.
 */
package com.baidu.ar.bgseg;

import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.mdldetector.MdlParamItem;
import com.baidu.ar.mdldetector.MdlParams;

import java.util.ArrayList;

public class BgSegParams extends MdlParams {

    private ArrayList<BgSegParamItem> mItems;

    private BgSegDetector.ImgSegCallback mImgSegCallback;
    public BgSegParams() {
        super(DetectorBuilder.Type.BGSEG);
    }

    @Override
    protected ArrayList<MdlParamItem> getMdlParamsItems() {
        // Returns a new list so the base class sees MdlParamItem elements; setItems must be called
        // first, because copying a null list throws NullPointerException.
        return new ArrayList<MdlParamItem>(mItems);
    }

    public void setItems(ArrayList<BgSegParamItem> items) {
        this.mItems = items;
    }

    public ArrayList<BgSegParamItem> getItems() {
        return mItems;
    }

    public void setImgSegCallback(BgSegDetector.ImgSegCallback callback) {
        mImgSegCallback = callback;
    }

    public BgSegDetector.ImgSegCallback getImgSegCallback() {
        return mImgSegCallback;
    }
}
