/*
 * Screens extend this so the activity is stored as context, and launch starts another screen with
 * an explicit intent from any context.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of the older screens. Each sets its own content view in onCreate; this keeps the activity
 * as {@link #context} and gives the screens RxLifecycle's bindings.
 */
public class BaseActivity extends RxAppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set only after super.onCreate, so it is still null in anything the superclass
        // runs first.
        context = this;
    }

    public static void launch(Context context, Class<? extends android.app.Activity> screen) {
        context.startActivity(new Intent(context, screen));
    }
}
