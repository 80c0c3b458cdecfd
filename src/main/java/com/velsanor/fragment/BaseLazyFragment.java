/*
 * Defers data loading until the fragment is both visible to the user and has a view.
 * setUserVisibleHint and onActivityCreated each set userVisible and call onUserVisible, which runs
 * the subclass's loadData; either callback can arrive first.
 */
package com.velsanor.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()){
            userVisible = true;
            // The hint can arrive before the view exists; onActivityCreated then does the load
            // instead.
            if (getView() != null) {
                onUserVisible();
            }
        }else {
            userVisible = false;
            onUserInvisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where the hint was set first, while getView() was still null.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        }
    }

    protected void onUserVisible() {
        loadData();
    }
    /**
     * 用户不可见执行
     * */
    private void onUserInvisible() {
        //do nothing
    }
    /**
     * Runs each time the fragment becomes visible, not just once.
     */
    protected abstract void loadData();
}
