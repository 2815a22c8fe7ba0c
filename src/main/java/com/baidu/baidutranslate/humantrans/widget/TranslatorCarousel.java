/*
 * Builds a vertically flipping strip of star translator views from a list: the adapter turns each
 * translator into a child view, and the ViewFlipper cycles through those children. The constructor
 * inflates the layout and fills it. setTranslators replaces the list and rebuilds every child.
 * Callers place the view from getView into their own hierarchy.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.adapter.StarTranslatorAdapter;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;

import java.util.List;

/**
 * 明星译者轮播
 */
public final class TranslatorCarousel {

    private Context context;
    private View view;
    private List<HumanTranslator> translators;

    private ViewFlipper flipper;
    private StarTranslatorAdapter adapter;

    public TranslatorCarousel(Context context, List<HumanTranslator> translators) {
        this.context = context;
        this.translators = translators;
        if (view == null) {
            // The layout is inflated with no parent, so the root's layout params are not applied
            // until the caller adds the view.
            view = LayoutInflater.from(this.context).inflate(R.layout.widget_star_translator, null);
        }
        flipper = (ViewFlipper) view.findViewById(R.id.container);
        refresh();
    }

    public void setTranslators(List<HumanTranslator> translators) {
        this.translators = translators;
        refresh();
    }

    private void refresh() {
        if (adapter == null) {
            adapter = new StarTranslatorAdapter(context);
        }
        adapter.setTranslators(translators);
        adapter.notifyDataSetChanged();
        updateFlipper();
    }

    private void updateFlipper() {
        // Children are rebuilt from scratch on every refresh, and the adapter gets no recycled
        // view, so no old child carries over.
        if (flipper.getChildCount() > 0) {
            flipper.removeAllViews();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View childView = adapter.getView(i, null, flipper);
            flipper.addView(childView);
        }
        // Flipping starts only with two or more children, one flip every 3000 ms with bottom-in
        // and top-out animations; with one child or none, flipping is stopped.
        if (adapter.getCount() > 1) {
            flipper.setFlipInterval(3000);
            flipper.setInAnimation(this.context, R.anim.in_from_bottom);
            flipper.setOutAnimation(this.context, R.anim.out_to_top);
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }

    public View getView() {
        return view;
    }
}
