/*
 * Sets no layout. It loads the current person's details through AccountSaver, and only once that
 * load reports finished does it open the main screen by its route and close.
 */
package com.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.http.AccountSaver;
import com.jaldatia.user.AppCache;

/**
 * Where log-in and registration go once the user is cached: keeps the person's details that the
 * old screens read (AccountSaver, as the old log-in keeps them), then opens the main screen and
 * closes.
 */
public class TransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AccountSaver().loadUserInfo(this, AppCache.getPersonId2(), new AccountSaver.OnFinishListener() {
            @Override
            public void onFinish() {
                ARouter.getInstance().build("/activity/MainActivity").navigation(TransitionActivity.this);
                // Closing here means back from the main screen does not return to this blank step.
                finish();
            }
        });
    }
}
