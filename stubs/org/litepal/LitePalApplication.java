/*
 * Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by any registry):
 * an Application that hands itself to the DataSupport stand-in, which opens its SQLite database
 * through it.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
