/*
 * Pairs an emoji grid cell with a click listener that stays null until it is set; the one-method
 * interface receives the clicked position.
 */
package com.database;

/**
 * A cell of the emoji grid, with the listener that a click on it is handed to.
 */
public class FaceImage {
    private OnGvItemClickListener onClickListener;

    public OnGvItemClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnGvItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnGvItemClickListener {
        void ongvItemClickListener(int position);
    }
}
