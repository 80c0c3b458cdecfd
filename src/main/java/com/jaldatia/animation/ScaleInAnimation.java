package com.jaldatia.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Grows the row from half its size. */
public class ScaleInAnimation extends BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f), ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};
    }
}
