/*
 * Plays a short burst of four heart-star images around a point inside a container view. start
 * creates the four ImageViews on its first call, adds any detached one to the container, and
 * measures the star size once. It then cancels any burst still running and centres all four stars
 * on the point through placeViews. Finally it builds one parallel AnimatorSet: star one fades in
 * and out where it sits, and the other three fade, grow and drift upward on curved paths with
 * staggered delays. The views, the measured size and animatorSet are kept between calls.
 */
package com.baidu.baidutranslate.discover.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.baidu.baidutranslate.discover.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

public final class StarBurstAnimator {
    private ViewGroup container;
     private ImageView starOne;
    private ImageView starTwo;
     private ImageView starThree;
    private ImageView starFour;
    private AnimatorSet animatorSet;

     private int starWidth;
    private int starHeight;


    /**
     * When the given view is not a ViewGroup, container stays null and every later call to start
     * returns at once and does nothing.
     */
    public StarBurstAnimator(View container) {
        if (container instanceof ViewGroup) {
            this.container = (ViewGroup) container;
        }
    }


    public final void start(float x, float y) {
        if (this.container == null) {
            return;
        }

        Context context = container.getContext();
        // Each star is built only while its field is null, so repeated bursts reuse the same four
        // views.
        if (starOne == null) {
            starOne = new ImageView(context);
            starOne.setImageResource(R.drawable.funny_video_star_heart);
        }
        if (starTwo == null) {
            starTwo = new ImageView(context);
            starTwo.setImageResource(R.drawable.funny_video_star_heart);
        }
         if (starThree == null) {
            starThree = new ImageView(context);
            starThree.setImageResource(R.drawable.funny_video_star_heart);
        }
        if (starFour == null) {
            starFour = new ImageView(context);
            starFour.setImageResource(R.drawable.funny_video_star_heart);
        }

        // A star is added only when it has no parent, so it is never added twice, and one that was
        // removed is attached again on the next call.
        if (starOne.getParent() == null) {
            container.addView(starOne, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (starTwo.getParent() == null) {
            container.addView(starTwo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (starThree.getParent() == null) {
            container.addView(starThree, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (starFour.getParent() == null) {
            container.addView(starFour, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The size is measured only while either cached dimension is zero or negative, so a zero
        // result is measured again on the next call; placeViews uses it to centre each star.
        if (starOne != null && (starWidth <= 0 || starHeight <= 0)) {
            starWidth = ViewUtils.measureWidth(starOne);
            starHeight = ViewUtils.measureHeight(starOne);
        }

        // Cancelling the previous burst stops its animators from still writing x, y, alpha or
        // scale while the stars are reset and placed again.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (starOne != null) {
            starOne.clearAnimation();
        }
        if (starTwo != null) {
            starTwo.clearAnimation();
        }
          if (starThree != null) {
            starThree.clearAnimation();
        }
        if (starFour != null) {
            starFour.clearAnimation();
        }

        if (starOne != null) {
            starOne.setVisibility(View.INVISIBLE);
        }
        if (starTwo != null) {
            starTwo.setVisibility(View.INVISIBLE);
        }
          if (starThree != null) {
            starThree.setVisibility(View.INVISIBLE);
        }
        if (starFour != null) {
            starFour.setVisibility(View.INVISIBLE);
        }

        // This must run before the getX and getY reads below, because each moving star starts from
        // the centred position it sets.
        placeViews(x, y, starOne, starTwo, starThree, starFour);

        animatorSet = new AnimatorSet();

        AnimatorSet starOneSet;
        AnimatorSet starTwoSet;
        AnimatorSet starThreeSet;
        AnimatorSet starFourSet;
        ObjectAnimator alpha;
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        ObjectAnimator moveX;
        Animator moveY;
        float startX;
        float startY;
        float endX;
        float endY;
        float dx;
        float dy;
        float targetX;
        float targetY;


        //----------- Star 1 ---------------
        starOneSet = new AnimatorSet();
        starOneSet.setDuration(400);


        // Star one never moves: over 400 ms its alpha goes 0, 1, 0, with no delay.
        alpha = ObjectAnimator.ofFloat(starOne, "alpha", 0, 1f, 0);


        starOneSet.playTogether(alpha);


        //----------- Star 2 ---------------
        starTwoSet = new AnimatorSet();
        starTwoSet.setDuration(600);


        startX = starTwo.getX();
        startY = starTwo.getY();
        // The rotation stays on the view after the burst; placeViews sets it back to 0 on the next
        // call before it is applied again.
        starTwo.setRotation(-27);
        alpha = ObjectAnimator.ofFloat(starTwo, "alpha", 1f, 0);
        scaleX = ObjectAnimator.ofFloat(starTwo, "scaleX", 0.5f, 1.2f);
        scaleY = ObjectAnimator.ofFloat(starTwo, "scaleY", 0.5f, 1.2f);

        targetX = DensityUtil.dpToPx(54);
        targetY = DensityUtil.dpToPx(49);
        // Star two travels 54 dp left and 49 dp up.
        moveX = ObjectAnimator.ofFloat(starTwo, "x", startX, startX - targetX);


        moveY = ObjectAnimator.ofFloat(starTwo, "y", startY, startY - targetY);
        dx = targetX;
        dy = targetY;
        endX = DensityUtil.dpToPx(27);
        endY = 0;
        // Only the vertical move gets this curve, so the path bends. Its control points are
        // fractions of the travel: 27/54 = 0.5 and 0, then 49/54 ≈ 0.91 and 18/49 ≈ 0.37. Vertical
        // progress therefore lags early and catches up near the end.
        TimeInterpolator moveInterpolator = PathInterpolatorCompat.create(endX / dx, endY / dx,
                DensityUtil.dpToPx(49) / dx, DensityUtil.dpToPx(18) / dy);
        moveY.setInterpolator(moveInterpolator);

        starTwoSet.playTogether(   alpha, scaleX, scaleY, moveX, moveY);
        // The 400 ms delay starts star two as star one finishes, so it ends at 1000 ms.
        starTwoSet.setStartDelay(400);

        //----------- Star 3 ---------------
        starThreeSet = new AnimatorSet();
         starThreeSet.setDuration(600);
        startX = starThree.getX();
        startY = starThree.getY();
         alpha = ObjectAnimator.ofFloat(starThree, "alpha", 1f, 0);
        scaleX = ObjectAnimator.ofFloat(starThree, "scaleX", 0.5f, 1.8f);
        scaleY = ObjectAnimator.ofFloat(starThree, "scaleY", 0.5f, 1.8f);
        targetX = DensityUtil.dpToPx(45);
        targetY = DensityUtil.dpToPx(123);
        // Star three travels 45 dp left and 123 dp up. Its curve points are 25/45 ≈ 0.56 and
        // 16/123 ≈ 0.13, then 45/45 = 1 and 87/123 ≈ 0.71.
        moveX = ObjectAnimator.ofFloat(starThree, "x", startX, startX - targetX);
        moveY = ObjectAnimator.ofFloat(starThree, "y", startY, startY - targetY);
        dx = targetX;
        dy = targetY;
        endX = DensityUtil.dpToPx(25);
        endY = DensityUtil.dpToPx(16);
        TimeInterpolator moveInterpolator2 = PathInterpolatorCompat.create(endX / dx, endY / dy,
                DensityUtil.dpToPx(45) / dx, DensityUtil.dpToPx(87) / dy);
        moveY.setInterpolator(moveInterpolator2);

         starThreeSet.playTogether( alpha, scaleX, scaleY, moveX, moveY);
        // A 200 ms delay plus 600 ms runs star three from 200 ms to 800 ms.
        starThreeSet.setStartDelay(200);

        //----------- Star 4 ---------------
        starFourSet = new AnimatorSet();
        starFourSet.setDuration(600);

        startX = starFour.getX();
        startY = starFour.getY();

        starFour.setRotation(40);
        alpha = ObjectAnimator.ofFloat(starFour, "alpha", 1f, 0);
        scaleX = ObjectAnimator.ofFloat(starFour, "scaleX", 0.4f, 0.9f);
        scaleY = ObjectAnimator.ofFloat(starFour, "scaleY", 0.4f, 0.9f);
        targetX = DensityUtil.dpToPx(57);
        targetY = DensityUtil.dpToPx(83);
        // Star four is the only star that moves right: 57 dp right and 83 dp up. Its curve points
        // are 0 and 41/83 ≈ 0.49, then 50/57 ≈ 0.88 and 62/83 ≈ 0.75.
        moveX = ObjectAnimator.ofFloat(starFour, "x", startX, startX + targetX);
        moveY = ObjectAnimator.ofFloat(starFour, "y", startY, startY - targetY);
        dx = targetX;
        dy = targetY;
        endX = 0;
        endY = DensityUtil.dpToPx(41);
        TimeInterpolator moveInterpolator3 = PathInterpolatorCompat.create(endX / dx, endY / dy,
                DensityUtil.dpToPx(50) / dx, DensityUtil.dpToPx(62) / dy);
        moveY.setInterpolator(moveInterpolator3);

        starFourSet.playTogether( alpha, scaleX, scaleY, moveX, moveY);
        // Starting at 600 ms, star four ends last, at 1200 ms, which is when the whole burst ends.
        starFourSet.setStartDelay(600);


        // The four sets start together, and their own delays create the stagger. The duration set
        // on each child set also applies to every animator inside it.
        animatorSet.playTogether(starOneSet, starTwoSet, starThreeSet, starFourSet);
        animatorSet.start();
    }


     // Resets each view and centres it on (x, y), visible but fully transparent.
     private void placeViews(float x, float y, View...views) {
        Logger.logInfo("Set View Pos: " + x + "x" + y);
        // The loop reads exactly four entries, so callers must pass at least four views; null
        // entries are skipped. Centring subtracts half the cached size, for example x = 100 with
        // starWidth 40 gives setX(80). Alpha 0 keeps a visible star unseen until its animator
        // raises it.
        for (int i = 0; i < 4; ++i) {
            View v = views[i];
            if (v == null) {
                continue;
            }
            v.setRotation(0);
            v.setScaleX(1f);
            v.setScaleY(1f);
            v.setX(x - starWidth / 2.0f);

             v.setY(y - starHeight / 2.0f);
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0f);
        }
    }


}
