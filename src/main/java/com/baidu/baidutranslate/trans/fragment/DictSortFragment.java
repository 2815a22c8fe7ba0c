/*
 * Shows a list whose items can be reordered by dragging. In onViewCreated a DictSortAdapter is
 * wrapped by a RecyclerViewDragDropManager, the wrapper is set on the RecyclerView, and the
 * manager is attached to it. onPause cancels any drag in progress. onDestroyView releases the
 * manager, removes the RecyclerView's animator and adapter, and releases the wrapper chain, so
 * these fields are filled only between onViewCreated and onDestroyView.
 */
package com.baidu.baidutranslate.trans.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.trans.adapter.DictSortAdapter;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

@ViewOptions(level = R.string.cancel, minWidth = R.string.trans_dict_manager, minHeight = R.string.save)
public class DictSortFragment extends PageFragment {
    private RecyclerViewDragDropManager recyclerViewManager;
    private RecyclerView.Adapter adapter;
    /**
     * The adapter the RecyclerView actually holds; it wraps adapter so the drag-drop manager can
     * move items.
     */
    private RecyclerView.Adapter wrappedAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trans_dict_sort, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity nothing is created and the fields stay null, which the null checks
        // in onDestroyView allow for.
        if (getActivity() != null) {
            recyclerViewManager = new RecyclerViewDragDropManager();
            getActivity();
            adapter = new DictSortAdapter();
            wrappedAdapter = recyclerViewManager.createWrappedAdapter(adapter);
            mRecyclerView.setAdapter(wrappedAdapter);
            mRecyclerView.setItemAnimator(new DraggableItemAnimator());
            // Attached only after the wrapped adapter and the draggable animator are already set
            // on the view.
            recyclerViewManager.attachRecyclerView(mRecyclerView);
        }
    }

    @Override
    public void onPause() {
        // Ends an unfinished drag so it does not stay in progress while the page is not in front.
        recyclerViewManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (recyclerViewManager != null) {
            recyclerViewManager.release();
            recyclerViewManager = null;
        }

        // The adapter is taken off the view before the wrapper chain is released below.
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onTopbarCommitClick() {

    }
}
