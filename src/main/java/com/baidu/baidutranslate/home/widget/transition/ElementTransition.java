/*
 * Adds a ShareElementTransition that is built on the first setup call from the same three
 * arguments, even when the base guard rejected them.
 */
package com.baidu.baidutranslate.home.widget.transition;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.home.widget.shareelements.ShareElementTransition;

public class ElementTransition extends BaseTransition {
    ShareElementTransition transition;

    @Override
    public void setup(ViewGroup recyclerHeaderGroup, ViewGroup shareElementParent,
                      View shareElement) {
        super.setup(recyclerHeaderGroup, shareElementParent, shareElement);
        // Later setup calls refresh the base fields but keep the first transition object.
        if (transition == null) {
            transition = new ShareElementTransition(recyclerHeaderGroup, shareElementParent,
                    shareElement);
        }
    }

}
