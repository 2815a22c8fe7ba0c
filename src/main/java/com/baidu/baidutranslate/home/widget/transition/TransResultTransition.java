/*
 * Translation-result transition: setup pairs the language labels, the exchange button and the
 * input with three kinds of builder and starts the share-element transition with this object as
 * its listener. animateSecondary fades the recognized-language hint in or out. animateTertiary
 * resets the drag layout's position once a leaving transition ends, and also whenever hide() runs,
 * because hide calls it with false.
 */
package com.baidu.baidutranslate.home.widget.transition;

import android.animation.ObjectAnimator;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.home.widget.HomeTransResultDragLayout;
import com.baidu.baidutranslate.home.widget.shareelements.builders.DurationBuilder;
import com.baidu.baidutranslate.home.widget.shareelements.builders.ExchangeScaleBuilder;
import com.baidu.baidutranslate.home.widget.shareelements.builders.HintShiftBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TransResultTransition extends ElementTransition {

    @Override
    public void setup(ViewGroup recyclerHeaderGroup, ViewGroup shareElementParent,
                      View shareElement) {
        super.setup(recyclerHeaderGroup, shareElementParent, shareElement);

        final DurationBuilder durationBuilder = DurationBuilder.create(7)
                .useFastFourth()
                .useFastFirstPair();

        // Both cast builders are stored in Pair<Integer, DurationBuilder>, so their types must
        // extend DurationBuilder.
        final HintShiftBuilder hintShiftBuilder = (HintShiftBuilder) HintShiftBuilder.create()
                .useFastThirtyTwoAndSixteen()
                .useFastFirstPair();

        final ExchangeScaleBuilder controlsBuilder = (ExchangeScaleBuilder) ExchangeScaleBuilder.create()
                .useFastFirstPair()
                .useFastTwoFiftySix();

        Pair<Integer, DurationBuilder> langFrom = new Pair<>(R.id.tv_home_lang_from, durationBuilder);
        Pair<Integer, DurationBuilder> langExchange = new Pair<>(R.id
                .iv_home_lang_exchange, controlsBuilder);
        Pair<Integer, DurationBuilder> langTo = new Pair<>(R.id.tv_home_lang_to, durationBuilder);
        Pair<Integer, DurationBuilder> textInput = new Pair<>(R.id.et_home_input, hintShiftBuilder);

        List<Pair<Integer, DurationBuilder>> builders = new ArrayList<>();
        // Unlike the other transitions, the exchange button comes first in the list handed to
        // enter.
        Collections.addAll(builders, langExchange, langFrom, langTo, textInput);

        transition.setListener(this);
        transition.enter(builders);
    }

    @Override
    public boolean isEnabled() {
        // Same rule as the other transitions: false before setup, otherwise exit() is called and
        // its result decides.
        return transition != null && transition.exit();
    }

    @Override
    protected void animateMain(boolean append) {
        // Only delegates to the empty base hook, so the main step animates nothing here.
        super.animateMain(append);
    }

    @Override
    protected void animateSecondary(boolean append) {
        super.animateSecondary(append);
        View recognizedLangLabel = findHiddenView(R.id.tv_home_recognized_lang_hint);
        if (recognizedLangLabel != null) {
            // On append the hint fades from 0 to 1, otherwise from 1 to 0, each over 250 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recognizedLangLabel, "alpha",
                    append ? 0 : 1, append ? 1 : 0);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }
    }

    @Override
    protected void animateTertiary(boolean append) {
        super.animateTertiary(append);
        // Runs only for the leaving direction; instanceof is false for null, so an unset shareView
        // is skipped.
        if (!append && shareView instanceof HomeTransResultDragLayout) {
            ((HomeTransResultDragLayout) shareView).resetPosition();
        }
    }
}
