/*
 * Provides the activity_publish_drift_book layout for an activity whose initView and initData
 * hooks are empty.
 */
package com.jaldatia.module.driftbook;

import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;

public class PublishDriftBookActivity extends AppBaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_drift_book;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }
}
