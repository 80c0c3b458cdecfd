/*
 * Collects a borrow request for one drift book. initData reads the book entity and separate title
 * and author extras from the intent, then takes the default delivery address from AppCache and
 * either shows it or asks the user to add one. Tapping the address row opens the address list for
 * a result that replaces deliveryAddress. Tapping save packs driftId, addrId and the typed comment
 * into bizParms JSON for the presenter. On success, the drift dynamic page opens.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SpanUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.DeliveryAddressEntity;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/activity/ReceiveApplyActivity")
public class ReceiveApplyActivity extends AppBaseActivity implements BorrowContract.BorrowView {

    @Bind(R.id.address_cl)
    ConstraintLayout mAddressCl;
    @Bind(R.id.username_tv)
    TextView mUsernameTv;
    @Bind(R.id.phone_tv)
    TextView mPhoneTv;
    @Bind(R.id.address_tv)
    TextView mAddressTv;
    @Bind(R.id.book_name_tv)
    TextView mBookNameTv;
    @Bind(R.id.book_author_tv)
    TextView mBookAuthorTv;
    @Bind(R.id.borrow_days_tv)
    TextView mBorrowDaysTv;
    @Bind(R.id.drift_comment_et)
    EditText mDriftCommentEt;
    @Bind(R.id.save_receive_apply_tv)
    TextView mSaveReceiveApplyTv;

    /**
     * Set from the intent in initData. showBookInfo skips everything when it is null, and
     * submitApply reads its driftId.
     */
    private DriftBookEntity driftBookEntity;
    /**
     * Read from their own intent extras, not from driftBookEntity, and shown only when non-empty.
     */
    private String bookAuthor, bookTitle;
    /**
     * Starts as the cached default address and is replaced by any address returned from the list
     * screen. While it is null, submitApply only shows a toast.
     */
    private DeliveryAddressEntity deliveryAddress;

    private BorrowContract.BorrowPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_apply;
    }

    /**
     * All setup happens in initData instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        initBaseView();

        // The presenter must exist before bindClicks, because a save click calls it.
        presenter = new BorrowPresenterImpl(this);
        NavigationHelper.initToolbar(this, "接漂申请");

        Intent intent = getIntent();
        driftBookEntity = (DriftBookEntity) intent.getSerializableExtra("DriftBookEntity");
        bookTitle = intent.getStringExtra("bookTitle");
        bookAuthor = intent.getStringExtra("bookAuthor");

        deliveryAddress = AppCache.getDefaultDeliveryAddress();

        // Touching outside the dialog does not close it, so the user must either open the address
        // list or leave the screen. The book info and click bindings below are still set up behind
        // it.
        if (deliveryAddress == null) {
            new MaterialDialog.Builder(ReceiveApplyActivity.this)
                    .title("提示")
                    .content("收货地址不能为空")
                    .positiveText("去添加")
                    .negativeText("取消")
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openAddressList();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    }).show();
        } else
            showAddress(deliveryAddress);

        showBookInfo();

        bindClicks();
    }

    private void showBookInfo() {
        // Title and author come from separate extras but are skipped too when the entity is
        // missing. Empty values leave the layout's own text, and a day count of "30" shows as
        // 借阅天数：30天.
        if (driftBookEntity == null) return;
        if (StringUtils2.isNotEmpty(bookTitle)) mBookNameTv.setText("书名：" + bookTitle);
        if (StringUtils2.isNotEmpty(bookAuthor)) mBookAuthorTv.setText("作者：" + bookAuthor);
        if (StringUtils2.isNotEmpty(driftBookEntity.getDayNum()))
            mBorrowDaysTv.setText("借阅天数：" + driftBookEntity.getDayNum() + "天");
    }

    /**
     * throttleFirst passes the first click and drops others within the next second, so a quick
     * double tap opens one address list or sends one request. The returned Disposables are not
     * stored.
     */
    @SuppressLint("CheckResult")
    private void bindClicks() {
        RxView.clicks(mAddressCl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        openAddressList();
                    }
                });
        RxView.clicks(mSaveReceiveApplyTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submitApply();
                    }
                });
    }

    /**
     * The address check must come first because addrId is read from deliveryAddress below. The
     * comment may be an empty string and is sent as typed.
     */
    private void submitApply() {
        if (deliveryAddress == null) {
            showToast("请选择发货地址");
            return;
        }

        String content = mDriftCommentEt.getText().toString();

        Map<String, String> postBody = new HashMap<>(16);

        //bizParms
        Map map = new HashMap<>(16);
        map.put("driftId", driftBookEntity.getDriftId());
        map.put("addrId", deliveryAddress.getId());
        map.put("content", content);
        postBody.put("bizParms", JSON.toJSONString(map));

        presenter.addBorrowRequest(postBody);
    }

    /**
     * Request code 1 and the resultCode 2 in the bundle must match the checks in onActivityResult,
     * or the chosen address is ignored.
     */
    private void openAddressList() {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 2);
        NavigationHelper.navigateForResult(ReceiveApplyActivity.this, "/activity/DeliveryAddressListActivity", bundle, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code, such as a cancelled list screen, leaves the current
        // address unchanged.
        if (requestCode == 1 &&
                resultCode == 2) {
            deliveryAddress = (DeliveryAddressEntity) data.getSerializableExtra("DeliveryAddressEntity");
            showAddress(deliveryAddress);
        }
    }


    private void showAddress(DeliveryAddressEntity deliveryAddressEntity) {
        // A null address changes nothing. The phone is shown without a label, and the address line
        // is always set, even when every part is empty.
        if (deliveryAddressEntity != null) {
            if (StringUtils2.isNotEmpty(deliveryAddressEntity.getReceiveName()))
                mUsernameTv.setText("收货人：" + deliveryAddressEntity.getReceiveName());

            if (StringUtils2.isNotEmpty(deliveryAddressEntity.getPhone()))
                mPhoneTv.setText(deliveryAddressEntity.getPhone());

            mAddressTv.setText("收货地址：" + buildAddressText(deliveryAddressEntity));
        }
    }

    private String buildAddressText(DeliveryAddressEntity deliveryAddressEntity) {
        // Non-empty parts are joined in the order province, city, county, town, street, with no
        // separators. For example, province A, an empty city and street B give AB. toString keeps
        // only the text of the built spannable.
        SpanUtils spanUtils = new SpanUtils();
        if (StringUtils2.isNotEmpty(deliveryAddressEntity.getProvName()))
            spanUtils.append(deliveryAddressEntity.getProvName());

        if (StringUtils2.isNotEmpty(deliveryAddressEntity.getCityName()))
            spanUtils.append(deliveryAddressEntity.getCityName());

        if (StringUtils2.isNotEmpty(deliveryAddressEntity.getCountyName()))
            spanUtils.append(deliveryAddressEntity.getCountyName());

        if (StringUtils2.isNotEmpty(deliveryAddressEntity.getTownName()))
            spanUtils.append(deliveryAddressEntity.getTownName());

        if (StringUtils2.isNotEmpty(deliveryAddressEntity.getAddress()))
            spanUtils.append(deliveryAddressEntity.getAddress());

        return spanUtils.create().toString();
    }

    @Override
    public void showBorrowSuccess() {
        // Passes currentPage 1 to the dynamic page route. This screen closes through
        // navigateAndFinishOnCallback, not through a direct finish() here.
        showToast("申请成功");
        //回到动态页
        Bundle bundle = new Bundle();
        bundle.putInt("currentPage", 1);
        NavigationHelper.navigateAndFinishOnCallback(ReceiveApplyActivity.this, "/activity/DriftBookDynamicActivity", bundle, true);
    }
}
