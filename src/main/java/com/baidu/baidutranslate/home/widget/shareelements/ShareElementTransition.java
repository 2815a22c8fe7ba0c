/*
 * Runs a shared-element transition by overlaying one view on a container. enter detaches the view
 * from any parent and adds it, hidden, on top of the container. It then builds one
 * ShareElementAnimator per element builder, snaps each to its first state and posts the start of
 * all the animators together, showing the view once they run. exit works only while that view is
 * still the container's last child: it rebuilds the animators from the list kept by enter, plays
 * them in reverse, then hides the view, resets each target and posts the view's removal.
 */
package com.baidu.baidutranslate.home.widget.shareelements;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.home.widget.shareelements.builders.ElementBuilder;

import java.util.ArrayList;
import java.util.List;

public final class ShareElementTransition {

    private ViewGroup container;
    private ViewGroup rootView;
    private View shareView;
    private List<ShareElementAnimator> animators;
    /**
     * Kept from enter so exit can rebuild animators for the same elements.
     */
    private List<? extends Pair<Integer, ? extends ElementBuilder>> shareElements;
    /**
     * Posted after exit ends and cancelled on the next enter, so a quick re-enter does not lose
     * the view it has just added.
     */
    private Runnable removeViewTask = new Runnable() {
        @Override
        public final void run() {
            if ((container != null) && (shareView != null)) {
                container.removeView(shareView);
            }
        }
    };
    ShareElementTransitionListener listener;

    public ShareElementTransition(ViewGroup container, ViewGroup rootView, View view) {
        this.container = container;
        this.rootView = rootView;
        shareView = view;
        animators = new ArrayList<>();
    }

    public final void enter(List<? extends Pair<Integer, ? extends ElementBuilder>> list) {
        if (shareView == null) {
            return;
        }
        shareElements = list;
        // A view can have only one parent, so it is detached before being added to the container.
        if (shareView.getParent() != null) {
            ((ViewGroup) shareView.getParent()).removeView(shareView);
        }
        if (container != null) {
            container.addView(shareView);
            container.removeCallbacks(removeViewTask);
            // Hidden until the animations start, so the view is not shown at its final state
            // before applyFirstState and the first frame.
            shareView.setVisibility(View.INVISIBLE);
        }
        buildParams(shareElements, true);
        if (animators == null) {
            return;
        }
        final ArrayList<Animator> arrayList = new ArrayList();
        for (ShareElementAnimator next : animators) {
            // Animators are created before applyFirstState changes the view; their values come
            // from the params, not from the current state of the view.
            arrayList.addAll(next.createAnimators(true));
            next.applyFirstState();
        }
        // The start is deferred to a later main-thread pass, after the addView and the state
        // changes above.
        shareView.post(new Runnable() {
            @Override
            public final void run() {
                playEnterAnimations(arrayList);
            }
        });
    }

    private void playEnterAnimations(ArrayList<Animator> arrayList)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(arrayList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animatorSet) {
                if (listener != null) {
                    listener.onTransitionStart(true);
                }
            }

            @Override
            public final void onAnimationEnd(Animator animatorSet) {
                if (listener != null) {
                    listener.onTransitionEnd(true);
                }
            }

            @Override
            public final void onAnimationCancel(Animator animatorSet) {
            }

            @Override
            public final void onAnimationRepeat(Animator animatorSet) {
            }
        });
        animatorSet.start();
        shareView.setVisibility(View.VISIBLE);
    }

    public final boolean exit() {
        if (shareView == null) {
            return false;
        }
        // Returns false without animating when the view is not the container's top child, for
        // example after its removal or when another child was added above it.
        if (container == null || container.getChildAt(container.getChildCount() - 1) != shareView) {
            return false;
        }
        buildParams(shareElements, false);
        ArrayList<Animator> arrayList = new ArrayList();
        for (ShareElementAnimator next : animators) {
            arrayList.addAll(next.createAnimators(false));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(arrayList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animatorSet) {
                if (listener != null) {
                    listener.onTransitionStart(false);
                }
            }

            @Override
            public final void onAnimationEnd(Animator animatorSet) {
                // Hidden before the targets are reset, so their jump back to their own state is
                // not seen.
                shareView.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onTransitionEnd(false);
                }
                if (animators != null && !animators.isEmpty()) {
                    for (ShareElementAnimator applySecondState : animators) {
                        applySecondState.applySecondState();
                    }
                }
                // Removal is posted rather than done inside the animation callback.
                shareView.post(removeViewTask);
            }

            @Override
            public final void onAnimationCancel(Animator animatorSet) {
            }

            @Override
            public final void onAnimationRepeat(Animator animatorSet) {
            }
        });
        animatorSet.start();
        return true;
    }

    public final void setListener(ShareElementTransitionListener shareElementTransitionListener) {
        listener = shareElementTransitionListener;
    }

    /**
     * A null or empty list keeps the previous animators, and pairs without a builder are skipped.
     * enter is true for the enter transition and false for exit.
     */
    private void buildParams(List<? extends Pair<Integer, ? extends ElementBuilder>> list, boolean enter) {
        if (list != null && !list.isEmpty()) {
            animators.clear();
            for (Pair<Integer, ? extends ElementBuilder> next : list) {
                if (next.second != null) {
                    ElementBuilder elementBuilder = next.second;
                    // Each builder receives the root view, the shared view, the pair's integer and
                    // the direction, and its params feed one new animator.
                    animators.add(
                            new ShareElementAnimator(elementBuilder.build(rootView, shareView, next.first.intValue(), enter)));
                }
            }
        }
    }
}
