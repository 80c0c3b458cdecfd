package com.jaldatia.animation;

import android.animation.Animator;
import android.view.View;

/** An entry animation of a list row: the animators to play on its view, and how long. */
public abstract class BaseAnimation {

    public abstract Animator[] getAnimators(View view);

    public long getDuration() {
        return 300;
    }
}
