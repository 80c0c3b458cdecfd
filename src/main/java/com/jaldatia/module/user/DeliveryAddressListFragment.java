/*
 * Runs the address list: initView reads the result code, builds the presenter and adapter, and
 * registers with EventBus. loadData asks the presenter for the list, which comes back through
 * showAddressList. A delete goes through a confirm dialog to the presenter, and success triggers a
 * refresh. The EventBus registration made in initView is undone in onDestroyView, so the two must
 * stay paired.
 */
package com.jaldatia.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DeliveryAddressAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.DeliveryAddressEntity;
import com.jaldatia.event.DeliveryAddressListEvent;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The delivery addresses of the list screen. Opened with a result code (a screen picking the
 * address to ship from or to), a tap hands the address back under that code as
 * "DeliveryAddressEntity"; opened without one, a tap opens the address for editing. A long press
 * asks to delete it. The default address of the loaded list is kept in AppCache, where the drift
 * screens look for it.
 */
public class DeliveryAddressListFragment extends BaseFragment implements AddressContract.View {
    private static final String KEY_RESULT_CODE = "resultCode";

    private AddressContract.Presenter presenter;
    private int resultCode;

    /**
     * The result code travels in the arguments, so it survives the fragment being recreated; 0
     * means the screen is not picking.
     */
    public static DeliveryAddressListFragment newInstance(int resultCode) {
        Bundle args = new Bundle();
        args.putInt(KEY_RESULT_CODE, resultCode);
        DeliveryAddressListFragment fragment = new DeliveryAddressListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View view) {
        // Missing arguments count as 0, the mode where a tap opens the editor.
        resultCode = getArguments() == null ? 0 : getArguments().getInt(KEY_RESULT_CODE);
        // loadData and the delete callback both call presenter, so they depend on this having run.
        presenter = new AddressPresenter(this);
        // Registered once per view; a second register without an unregister between them makes
        // EventBus throw.
        EventBus.getDefault().register(this);
        // The whole list comes in one reply, so there is nothing further to load.
        setLoadMoreEnable(false);
        setAdapter(new DeliveryAddressAdapter());
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read at tap time from the adapter's current data, so it matches the
                // row as shown after a refresh.
                DeliveryAddressEntity address = (DeliveryAddressEntity) adapter.getData().get(position);
                // In picking mode the address goes back in the result Intent under the caller's
                // code, and the host activity closes.
                if (resultCode != 0) {
                    Intent data = new Intent();
                    data.putExtra("DeliveryAddressEntity", address);
                    getHostActivity().setResult(resultCode, data);
                    getHostActivity().finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeliveryAddressEntity", address);
                    NavigationHelper.navigateWithBundle("/activity/AddDeliveryAddressActivity", bundle);
                }
            }
        });
        getAdapter().setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Final because the dialog callback, which runs later, reads it.
                final DeliveryAddressEntity address = (DeliveryAddressEntity) adapter.getData().get(position);
                new MaterialDialog.Builder(getHostActivity())
                        .content("确定删除该收货地址吗")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The id is wrapped twice, first as JSON under "id", then that
                                // JSON text under "bizParms"; an id of "7" sends
                                // bizParms={"id":"7"}.
                                Map<String, String> bizParams = new HashMap<>(16);
                                bizParams.put("id", address.getId());
                                Map<String, String> params = new HashMap<>(16);
                                params.put("bizParms", JSON.toJSONString(bizParams));
                                presenter.deleteAddress(params);
                            }
                        }).show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        presenter.loadAddressList();
    }

    @Override
    public void showAddressList(List<DeliveryAddressEntity> list) {
        // list must not be null. The last address whose def is true wins; when none is, the cache
        // is cleared so a default from an older list is not kept.
        DeliveryAddressEntity defaultAddress = null;
        for (DeliveryAddressEntity address : list) {
            if (Boolean.valueOf(address.getDef())) {
                defaultAddress = address;
            }
        }
        if (defaultAddress != null) {
            AppCache.setDefaultDeliveryAddress(defaultAddress);
        } else {
            AppCache.clearDefaultDeliveryAddress();
        }
        // The list's own size is passed as the total, since one reply holds every address.
        setPageData(list, list.size());
    }

    @Override
    public void onDeleteSuccess() {
        showToast("删除成功");
        // The list is reloaded from the presenter rather than the row being removed locally.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeliveryAddressListEvent event) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Unregistering as the view goes stops events from refreshing a list that no longer
        // exists.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
