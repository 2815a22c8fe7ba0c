/*
 * Base for share-element transition listeners: it keeps the header container, the shared view and
 * its parent, plus two lists of views that subclasses look up by id from their animation hooks.
 * onTransitionStart runs animateMain, then animateSecondary, then forwards the start to each child
 * listener. onTransitionEnd runs only animateTertiary, then forwards the end to the children.
 * hide() runs all three hooks with false but never notifies the children. The three hooks do
 * nothing here; subclasses override the ones they need.
 */
package com.baidu.baidutranslate.home.widget.transition;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.home.widget.shareelements.ShareElementTransitionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseTransition implements ShareElementTransitionListener {
    /**
     * Set only through setup; subclasses in this package read shareView and shareParent directly.
     */
    View shareView;
    View shareParent;
    private List<View> views = new ArrayList();
    // Views searched by findHiddenView
    private List<View> hiddenViews = new ArrayList();
    /**
     * Stays null until the first addChild; a null list means there are no children to forward
     * callbacks to.
     */
    private List<ShareElementTransitionListener> childElements;
    private ViewGroup container;

    BaseTransition() {
    }

    /**
     * The append flag is passed straight through from the transition callbacks or from hide; true
     * means the appearing direction.
     */
    protected void animateMain(boolean append) {
    }

    protected void animateSecondary(boolean append) {
    }

    protected void animateTertiary(boolean append) {
    }

    /**
     * Defaults to true; the concrete transitions replace it with a check on their share-element
     * transition.
     */
    public boolean isEnabled() {
        return true;
    }

    public void setup(ViewGroup recyclerHeaderGroup, ViewGroup shareElementParent,
                      View shareElement) {
        // If the group or element is null, or both are the same object, all three fields keep
        // their earlier values (null on a new instance); shareParent itself may still be stored as
        // null.
        if (recyclerHeaderGroup != null && shareElement != null && recyclerHeaderGroup != shareElement) {
            container = recyclerHeaderGroup;
            shareParent = shareElementParent;
            shareView = shareElement;
        }
    }

    public final void addViews(View... viewList) {
        Collections.addAll(views, viewList);
    }

    public final void addHiddenViews(View... viewList) {
        // An empty call returns at once; addViews has no such check, but adding zero views changes
        // nothing anyway.
        if (viewList.length == 0) {
            return;
        }

        Collections.addAll(hiddenViews, viewList);
    }

    public final void addChild(ShareElementTransitionListener child) {
        if (childElements == null) {
            childElements = new ArrayList();
        }

        // Uses equals, so adding the same listener twice keeps one entry; a null child can be
        // stored but is skipped at dispatch.
        if (!childElements.contains(child)) {
            childElements.add(child);
        }
    }

    /**
     * The view is hidden before being detached; container.removeView runs even when shareView was
     * never set.
     */
    public final void hide() {
        if (shareView != null) {
            shareView.setVisibility(View.INVISIBLE);
        }

        if (container != null) {
            container.removeView(shareView);
        }

        animateMain(false);
        animateSecondary(false);
        animateTertiary(false);
    }

    /**
     * Linear scan that returns the first view with a matching id, or null when the list is empty
     * or nothing matches; the result is cast to whatever type the caller assigns it to.
     */
    final <T extends View> T findView(int id) {
        if (views != null && !views.isEmpty()) {
            for (View view : views) {
                if (view.getId() == id) {
                    return (T) view;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    final <T extends View> T findHiddenView(int id) {
        if (hiddenViews != null && !hiddenViews.isEmpty()) {
            for (View view : hiddenViews) {
                if (view.getId() == id) {
                    return (T) view;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public final void onTransitionStart(boolean append) {
        animateMain(append);
        animateSecondary(append);

        if (childElements != null) {
            for (ShareElementTransitionListener listener : childElements) {
                if (listener != null) {
                    listener.onTransitionStart(append);
                }
            }
        }
    }

    @Override
    public final void onTransitionEnd(boolean append) {
        // End runs only the tertiary hook, after which each non-null child receives the same flag.
        animateTertiary(append);

        if (childElements != null) {
            for (ShareElementTransitionListener listener : childElements) {
                if (listener != null) {
                    listener.onTransitionEnd(append);
                }
            }
        }
    }

}
