package com.jaldatia.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Slides the row in from the right edge. */
public class SlideInRightAnimation extends BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0f)};
    }
}
