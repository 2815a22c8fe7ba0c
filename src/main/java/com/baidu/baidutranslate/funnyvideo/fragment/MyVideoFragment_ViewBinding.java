/*
 * Binds MyVideoFragment's list and participate button from its inflated layout, wires the button
 * to onParticipateBtnClick, and undoes all of it in unbind. The constructor must run before the
 * fragment touches either field. unbind may run only once, and a second call throws.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class MyVideoFragment_ViewBinding implements Unbinder {

    private MyVideoFragment target;
    /**
     * Kept so unbind can detach the click listener after the target is cleared.
     */
    private View participateView;


    public MyVideoFragment_ViewBinding(MyVideoFragment target, View source) {
        this.target = target;

        // The required-view lookups throw an exception naming the field when the id is missing or
        // has the wrong type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.funny_my_video_list, "field 'mRecyclerView'", RecyclerView.class);
        View officeBtn = Utils.findRequiredView(source,
                R.id.funny_my_video_participate_btn, "field 'mParticipateBtn' and method 'onParticipateBtnClick'");
        target.mParticipateBtn = Utils.castView(officeBtn, R.id.funny_my_video_participate_btn,
                "field 'mParticipateBtn'", ImageView.class);
        participateView = officeBtn;
        // The debouncing listener drops clicks that come in quick succession before they reach
        // onParticipateBtnClick.
        officeBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onParticipateBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        MyVideoFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mParticipateBtn = null;

        participateView.setOnClickListener(null);
        participateView = null;

    }
}
