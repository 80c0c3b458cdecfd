package com.jaldatia.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Fades the row in. */
public class AlphaInAnimation extends BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
