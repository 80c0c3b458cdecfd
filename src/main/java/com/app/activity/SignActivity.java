/*
 * Shows the current person's roll-call list and lets them sign in when the beacon tied to an entry
 * was found by a Bluetooth LE scan. On start it requests location and phone permissions, makes
 * sure Bluetooth is on, scans for five seconds and keeps the found addresses, colons removed, in
 * bleMacs. Meanwhile the list is fetched, parsed into rollcallList and shown by SignListAdapter,
 * with nearby unsigned entries moved to the top on each load. Tapping a row checks the beacon, may
 * ask for confirmation or a retry through delayed Handler messages, then posts the sign-in, after
 * which the list is reloaded.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.LogUtil;
import com.app.tools.util.ToastUtil;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.database.bean.PeiZhiInfo;
import com.google.gson.Gson;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.AppCache;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the screen state: the fetched entries, the scanned beacon addresses, and at
 * most one message dialog and one roll-call dialog at a time, each tracked by its field so a
 * second show call is ignored while one is open.
 */
@Deprecated
public class SignActivity extends AppBaseActivity {
    private SignListAdapter signAdapter;
    private AlertDialog messageDialog;
    private AlertDialog rollcallDialog;
    /**
     * Entries from the last successful list response, refilled in place so the adapter, which
     * reads it by position, sees the new contents after notifyDataSetChanged.
     */
    private List<PeiZhiInfo.ListEntity> rollcallList=new ArrayList<>();
    /**
     * Handler driving the delayed steps of a sign-in: what 1 replaces the waiting dialog with the
     * retry prompt, what 4 re-checks whether the entry's beacon is among the scanned addresses,
     * and what 6 submits after the early-leave confirmation. Each message carries the
     * PeiZhiInfo.ListEntity it concerns in obj. Returning false lets the Handler fall through to
     * its own handleMessage.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                PeiZhiInfo.ListEntity temp = (PeiZhiInfo.ListEntity) msg.obj;
                // The waiting dialog is cleared first because showMessageDialog ignores calls
                // while another message dialog is open.
                dismissMessageDialog();
                showMessageDialog("查不到Ibeacon,点击确定重试!", temp);
            }else if(msg.what==3){
                if(signAdapter!=null)
                    signAdapter.notifyDataSetChanged();
            }else if(msg.what==4){
                PeiZhiInfo.ListEntity temp = (PeiZhiInfo.ListEntity) msg.obj;//再去查询一次
                String ibconId = temp.getIbconId();
                for (String bleMac : bleMacs) {
                    // Compares against the entry's ibconId as a plain hex string, e.g. a scanned
                    // AA:BB:CC:DD:EE:FF matches ibconId AABBCCDDEEFF.
                    if (bleMac.replace(":", "").equals(ibconId)) {
                        submitRollcall(temp.getRcId(), "1");
                        return false;
                    }
                }
                // No match this time: the retry prompt comes back, and its OK button schedules
                // another what 4 check, so the loop repeats until a match or cancel.
                dismissMessageDialog();
               showMessageDialog("查不到Ibeacon,点击确定重试!", temp);
                return false;
            }else if (msg.what == 6) {
               PeiZhiInfo.ListEntity temp = (PeiZhiInfo.ListEntity) msg.obj;
               submitRollcall(temp.getRcId(), "1");//直接点名
           }
            return false;
        }
    });
    private TextView    emptyView;
    private Context     context;
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign2;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        checkPermissions();
        context = this;
        initTopBar();
        initViews();
        loadRollcallList(null);
    }

    /**
     * Location and phone permissions are asked for together; granting leads to the Bluetooth
     * check, denial shows a dialog whose negative button closes the screen. The phone permission
     * also covers the IMEI read in submitRollcall.
     */
    private void checkPermissions() {
        PermissionUtils.permission(PermissionConstants.LOCATION, PermissionConstants.PHONE)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        checkBluetooth();
                    }

                    @Override
                    public void onDenied() {
                        AddBookDialogs.createPermissionDialog(SignActivity.this)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }).request();
    }
    /**
     * Scans at once if the default adapter exists and is on; otherwise offers to turn it on or, on
     * cancel, closes the screen. A device without Bluetooth gets the same dialog, and its enable
     * button then only starts the timer.
     */
    private void checkBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            scanBleDevices();
        } else {
            new MaterialDialog.Builder(this)
                    .content("该手机未开启蓝牙功能，部份功能不可用")
                    .positiveText("开启")
                    .negativeText("取消")
                    .negativeColorRes(R.color.colorTextLight)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Re-checked because the dialog is also shown when adapter is null.
                            if (adapter != null && !adapter.isEnabled()) {
                                adapter.enable();
                            }
                            // Waits one second, emitted on the io scheduler and delivered on the
                            // main thread, so the scan starts after the enable request; the timer
                            // emits a single 0L, which accept casts to Long.
                            Observable.timer(1, TimeUnit.SECONDS).compose(RxSchedulers.ioToMain())
                                    .subscribe(new Consumer(){


                                        @Override
                                        public void accept(Object aLong) throws Exception {
                                            onTimerTick((Long) aLong);

                                        }

                                        public void onTimerTick(Long temp) throws Exception {
                                            scanBleDevices();
                                        }
                                    });
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        }
    }
    /**
     * Configures a five-second scan without auto-connect and starts it; results are used only in
     * onScanFinished, which appends each address to bleMacs and refreshes the rows so their nearby
     * tags appear.
     */
    private void scanBleDevices() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(5000)  // 扫描超时时间

                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onScanFinished(List<BleDevice> vList) {
                dismissLoadingDialog();
                if (CollectionUtils.isNotEmpty(vList)) {
                    for (BleDevice vBleDevice : vList) {
                        LogUtil.e(getClass().getSimpleName(), " BlueDeviceMac " + vBleDevice.getMac());
                        // Colons are removed so the value compares directly to an entry's ibconId;
                        // repeated scans append again, so one address may appear more than once,
                        // which the equality loops tolerate.
                        final String mac = vBleDevice.getMac().replaceAll(":", "");
                        bleMacs.add(mac);
                    }
                    signAdapter.notifyDataSetChanged();
                } else {
                    new MaterialDialog.Builder(SignActivity.this)
                            .content("没有搜索到定位设备，是否重新扫描？")
                            .cancelable(false)
                            .positiveText("确定")
                            .negativeText("取消")
                            .negativeColorRes(R.color.colorTextLight)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    scanBleDevices();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onScanStarted(boolean vIsScanning) {
                if (vIsScanning) {
                    showLoadingDialog("正在扫描定位设备...", false);
                }
            }

            @Override
            public void onScanning(BleDevice vBleDevice) {
            }
        });
    }
    /**
     * Binds the adapter to the list view and puts a loading text in the empty view until the first
     * response decides its visibility.
     */
    private void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_null);

        ListView signList = (ListView) findViewById(R.id.sign_listView);
        signAdapter = new SignListAdapter();
        signList.setAdapter(signAdapter);
        emptyView.setText("加载中。。。");
    }
    /**
     * Fetches the person's roll-call entries and refreshes the list. message, when not null or
     * empty, is shown in a dialog once the request ends, on success or failure; submitRollcall
     * passes the server's success text here so it appears over the refreshed list.
     */
    public void loadRollcallList(final String message) {
        HashMap<String, String> params = new HashMap<>();
      params.put("personId", AppCache.getPersonId2());
        // Only personId is sent; this local params map shadows the field of the same name.
        HttpHelper.request(this, "https://api.rollcall.example/userCenter/API/v3/rollcall/findRollcallByPersonId.do", params, new StringCallback() {
            @Override
            public void onResponse(Object vObj) {
                handleResponse((String) vObj);
            }

            @Override
            public void onErrorResponse(VolleyError vError) {
                // On failure the old rows stay in rollcallList, but the empty view is shown with
                // the busy text.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.server_is_busy);
                if (message!=null&&!message.isEmpty())
                    showMessageDialog(message,null);
            }

            // A non-empty body is parsed with Gson; only errcode 0 replaces the list, any other
            // code leaves the shown rows as they were.
            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    PeiZhiInfo peizhiInfo = new Gson().fromJson(response, PeiZhiInfo.class);
                    if (peizhiInfo.getErrcode() == 0) {
                        rollcallList.clear();
                        final List<PeiZhiInfo.ListEntity> list =peizhiInfo.getList();
                            rollcallList.addAll(list);
                        try {
                            // Moves each unsigned entry whose beacon was scanned to the front. For
                            // [A, B, C] with only C unsigned and nearby, at i = 2 C is removed and
                            // reinserted at 0, giving [C, A, B]. Any exception inside, such as
                            // from a null sign flag, is caught and logged, and the list keeps the
                            // order reached so far.
                            for (int i = 0; i < rollcallList.size(); i++) {
                                PeiZhiInfo.ListEntity listEntity =rollcallList.get(i);
                                if (listEntity.getSignFlag().equals("0")) {//未签到
                                    String ibconId = listEntity.getIbconId();
                                    for (String bleMac : bleMacs) {
                                        if (bleMac.replace(":", "").equals(ibconId)) {
                                            PeiZhiInfo.ListEntity temp = rollcallList.remove(i);
                                            rollcallList.add(0, temp);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The empty view shows only when the parsed list is empty; otherwise it is
                        // hidden.
                        if (rollcallList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("没有搜索到可签到相关主题,请再试一次");
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                            signAdapter.notifyDataSetChanged();
                    }
                  }
                // Reached for an empty body and for any errcode, so the passed message is still
                // shown when the list was not replaced.
                if (message!=null&&!message.isEmpty())
                    showMessageDialog(message,null);
            }
        });
    }
    /**
     * Renders rollcallList rows; getItem returns null and getItemId 0 because each row reads its
     * entry by position straight from rollcallList.
     */
    class SignListAdapter extends BaseAdapter {
        @Override
        public int getCount() { return rollcallList.size(); }
        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }
        @Override
        public View getView(int index, View view, ViewGroup parent) {
            // Inflates the row layout only when there is no recycled view; BaseViewHolder.get then
            // finds each child by id.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.signlist_item, null);
            }
            ConstraintLayout rlList = (ConstraintLayout) BaseViewHolder.get(view, R.id.rel_sign_list);
            ImageView imgIcon = (ImageView) BaseViewHolder.get(view, R.id.img_sign_list);
            TextView tvName = (TextView) BaseViewHolder.get(view, R.id.tv_sign_list);
            TextView tvTime = (TextView) BaseViewHolder.get(view, R.id.tv_dianming_createtime);
            TextView tvCretateUser = (TextView) BaseViewHolder.get(view, R.id.tv_dianming_createname);
            TextView tvCretateName = (TextView) BaseViewHolder.get(view, R.id.tv_shake_name);
            TextView tvFlag = (TextView) BaseViewHolder.get(view, R.id.tv_shake_flag);
            TextView tvAddr = (TextView) BaseViewHolder.get(view, R.id.tv_shake_addr);
            final PeiZhiInfo.ListEntity listEntity =rollcallList.get(index);
            // Hidden first on every call because the row view may be recycled; it is shown again
            // only when the entry's ibconId matches a scanned address.
            tvAddr.setVisibility(View.GONE);
            if (bleMacs != null && bleMacs.size() > 0) {
                String ibconId = listEntity.getIbconId();
                if (ibconId != null) {
                    for (String bleMac : bleMacs) {
                        if (bleMac.replace(":","").equals(ibconId)) {
                            tvAddr.setVisibility(View.VISIBLE);
                            tvAddr.setText("在附近");
                            break;
                        }
                    }
                }
            }
            // rcType picks the icon and row colour; any value other than "1" or "2", and an empty
            // one, gets the same style as the ordinary case.
            if (!DataUtil.isEmpty(listEntity.getRcType())) {
                if (listEntity.getRcType().equals("1")) {//课程
                    imgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_dianming_kecheng));
                    rlList.setBackgroundColor(getResources().getColor(R.color.rel_kc_colors));
                } else if (listEntity.getRcType().equals("2")) {//宿舍
                    imgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_dianming_sushe));
                    rlList.setBackgroundColor(getResources().getColor(R.color.rel_ss_colors));
                } else {//普通活动
                    imgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_dianming_huodong));
                    rlList.setBackgroundColor(getResources().getColor(R.color.rel_hd_colors));
                }
            } else {//为空,设为普通活动
                imgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_dianming_huodong));
                rlList.setBackgroundColor(getResources().getColor(R.color.rel_hd_colors));
            }
            tvName.setText(listEntity.getRcName());

            // Both names present gives "user/real", one present gives just that one, neither gives
            // an empty text.
            if (DataUtil.isEmpty(listEntity.getCreateUserName())
                    && DataUtil.isEmpty(listEntity.getCreateRealName())) {
                tvCretateName.setText("");
            } else {
                if (!DataUtil.isEmpty(listEntity.getCreateUserName())
                        && !DataUtil.isEmpty(listEntity.getCreateRealName())) {
                    tvCretateName.setText(listEntity.getCreateUserName() + "/" + listEntity.getCreateRealName());
                } else if (!DataUtil.isEmpty(listEntity.getCreateUserName())) {
                    tvCretateName.setText(listEntity.getCreateUserName());
                } else if (!DataUtil.isEmpty(listEntity.getCreateRealName())) {
                    tvCretateName.setText(listEntity.getCreateRealName());
                }
            }
            // Start times are formatted in device local time to the minute; a courseStart of 0
            // leaves tvTime untouched.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (listEntity.getCreateUserName() != null && !listEntity.getCreateUserName().isEmpty()) {
                tvCretateUser.setText("发起用户:" + listEntity.getCreateUserName());
            } else {
                tvCretateUser.setText("发起用户:");
            }
            String temp = "";
            // For courses ("1") the prefix depends on isStandard, choosing between the two
            // class-time labels; every other type uses the activity label.
            if ("1".equals(listEntity.getRcType())) {
                if (listEntity.getCourseStart() != 0) {
                    long temp1 = listEntity.getCourseStart();
                    temp = format.format(new Date(temp1));
                    if (listEntity.isStandard()) {//开课
                        tvTime.setText("开始下课: " + temp);
                    } else {//未开课
                        tvTime.setText("开始上课: " + temp);
                    }
                }
            } else {
                if (listEntity.getCourseStart() != 0) {
                    long temp1 = listEntity.getCourseStart();
                    temp = format.format(new Date(temp1));
                    tvTime.setText("开始活动: " + temp);
                }
            }
            // Only "1" counts as signed; "0", other values, null and empty all show the unsigned
            // text.
            if(!DataUtil.isEmpty(listEntity.getSignFlag())) {
                if (listEntity.getSignFlag().equals("1")) {//已签到
                    tvFlag.setText("已签到");
                } else {//未签到
                    tvFlag.setText("未签到");
                }
            }else{
                tvFlag.setText("未签到");
            }
            // A tap starts a sign-in: the waiting dialog (null message) appears first, then the
            // entry's beacon is looked up among the scanned addresses.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessageDialog(null, listEntity);
                    String ibconId = listEntity.getIbconId();
                    if (bleMacs.size() > 0 && ibconId != null && !ibconId.isEmpty()) {
                        for (String bleMac : bleMacs) {
                            if (ibconId.equals(bleMac.replace(":", ""))) {
                                // Nearby entry: if isStandard and the start time is still ahead,
                                // the user must confirm an early leave; otherwise the sign-in is
                                // posted right away, with the waiting dialog left up until the
                                // response.
                                long courseStart = listEntity.getCourseStart();
                                if (listEntity.isStandard() && courseStart != 0) {
                                    long current = System.currentTimeMillis();
                                    if (current < courseStart) {
                                        // Swaps the waiting dialog for the confirmation prompt,
                                        // whose OK sends what 6 after one second.
                                        dismissMessageDialog();
                                        showMessageDialog("活动或者课程还没有结束，现在点名属于【早退】，是否继续点名操作?", listEntity);
                                    } else {
                                        submitRollcall(listEntity.getRcId(), "1");//直接点名
                                    }
                                } else {
                                    submitRollcall(listEntity.getRcId(), "1");//直接点名
                                }
                                return;
                            }
                        }
                        // No scanned beacon matched: after one second, what 1 replaces the waiting
                        // dialog with the retry prompt.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = listEntity;
                        handler.sendMessageDelayed(msg, 1000);
                    } else {
                        // Same path when nothing was scanned or the entry has no beacon id, so
                        // such entries can only reach the retry prompt.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = listEntity;
                        handler.sendMessageDelayed(msg, 1000);
                    }
                }
            });

            return view;
        }
    }
    /**
     * Launches for a result with the given request code and passes ibconId as an extra.
     */
    public static void start(Activity activity, String ibconId, int what) {
        Intent intent = new Intent(activity, SignActivity.class);
        intent.putExtra("ibconId", ibconId);
        activity.startActivityForResult(intent, what);
    }
    /**
     * Plain launch with no extra, so the caller gets no result callback.
     */
    public static void start(Activity activity, int what) {
        Intent intent = new Intent(activity, SignActivity.class);
        activity.startActivity(intent);
    }
    /**
     * Sets the title, swaps the text button for an image button that opens DianMingActivity, and
     * makes the back area finish the screen.
     */
    private void initTopBar() {
        TextView titleName = (TextView) findViewById(R.id.top_bar_content);
        Button btn = (Button) findViewById(R.id.top_bar_next);
        titleName.setText("点名列表");
        btn.setVisibility(View.GONE);

        ImageView iv =(ImageView)findViewById(R.id.top_bar_next_iv);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.img_shake_top);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DianMingActivity.start(context);
            }
        });
    }

    /**
     * Scanned beacon addresses without colons, appended on each finished scan; read by the list
     * reorder, the row tags, the tap handler and the what 4 recheck.
     */
    List<String> bleMacs=new ArrayList<>();
    /**
     * Shows one message dialog at a time: a non-empty message gives a prompt with OK and cancel, a
     * null or empty one gives a non-cancelable waiting dialog with a rotating line. Callers
     * dismiss first to replace the current one.
     */
    public void showMessageDialog(final String message, final PeiZhiInfo.ListEntity temp) {
        // While a dialog is open a new message is dropped; dismissMessageDialog clears the field
        // to allow the next one.
        if (messageDialog != null) {
            return;
        }
        messageDialog = new android.app.AlertDialog.Builder(this).create();
        if (message!=null&&!message.isEmpty()) {
            final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
            final TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            final TextView  tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
            final TextView   tv_cance = (TextView) contentView.findViewById(R.id.tv_cance);
            tv_title.setText("提示");
            tv_content.setText(message);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View target) {
                    dismissMessageDialog();
                    // OK acts only when an entry was passed, and picks its action by the exact
                    // message text, so these literals must stay identical to the ones passed in
                    // the handler and the tap listener.
                    if (temp != null) {
                        // Retry: shows the waiting dialog again and after one second sends what 4
                        // to recheck the beacon.
                        if (message.equals("查不到Ibeacon,点击确定重试!")) {
                            showMessageDialog(null, temp);
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = temp;
                            handler.sendMessageDelayed(msg, 1000);
                        } else if (message.equals("活动或者课程还没有结束，现在点名属于【早退】，是否继续点名操作?")) {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = temp;
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    }
                }
            });
            tv_cance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View target) {
                    dismissMessageDialog();
                }
            });
            messageDialog.setView(contentView);
        }else {
            final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_rollcall, null);
            ImageView iv_rollcall_line = (ImageView) contentView.findViewById(R.id.iv_rollcall_line);
            Animation rotate_anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            rotate_anim.setInterpolator(lin);
            iv_rollcall_line.setAnimation(rotate_anim);
            iv_rollcall_line.startAnimation(rotate_anim);
            messageDialog.setView(contentView);
            messageDialog.setCancelable(false);
        }
        messageDialog.show();
    }
    /**
     * Separate cancelable waiting dialog tracked in rollcallDialog, independent of messageDialog;
     * it is shown at most once until dismissRollcallDialog clears the field.
     */
    public void showRollcallDialog() {
        if (rollcallDialog != null) {
            return;
        }
        rollcallDialog = new android.app.AlertDialog.Builder(this).create();
            final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_rollcall, null);
            ImageView iv_rollcall_line = (ImageView) contentView.findViewById(R.id.iv_rollcall_line);
            Animation rotate_anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            rotate_anim.setInterpolator(lin);
            iv_rollcall_line.setAnimation(rotate_anim);
            iv_rollcall_line.startAnimation(rotate_anim);
        rollcallDialog.setView(contentView);
        rollcallDialog.setCancelable(true);
        rollcallDialog.show();
    }

    public void dismissMessageDialog() {
        // Nulling the field after dismiss is what lets showMessageDialog show the next dialog.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog=null;
        }
    }
    public void dismissRollcallDialog() {
        if (rollcallDialog != null) {
            rollcallDialog.dismiss();
            rollcallDialog=null;
        }
    }
    /**
     * Posts one sign-in with the current time, person id, location values from AppUtil and the
     * device IMEI, which needs the phone permission asked for in checkPermissions. A success
     * reloads the list with the server message; a failure or unreadable reply shows a message
     * dialog instead.
     */
    @SuppressLint("MissingPermission")
    private void submitRollcall(final String rcId,final String sourceType) {
            String rcTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                    format(System.currentTimeMillis());//签到时间
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("sourceType", sourceType);
            temp.put("terminal", "1");//终端
            temp.put("rcId", rcId);
            temp.put("rcTime", rcTime);
            temp.put("personId", AppCache.getPersonId2());
            temp.put("latitude", AppUtil.lastLocation);//纬度
            temp.put("longitude", AppUtil.lastAddress);//经度
            temp.put("imei",PhoneUtils.getIMEI());
            List<HashMap<String, Object>> paramsMaps = new ArrayList<>();
            paramsMaps.add(temp);
            // Gson writes a one-element array and the substring drops its first and last
            // character: for [{"rcId":"7"}], 14 characters, substring(1, 13) keeps {"rcId":"7"}.
            String json = new Gson().toJson(paramsMaps);
            // 去掉 JSON 数组两端的方括号，只提交单个对象
            String bizParms = json.substring(1, (json.length() - 1));
            HashMap<String, String> params = new HashMap<>();
            params.put("bizParms", bizParms);
            HttpHelper.request(this, "https://api.rollcall.example/userCenter/API/v3/rollcall/saveRollcallDl.do", params, new StringCallback() {
                @Override
                public void onResponse(Object vObj) {
                    handleResponse((String) vObj);
                }
                @Override
                public void onErrorResponse(VolleyError vError) {
                    // A network failure shows both a toast and a message dialog with the busy
                    // text, replacing the waiting dialog.
                    ToastUtil.showShort(SignActivity.this, R.string.server_is_busy);
                        dismissMessageDialog();
                        showMessageDialog(context.getResources().getString(R.string.server_is_busy), null);
                }
                // An empty body is ignored. Otherwise errcode and errmsg are read; a missing key
                // makes the JSONObject getters throw JSONException, which is handled like a parse
                // error.
                public void handleResponse(String response) {
                    if (!DataUtil.isEmpty(response)) {
                        try {
                            JSONObject stuObject = new JSONObject(response);
                            final int errcode = stuObject.getInt("errcode");
                            String errmsg = stuObject.getString("errmsg");
                            dismissMessageDialog();
                            // Success passes errmsg to the reload, which shows it once the list
                            // request ends, over the refreshed signed state.
                            if (errcode == 0) {//点名成功
                                    loadRollcallList(errmsg);
                            }else{
                                showMessageDialog(errmsg, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //解析错误
                            dismissMessageDialog();
                            showMessageDialog(context.getResources().getString(R.string.server_is_busy), null);
                        }
                    }
                }
            });
    }

    /**
     * Closes the loading dialog and releases BleManager before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        BleManager.getInstance().destroy();
        super.onDestroy();
    }

}
