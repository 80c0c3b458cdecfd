/*
 * A form that publishes a book for drifting. It reads the book from the "DriftBookInfoEntity"
 * extra and needs a delivery address, taken from the cached default or picked on the address list
 * screen. It also checks that a person count and day count were entered. On submit it sends
 * statusCode 1 with the address and counts, plus a recommendation comment, through
 * SaveStatusPresenter. When the save succeeds, onSaveSuccess posts a DriftBookEvent and moves on
 * to the book's info screen.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SpanUtils;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.DeliveryAddressEntity;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.event.DriftBookEvent;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/FirstDriftActivity")
public class FirstDriftActivity extends AppBaseActivity implements SaveStatusContract.View2 {
    @Bind(R.id.address_cl)
    ConstraintLayout mAddressCl;
    @Bind(R.id.username_tv)
    TextView mUsernameTv;
    @Bind(R.id.phone_tv)
    TextView mPhoneTv;
    @Bind(R.id.address_tv)
    TextView mAddressTv;
    @Bind(R.id.borrow_people_num_et)
    EditText mBorrowPeopleNumEt;
    @Bind(R.id.borrow_days_et)
    EditText mBorrowDaysEt;
    @Bind(R.id.drift_comment_et)
    EditText mDriftCommentEt;
    @Bind(R.id.save_tv)
    TextView mSaveTv;
    /**
     * Stays null until a default address exists or one is picked. submitDrift refuses to send
     * while it is null.
     */
    private DeliveryAddressEntity address;
    private SaveStatusContract.Presenter presenter;
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        initStatusBar();
        presenter = new SaveStatusPresenter(this);
        // The book extra must be present, because its title is read on the next line and later its
        // ids are read too.
        driftBookInfo = (DriftBookInfoEntity) getIntent().getSerializableExtra("DriftBookInfoEntity");
        Toolbar toolbar = NavigationHelper.initToolbarWithSubtitle(this, "漂书设置", driftBookInfo.getTitle());

        // View elevation needs API 21 or higher, so older devices keep a flat toolbar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(1.0F);
        }

        address = AppCache.getDefaultDeliveryAddress();
        // With no default address, the dialog offers to open the address list or to close the
        // screen. Tapping outside cannot dismiss it.
        if (address == null) {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("请添加收货地址")
                    .canceledOnTouchOutside(false)
                    .positiveText("去添加")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openAddressList();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            showAddress(address);
        }

        // Clicks are bound on both branches, so the address area can still be tapped after the
        // dialog.
        bindClickEvents();
    }



    /**
     * throttleFirst drops repeat taps for one second after each accepted tap, so a quick double
     * tap submits only once. The subscriptions are never disposed, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    private void bindClickEvents() {
        com.jakewharton.rxbinding2.view.RxView.clicks(mAddressCl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        openAddressList();
                    }
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mSaveTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submitDrift();
                    }
                });
    }

    private void openAddressList() {
        Bundle bundle = new Bundle();
        // The list is told to reply with result code 3, and onActivityResult accepts only request
        // 1 with result 3.
        bundle.putInt("resultCode", 3);
        NavigationHelper.navigateForResult(this, "/activity/DeliveryAddressListActivity", bundle, 1);
    }

    /**
     * Checks run in order (address, then person count, then days) and stop at the first one that
     * fails with a toast. The comment is optional and may be sent empty.
     */
    private void submitDrift() {
        if (address == null) {
            showToast("请选择发货地址");
            return;
        }
        String borrowPeole = mBorrowPeopleNumEt.getText().toString().trim();
        if (StringUtils2.isEmpty(borrowPeole)) {
            showToast("请填写总共转借的人数");
            return;
        }
        String borrowDays = mBorrowDaysEt.getText().toString().trim();
        if (StringUtils2.isEmpty(borrowDays)) {
            showToast("请填写每个人可以阅读的天数");
            return;
        }
        String comment = mDriftCommentEt.getText().toString().trim();

        Map<String, String> params = new HashMap<>(16);
        Map<String, Object> bizParams = new HashMap<>(16);

        bizParams.put("sbookId", driftBookInfo.getSbookId());
        bizParams.put("isbn", driftBookInfo.getIsbn());
        bizParams.put("statusCode", 1);
        bizParams.put("addrId", address.getId());
        // Both counts are sent as the trimmed strings that were typed, not as numbers; an entry of
        // " 5 " is sent as "5".
        bizParams.put("dayNum", borrowDays);
        bizParams.put("personNum", borrowPeole);
        bizParams.put("pubAddress", formatAddress(address));

        params.put("bizParms", JSON.toJSONString(bizParams));

        Map<String, Object> recommendParams = new HashMap<>(16);
        recommendParams.put("content", comment);

        // The request carries two separate JSON strings: the status change under "bizParms" and
        // the comment under "recommend".
        params.put("recommend", JSON.toJSONString(recommendParams));
        presenter.saveStatus(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_drift;
    }
    /**
     * Set in initData from the intent and read again when submitting and after saving.
     */
    private DriftBookInfoEntity driftBookInfo;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the extra is missing, address becomes null. showAddress then changes nothing, and
        // submitting asks for an address again.
        if (requestCode == 1 && resultCode == 3) {
            address = (DeliveryAddressEntity) data.getSerializableExtra("DeliveryAddressEntity");
            showAddress(address);
        }
    }

    private void showAddress(DeliveryAddressEntity address) {
        // Empty name or phone fields keep whatever text the views already show.
        if (address != null) {

            if (StringUtils2.isNotEmpty(address.getReceiveName())) {
                mUsernameTv.setText("收货人：" + address.getReceiveName());
            }

            if (StringUtils2.isNotEmpty(address.getPhone())) {
                mPhoneTv.setText(address.getPhone());
            }

            mAddressTv.setText("收货地址：" + formatAddress(address));
        }
    }

    /**
     * Joins the non-empty parts with no separator: province, city, county, town, then the street
     * address. Parts "A", "B", "" and "C 1" give "ABC 1". toString drops any span styling, so the
     * result is plain text.
     */
    private String formatAddress(DeliveryAddressEntity address) {
        SpanUtils spanUtils = new SpanUtils();


        if (StringUtils2.isNotEmpty(address.getProvName())) {
            spanUtils.append(address.getProvName());
        }

        if (StringUtils2.isNotEmpty(address.getCityName())) {
            spanUtils.append(address.getCityName());
        }

        if (StringUtils2.isNotEmpty(address.getCountyName())) {
            spanUtils.append(address.getCountyName());
        }

        if (StringUtils2.isNotEmpty(address.getTownName())) {
            spanUtils.append(address.getTownName());
        }

        if (StringUtils2.isNotEmpty(address.getAddress())) {
            spanUtils.append(address.getAddress());
        }

        return spanUtils.create().toString();
    }

    /**
     * Called by the presenter after the save succeeds. The event lets listening screens reload
     * before the book's info screen opens with its isbn.
     */
    @Override
    public void onSaveSuccess() {
        showToast("发布成功");
        EventBus.getDefault().post(new DriftBookEvent());
        Bundle bundle = new Bundle();
        bundle.putString("isbn", driftBookInfo.getIsbn());
        NavigationHelper.navigateAndFinishOnCallback(this, "/activity/DriftBookInfoActivity", bundle, true);
    }
}
