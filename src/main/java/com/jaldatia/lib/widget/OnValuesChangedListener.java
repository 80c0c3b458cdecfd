/*
 * Callback reporting a new value for the entry at a given index.
 */
package com.jaldatia.lib.widget;

public interface OnValuesChangedListener {

    void onValuesChanged(int index, int value);
}
