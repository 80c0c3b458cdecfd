/*
 * Builds a plain-text ACTION_SEND intent and opens it through a chooser started from the given
 * activity.
 */
package com.library.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a library book: the links gathered on the book's page, separated by "#", go out one a
 * line through the system's share sheet.
 */
public class ShareBookInfo {

    public static void launch(Activity activity, String links) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Each "#" becomes a line break, then trim drops the breaks at the ends, so "a#b#" is sent
        // as "a\nb".
        intent.putExtra(Intent.EXTRA_TEXT, links.replace("#", "\n").trim());
        activity.startActivity(Intent.createChooser(intent, "分享图书"));
    }
}
