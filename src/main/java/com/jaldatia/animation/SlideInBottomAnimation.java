package com.jaldatia.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Slides the row up from its own height below. */
public class SlideInBottomAnimation extends BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0f)};
    }
}
