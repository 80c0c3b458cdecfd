/*
 * Subclass of the JzvdStd video player that changes how the video surface is sized.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;
import cn.jzvd.JZMediaManager;

public class JZ extends JzvdStd {

    public JZ(Context context) {
        super(context);
    }

    public JZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVideoSizeChanged() {
        // size the video surface to the container
        if (JZMediaManager.textureView != null) {
            // Width and height are the container's laid-out size, which is 0 before the first
            // layout pass.
            JZMediaManager.textureView.setVideoSize(textureViewContainer.getWidth(), textureViewContainer.getHeight());
        }
    }
}
