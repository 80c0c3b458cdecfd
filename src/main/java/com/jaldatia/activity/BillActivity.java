package com.jaldatia.activity;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaldatia.R;
import com.jaldatia.adapter.BillFilterAdapter;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.BillFilterEntity;
import com.jaldatia.event.BillEvent;
import com.jaldatia.fragment.BillFragment;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The wallet's bill: hosts BillFragment, and its filter menu picks all, income or spending; the
 * position picked is the BillEvent type that the fragment filters by.
 */
@Route(path = "/activity/BillActivity")
public class BillActivity extends AppBaseActivity {
    private static final String[] FILTERS = {"全部", "收入", "支出"};
    private final List<BillFilterEntity> filters = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "账单");
        for (String title : FILTERS) {
            BillFilterEntity entity = new BillFilterEntity();
            entity.setTitle(title);
            entity.setCheck(filters.isEmpty());
            filters.add(entity);
        }
        addFragment(BillFragment.newInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bill, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.bill_filter) {
            showFilterDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFilterDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bill_filter, null);
        RecyclerView recyclerView = view.findViewById(R.id.bill_filter_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BillFilterAdapter adapter = new BillFilterAdapter(R.layout.item_bill_filter);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(filters);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                for (int j = 0; j < filters.size(); j++) {
                    filters.get(j).setCheck(j == i);
                }
                dialog.dismiss();
                EventBus.getDefault().post(new BillEvent(i));
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
