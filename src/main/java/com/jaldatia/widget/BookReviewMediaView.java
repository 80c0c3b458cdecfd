/*
 * Extends MediaView with a picture placed as its first child. setVoicePath, pause and destory pass
 * straight to MediaView's play methods, and setVoicePicUrl loads the picture through ImageLoader2.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldatia.lib.util.ImageLoader2;

/**
 * The voice note of a book review: the player of MediaView with the book's cover beside it.
 */
public class BookReviewMediaView extends MediaView {

    private final ImageView picIv;

    public BookReviewMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picIv = new ImageView(context);
        // Index 0 puts the picture ahead of the children that MediaView's constructor has already
        // added.
        addView(picIv, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setVoicePath(String voicePath) {
        setPlayParams(voicePath);
    }

    public void setVoicePicUrl(String url) {
        ImageLoader2.load(getContext(), picIv, url);
    }

    public void pause() {
        pausePlay();
    }

    public void destory() {
        destoryPlay();
    }
}
