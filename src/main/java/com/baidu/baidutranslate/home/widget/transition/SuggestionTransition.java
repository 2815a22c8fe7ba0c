/*
 * Suggestion-screen transition: setup gives one offset builder to five header views, including the
 * voice button, and passes them to the share-element transition with this object as its listener.
 * Only animateSecondary is overridden among the hooks: it slides and fades the suggestion list in
 * on append and fades it out otherwise. animateMain and animateTertiary keep the empty base
 * versions.
 */
package com.baidu.baidutranslate.home.widget.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.home.widget.shareelements.builders.OffsetBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SuggestionTransition extends ElementTransition {

    @Override
    public void setup(ViewGroup recyclerHeaderGroup, ViewGroup shareElementParent,
                      View shareElement) {
        super.setup(recyclerHeaderGroup, shareElementParent, shareElement);

        // One instance is shared by all five pairs, so any change to it affects every view.
        final OffsetBuilder shiftIncidence = (OffsetBuilder) OffsetBuilder.create()
                .hideVertically()
                .useFastFirstPair();

        Pair<Integer, OffsetBuilder> langFrom = new Pair<>(R.id.tv_home_lang_from, shiftIncidence);
        Pair<Integer, OffsetBuilder> langExchange = new Pair<>(R.id
                .iv_home_lang_exchange, shiftIncidence);
        Pair<Integer, OffsetBuilder> langTo = new Pair<>(R.id.tv_home_lang_to, shiftIncidence);
        Pair<Integer, OffsetBuilder> textInput = new Pair<>(R.id.et_home_input, shiftIncidence);
        Pair<Integer, OffsetBuilder> voice = new Pair<>(R.id.iv_home_edit_voice, shiftIncidence);

        List<Pair<Integer, OffsetBuilder>> builders = new ArrayList<>();
        // Five entries, one more than the feed transition, because the voice button is included.
        Collections.addAll(builders, langFrom, langExchange, langTo, textInput, voice);

        transition.setListener(this);
        transition.enter(builders);
    }

    @Override
    public boolean isEnabled() {
        // Same rule as the feed transition: false before setup, otherwise the result of calling
        // exit().
        return transition != null && transition.exit();
    }

    @Override
    protected void animateSecondary(boolean append) {
        // The base hook is empty, so this call adds no animation.
        super.animateSecondary(append);

        View sugListView = findHiddenView(R.id.recycler_home_sug);
        // Unlike the feed transition, the fade starts at once here: it runs from 0 to 1 over the
        // first 125 ms of the 250 ms slide from -100 to 0.
        if (append) {
            List<Animator> animators = new ArrayList<>();
            if (sugListView != null) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sugListView, "translationY", -100, 0);
                objectAnimator.setDuration(250);

                ObjectAnimator appearEnd = ObjectAnimator.ofFloat(sugListView, "alpha", 0f, 1f);
                appearEnd.setDuration(125);

                animators.add(objectAnimator);
                animators.add(appearEnd);
            }

            // The list is empty when the suggestion view was not added, and then no set is
            // started.
            if (!animators.isEmpty()) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                animatorSet.start();
            }
        } else {
            if (sugListView != null) {
                // Leaving uses a 300 ms fade, longer than the feed transition's 125 ms.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sugListView, "alpha", 1f, 0f);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        }
    }
}
