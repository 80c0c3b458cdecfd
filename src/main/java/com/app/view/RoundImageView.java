/*
 * Clips each drawing pass of the image to a circle centred in the view.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows its image in a circle (avatars). */
public class RoundImageView extends ImageView {

    private final Path circle = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One path is reused and rebuilt on every draw, so it follows size changes; the radius is
        // half the shorter side, e.g. 100 by 80 gives 40.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The background is drawn before onDraw, so only the image is clipped.
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
