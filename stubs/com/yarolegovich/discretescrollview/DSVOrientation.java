// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.DSVOrientation), which no
// registry serves: the direction the items run in.
package com.yarolegovich.discretescrollview;

import androidx.recyclerview.widget.LinearLayoutManager;

public enum DSVOrientation {
    /**
     * Only HORIZONTAL exists here; the library also offers VERTICAL.
     */
    HORIZONTAL(LinearLayoutManager.HORIZONTAL);

    final int layoutOrientation;

    DSVOrientation(int layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }
}
