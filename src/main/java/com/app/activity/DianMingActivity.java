/*
 * Runs the roll-call home screen: eleven clickable views, each opening a built-in roll-call screen
 * or, for most of them, a web page when the server's app menu has an entry with the same name. On
 * create it turns Bluetooth on if needed. It then loads the menu JSON from the application cache,
 * or from the server behind a spinning dialog, and parseMenuJson keeps only entries that carry an
 * Android link in menuTabs. Each start also requests the user's iBeacon id-to-name map, which the
 * iBeacon settings row passes on. onClick asks handleMenuClick first and opens the built-in screen
 * unless it returns 1.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.bean.MianMoreTabs;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.FindIbeacon;
import com.google.gson.Gson;
import com.library.activity.ShakeBookSettingActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DianMingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * iBeacon id to display name, rebuilt by loadIbeaconNames on each onStart and handed to
     * IbeaconSetActivity; a repeated id keeps the last name received.
     */
    private HashMap<String, String> ibeaconNames = new HashMap<String, String>();
    /**
     * Set to this in onCreate so the anonymous network callbacks and click branches have a Context
     * without qualifying this.
     */
    private DianMingActivity activity;
    /**
     * Non-null marks the loading dialog as shown; showRollcallDialog and dismissRollcallDialog use
     * it as their only state.
     */
    private AlertDialog rollcallDialog;
    private String menuJson;
    /**
     * Stays null until a menu response with errcode 0 is parsed, and in that state handleMenuClick
     * returns 0 for every name.
     */
    private ArrayList<MianMoreTabs.data> menuTabs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_ming);
        activity = this;
        // Runs before the views are wired, so Bluetooth may already be switching on by the time a
        // row is tapped.
        checkBluetooth();
        initTopBar();
        initMenu();
    }

    /**
     * Shows a toast and does nothing more when the device has no adapter. Otherwise it enables a
     * disabled adapter and sets the shared AppUtil.flag to record that this app switched Bluetooth
     * on.
     */
    private void checkBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(activity, "本机没有找到蓝牙硬件或驱动！,无法获取。", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!adapter.isEnabled()) {
                adapter.enable();
                AppUtil.flag = true;
            }
        }
    }

    private void initMenu() {
        findViewById(R.id.rel_yaoyiyao).setOnClickListener(this);
        findViewById(R.id.rel_canyu).setOnClickListener(this);
        findViewById(R.id.rel_faqi).setOnClickListener(this);
        findViewById(R.id.rel_ibecon).setOnClickListener(this);
        findViewById(R.id.rel_kecheng).setOnClickListener(this);
        findViewById(R.id.rel_huodong).setOnClickListener(this);
        findViewById(R.id.rel_sushe).setOnClickListener(this);
        findViewById(R.id.rel_bangzhu).setOnClickListener(this);
        findViewById(R.id.rel_zidong).setOnClickListener(this);
        findViewById(R.id.rel_zidonglist).setOnClickListener(this);
        findViewById(R.id.rel_dm_setting).setOnClickListener(this);
        // A cached menu skips the network request and its dialog entirely; an empty string counts
        // as no cache.
        menuJson = (String) QYApplication.getInstance().getCache("linkType=?");
        if (menuJson != null && !menuJson.isEmpty()) {
            parseMenuJson(menuJson);
        } else {
            fetchMenu();
        }
    }

    /**
     * Rebuilds menuTabs only when errcode is 0; any other code leaves the previous list, or null,
     * in place. Each entry's link field is itself JSON, and getDev from it becomes the entry's
     * real link. Entries whose link parses to null or has no dev value are dropped.
     */
    private void parseMenuJson(String menuJson) {
        Gson gson = new Gson();
        MianMoreTabs mianMoreTabs = gson.fromJson(menuJson, MianMoreTabs.class);
        int errcode_find_menu = mianMoreTabs.getErrcode();
        mianMoreTabs.getErrmsg();
        if (errcode_find_menu == 0) {
            ArrayList<MianMoreTabs.data> mTabs = mianMoreTabs.getData();
            menuTabs = new ArrayList<MianMoreTabs.data>();
            if (mTabs.size() > 0) {
                for (MianMoreTabs.data e : mTabs) {
                    // The try sits inside the loop, so a malformed link skips just that entry and
                    // the remaining ones are still parsed.
                    try {
                        MianMoreTabs.isAndroid is = gson.fromJson(e.getLink(),
                                MianMoreTabs.isAndroid.class);
                        if (is != null) {
                            String androidUrl = is.getDev();
                            if (androidUrl != null) {

                                e.setRealLink(androidUrl);
                                menuTabs.add(e);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);

        topBarContent.setText("点名系统");
        topBarNext.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });
    }

    /**
     * Returns at once while a dialog is recorded, so repeated calls do not stack dialogs. A dialog
     * the user cancels stays recorded until dismissRollcallDialog clears the field.
     */
    public void showRollcallDialog() {
        if (rollcallDialog != null) {
            return;
        }

        rollcallDialog = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_rollcall, null);

        // 获取dialog中的控件，并播放动画
        View pbRollcall = (ImageView) view.findViewById(R.id.iv_rollcall_line);

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the rotation at constant speed instead of easing in and
        // out on every cycle.
        animation.setInterpolator(lin); // 利用LinearInterpolator设置动画匀速运动
        pbRollcall.setAnimation(animation);
        pbRollcall.startAnimation(animation);

        rollcallDialog.setView(view);
        rollcallDialog.setCancelable(true);
        rollcallDialog.show();
    }

    /**
     * Clearing the field is what lets a later showRollcallDialog create a new dialog.
     */
    public void dismissRollcallDialog() {
        if (rollcallDialog != null) {
            rollcallDialog.dismiss();
            rollcallDialog = null;
        }
    }

    private void restoreBluetooth() {
        if (AppUtil.flag) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Toast.makeText(activity, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
            }
            if (adapter.isEnabled()) {
                adapter.disable();
            }

            AppUtil.flag = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on Back but still returns the result of the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just on create, so names changed in IbeaconSetActivity are
        // fetched again on return.
        loadIbeaconNames();
    }

    private void loadIbeaconNames() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("personId", AppCache.getPersonId2());
        map.put("rcType", "1");

        // Gson serialises the one-element list as a JSON array. Removing its first and last
        // characters leaves a single object, for example [{"personId":"7","rcType":"1"}] becomes
        // {"personId":"7","rcType":"1"}.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(map);
        String bizParams = new Gson().toJson(list);
        bizParams = bizParams.substring(1, bizParams.length() - 1);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", bizParams);

        HttpHelper.getAuthenticated(activity,
                "http://app.campus.example/userCenter/API/v3/rollcall/findRollcallIbeacon.do",
                params, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleIbeaconResponse((String) response);
                    }

                    // Errors are ignored, so the map keeps whatever the previous successful load
                    // put there.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    private void handleIbeaconResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            // The map is cleared before errcode is checked, so a non-zero errcode
                            // or an empty list leaves it empty.
                            ibeaconNames.clear();
                            Gson gson = new Gson();
                            FindIbeacon rid = gson.fromJson(response, FindIbeacon.class);
                            boolean errcode_findRollcallIbeacon = rid.getErrcode() == 0;
                            if (errcode_findRollcallIbeacon && rid.getList().size() != 0) {
                                List<FindIbeacon.ListEntity> ibeaconList = rid.getList();
                                for (int i = 0; i < ibeaconList.size(); i++) {
                                    FindIbeacon.ListEntity ble = ibeaconList.get(i);
                                    String uuid = ble.getIbeaconId();
                                    String name = ble.getIbeaconName();
                                    ibeaconNames.put(uuid, name);
                                }
                            }
                        }
                    }
                }
        );
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DianMingActivity.class);
        context.startActivity(intent);
    }

    /**
     * The dialog is dismissed on both the success and the error path. The response is parsed into
     * menuTabs but not written back to the application cache.
     */
    private void fetchMenu() {
        showRollcallDialog();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("personId", AppCache.getPersonId2());
        params.put("accessToken", AppCache.getAccessToken2());
        params.put("terminal", "0");
        HttpHelper.get(activity, "https://app.campus.example/userCenter/API/v3/AppMenu/findAllAppMenu.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(activity, R.string.server_is_busy);
                        dismissRollcallDialog();
                    }

                    private void handleResponse(String response) {
                        // Dismissal comes first so the dialog closes even when the response is
                        // empty and nothing is parsed.
                        dismissRollcallDialog();
                        if (!DataUtil.isEmpty(response)) {
                            menuJson = response;
                            parseMenuJson(menuJson);
                        }
                    }
                });
    }

    /**
     * Scans menuTabs in order, and the first entry whose menu name equals name decides the result.
     * It returns 0 when nothing is loaded or nothing matches, and 2 when the match has link type
     * "2". Any other link type opens the real link when one is set and returns 1. Callers stop
     * only on 1, so 0 and 2 both lead to the built-in screen.
     */
    public int handleMenuClick(String name) {
        if (menuTabs == null) {
            return 0;
        }
        for (int i = 0, size = menuTabs.size(); i < size; i++) {
            MianMoreTabs.data d = menuTabs.get(i);
            String menuName = d.getMenuName();
            String linkType = d.getLinkType();
            if(menuName != null){
                if (menuName.equals(name)) {
                    if (linkType.equals("2")) {
                        return 2;
                    } else {
                        String androidUrl = d.getRealLink();
                        if (androidUrl != null) {
                            openMenuLink(activity, androidUrl);
                        }
                        // Returns 1 even when there was no real link to open, so the caller shows
                        // nothing for that tap.
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Builds the query suffix from the local user record. With no record the suffix is a bare "&",
     * with a real name it is "&username=" plus the name, and with a record lacking a name it is
     * empty. personId and accessToken are then appended. For example "p?a=1" with no record
     * becomes "p?a=1&&personId=…&accessToken=…".
     */
    public static void openMenuLink(Context context, String androidUrl) {


        UserInfo userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", AppCache.getPersonId2());
        String name = "&";
        if(userInfo != null){
            name = userInfo.getRealName();
            if (name != null) {
                name = "&username=" + name;
            } else {
                name = "";
            }
        }
        // API 21 (LOLLIPOP) and up opens QYWebviewAvtivity; older versions open X5WebViewActivity
        // with the same URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QYWebviewAvtivity.openPage(context,
                    androidUrl + name + "&personId="
                            + AppCache.getPersonId2() + "&accessToken="
                            + AppCache.getAccessToken2());
        } else {
            X5WebViewActivity.openPage(context,
                    androidUrl + name + "&personId="
                            + AppCache.getPersonId2() + "&accessToken="
                            + AppCache.getAccessToken2());
        }
    }

    @Override
    public void onClick(View v) {
        // Parses the legacy string SDK field, so the checks below of greater than 18 mean API 19
        // or newer.
        Integer sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        switch (v.getId()) {
            case R.id.rel_yaoyiyao:// 摇一摇点名
                int code = handleMenuClick("点名");
                if(code==1){
                    return;
                }
                // Below API 19 only a toast is shown; on newer devices a missing adapter also ends
                // with a toast.
                if (sdkVersion > 18) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        Toast.makeText(activity, "本机没有找到蓝牙硬件或驱动！,无法获取。", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // If Bluetooth is off, this tap only starts enabling it and sets
                        // AppUtil.flag; SignActivity opens on a later tap once the adapter reports
                        // enabled.
                        if (!adapter.isEnabled()) {
                            ToastUtil.showShort(activity, "请先打开蓝牙");
                            adapter.enable();
                            AppUtil.flag = true;
                        } else {
                            SignActivity.start(this, 1);
                        }
                    }
                } else {
                    ToastUtil.showShort(activity, "您手机版本过低，无法摇一摇点名。");
                }

                break;
            case R.id.rel_canyu:// 参与记录
                int code_can = handleMenuClick("参与记录");
                if(code_can == 1){
                    return;
                }
                CanyuActivity.start(activity);
                break;
            case R.id.rel_faqi:// 发起记录
                int code_fa = handleMenuClick("发起记录");
                if(code_fa == 1){
                    return;
                }
                FaQiActivity.start(activity);
                break;
            case R.id.rel_ibecon:// iBeacon设置
                // The menu name looked up here is the lowercase "ibeacon设置", so a server entry
                // must match that exact spelling.
                int code_ble = handleMenuClick("ibeacon设置");
                if(code_ble == 1){
                    return;
                }
                if (sdkVersion > 18) {
                    BluetoothAdapter adapterB = BluetoothAdapter.getDefaultAdapter();
                    if (adapterB == null) {
                        Toast.makeText(activity, "本机没有找到蓝牙硬件或驱动！,无法获取。", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (!adapterB.isEnabled()) {
                            ToastUtil.showShort(activity, "请先打开蓝牙");
                            adapterB.enable();
                            AppUtil.flag = true;
                        } else {
                            // Passes the names loaded in onStart, which may still be empty if that
                            // request has not answered yet.
                            IbeaconSetActivity.start(activity, ibeaconNames);
                        }
                    }
                } else {
                    ToastUtil.showShort(activity, "您手机版本过低，无法配置ibeacon");
                }
                break;
            case R.id.rel_kecheng:// 发起课程点名
                int code_ke = handleMenuClick("发起课程点名");
                if(code_ke==1){
                    return;
                }
                // The course, activity, dormitory and periodic rows all open DianMingFirstActivity
                // and differ only in the type label passed.
                DianMingFirstActivity.launch(activity, null, null, null, "课程", false);
                break;
            case R.id.rel_huodong:// 发起活动点名
                int code_huodong = handleMenuClick("发起活动点名");
                if(code_huodong==1){
                    return;
                }
                DianMingFirstActivity.launch(activity, null, null, null, "活动", false);
                break;
            case R.id.rel_sushe:// 发起宿舍点名
                int code_sushe = handleMenuClick("发起宿舍点名");
                if(code_sushe==1){
                    return;
                }
                DianMingFirstActivity.launch(activity, null, null, null, "宿舍", false);
                break;
            case R.id.rel_dm_setting:// 点名设置
                // The only row that does not consult handleMenuClick, so a server menu entry
                // cannot redirect it.
                ShakeBookSettingActivity.start(activity);
                break;
            case R.id.rel_zidong:// 周期点名
                int code_zi = handleMenuClick("周期点名配置");
                if(code_zi==1){
                    return;
                }
                DianMingFirstActivity.launch(activity, null, null, null, "自动", false);
                break;
            case R.id.rel_bangzhu:// 帮助指南
                int code_tip = handleMenuClick("点名指南");
                if(code_tip == 1){
                    return;
                }

                // Builds the same username suffix as openMenuLink, but for a fixed help article
                // page rather than a menu link.
                UserInfo userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", AppCache.getPersonId2());
                String name = "&";
                if(userInfo != null){
                    name = userInfo.getRealName();
                    if (name != null) {
                        name = "&username=" + name;
                    } else {
                        name = "";
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    QYWebviewAvtivity.openPage(activity, "http://muc.campus.example/userCenter/pub/article/getArticlePreViewPage.do?id=1" + name + "&personId="
                            + AppCache.getPersonId2() + "&accessToken="
                            + AppCache.getAccessToken2());
                } else {
                    X5WebViewActivity.openPage(activity, "http://muc.campus.example/userCenter/pub/article/getArticlePreViewPage.do?id=1"+ name + "&personId="
                                    + AppCache.getPersonId2() + "&accessToken="
                                    + AppCache.getAccessToken2());
                }
                break;
            case R.id.rel_zidonglist:// 周期点名列表

                // Falls back to ZiDongActivity unless the server menu has a "周期点名列表" entry that
                // handleMenuClick opens itself.
                int code_zilist = handleMenuClick("周期点名列表");
                if(code_zilist==1){
                    return;
                }
                ZiDongActivity.start(activity);
                break;
            default:
                break;
        }
    }

}
