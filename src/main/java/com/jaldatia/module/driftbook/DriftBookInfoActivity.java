/*
 * Routed screen that hosts DriftBookInfoFragment for the ISBN in its "isbn" extra, which
 * DriftBookFragment's grid clicks supply. initView sets the status bar, a titled toolbar with a
 * slight elevation and then the content fragment.
 */
package com.jaldatia.module.driftbook;

import android.os.Build;

import androidx.appcompat.widget.Toolbar;

import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/DriftBookInfoActivity")
public class DriftBookInfoActivity extends AppBaseActivity {
  @Override
  protected void initView() {
    initStatusBar();
    Toolbar toolbar = NavigationHelper.initToolbar(this, "图书详情");
    if (toolbar != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        toolbar.setElevation(1);
      }
    }
    // A missing extra gives a null ISBN, which is passed on to the fragment unchanged.
    String isbn = getIntent().getStringExtra("isbn");
    setContentFragment(DriftBookInfoFragment.newInstance(isbn));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_drift_book_info;
  }

  @Override
  protected void initData() {

  }
}
