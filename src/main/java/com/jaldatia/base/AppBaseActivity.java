/*
 * Supplies empty hooks, runs initListeners then loadData after BaseActivity's onCreate, and on
 * destroy dismisses the dialog before onRelease and the base teardown. One LoadingDialog, made on
 * first use, backs every show and hide method. The many alias methods only forward, so the real
 * behaviour lives in showLoading, hideLoading and addFragment.
 */
package com.jaldatia.base;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.view.LoadingDialog;
import com.jaldatia.R;
import com.jaldatia.lib.base.BaseActivity;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * Base of the newer screens. The layout comes from getLayoutId; the hooks run in the order
 * initView, initData, initListeners, loadData, and onRelease runs when the screen is destroyed.
 */
public abstract class AppBaseActivity extends BaseActivity {

    /**
     * Null until the first showLoading, then reused for every later one; hideLoading does nothing
     * while it is null.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before initListeners and loadData, so whatever BaseActivity sets up is ready when
        // they run.
        super.onCreate(savedInstanceState);
        initListeners();
        loadData();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void loadData() {
    }

    protected void onRelease() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog is not left on the window of a destroyed activity;
        // onRelease then runs before super.onDestroy.
        hideLoading();
        onRelease();
        super.onDestroy();
    }

    /** Colours the status bar with the theme's colorPrimaryDark. */
    protected void initStatusBar() {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks colorPrimaryDark, and the bar then
        // keeps its colour; with resolveRefs true, value.data holds the colour itself rather than
        // a reference.
        if (getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, value, true)) {
            getWindow().setStatusBarColor(value.data);
        }
    }

    protected void initBaseView() {
        initStatusBar();
    }

    protected void setupBaseView() {
        initStatusBar();
    }

    protected void initToolbar() {
        initStatusBar();
    }

    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Adds the fragment to the layout's fragment_container. */
    protected void addFragment(Fragment fragment) {
        // add, not replace: each call stacks another fragment in fragment_container. commit runs
        // asynchronously, and it throws IllegalStateException once the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    /**
     * Like setContentFragment and showFragment, this only forwards to addFragment, so it stacks
     * fragments too.
     */
    protected void loadFragment(Fragment fragment) {
        addFragment(fragment);
    }

    protected void setContentFragment(Fragment fragment) {
        addFragment(fragment);
    }

    protected void showFragment(Fragment fragment) {
        addFragment(fragment);
    }

    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    public AppBaseActivity getActivity() {
        return this;
    }

    public AppBaseActivity getHostActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showLoading() {
        showLoading("", false);
    }

    public void showLoading(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Both values are set on every call, so a reused dialog never keeps the text or cancel
        // setting of the previous showing.
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void showProgress() {
        showLoading();
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        showLoading(message, cancelable);
    }

    public void hideLoading() {
        // The two checks make this a no-op before any show or when the dialog is already hidden,
        // so repeated calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }
}
