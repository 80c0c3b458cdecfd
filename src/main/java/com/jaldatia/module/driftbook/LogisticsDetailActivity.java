/*
 * Shows the delivery details of one drifted book and lets the current user move it to its next
 * step. initView builds the toolbar and the presenter, reads the driftId extra and wires the
 * buttons. loadData queries the record, and showLogistics (the View2 callback that receives it)
 * fills the views and decides whether the action button appears. Tapping that button opens a
 * dialog chosen by the stored status, and the dialog's answer goes through submitStatus to
 * presenter.saveStatus. onSaveSuccess then reloads the record and posts EventBus events so other
 * screens refresh.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.BindColor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.event.DriftBookWaitReceiveEvent;
import com.jaldatia.event.DriftBookWaitSendEvent;
import com.jaldatia.event.MainEvent;
import com.jaldatia.lib.util.ClipboardUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The route path lets this activity be opened by path. The starting intent must carry the drift id
 * as the string extra named driftId.
 */
@Route(path = "/activity/LogisticsDetailActivity")
public class LogisticsDetailActivity extends AppBaseActivity implements LogisticsContract.View2 {


    /**
     * Drift record id read from the starting intent and sent as the only query parameter by
     * loadData. If the extra is missing, this is null and the query map carries a null value.
     */
    private String                  driftId;
    /**
     * The last record passed to showLogistics, null until the first one arrives. The click handler
     * and onSaveSuccess check it, and submitStatus relies on it being set.
     */
    private DriftBookLogisticsEntity logistics;
    /**
     * Created in initView with this activity as its view. It must exist before loadData or any
     * submit runs.
     */
    private LogisticsContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics_detail;
    }

    /**
     * The order is toolbar, presenter, base view, id from the intent, then the click streams. The
     * click streams use the bound mCopyTv and mOptTv, so view binding must already have happened
     * when this runs.
     */
    @Override
    protected void initView() {
        Toolbar toolbar = NavigationHelper.initToolbar(this, "物流详情");
        // View.setElevation exists only from API 21, hence the version check. On older devices the
        // toolbar stays flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(1);
        }
        presenter = new LogisticsPresenter(this);
        setupBaseView();
        driftId = getIntent().getStringExtra("driftId");
        bindClickListeners();
    }

    /**
     * Each button's clicks arrive through RxView. throttleFirst passes the first click and drops
     * any others in the following second, so a double tap copies or opens a dialog only once. The
     * subscriptions are not stored, which is why the CheckResult lint warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private void bindClickListeners() {
        RxView.clicks(mCopyTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Copies whatever the express number view currently shows. Before
                        // showLogistics sets it, that is the layout's initial text.
                        ClipboardUtils.copyText(mExpressNumberTv.getText().toString());
                        showToast("复制成功");
                    }
                });
        RxView.clicks(mOptTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Nothing happens until a record with a non-empty status has loaded.
                        // Status "2" opens the send-method choice and "3" the receipt
                        // confirmation; any other status ignores the tap. The handler checks only
                        // the status, not the user: who sees the button at all is decided in
                        // showLogistics.
                        if (logistics != null && StringUtils2.isNotEmpty(logistics.getBookStatus())) {
                            if ("2".equals(logistics.getBookStatus())) {
                                //发图书
                                showSendMethodDialog();
                                return;
                            } else if ("3".equals(logistics.getBookStatus())) {
                                showConfirmReceiveDialog();
                                return;

                            }
                        }

                    }
                });

    }

    /**
     * Only the positive button acts. It submits statusCode 4 with tradeMode 0 and no express
     * number.
     */
    private void showConfirmReceiveDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确认已经收到图书吗")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColorRes(R.color.colorTextLight)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitStatus(4, 0, null);
                    }
                })
                .show();
    }

    /**
     * The item position picks the branch. Position 0, the first item, asks for a plain
     * confirmation and submits statusCode 3 with tradeMode 1. Any other position asks for a number
     * and submits statusCode 3 with tradeMode 2 plus that number.
     */
    private void showSendMethodDialog() {
        new MaterialDialog.Builder(this)
                .title("图书发出方式")
                .items(new String[]{"当面给", "快递配送"})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position == 0) {
                            //当面给
                            new MaterialDialog.Builder(LogisticsDetailActivity.this)
                                    .content("确认已当面送出图书")
                                    .positiveText("确定")
                                    .negativeColorRes(R.color.colorTextLight)
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            submitStatus(3, 1, null);
                                        }
                                    })
                                    .show();
                        } else {
                            // The input type restricts the keyboard to digits. The false argument
                            // to input() disallows empty input, so confirming cannot pass an empty
                            // number.
                            new MaterialDialog.Builder(LogisticsDetailActivity.this)
                                    .title("请输入快递单号")
                                    .positiveText("确定")
                                    .negativeColorRes(R.color.colorTextLight)
                                    .negativeText("取消")
                                    .inputType(InputType.TYPE_CLASS_NUMBER)
                                    .input(null, null, false, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                            // The typed text becomes the express number as is; for
                                            // example, typing 12345 submits expressNum "12345".
                                            submitStatus(3, 2, String.valueOf(input));
                                        }
                                    })
                                    .show();
                        }


                    }
                })
                .show();
    }

    /**
     * Builds the save request and hands it to the presenter. Precondition: logistics is non-null,
     * which holds because the only callers are dialog callbacks opened after the click handler
     * checked it. All business values are packed into one JSON string under the key bizParms; a
     * courier send, for example, carries sbookId, statusCode 3, tradeMode 2 and expressNum
     * "12345".
     */
    private void submitStatus(int statusCode, int tradeMode, String expressNum) {

        Map<String, String> params = new HashMap<>(16);

        // A raw Map lets the int codes and the string id share one map before serialisation. The
        // ints are written as JSON numbers, not strings.
        Map biz = new HashMap<>(16);
        biz.put("sbookId", logistics.getSbookId());
        biz.put("statusCode", statusCode);
        biz.put("tradeMode", tradeMode);
        // expressNum is left out entirely when it is null or empty, as on the receipt and
        // face-to-face paths.
        if (StringUtils2.isNotEmpty(expressNum)) {
            biz.put("expressNum", expressNum);
        }
        // The outer map sent to the presenter holds only this one entry.
        params.put("bizParms", JSON.toJSONString(biz));
        presenter.saveStatus(params);


    }

    /**
     * Requests the record for driftId. onSaveSuccess calls it again so the screen reflects the
     * saved status.
     */
    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>(16);
        params.put("driftId", driftId);
        presenter.queryLogistics(params);
    }


    @Override
    public void showLogistics(DriftBookLogisticsEntity entity) {
        // The record is stored first so that the click handlers and onSaveSuccess act on it. Most
        // text views are overwritten only when the new value is non-empty, so an empty value
        // leaves the previous text. The time rows and the send-type row are instead hidden when
        // their value is empty.
        this.logistics = entity;
        if (StringUtils2.isNotEmpty(entity.getBookThumbnailPath())) {
            ImageLoader2.load(mPicIv, entity.getBookThumbnailPath());
        }
        if (StringUtils2.isNotEmpty(entity.getBookStatusText())) {
            mTitleTv.setText(entity.getBookStatusText());
        }
        if (StringUtils2.isNotEmpty(entity.getBookStatusSubText())) {
            mSubTitleTv.setText(entity.getBookStatusSubText());
        }
        if (StringUtils2.isNotEmpty(entity.getStartDatetime())) {
            mSendTimeLl.setVisibility(View.VISIBLE);
            // Times arrive as strings of epoch milliseconds: Long.valueOf parses them and
            // TimeUtils.millis2String formats them with its default pattern. A value that is not a
            // number makes Long.valueOf throw.
            mSendTimeTv.setText(TimeUtils.millis2String(Long.valueOf(entity.getStartDatetime())));
        } else {
            mSendTimeLl.setVisibility(View.GONE);
        }
        if (StringUtils2.isNotEmpty(entity.getRequestDatetime())) {
            mReceiveTimeLl.setVisibility(View.VISIBLE);
            mReceiveTimeTv.setText(TimeUtils.millis2String(Long.valueOf(entity.getRequestDatetime())));
        } else {
            mReceiveTimeLl.setVisibility(View.GONE);
        }
        if (StringUtils2.isNotEmpty(entity.getExpressNum())) {
            mExpressNumberTv.setText(entity.getExpressNum());
        }
        // The send-type row follows its text, while the express-number row follows the code.
        // tradeMode "1" hides it, "2" shows it, and any other non-empty value leaves it as it was.
        if (StringUtils2.isNotEmpty(entity.getTradeModeText())) {
            mSendTypeTv.setText(entity.getTradeModeText());
            mSendTypeLl.setVisibility(View.VISIBLE);
        } else {
            mSendTypeLl.setVisibility(View.GONE);
        }
        if (StringUtils2.isNotEmpty(entity.getTradeMode())) {

            if ("1".equals(entity.getTradeMode())) {
                mExpressNumberLl.setVisibility(View.GONE);
            } else if ("2".equals(entity.getTradeMode())) {
                mExpressNumberLl.setVisibility(View.VISIBLE);
            }

        }
        if (StringUtils2.isNotEmpty(entity.getSendName())) {
            // Name and phone share one TextView: the name in the dark colour at 16sp, a 20px gap,
            // then the phone in the light colour at 14sp. The true argument to setFontSize means
            // the size is in sp.
            mSendNameTv.setText(new SpanUtils().append(entity.getSendName())
                    .setForegroundColor(colorTextDark)
                    .setFontSize(16, true)
                    .appendSpace(20)
                    .append(entity.getSendPhone())
                    .setForegroundColor(colorTextLight)
                    .setFontSize(14, true)
                    .create());
        }
        if (StringUtils2.isNotEmpty(entity.getReceiveName())) {
            mReceiveNameTv.setText(new SpanUtils().append(entity.getReceiveName())
                    .setForegroundColor(colorTextDark)
                    .setFontSize(16, true)
                    .appendSpace(20)
                    .append(entity.getReceivePhone())
                    .setForegroundColor(colorTextLight)
                    .setFontSize(14, true)
                    .create());
        }

        if (StringUtils2.isNotEmpty(entity.getReceiveAddress())) {
            mReceiveAddressTv.setText(entity.getReceiveAddress());
        }

        if (StringUtils2.isNotEmpty(entity.getSendAddress())) {
            mSendAddressTv.setText(entity.getSendAddress());
        }
        if (StringUtils2.isNotEmpty(entity.getReceiveDatetime())) {
            mArriveTimeLl.setVisibility(View.VISIBLE);
            mArriveTimeTv.setText(TimeUtils.millis2String(Long.valueOf(entity.getReceiveDatetime())));
        } else {
            mArriveTimeLl.setVisibility(View.GONE);
        }
        if (StringUtils2.isNotEmpty(entity.getSendDatetime())) {
            mPostTimeLl.setVisibility(View.VISIBLE);
            mPostTimeTv.setText(TimeUtils.millis2String(Long.valueOf(entity.getSendDatetime())));
        } else {
            mPostTimeLl.setVisibility(View.GONE);
        }
        if (StringUtils2.isNotEmpty(entity.getDayNum())) {
            // Counts get a unit suffix: dayNum "7" is shown as "7天", and personNum "3" as "3人".
            mReadDaysTv.setText(entity.getDayNum() + "天");
        }
        if (StringUtils2.isNotEmpty(entity.getPersonNum())) {
            mDriftPersonNumTv.setText(entity.getPersonNum() + "人");
        }

        // The action button is shown in two cases only. Status "2", when the current person id
        // equals the lend person id, gets the label for sending the book. Status "3", when it
        // equals the borrow person id, gets the label for confirming receipt. Any other non-empty
        // status hides the button; with an empty status its visibility is left untouched.
        if (StringUtils2.isNotEmpty(entity.getBookStatus())) {
            if ("2".equals(entity.getBookStatus()) && AppCache.getPersonId2()
                                                             .equals(entity.getLendPersonId())) {
                //发图书
                mOptTv.setVisibility(View.VISIBLE);
                mOptTv.setText("发出图书");
                // Returning here skips the GONE call at the end of the block.
                return;
            } else if ("3".equals(entity.getBookStatus()) && AppCache.getPersonId2()
                                                                      .equals(entity.getBorrowPersonId())) {
                mOptTv.setVisibility(View.VISIBLE);
                mOptTv.setText("确认收到");
                return;
            }
            mOptTv.setVisibility(View.GONE);
        }

    }


    /**
     * Views assigned by the binder class. They are package-visible because that class sets them
     * directly.
     */
    @Bind(R.id.pic_iv)
    ImageView    mPicIv;
    @Bind(R.id.send_icon)
    ImageView    mSendIcon;
    @Bind(R.id.send_name_tv)
    TextView     mSendNameTv;
    @Bind(R.id.send_address_cl)
    ConstraintLayout mSendAddressCl;
    @Bind(R.id.receive_icon)
    ImageView    mReceiveIcon;
    @Bind(R.id.receive_name_tv)
    TextView     mReceiveNameTv;
    @Bind(R.id.receive_address_cl)
    ConstraintLayout mReceiveAddressCl;
    @Bind(R.id.express_number_tv)
    TextView     mExpressNumberTv;
    @Bind(R.id.copy_tv)
    TextView     mCopyTv;
    @Bind(R.id.send_time_tv)
    TextView     mSendTimeTv;
    @Bind(R.id.receive_time_tv)
    TextView     mReceiveTimeTv;
    @Bind(R.id.arrive_time_tv)
    TextView     mArriveTimeTv;
    @Bind(R.id.read_days_tv)
    TextView     mReadDaysTv;
    @Bind(R.id.drift_person_num_tv)
    TextView     mDriftPersonNumTv;
    @Bind(R.id.send_address_tv)
    TextView     mSendAddressTv;
    @Bind(R.id.receive_address_tv)
    TextView     mReceiveAddressTv;
    @Bind(R.id.title_tv)
    TextView     mTitleTv;
    @Bind(R.id.sub_title_tv)
    TextView     mSubTitleTv;
    @Bind(R.id.opt_tv)
    TextView     mOptTv;
    /**
     * Colour ints for the name and phone spans in showLogistics, resolved once per bind.
     */
    @BindColor(R.color.colorTextDark)
    int          colorTextDark;
    @BindColor(R.color.colorTextLight)
    int          colorTextLight;
    @Bind(R.id.express_number_ll)
    LinearLayout mExpressNumberLl;
    @Bind(R.id.send_time_ll)
    LinearLayout mSendTimeLl;
    @Bind(R.id.receive_time_ll)
    LinearLayout mReceiveTimeLl;
    @Bind(R.id.arrive_time_ll)
    LinearLayout mArriveTimeLl;
    @Bind(R.id.read_days_ll)
    LinearLayout mReadDaysLl;
    @Bind(R.id.drift_person_num_ll)
    LinearLayout mDriftPersonNumLl;
    @Bind(R.id.send_type_ll)
    LinearLayout mSendTypeLl;
    @Bind(R.id.send_type_tv)
    TextView     mSendTypeTv;
    @Bind(R.id.post_time_tv)
    TextView     mPostTimeTv;
    @Bind(R.id.post_time_ll)
    LinearLayout mPostTimeLl;

    /**
     * Reloads the record, then posts an event based on the status held in logistics when this
     * runs. "2" posts the wait-send event and "3" the wait-receive event; any other status posts
     * neither.
     */
    @Override
    public void onSaveSuccess() {
        loadData();
        if (logistics != null && StringUtils2.isNotEmpty(logistics.getBookStatus())) {
            if ("2".equals(logistics.getBookStatus())) {

                EventBus.getDefault()
                        .post(new DriftBookWaitSendEvent());
            } else if ("3".equals(logistics.getBookStatus())) {

                EventBus.getDefault()
                        .post(new DriftBookWaitReceiveEvent());
            }
        }
        // Posted on every successful save, whatever the status, so the badge count is refreshed
        // after either action.
        EventBus.getDefault()
                .post(new MainEvent()
                        .setRefreshDriftBookBadgeCount(true));
    }
}
