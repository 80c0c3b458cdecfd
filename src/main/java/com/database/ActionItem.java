/*
 * Two public mutable fields and no methods; callers set and read them directly, and either may be
 * null.
 */
package com.database;

import android.graphics.drawable.Drawable;

/**
 * One entry of a TitlePopup: the icon and the text that its row shows.
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;
}
