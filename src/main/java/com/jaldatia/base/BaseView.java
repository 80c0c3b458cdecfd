/*
 * A screen must write only showLoading, hideLoading, showMessage, showToast and getHostActivity;
 * every other member is a default that ends in one of them. All error forms land in showMessage,
 * so a screen changes how errors appear by changing that one method.
 */
package com.jaldatia.base;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * The view side of every contract: what a presenter may call on any screen. The screens get the
 * loading, message and host members from their base classes (AppBaseActivity, BaseFragment,
 * BaseListFragment ...); the other names here are the same steps under the names some presenters
 * call them by.
 * <p>
 * A presenter binds its requests to the screen's lifecycle through getLifecycleProvider(), or
 * through the hosting activity (getHostActivity(), getHostContext(), getBaseActivity()).
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    default void dismissLoading() {
        hideLoading();
    }

    void showMessage(String message);

    void showToast(String message);

    default void showError(String message) {
        showMessage(message);
    }

    default void showError(Throwable throwable) {
        // Passes getMessage on as is: a throwable with no message gives showMessage null, and a
        // null throwable throws NullPointerException here.
        showMessage(throwable.getMessage());
    }

    default void showLoadError(Throwable throwable) {
        showError(throwable);
    }

    /**
     * A screen that is itself a lifecycle provider (an Rx activity or fragment) binds requests to
     * its own lifecycle; any other binds them to its host activity.
     */
    default LifecycleProvider<?> getLifecycleProvider() {
        // The instanceof test is on the runtime object, so a fragment that is not an Rx component
        // falls back to its host.
        return this instanceof LifecycleProvider ? (LifecycleProvider<?>) this : getHostActivity();
    }

    RxAppCompatActivity getHostActivity();

    default RxAppCompatActivity getHostContext() {
        return getHostActivity();
    }

    default RxAppCompatActivity getBaseActivity() {
        return getHostActivity();
    }
}
