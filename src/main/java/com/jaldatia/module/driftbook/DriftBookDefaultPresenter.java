/*
 * Passes the given View2 to DriftBookListPresenter's constructor and adds no behaviour of its own.
 */
package com.jaldatia.module.driftbook;

public class DriftBookDefaultPresenter extends DriftBookListPresenter {
    public DriftBookDefaultPresenter(DriftBookContract.View2 view) {
        super(view);
    }
}
