/*
 * The defaults form a chain: switchTab forwards to onBookAction, which forwards to onFinish. A
 * host that overrides only onFinish therefore still receives both tab numbers and action codes
 * there.
 */
package com.app.tools;

/**
 * The host of the lending tabs: a tab reports an action on a book (a count, or -1 and -2 for
 * done and failed) or asks for another tab. A host overrides the form it handles.
 */
public interface OnBookActionListener {

    default void onBookAction(int action) {
        onFinish(action);
    }

    default void onFinish(int count) {
    }

    default void switchTab(int tab) {
        onBookAction(tab);
    }
}
