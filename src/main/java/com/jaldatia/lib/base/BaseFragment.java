/*
 * Base fragment that keeps one inflated root view, binds ButterKnife to it, and runs loadData
 * either as soon as the view is created or, in lazy mode, once the view exists and the fragment is
 * visible. onViewCreated, setUserVisibleHint and tryLazyLoad share the viewCreated, visibleToUser
 * and needLoad flags, so a lazy load fires on whichever of view creation or visibility comes last.
 * It also offers a reused loading dialog, short toasts and host-activity accessors.
 */
package com.jaldatia.lib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.app.view.LoadingDialog;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {
    private View rootView;
    private boolean viewCreated = false;
    private boolean visibleToUser = false;
    private boolean needLoad = true;
    private boolean lazyMode = false; //默认的加载模式是立即加载，不是延迟加载
    private FragmentCallback callback;
    private LoadingDialog loadingDialog;

    protected abstract void loadData(); //加载数据
    protected abstract int getLayoutId();
    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated only once. When the view is recreated, the same root is returned,
        // bound again and passed again to initView.
        if (rootView == null)
            rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // setLazyMode takes effect only if called before this point. In immediate mode loadData
        // runs on every view creation, not just the first.
        if (lazyMode) {
            tryLazyLoad();
        } else {
            loadData();
            needLoad = false;
        }
    }

    private void tryLazyLoad() {
        // A lazy load happens at most once, because needLoad is set false here and nothing in this
        // class sets it back.
        if (viewCreated && needLoad && visibleToUser) {
            loadData();
            needLoad = false;
        }
    }

    public void setLazyMode(boolean lazy) {
        this.lazyMode = lazy;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    public boolean isNeedLoad() {
        return needLoad;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public FragmentCallback getCallback() {
        return callback;
    }

    /**
     * The cast throws ClassCastException when the host is not an RxAppCompatActivity, and gives
     * null while the fragment is detached.
     */
    public RxAppCompatActivity getHostActivity() {
        return (RxAppCompatActivity) getActivity();
    }

    public RxAppCompatActivity getHostContext() {
        return getHostActivity();
    }

    public RxAppCompatActivity getHoldingActivity() {
        return getHostActivity();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showLoading() {
        showLoading("", false);
    }

    /**
     * The dialog is created on first use with the current activity and reused after that; message
     * and cancelable are applied again on every call.
     */
    public void showLoading(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public interface FragmentCallback {
        void onReady(Bundle args);
    }
}
