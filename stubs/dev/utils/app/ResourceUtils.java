// Stand-in for DevUtils (dev.utils.app.ResourceUtils), which no registry serves: the app's resources.
package dev.utils.app;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

public final class ResourceUtils {

    public static Resources getResources() {
        return Utils.getApp().getResources();
    }
}
