// Stand-in for the QQ open SDK (com.tencent.tauth, not served; a sign-in and share service is not
// rebuilt): no user is ever signed in, and a share fails, as QQ cannot be reached from here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Fails at once, unlike the SDK, which hands the share to QQ and reports later.
        listener.onError(new UiError());
    }

    /** No QQ request is ever pending, so no result is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
