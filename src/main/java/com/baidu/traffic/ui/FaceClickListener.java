/*
 * Handles a tap on a tile in TrafficFragment's package grid. The tile's Integer tag is its index
 * into faces. The tap records the index, marks only that tile as selected, enables the top-up
 * button and rewrites the tip text from faceResponse and the chosen TrafficFaceModel.
 */
package com.baidu.traffic.ui;

import android.view.View;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.traffic.datamodel.TrafficFaceModel;

import java.util.ArrayList;

/**
 * A package of TrafficFragment's grid: it becomes the chosen one, the top-up button is enabled and the tip names where
 * and how long it can be used.
 */
final class FaceClickListener implements View.OnClickListener {
    private final TrafficFragment fragment;
    private final ArrayList faces;

    FaceClickListener(TrafficFragment fragment, ArrayList faces) {
        this.fragment = fragment;
        this.faces = faces;
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer tag, or a listener built with null faces, are ignored.
        if (!(v.getTag() instanceof Integer) || faces == null) {
            return;
        }
        int index = (Integer) v.getTag();
        fragment.selectedIndex = index;
        // Each child is visited, so the previous selection is cleared in the same pass.
        for (int i = 0; i < fragment.mFaceList.getChildCount(); i++) {
            fragment.mFaceList.getChildAt(i).setSelected(i == index);
        }
        fragment.mCharge.setEnabled(true);
        // Without a loaded faceResponse, or with an index past the list, the selection still
        // changes but the tip stays as it was.
        if (fragment.faceResponse != null && index < faces.size()) {
            TrafficFaceModel face = (TrafficFaceModel) faces.get(index);
            fragment.updateTipText(2, ResUtils.getColor(v.getContext(), "bd_wallet_text_gray"),
                    fragment.buildTipMsg("(", fragment.faceResponse.getProvince() + fragment.faceResponse.getProvider(),
                            " ", face.getUsePeriod(), " ", face.getUseProvince(), ")"));
        }
    }
}
