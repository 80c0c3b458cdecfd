// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.transform.ScaleTransformer),
// which no registry serves: shrinks each item by its distance from the centre, down to a minimum
// scale one item away.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {
    private float minScale = 0.8f;

    /** position: the item's distance from the centre in items, negative before it. */
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        // Full size is fixed at 1 here, where the library's builder also sets a maximum scale and
        // pivot points.
        float scale = minScale + (1f - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
