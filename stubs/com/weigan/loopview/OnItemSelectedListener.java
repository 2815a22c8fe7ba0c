// Stand-in for LoopView's (com.weigan:loopview, not served) selection listener.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
