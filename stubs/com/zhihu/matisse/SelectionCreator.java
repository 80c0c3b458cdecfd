// Stand-in for Matisse (com.zhihu.matisse, not served): the settings of one pick, then its start.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public class SelectionCreator {

    private final Matisse matisse;
    /**
     * The spec is shared, and only the kinds and the limit are reset here, so a capture strategy
     * from an earlier pick carries over, where Matisse starts each pick from a clean spec.
     */
    private final SelectionSpec spec = SelectionSpec.getInstance();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        spec.mimeTypeSet = mimeTypes;
        spec.maxSelectable = 1;
    }

    /** Numbered marks on the picked items; the stand-in picker shows plain checks. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /** A camera item in the list; the stand-in picker offers none. */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        spec.captureStrategy = strategy;
        return this;
    }

    /**
     * Ignored here, where Matisse fixes the picker's screen orientation with it.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /**
     * Ignored here, where Matisse sizes its thumbnails with it.
     */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /**
     * Ignored here, where Matisse loads the picker's thumbnails and images through the engine.
     */
    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(matisse.activity, MatisseActivity.class);
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(intent, requestCode);
        } else {
            matisse.activity.startActivityForResult(intent, requestCode);
        }
    }
}
