/*
 * Tracks device orientation and turns registered views to match, either by animating their
 * rotation or by rewriting their FrameLayout gravity and margins. An OrientationEventListener maps
 * sensor angles near 90, 270 and 0 to rotations 270, 90 and 0 and hands them to rotateTo. rotateTo
 * notifies the listener, applies the new angle to the layout list at once, animates the rotation
 * list together over 300 ms and stores the new angle. ViewRotationState, cached weakly per view,
 * holds each view's original gravity and margins and recomputes them for every rotation. Sensor
 * updates arrive only after setOrientationListening(true), which also forces the next rotateTo to
 * run even for an unchanged angle.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.rp.lib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * <p/>
 * 屏幕旋转管理器
 *
 */
public final class RotationManager {
    private OnRotationChangedListener rotationListener;     // 屏幕旋转监听器
    /**
     * Kept in 0..359 by rotateTo even when the animation target was −90 or 360.
     */
    private int currentRotation;    // 已有旋转角度
    private OrientationEventListener orientationListener;   // 动画旋转方向监听器
    /**
     * A view registered twice appears twice in a list, and both entries share the same cached
     * state.
     */
    private List<ViewRotationState> viewStates = new ArrayList<ViewRotationState>();        // 需要旋转动画的view状态列表
    private List<ViewRotationState> layoutViewStates = new ArrayList<ViewRotationState>();  // 需要改变layout参数的view状态列表
    /**
     * Set on enabling orientation listening and cleared at the end of rotateTo, so the first
     * reading after enabling is applied even if it equals currentRotation.
     */
    private boolean forceUpdate;

    public RotationManager(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // −1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat.
                if (orientation == -1) {
                    return;
                }

                int rotation = currentRotation;
                // Only readings strictly within 15 degrees of 90, 270 or 0 change the target; a
                // reading of 50 or 180 keeps currentRotation, which rotateTo then skips unless
                // forced. Sensor 90 maps to view rotation 270 and sensor 270 to 90, turning the
                // views against the device.
                if (orientation > 75 && orientation < 105) {
                    // 横屏
                    rotation = 270;
                } else if (orientation > 255 && orientation < 285) {
                    // 反向横屏
                    rotation = 90;
                } else if (orientation < 15 || orientation > 345) {
                    // 竖屏
                    rotation = 0;
                }

                // 旋转到目标角度
                rotateTo(rotation);
            }
        };
    }

    /**
     * 开启方向监听, 可以在各个方向都执行动画效果
     * @param enable
     */
    public void setOrientationListening(boolean enable) {
        if (enable) {
            orientationListener.enable();
            forceUpdate = true;
        } else {
            orientationListener.disable();
        }
    }

    /**
     * 重置为竖屏
     */
    public void reset() {
        // Goes through rotateTo, so the listener and animations run unless the angle is already 0
        // and no update is forced.
        rotateTo(0);
    }

    /**
     * 更新view旋转状态
     *
     * @param view
     */
    public void updateViewRotation(View view) {
        if (view == null) {
            return;
        }
        // Only entries in the layout list are matched; each entry whose view equals the argument
        // gets currentRotation reapplied, and nothing is animated.
        for (int i = 0; i < layoutViewStates.size(); i++) {
            ViewRotationState state = layoutViewStates.get(i);
            if (state != null && state.viewRef != null) {
                View cur = state.viewRef.get();
                if (view.equals(cur)) {
                    state.applyRotation(currentRotation);
                }
            }
        }
    }

    /**
     * 设置屏幕方向改变监听器
     *
     * @param listener
     */
    public void setRotationListener(OnRotationChangedListener listener) {
        this.rotationListener = listener;
    }

    /**
     * 设置旋转动画view列表
     *
     * @param views
     */
    public void setRotatableViews(List<View> views) {
        // Appends to the existing list; only a null or empty argument clears it.
        if (views != null && !views.isEmpty()) {
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view != null) {
                    viewStates.add(ViewRotationState.forView(view, false));
                }
            }
        } else {
            viewStates.clear();
        }
    }

    /**
     * 设置调整layout参数view列表
     *
     * @param views
     */
    public void setLayoutRotatableViews(List<View> views) {
        // Same rule as setRotatableViews. Gravity and margins are captured the first time a view
        // is registered through this list.
        if (views != null && !views.isEmpty()) {
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view != null) {
                    layoutViewStates.add(ViewRotationState.forView(view, true));
                }
            }
        } else {
            layoutViewStates.clear();
        }
    }

    /**
     * 旋转到目标角度
     *
     * @param rotation
     */
    public void rotateTo(int rotation) {
        // A repeat of the current angle is ignored unless forceUpdate is set.
        if (currentRotation == rotation && !forceUpdate) {
            return;
        }

        // The listener runs before any view changes and receives currentRotation and the requested
        // angle.
        if (rotationListener != null) {
            // 通知监听器
            rotationListener.onRotationChanged(currentRotation, rotation);
        }

        // 改变layout参数
        for (int i = 0; i < layoutViewStates.size(); i++) {
            // Layout states jump straight to the new angle without animation.
            ViewRotationState state = layoutViewStates.get(i);
            if (state != null) {
                state.applyRotation(rotation);
            }
        }

        // The target is adjusted so the turn is 90 degrees the short way: 270→0 animates to 360
        // and 0→270 animates to −90, instead of a 270 degree swing.
        int to = rotation;
        if (currentRotation == 270 && rotation == 0) {
            to = 360;
        } else if (currentRotation == 0 && rotation == 270) {
            to = -90;
        }

        // 旋转动画
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < (viewStates == null ? 0 : viewStates.size()); i++) {
            ViewRotationState state = viewStates.get(i);
            if (state != null) {
                // States whose view is gone or already at the target return null and are left out;
                // with none left no AnimatorSet starts.
                ObjectAnimator animator = state.createRotationAnimator(currentRotation, to);
                if (animator != null) {
                    animators.add(animator);
                }
            }
        }
        if (animators.size() > 0) {
            Logger.logInfo("旋转:" + currentRotation + " -> " + to);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.playTogether(animators);
            animatorSet.start();
        }

        // 更新角度
        currentRotation = (to + 360) % 360;
        // currentRotation has just been normalized, so 360 becomes 0 and −90 becomes 270; clearing
        // forceUpdate makes the next same-angle call a no-op again.
        forceUpdate = false;
    }

    public int getCurrentRotation() {
        return currentRotation;
    }

    /**
     * 屏幕方向改变监听器
     */
    public interface OnRotationChangedListener {

        /**
         * 屏幕方向改变通知
         *
         * @param from
         * @param to
         */
        void onRotationChanged(int from, int to);
    }

    /**
     * view状态，保持旋转角度对应的状态值
     */
    static final class ViewRotationState {

        /**
         * Keyed weakly by view, so each view has one state that lives as long as the view does.
         * After the first call, forView returns the cached state, unless changeLayoutParam is set
         * and the cached state was made without it.
         */
        private static final WeakHashMap<View, ViewRotationState> cache = new WeakHashMap<View, ViewRotationState>();
        /**
         * Weak so registered views can be collected; applyRotation and createRotationAnimator do
         * nothing once the view is gone.
         */
        private final WeakReference<View> viewRef;
        /**
         * When false, every original gravity and margin field stays 0.
         */
        private boolean changeLayoutParam;
        /**
         * These unprefixed fields are scratch values rebuilt from the original* fields on each
         * applyRotation; the original* fields are fixed at construction.
         */
        private int visibility;
        private int gravity;
        private int leftMargin;
        private int topMargin;
        private int rightMargin;
        private int bottomMargin;
        private int originalVisibility;
        private int originalGravity;
        private int originalLeftMargin;
        private int originalTopMargin;
        private int originalRightMargin;
        private int originalBottomMargin;
        /**
         * Set from the laid-out size at construction, then replaced by the measured natural size
         * in applyRotation.
         */
        private int width;
        private int height;

        private ViewRotationState(View view, boolean changeLayoutParam) {
            viewRef = new WeakReference<View>(view);
            this.changeLayoutParam = changeLayoutParam;
            originalVisibility = view.getVisibility();
            width = view.getWidth();
            height = view.getHeight();

            if (changeLayoutParam) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
                    originalGravity = flp.gravity;
                    originalLeftMargin = flp.leftMargin;
                    originalTopMargin = flp.topMargin;
                    originalRightMargin = flp.rightMargin;
                    originalBottomMargin = flp.bottomMargin;
                } else if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) params;
                    int[] rules = rlp.getRules();
                    if (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
                        originalGravity |= Gravity.LEFT;
                    }
                    if (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
                        originalGravity |= Gravity.TOP;
                    }
                    if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
                        originalGravity |= Gravity.RIGHT;
                    }
                    if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
                        originalGravity |= Gravity.BOTTOM;
                    }
                    if (rules[RelativeLayout.CENTER_HORIZONTAL] != 0) {
                        originalGravity |= Gravity.CENTER_HORIZONTAL;
                    }
                    if (rules[RelativeLayout.CENTER_VERTICAL] != 0) {
                        originalGravity |= Gravity.CENTER_VERTICAL;
                    }
                    if (rules[RelativeLayout.CENTER_IN_PARENT] != 0) {
                        originalGravity |= Gravity.CENTER;
                    }
                    originalLeftMargin = rlp.leftMargin;
                    originalTopMargin = rlp.topMargin;
                    originalRightMargin = rlp.rightMargin;
                    originalBottomMargin = rlp.bottomMargin;
                } else {
                    originalGravity = 0;
                    originalLeftMargin = 0;
                    originalTopMargin = 0;
                    originalRightMargin = 0;
                    originalBottomMargin = 0;
                }
            } else {
                originalGravity = 0;
                originalLeftMargin = 0;
                originalTopMargin = 0;
                originalRightMargin = 0;
                originalBottomMargin = 0;
            }
        }

        public static ViewRotationState forView(View view, boolean changeLayoutParam) {
            ViewRotationState state = cache.get(view);
            if (state == null || (changeLayoutParam && !state.changeLayoutParam)) {
                state = new ViewRotationState(view, changeLayoutParam);
                cache.put(view, state);
            }
            return state;
        }

        /**
         * 设置view旋转到目标角度
         *
         * @param rotation
         */
        public final void applyRotation(int rotation) {
            View view = viewRef.get();
            if (view == null) {
                return;
            }

            // Width and height are re-measured at their natural size on every call.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            // Only FrameLayout params are rewritten; other views just get their rotation set at
            // the end.
            if (params instanceof FrameLayout.LayoutParams) {
                gravity = 0;
                leftMargin = originalLeftMargin;
                topMargin = originalTopMargin;
                rightMargin = originalRightMargin;
                bottomMargin = originalBottomMargin;
                visibility = originalVisibility;

                // Corrects for turning about the center: a 300x100 view rotated looks 100 wide,
                // its edges moved in by (300 − 100) / 2 = 100, so that much is taken off the
                // margin on the side it now faces.
                int offX = (width - height) / 2;
                // For 90 a top-centered view moves to the right edge and a bottom-centered one to
                // the left, margins turned along; CENTER keeps its values, and any other gravity
                // gets gravity 0 with the original margins.
                if (rotation == 90) {
                    // 旋转90度
                    if (originalGravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                        gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        leftMargin = originalBottomMargin;
                        rightMargin = originalTopMargin - offX;
                        topMargin = originalLeftMargin;
                        bottomMargin = originalRightMargin;
                    } else if (originalGravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                        gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        leftMargin = originalBottomMargin - offX;
                        rightMargin = originalTopMargin;
                        topMargin = originalLeftMargin;
                        bottomMargin = originalRightMargin;
                    } else if (originalGravity == Gravity.CENTER) {
                        gravity = Gravity.CENTER;
                        leftMargin = originalLeftMargin;
                        topMargin = originalTopMargin;
                        rightMargin = originalRightMargin;
                        bottomMargin = originalBottomMargin;
                    }
                } else if (rotation == 270) {
                    // 旋转270度
                    if (originalGravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
                        gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        leftMargin = originalTopMargin - offX;
                        rightMargin = originalBottomMargin;
                    } else if (originalGravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                        gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        leftMargin = originalTopMargin;
                        rightMargin = originalBottomMargin - offX;
                    } else if (originalGravity == Gravity.CENTER) {
                        gravity = Gravity.CENTER;
                    }
                    // For 270 the top and bottom margins come from the original right and left
                    // ones in all branches; a top-centered view goes to the left edge and a
                    // bottom-centered one to the right.
                    topMargin = originalRightMargin;
                    bottomMargin = originalLeftMargin;
                } else {
                    // 竖屏, 恢复原值
                    gravity = originalGravity;
                    leftMargin = originalLeftMargin;
                    topMargin = originalTopMargin;
                    rightMargin = originalRightMargin;
                    bottomMargin = originalBottomMargin;
                }

                if (rotation != 0) {
                    // 横屏立即显示view
                    visibility = View.VISIBLE;
                } else {
                    // 恢复原始可见性
                    visibility = originalVisibility;
                }
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
                // Params whose current gravity is CENTER are not rewritten, so such a view keeps
                // its layout and visibility and only its rotation changes.
                if (flp.gravity != Gravity.CENTER) {
                    // 更新参数
                    flp.gravity = gravity;
                    flp.leftMargin = leftMargin;
                    flp.topMargin = topMargin;
                    flp.rightMargin = rightMargin;
                    flp.bottomMargin = bottomMargin;
                    // setLayoutParams requests a new layout so the changed gravity and margins
                    // take effect.
                    view.setLayoutParams(flp);
                    view.setVisibility(visibility);
                }
            }

            // 设置view的rotation
            ViewHelper.setRotation(view, rotation);
        }

        final ObjectAnimator createRotationAnimator(int currentRotation, int to) {
            View view = viewRef.get();
            if (view == null) {
                return null;
            }
            // Reads the angle through AnimatorProxy where the platform needs it, matching where
            // ViewHelper.setRotation stores it.
            final float y2 = AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view).getRotation() : view.getRotation();
            // A view already at the target gets no animator; otherwise it animates from
            // currentRotation rather than its actual angle, so a view caught mid-turn starts again
            // from that value.
            if (y2 == to) {
                return null;
            } else {
                return ObjectAnimator.ofFloat(view, "rotation", new float[] {
                        currentRotation, to
                });
            }
        }
    }
}
