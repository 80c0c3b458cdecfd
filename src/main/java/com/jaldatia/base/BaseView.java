package com.jaldatia.base;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * The view side of every contract: what a presenter may call on any screen. The screens get these
 * from their base classes (AppBaseActivity, BaseFragment, BaseListFragment ...).
 * <p>
 * A presenter binds its requests to the screen's lifecycle through getLifecycleProvider(), or
 * through the hosting activity (getHostActivity(), getHostContext(), getBaseActivity()).
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void dismissLoading();

    void showMessage(String message);

    void showToast(String message);

    void showError(String message);

    void showError(Throwable throwable);

    void showLoadError(Throwable throwable);

    LifecycleProvider<?> getLifecycleProvider();

    RxAppCompatActivity getHostActivity();

    RxAppCompatActivity getHostContext();

    RxAppCompatActivity getBaseActivity();
}
