/*
 * Lets the user scan for nearby beacons over Bluetooth LE, give each found device an alias, and
 * post those aliases to the rollcall server. onResume or the refresh button hands startScanTask to
 * TaskScheduler. It starts a scan, and leScanCallback fills scannedDevices from matching
 * advertisement packets until the task ends the scan and posts message 1 to resultHandler. The
 * handler turns the collected addresses into the IbeaconNames rows shown by ibeaconAdapter, naming
 * each from aliasNames. saveIbeacons sends every aliased row to the server, and loadIbeaconNames
 * refills aliasNames from it. The scan task, the callback and the handler share scannedDevices,
 * deviceAddresses, scanning and matchCount.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.IbeaconAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.FindIbeacon;
import com.database.bean.IbeaconNames;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import braralor.com.beaconconfig.App;
import braralor.com.data.BufProcessor;
import braralor.com.data.IbeaconDevice;
import braralor.com.data.UniId;
import braralor.com.ble.BeaconManager;
import braralor.com.utils.HexCodec;
import braralor.com.utils.TaskScheduler;

public class IbeaconSetActivity extends BaseActivity implements View.OnClickListener {
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * 扫描到设备
     */
    public List<IbeaconDevice> scannedDevices = new ArrayList<>();
    /**
     * 是不是新的设备
     */
    private boolean isNewDevice = true;
    /**
     * Addresses copied out of scannedDevices when a scan ends; resultHandler builds the list rows
     * from these.
     */
    private List<String> deviceAddresses = new ArrayList<>();

    private StringBuffer scanLog = new StringBuffer();
    /**
     * Keys are device addresses with the colons removed, and values are aliases; resultHandler
     * looks rows up here.
     */
    private HashMap<String, String> aliasNames = new HashMap<>();
    /**
     * 适配器
     */
    private IbeaconAdapter ibeaconAdapter;
    /**
     * ibeacon集合
     */
    private List<IbeaconNames> ibeaconNames = new ArrayList<>();
    /**
     * ibeaconListView
     */
    private ListView ibeaconListView;

    /**
     * Set from App in onCreate, then replaced by a new BeaconManager on each onResume and refresh;
     * the scan callback reads a stored value per new address from it.
     */
    private BeaconManager nameStore;
    /**
     * 加载进度条
     */
    private ProgressBar loadingBar;
    /**
     * 搜索提示
     */
    private TextView searchHint;
    /**
     * 空数据提示
     */
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibeacon_set);
        // Filled by start() under the "ibNames" key, so this screen is meant to be opened through
        // that method.
        aliasNames = (HashMap<String, String>) getIntent().getSerializableExtra("ibNames");
        nameStore = App.getBeaconManager();

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothManager == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        initTopBar();
        initViews();
    }

    private void initViews() {
        ibeaconListView = (ListView) findViewById(R.id.dianming_name_listView);
        findViewById(R.id.dianming_shuaxin).setOnClickListener(this);
        findViewById(R.id.tv_ibeacon_save).setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.progress_loding);
        searchHint = (TextView) findViewById(R.id.tv_search_ibeacon);
        emptyView = (TextView) findViewById(R.id.tv_ibeacon_no);
        loadingBar.setVisibility(View.VISIBLE);
        searchHint.setVisibility(View.VISIBLE);
        ibeaconAdapter = new IbeaconAdapter(this, ibeaconNames);
        ibeaconListView.setAdapter(ibeaconAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaskScheduler.getInstance().execute(startScanTask);
        // Created after the scan task is handed off, so callbacks that arrive first read from the
        // instance set earlier.
        nameStore = new BeaconManager(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan here and again through stopScanTask, ends a running start's wait, and
        // cancels a start that has not run yet, so no scan outlives the visible screen.
        scanning = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
        TaskScheduler.getInstance().cancel(startScanTask);
        TaskScheduler.getInstance().execute(stopScanTask);
    }

    private void initTopBar() {
        TextView content = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        content.setText("ibeacon配置");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Scans until three packets arrive from beacons already in the list, or for five seconds at
     * most, then hands the address list to resultHandler.
     */
    private final Runnable startScanTask = new Runnable() {
        @TargetApi(18)
        @Override
        public void run() {
            // The five-second limit below is measured from this moment.
            Date startDate = new Date(System.currentTimeMillis());
            // Resetting the counter and flag here lets each run, whether from onResume or refresh,
            // wait for three fresh matches.
            matchCount = 0;
            scanning = true;
            //new scanning.
            scannedDevices.clear();
            deviceAddresses.clear();
            scanLog = new StringBuffer();
            bluetoothAdapter.startLeScan(leScanCallback);
            // Busy-waits until known devices have been seen again three times, five seconds have
            // passed, or onPause has cleared scanning.
            while (matchCount < 3 && scanning) {
                Date now = new Date(System.currentTimeMillis());
                if (now.getTime() - startDate.getTime() >= 5000)
                    break;
            }
            bluetoothAdapter.stopLeScan(leScanCallback);
            // Copies the list in its order at stop time, which is strongest signal first because
            // the callback sorts it.
            for (int i = 0; i < scannedDevices.size(); i++) {
                deviceAddresses.add(scannedDevices.get(i).address);
            }
            // Handing off through the Handler moves the list-view changes onto the thread that
            // owns the Handler's looper.
            resultHandler.sendEmptyMessage(1);
        }
    };
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            if (m.what == 1) {
                if (deviceAddresses.size() != 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                    ibeaconNames.clear();
                    for (int i = 0; i < deviceAddresses.size(); i++) {
                        IbeaconNames ibeaconName = new IbeaconNames();
                        // For example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the form used
                        // both as the alias key and as the id sent by saveIbeacons.
                        String devicesName = deviceAddresses.get(i).replace(":", "");
                        ibeaconName.setUuids(devicesName);
                        // Aliased devices are appended in signal order. Devices without an alias
                        // are each inserted at index 0, so they sit at the top in reverse signal
                        // order.
                        if (aliasNames.containsKey(devicesName)) {
                            ibeaconName.setIbNames(aliasNames.get(devicesName));
                            ibeaconNames.add(ibeaconName);
                        } else {
                            // saveIbeacons skips any row still holding this placeholder text.
                            ibeaconName.setIbNames("点击定义别名");
                            ibeaconNames.add(0,ibeaconName);
                        }
                    }
                    ibeaconAdapter.notifyDataSetChanged();
                } else {
                   emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("未获取到设备");
                }
                loadingBar.setVisibility(View.INVISIBLE);
                searchHint.setVisibility(View.GONE);
            }
            super.handleMessage(m);
        }
    };
    private final Runnable stopScanTask = new Runnable() {
        @TargetApi(18)
        @Override
        public void run() {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    };
    /**
     * Set by the scan task and cleared by onPause or by the callback after the third match. It
     * ends both the wait loop and any further packet handling.
     */
    volatile boolean scanning = true;
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] bytes) {
            // Packets delivered after the scan was ended are dropped, so the list stops changing
            // once the task has copied it.
            if (!scanning)
                return;
            Log.i(device.getAddress(), HexCodec.encodeHexString(bytes));
            // WeSmart advertisement prefix
            byte[] bt01 = new byte[]{(byte) (30), (byte) (-1), (byte) (87), (byte) (83), (byte) (16), (byte) (2)};
            // Arrays.copyOf pads short packets with zero bytes, so a packet shorter than the
            // prefix can't throw here.
            byte[] bt02 = Arrays.copyOf(bytes, bt01.length);
            // iBeacon advertisement prefix
            byte[] bt03 = new byte[]{(byte) (2), (byte) (0x01), (byte) (6), (byte) (26), (byte) (255), (byte) (76), (byte) (0), (byte) (2), (byte) (21)};
            byte[] bt04 = Arrays.copyOf(bytes, bt03.length);
            // Every packet that starts with neither prefix is ignored apart from the re-sort
            // below.
            synchronized (device) {
                if (Arrays.equals(bt01, bt02) || Arrays.equals(bt03, bt04)) {
                    // Field reused on every packet; it ends true only if no listed device has this
                    // address.
                    isNewDevice = true;
                    for (int i = 0; i < scannedDevices.size(); i++) {
                        synchronized (device) {
                            IbeaconDevice Ibeacon = scannedDevices.get(i);

                            if (device.getAddress().equals(scannedDevices.get(i).address)) {
                                isNewDevice = false;
                                if (Arrays.equals(bt03, bt04)) {
                                    // BufProcessor gets the prefix length, 9, as its second
                                    // argument. The reads then take two longs for the UniId, two
                                    // shorts for major and minor, and one byte for tx power.
                                    BufProcessor mProcessor = new BufProcessor(bytes, bt04.length);
                                    UniId nid = new UniId(mProcessor.readLong(0L), mProcessor.readLong(0L));
                                    Ibeacon.uuid = nid;
                                    // The mask turns the signed short into 0–65535, so a raw value
                                    // of -1 is stored as 65535.
                                    Ibeacon.major = mProcessor.readShort((short) (0)) & 0xFFFF;
                                    Ibeacon.minor = mProcessor.readShort((short) (0)) & 0xFFFF;
                                    Ibeacon.txPower = mProcessor.readUnsignedByte((byte) (0)) & 0xff;
                                    Ibeacon.rssi = rssi;
                                    Ibeacon.address = device.getAddress();
                                    scannedDevices.set(i, Ibeacon);
                                } else if (Arrays.equals(bt01, bt02)) {
                                    // This frame type passes 2 plus the six-byte prefix length,
                                    // that is 8, before five byte reads and one short read.
                                    BufProcessor mProcessor = new BufProcessor(bytes, 2 + bt02.length);
                                    Ibeacon.frameByte1 = mProcessor.readUnsignedByte((byte) (0)) & 0xff;
                                    Ibeacon.frameByte2 = mProcessor.readUnsignedByte((byte) (0)) & 0xff;
                                    Ibeacon.frameByte3 = mProcessor.readUnsignedByte((byte) (0)) & 0xff;
                                    Ibeacon.frameShort = mProcessor.readShort((short) (0)) & 0xffff;
                                    Ibeacon.frameByte4 = mProcessor.readUnsignedByte((byte) (0)) & 0xff;

                                    Ibeacon.frameByte5 = mProcessor.readUnsignedByte((byte) (0)) & 0xff;
                                    Ibeacon.rssi = rssi;
                                    Ibeacon.address = device.getAddress();
                                    scannedDevices.set(i, Ibeacon);
                                }
                            }

                        }

                    }
                    // A first sighting adds an entry with both the fields from the packet and the
                    // address and RSSI. A repeat sighting only counts toward the three matches.
                    if (isNewDevice) {
                        IbeaconDevice Ibeacon = new IbeaconDevice();
                        if (Arrays.equals(bt03, bt04)) {
                            BufProcessor mProcessor = new BufProcessor(bytes, bt04.length);
                            UniId nid = new UniId(mProcessor.readLong(0L), mProcessor.readLong(0L));
                            // The arguments are evaluated left to right, so the reads happen in
                            // the same order as in the update branch above.
                            Ibeacon.setIbeaconInfo(nid, mProcessor.readShort((short) (0)) & 0xFFFF, mProcessor.readShort((short) (0)) & 0xFFFF, mProcessor.readUnsignedByte((byte) (0)) & 0xff);
                        } else if (Arrays.equals(bt01, bt02)) {
                            BufProcessor mProcessor = new BufProcessor(bytes, 2 + bt02.length);
                            // Unlike the update branch, these values are passed without the 0xff
                            // and 0xffff masks.
                            Ibeacon.setWeSmartInfo(mProcessor.readUnsignedByte((byte) (0)), mProcessor.readUnsignedByte((byte) (0)), mProcessor.readUnsignedByte((byte) (0)),
                                    mProcessor.readShort((short) (0)), mProcessor.readUnsignedByte((byte) (0)), mProcessor.readUnsignedByte((byte) (0)));
                        }
                        String userPhone = nameStore.queryByAddress(device.getAddress());
                        if (userPhone != null) {
                            if (userPhone.equals("未获取")) {
                                Ibeacon.userPhone = userPhone;
                            }
                        }
                        Ibeacon.address = device.getAddress();
                        Ibeacon.rssi = rssi;
                        scannedDevices.add(Ibeacon);

                    } else {
                        matchCount++;
                        // The third repeat packet ends the scan early. Later packets return at the
                        // scanning check.
                        if (matchCount == 3) {
                            scanning = false;
                        }
                    }
                }
                // Strongest signal first.
                Collections.sort(scannedDevices, new Comparator() {
                    public int compareByRssi(IbeaconDevice first, IbeaconDevice second) {
                        return second.rssi - first.rssi;
                    }

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByRssi((IbeaconDevice) lhs, (IbeaconDevice) rhs);
                    }

                });

            }

        }
    };

    /**
     * Written by the scan callback and read by the busy loop in startScanTask, so it is volatile
     * like scanning.
     */
    private volatile int matchCount = 0;

    /**
     * Gson serializes these three fields by name (ibeaconId, personId, ibeaconName) as the objects
     * in the bizParms array.
     */
    class IbeaconEntry {
        private String ibeaconId;
        private String personId;
        private String ibeaconName;

        public String getIbeaconId() {
            return ibeaconId;
        }

        public void setIbeaconId(String iBeaconId) {
            this.ibeaconId = iBeaconId;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getIbeaconName() {
            return ibeaconName;
        }

        public void setIbeaconName(String iBeaconName) {
            this.ibeaconName = iBeaconName;
        }
    }

    private void saveIbeacons() {
        List<IbeaconEntry> ibeaconEntries = new ArrayList<>();
        // Every entry in the adapter's list is read, including rows scrolled out of view.
        for (int i = 0; i < ibeaconNames.size(); i++) {
            IbeaconEntry ibeaconEntry = new IbeaconEntry();
            String namesId = ibeaconNames.get(i).getUuids();
            String ibeaconName = ibeaconNames.get(i).getIbNames();
            if (!ibeaconName.equals("点击定义别名")) {
                ibeaconEntry.setIbeaconId(namesId);
                ibeaconEntry.setIbeaconName(ibeaconName);
                ibeaconEntry.setPersonId(AppCache.getPersonId2());
                ibeaconEntries.add(ibeaconEntry);
            }
        }
        // If no row has an alias, nothing is sent and the user is asked to set one first.
        if (ibeaconEntries.size() != 0) {
            Gson gson = new Gson();
            String json = gson.toJson(ibeaconEntries);
            HashMap<String, String> params = new HashMap<>();
            params.put("bizParms", json);
            // The whole list goes in one request as a JSON array string, for example
            // [{"ibeaconId":"AABBCCDDEEFF","personId":"…","ibeaconName":"…"}].
            HttpHelper.postSigned(this, "https://app.rollcall.example/userCenter/API/v3/rollcall/addRollcallIbeacon.do", params, new StringCallback() {
                @Override
                public void onResponse(Object o) {
                    String s = (String) o;
                    handleResponse(s);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showShort(IbeaconSetActivity.this, R.string.server_is_busy);
                }

                public void handleResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.getInt("errcode");
                        String errmsg = object.getString("errmsg");
                        // The screen closes only when errcode is 0. On any other code it stays
                        // open and shows errmsg. A body that is not valid JSON is only printed.
                        if (errcode == 0) {
                            ToastUtil.showShort(IbeaconSetActivity.this, "保存成功");
                            IbeaconSetActivity.this.finish();
                        } else {
                            ToastUtil.showShort(IbeaconSetActivity.this, errmsg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.showShort(this, "请先设置别名！");
        }
    }

    /**
     * 加载ibeacon别名
     */
    private void loadIbeaconNames() {
        List<HashMap<String, String>> params = new ArrayList<>();
        HashMap<String, String> param = new HashMap<>();
        param.put("personId", AppCache.getPersonId2());
        params.add(param);
        Gson gson = new Gson();

        String jsons = gson.toJson(params);
        // Strips the outer brackets of the one-element array, turning [{"personId":"x"}] into
        // {"personId":"x"}, so bizParms holds a single object.
        jsons = jsons.substring(1, jsons.length() - 1);
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("bizParms", jsons);
        HttpHelper.getAuthenticated(this, "https://app.rollcall.example/userCenter/API/v3/rollcall/findRollcallIbeacon.do", params1, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String responseResult) {
                if (!DataUtil.isEmpty(responseResult)) {
                    // The map is cleared only after a non-empty response arrives. A failed request
                    // leaves the current aliases in place, since onErrorResponse does nothing.
                    aliasNames.clear();
                    FindIbeacon findIbeacon = new Gson().fromJson(responseResult, FindIbeacon.class);
                    if (findIbeacon.getErrcode() == 0) {
                        if (findIbeacon.getList().size() != 0) {
                            List<FindIbeacon.ListEntity> ibeaconNames = findIbeacon.getList();
                            for (int i = 0; i < ibeaconNames.size(); i++) {
                                FindIbeacon.ListEntity ibeaconNameDate = ibeaconNames.get(i);
                                // Ids from the server are used as keys unchanged, so they must
                                // match the colon-free addresses that resultHandler looks up.
                                aliasNames.put(ibeaconNameDate.getIbeaconId(), ibeaconNameDate.getIbeaconName());
                            }
                        }
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Puts the alias map into the intent that onCreate reads back under "ibNames". The map must be
     * Serializable for the cast to succeed.
     */
    public static void start(Context context, Map<String, String> aliasNames) {
        Intent starter = new Intent();
        starter.putExtra("ibNames", (Serializable) aliasNames);
        starter.setClass(context, IbeaconSetActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dianming_shuaxin:
                loadingBar.setVisibility(View.VISIBLE);
                searchHint.setVisibility(View.VISIBLE);
                // The alias download and the new scan start together, and neither waits for the
                // other. So resultHandler may name rows from either the old or the refreshed
                // aliasNames.
                loadIbeaconNames();
                TaskScheduler.getInstance().execute(startScanTask);
                // Replaced after the scan task is handed off, as in onResume.
                nameStore = new BeaconManager(this);
                break;
            case R.id.tv_ibeacon_save:
                saveIbeacons();
                break;
        }

    }
}
