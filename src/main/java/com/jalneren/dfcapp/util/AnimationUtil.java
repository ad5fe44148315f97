/*
 * Attaches to a view an entrance animation that grows it vertically from its top edge while fading
 * it in, both over the same duration.
 */
package com.jalneren.dfcapp.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationUtil {
    public static void setAnimation(View view, long durationMillis) {
        // Width stays at 1.0 while height goes from 0.1 to 1.0; the pivot at half the width and
        // zero height keeps the top edge fixed.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f,
                0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        scaleAnimation.setDuration(durationMillis);
        alphaAnimation.setDuration(durationMillis);
        // Passing true makes both animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        view.setAnimation(animationSet);
    }

}
