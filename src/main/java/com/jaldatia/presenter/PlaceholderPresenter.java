/*
 * Satisfies FootprintContract.Presenter without doing any work: refresh ignores its params and
 * never calls back into the stored view.
 */
package com.jaldatia.presenter;

import com.jaldatia.contract.FootprintContract;

import java.util.Map;

/**
 * 空实现
 */

public class PlaceholderPresenter implements FootprintContract.Presenter {
    private FootprintContract.View view;

    public PlaceholderPresenter(FootprintContract.View view) {
        this.view = view;
    }

    /**
     * Returns immediately for any params, including null, so a view waiting for a callback never
     * gets one.
     */
    @Override
    public void refresh(Map<String, String> params) {

    }
}
