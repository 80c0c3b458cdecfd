/*
 * Screen that lists delivery addresses. It sets up the toolbar, shows DeliveryAddressListFragment
 * with the caller's resultCode extra, and offers a menu action that opens the add-address form by
 * route.
 */
package com.jaldatia.module.user;

import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/DeliveryAddressListActivity")
public class DeliveryAddressListActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_address_list;
    }

    @Override
    protected void initData() {
        NavigationHelper.initToolbar(this,"收货地址");
        // A missing resultCode extra becomes 0.
        showFragment(DeliveryAddressListFragment.newInstance(getIntent().getIntExtra("resultCode",0)));
    }

    @Override
    protected void initView() {
        setupBaseView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delivery_address, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_address) {
            // The path matches the @Route on AddDeliveryAddressActivity, and only the path is
            // passed here.
            NavigationHelper.navigate("/activity/AddDeliveryAddressActivity");
        }
        return super.onOptionsItemSelected(item);
    }
}
