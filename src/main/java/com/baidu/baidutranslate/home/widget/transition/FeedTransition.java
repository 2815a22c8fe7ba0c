/*
 * Feed-screen transition: setup pairs four header view ids with duration builders and hands them
 * to the share-element transition, with this object as its listener. On start, animateMain slides
 * and fades the feed list, and animateSecondary fades in the shared view and brings in the
 * suggestion list. animateTertiary does nothing. Both hooks read the bottom-expanded state of the
 * drag layout found among the added views, and the list animations change with it.
 */
package com.baidu.baidutranslate.home.widget.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.home.widget.HomeDragLayout;
import com.baidu.baidutranslate.home.widget.shareelements.builders.DurationBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedTransition extends ElementTransition {

    @Override
    public void setup(ViewGroup recyclerHeaderGroup, ViewGroup shareElementParent,
                      View shareElement) {
        // Must run first, because it creates the transition that setListener and enter use below.
        super.setup(recyclerHeaderGroup, shareElementParent, shareElement);

        // The same builder instance drives both language labels.
        final DurationBuilder durationBuilder = DurationBuilder.create(6)
                .useFastFourth()
                .useFastFirstPair();

        final DurationBuilder hintSize = DurationBuilder.create(50)
                .useFastThirtyTwoAndSixteen()
                .useFastFirstPair();

        final DurationBuilder hintShiftBuilder = DurationBuilder.create(3)
                .useFastFirstPair();

        Pair<Integer, DurationBuilder> langFrom = new Pair<>(R.id.tv_home_lang_from, durationBuilder);
        Pair<Integer, DurationBuilder> langExchange = new Pair<>(R.id
                .iv_home_lang_exchange, hintShiftBuilder);
        Pair<Integer, DurationBuilder> langTo = new Pair<>(R.id.tv_home_lang_to, durationBuilder);
        Pair<Integer, DurationBuilder> textInput = new Pair<>(R.id.et_home_input, hintSize);

        List<Pair<Integer, DurationBuilder>> builders = new ArrayList<>();
        // List order is from, exchange, to, input, and that is the order the pairs are given to
        // enter.
        Collections.addAll(builders, langFrom, langExchange, langTo, textInput);

        // Registering this object routes the share-element transition's start and end callbacks
        // into the final dispatch methods of BaseTransition.
        transition.setListener(this);
        transition.enter(builders);
    }

    @Override
    public boolean isEnabled() {
        // False before setup; otherwise exit() is called on every check, and its result decides.
        return transition != null && transition.exit();
    }

    @Override
    protected void animateMain(boolean append) {
        View recyclerView = findView(R.id.recycler_view_home_feed);
        HomeDragLayout dragLayout = findView(R.id.home_drag_layout);
        // When the bottom part is expanded, the feed list is not animated at all.
        boolean draggableOpened = dragLayout != null && dragLayout.isBottomExpanded();

        if (recyclerView != null && !draggableOpened) {
            // Traced: when append is true, alpha goes from 1.00 to 0.75 and translationY from 0 to
            // 80 over 250 ms; otherwise alpha goes from 0.75 to 1.00 and translationY from 80 to 0
            // over 400 ms. The fade always takes 125 ms, so it finishes before the slide.
            float fmin = append ? 1.00f : 0.75f;
            float fmax = append ? 0.75f : 1.00f;

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", append ? 0 : 80, append ? 80 : 0);
            objectAnimator.setDuration(append ? 250 : 400);

            ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "alpha", fmin, fmax);
            animator.setDuration(125);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator, animator);
            animatorSet.start();
        }
    }

    @Override
    protected void animateSecondary(boolean append) {
        View sugListView = findHiddenView(R.id.recycler_home_sug);
        HomeDragLayout dragLayout = findView(R.id.home_drag_layout);
        boolean dragOpened = dragLayout != null && dragLayout.isBottomExpanded();

        // Without the suggestion list among the hidden views, nothing runs, including the shared
        // view fade below.
        if (sugListView == null) {
            return;
        }

        List<Animator> animators = new ArrayList<>();
        if (append) {

            // The shared view fades in only on append; nothing fades it out on the other branch.
            ObjectAnimator parentAnimator = ObjectAnimator.ofFloat(shareView, "alpha", 0f, 1f);
            parentAnimator.setDuration(250);
            animators.add(parentAnimator);


            // With the drag layout expanded, the list only fades in, after 125 ms, and with no
            // duration set it keeps the animator default of 300 ms.
            if (dragOpened) {
                ObjectAnimator appearEnd = ObjectAnimator.ofFloat(sugListView, "alpha", 0f, 1f);
                appearEnd.setStartDelay(125);
                animators.add(appearEnd);
            } else {
                // Otherwise it slides down from -100 over 250 ms while the fade waits 125 ms and
                // lasts 125 ms, so both end together at 250 ms.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sugListView, "translationY", -100, 0);
                objectAnimator.setDuration(250);

                ObjectAnimator appearEnd = ObjectAnimator.ofFloat(sugListView, "alpha", 0f, 1f);
                appearEnd.setStartDelay(125);
                appearEnd.setDuration(125);

                animators.add(objectAnimator);
                animators.add(appearEnd);
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();
        } else {
            // Leaving only fades the list out over 125 ms, whatever the drag state is.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sugListView, "alpha", 1f, 0f);
            objectAnimator.setDuration(125);
            objectAnimator.start();
        }
    }

    /**不做处理*/
    @Override
    protected void animateTertiary(boolean append) {

    }
}
