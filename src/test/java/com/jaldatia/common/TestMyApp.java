/*
 * Resets the static state of ARouter and butterknife before handing over to MyApp.onCreate.
 */
package com.jaldatia.common;

import com.alibaba.android.arouter.launcher.ARouter;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.util.ReflectionHelpers;

/**
 * MyApp as Robolectric runs it (Robolectric takes Test + the application's name from the test
 * classes): each test gets a new application in the same JVM, while ARouter keeps its start-up
 * (context, routes, interceptors) in static fields, so each one starts ARouter afresh; butterknife's
 * click debounce, a static flag that a posted task sets again, is let go when a test ends before it.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        try {
            // Both the public ARouter and the internal _ARouter keep a hasInit flag, and both are
            // cleared so that neither treats the new application as already started.
            ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            // Warehouse.clear drops the routes and interceptors loaded for the earlier
            // application, so they are loaded again for this one.
            ReflectionHelpers.callStaticMethod(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "clear");
            // Clicks are re-enabled in case an earlier test ended between a click and the posted
            // task that enables them again.
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        } catch (ClassNotFoundException e) {
            // If one of the classes looked up by name is missing, the application fails to start
            // rather than running on with the earlier test's state.
            throw new IllegalStateException(e);
        }
        // The resets must come before super.onCreate, which starts ARouter again.
        super.onCreate();
    }
}
