/*
 * Shows the beacon entries handed in by the caller, scans for Bluetooth LE advertisements, and
 * marks as nearby every entry whose ID matches a scanned device address, moving those entries to
 * the top. scanTask runs on the TaskScheduler worker: it starts an LE scan and waits until
 * leScanCallback has counted three repeat sightings or scanning is cleared. It then copies the
 * device addresses into scannedAddresses and posts message 1 to handler, which updates beaconList
 * on the main thread. onResume and pull-to-refresh start a scan, and onPause stops it. Tapping a
 * row returns that entry's id and name to the caller; tapping the empty view opens
 * IbeaconSetActivity and sets needRefresh so the list is reloaded from the server later.
 */
package com.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.database.bean.FindIbeacon;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import braralor.com.ble.BeaconManager;
import braralor.com.beaconconfig.App;
import braralor.com.data.IbeaconDevice;
import braralor.com.data.UniId;
import braralor.com.data.BufProcessor;
import braralor.com.utils.HexCodec;
import braralor.com.utils.TaskScheduler;

/**
 * 选择iBeacon页面
 */
public class MyIbeaconActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener{
    public static final String TAG = MyIbeaconActivity.class.getName();
    private PullToRefreshListView listView;
    private TextView emptyView;
    private IbeaconAdapter adapter;
    /**
     * Passed unchanged to IbeaconSetActivity.start; nothing in this class puts entries into it.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private MyIbeaconActivity thisActivity;
    /**
     * onCreate replaces this empty list with the caller's list. The adapter reads it, handler
     * reorders it, and loadIbeacons replaces its contents.
     */
    private List<FindIbeacon.ListEntity> beaconList = new ArrayList<>();
    /**
     * 配置iBeacon蓝牙扫描需要用到工具类
     */
    private BeaconManager beaconManager;
    /**
     * Set once in onCreate and used by every start and stop of the scan.
     */
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Counts sightings of devices already in scannedBeacons during the current scan. The scan
     * callback writes it and scanTask's wait loop reads it on another thread, hence volatile.
     */
    private volatile int scanCount=0;
    /**
     * 蓝牙扫描到的设备
     */
    public List< IbeaconDevice> scannedBeacons=new ArrayList<IbeaconDevice>();
    /**
     * Held as a field but only meaningful within one callback: reset to true for each matching
     * record, cleared when its address is already known.
     */
    private boolean isNewDevice=true;
    /**
     * Snapshot of addresses taken after the scan stops, in the rssi order scannedBeacons had at
     * that moment; handler consumes it.
     */
    private List<String> scannedAddresses=new ArrayList<String>();

    /**
     * 是否需要刷新，用来判断是否跳转到IbeaconSetActivity里面去了
     */
    private boolean needRefresh=false;
    /**
     * 扫描蓝牙，直到已扫到的设备再被扫到三次
     */
    private final Runnable scanTask = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void run() {
            Date da=new Date(System.currentTimeMillis());
            // Resets the shared state so each run starts from an empty scan, whether it was
            // started by onResume or by onRefresh.
            scanCount=0;
            scanning=true;
            scannedBeacons.clear();
            scannedAddresses.clear();
            bluetoothAdapter.startLeScan(leScanCallback);
            // Blocks this worker thread until the scan callback has counted three sightings of
            // devices already in scannedBeacons, or onPause has cleared scanning. The count covers
            // all devices together, so one beacon seen three more times is enough.
            while (scanCount<3&&scanning){
                long ta= new Date(System.currentTimeMillis()).getTime();
                long tb=da.getTime();
            }
            // Addresses are copied only after the scan has stopped, so the snapshot does not
            // change while handler reads it.
            bluetoothAdapter.stopLeScan(leScanCallback);
            for(int i=0;i<scannedBeacons.size();i++){
                scannedAddresses.add(scannedBeacons.get(i).address);
            }
            // The list update happens on the main thread through handler; the pull-to-refresh
            // indicator is finished right after posting.
            handler.sendEmptyMessage(1);
            QYApplication.finishPullRefresh(listView,TAG);
        }
    };

    /**
     * 扫描结束后用扫描到的设备的MAC地址和列表比较，标记附近的设备并移到列表前面
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Clears every entry's nearby flag, then marks the entries whose addresses were
            // scanned.
            if(msg.what==1){
                for(int j=0;j<beaconList.size();j++){
                    beaconList.get(j).setFuJin(false);
                }
                // Colons are stripped before the comparison, so an entry ID must be the bare
                // address: "AA:BB:CC:DD:EE:FF" matches "AABBCCDDEEFF". equals is case-sensitive,
                // so letter case must also match.
                for(int i=0;i<scannedAddresses.size();i++){
                    String address=scannedAddresses.get(i).replace(":","");
                    for(int j=0;j<beaconList.size();j++){
                        FindIbeacon.ListEntity entity=beaconList.get(j);
                        if(address.equals(entity.getIbeaconId())){
                            entity.setFuJin(true);
                            beaconList.set(j, entity);
                        }
                    }
                }
                // Each entry found marked as nearby is removed from its position and reinserted at
                // index 0.
                for(int i=0;i<beaconList.size();i++){
                    FindIbeacon.ListEntity entity=beaconList.get(i);
                    if(entity.isFuJin()){
                        beaconList.remove(i);
                        beaconList.add(0,entity);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * onPause queues this so that a stop also runs on the worker thread, after any scanTask that
     * thread is already running.
     */
    private final Runnable stopScanTask = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void run(){
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    };
    /**
     * Shared stop flag. scanTask sets it when it starts; it is cleared by the callback on the
     * third repeat sighting or by onPause. While it is false, callbacks return at once and the
     * wait loop exits.
     */
    volatile boolean scanning = true;
    /**
     * Only records whose leading bytes match one of two fixed headers are stored. A new address
     * gets a new IbeaconDevice; a known address has its stored entry updated in place and adds one
     * to scanCount.
     */
    BluetoothAdapter.LeScanCallback leScanCallback=new BluetoothAdapter.LeScanCallback(){
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if(!scanning){
                return;
            }
            Log.i(device.getAddress(), HexCodec.encodeHexString(scanRecord));

            // Records are matched by prefix: the first 6 bytes against byte_ab_head and the first
            // 9 against ib_head. Arrays.copyOf pads a shorter record with zeros, so a short record
            // is compared without error.
            final byte byte_ab_head[] = new byte[] {0x1e, (byte) 0xff, 0x57, 0x53, 0x10, 0x02};
            byte[] ab_rec_head = Arrays.copyOf(scanRecord, byte_ab_head.length);
            final byte ib_head[] = new byte[] { 0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15 };
            byte[] rec_head = Arrays.copyOf(scanRecord, ib_head.length);

            synchronized (device){
                if (Arrays.equals(byte_ab_head, ab_rec_head) || Arrays.equals(ib_head, rec_head)) {

                    isNewDevice=true;
                    // Linear search by MAC address. A match is overwritten with the fields of
                    // whichever of the two formats this record has.
                    for (int i = 0; i < scannedBeacons.size(); i++) {
                        synchronized (device) {
                            IbeaconDevice tempd = scannedBeacons.get(i);
                            if (device.getAddress().equals(scannedBeacons.get(i).address)) {
                                isNewDevice = false;
                                if (Arrays.equals(ib_head, rec_head)) {
                                    // Reading starts right after the 9-byte header. Two longs form
                                    // the UUID, then two shorts give major and minor, then one
                                    // byte gives measured power. The masks make values unsigned,
                                    // so a short read as -1 becomes 65535.
                                    BufProcessor bp = new BufProcessor(scanRecord, rec_head.length);
                                    tempd.uuid = new UniId(bp.readLong(0L),
                                            bp.readLong(0L));

                                    tempd.major = ((int) bp.readShort((short) 0)) & 0xffff; //major value
                                    tempd.minor = ((int) bp.readShort((short) 0)) & 0xffff; //minor value
                                    tempd.measuredPower = ((int) bp.readByte((byte) 0)) & 0xff; //measured value
                                    tempd.rssi = rssi;
                                    tempd.address = device.getAddress();
                                    scannedBeacons.set(i, tempd);
                                } else if (Arrays.equals(byte_ab_head, ab_rec_head)) {
                                    // Reading starts two bytes past the 6-byte header, at offset
                                    // 8. In order it reads reserved, battery, current value, a
                                    // two-byte peak, sensitivity and version, each masked to its
                                    // unsigned value.
                                    BufProcessor bp = new BufProcessor(scanRecord, byte_ab_head.length + 2);

                                    tempd.reserved = ((int) bp.readByte((byte) 0)) & 0xff;
                                    tempd.battery = ((int) bp.readByte((byte) 0)) & 0xff;
                                    tempd.currentValue = ((int) bp.readByte((byte) 0)) & 0xff;
                                    tempd.peak = ((int) bp.readShort((short) 0)) & 0xffff;
                                    tempd.sensitivity = ((int) bp.readByte((byte) 0)) & 0xff;
                                    tempd.version = ((int) bp.readByte((byte) 0)) & 0xff;

                                    tempd.rssi = rssi;
                                    tempd.address = device.getAddress();
                                    scannedBeacons.set(i, tempd);
                                }
                            }
                        }
                    }

                    // The first sighting of an address parses the same fields through
                    // setIbeaconData or setStatusData. The status values are passed as read,
                    // without the masks used when updating an entry.
                    if (isNewDevice) {
                        IbeaconDevice cd = new IbeaconDevice();

                        if (Arrays.equals(ib_head, rec_head)) {
                            BufProcessor bp = new BufProcessor(scanRecord, rec_head.length);
                            cd.setIbeaconData(new UniId(bp.readLong(0L),
                                            bp.readLong(0L)),
                                    ((int) bp.readShort((short) 0)) & 0xffff,
                                    ((int) bp.readShort((short) 0)) & 0xffff,
                                    ((int) bp.readByte((byte) 0)) & 0xff);
                        } else if (Arrays.equals(byte_ab_head, ab_rec_head)) {
                            BufProcessor bp = new BufProcessor(scanRecord, byte_ab_head.length + 2);
                            cd.setStatusData(bp.readByte((byte) 0),
                                    bp.readByte((byte) 0),
                                    bp.readByte((byte) 0),
                                    bp.readShort((short) 0),
                                    bp.readByte((byte) 0),
                                    bp.readByte((byte) 0));
                        }
                        // name is set only when the alias equals the fixed literal; any other
                        // alias leaves name as IbeaconDevice initialises it.
                        String deviceAlias=beaconManager.getAlias(device.getAddress());
                        if(deviceAlias!=null&&deviceAlias.equals("未获取")){
                            cd.name=deviceAlias;
                        }
                        cd.address = device.getAddress();
                        cd.rssi = rssi;
                        scannedBeacons.add(cd);
                    }else {
                        // The count covers all devices together. For example, beacon A seen once
                        // and then three more times reaches 3, which clears scanning and ends
                        // scanTask's wait.
                        scanCount++;
                        if(scanCount==3){
                            scanning=false;
                        }
                    }
                }

                // Strongest signal first: with lm.rssi = -70 and rm.rssi = -50, compare returns
                // 20, so -70 sorts after -50. The sort runs on every callback that passes the
                // scanning check, including records that matched neither header.
                Collections.sort(scannedBeacons, new java.util.Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareByRssi((IbeaconDevice)o1,(IbeaconDevice)o2);
                    }

                    public int compareByRssi(IbeaconDevice lm, IbeaconDevice rm)
                    {
                        return rm.rssi - lm.rssi;
                    }
                });

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ibeacon);
        thisActivity = this;
        // Requires the "ibearon" extra put by start(); initViews calls size() on this list
        // straight away.
        beaconList =(List<FindIbeacon.ListEntity>) getIntent().getSerializableExtra("ibearon");
        beaconManager= App.getBeaconManager();
        BluetoothManager bluetoothManager=(BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the Bluetooth system service is unavailable.
        if (bluetoothManager == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            bluetoothAdapter=bluetoothManager.getAdapter();
        }
        initTopBar();
        initViews();
    }

    /**
     * 初始化ListView
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.ibeacon_sdListView);
        ListView paginationView = (ListView)listView.getRefreshableView();
        QYApplication.initPullRefreshShort(listView, this, false, false, TAG);
        emptyView = (TextView) findViewById(R.id.tv_noibeacon);
        adapter = new IbeaconAdapter();
        paginationView.setAdapter(adapter);
        // The empty hint is shown only when the passed list is empty. The click listener below is
        // attached either way, so tapping the hint always opens the setup screen.
        if(beaconList.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(Html.fromHtml("未配置ibeacon，去<font color='#FFD700'>配置</font>"));
        }
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefresh=true;
                IbeaconSetActivity.start(thisActivity,params);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // needRefresh is set only by the empty-view click and is never cleared. After that click,
        // every later onStart and refresh reloads the list from the server.
        if(needRefresh)
        {
            beaconList.clear();
            loadIbeacons();
            // Notifying after the clear shows an empty list until the server response arrives.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds bizParms by serialising a one-element list of {"personId": id} and removing the outer
     * brackets; for example, [{"personId":"42"}] becomes {"personId":"42"}.
     */
    private void loadIbeacons() {
        HashMap<String, String> condition = new HashMap<>();
        condition.put("personId", AppCache.getPersonId2());
        List<HashMap<String, String>> conditions = new ArrayList<>();
        conditions.add(condition);
        String json = JSON.toJSONString(conditions);
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("bizParms", bizParms);
        HttpHelper.getAuthenticated(thisActivity, "https://app.campus.example/userCenter/API/v3/rollcall/findRollcallIbeacon.do", requestParams, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                parseIbeacons((String) response);
            }

            public void parseIbeacons(String response) {
                // Only a non-empty response with errcode 0 is handled. A non-empty list replaces
                // beaconList. An empty list keeps whatever beaconList holds and shows the hint if
                // it is empty. onErrorResponse does nothing.
                if (!DataUtil.isEmpty(response)) {
                    FindIbeacon ibeacon = JSON.parseObject(response, FindIbeacon.class);
                    if (ibeacon.getErrcode() == 0) {
                        if(ibeacon.getList().size()!=0){
                            beaconList.clear();
                            List<FindIbeacon.ListEntity> elists=ibeacon.getList();
                            beaconList.addAll(elists);
                            adapter.notifyDataSetChanged();
                        }
                        if(beaconList.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(Html.fromHtml("未配置ibeacon，去<font color='#FFD700'>配置</font>"));
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void initTopBar() {
        TextView top_title = (TextView) findViewById(R.id.top_bar_content);
        Button topbar_next = (Button) findViewById(R.id.top_bar_next);
        topbar_next.setVisibility(View.GONE);
        top_title.setText("选择ibeacon");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A scan starts every time the activity returns to the foreground. This also replaces the
        // BeaconManager taken from App in onCreate with a new one.
        TaskScheduler.getInstance().execute(scanTask);
        beaconManager=new BeaconManager(this);
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan directly, ends a running scanTask's wait, then cancels any queued
        // scanTask and queues another stop in case a scan has already started on the worker thread.
        scanning=false;
        bluetoothAdapter.stopLeScan(leScanCallback);
        TaskScheduler.getInstance().cancel(scanTask);
        TaskScheduler.getInstance().execute(stopScanTask);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Set here so the scan is marked active at once; scanTask resets both again when the
        // worker runs it.
        scanning=true;
        scanCount=0;
        // 扫描蓝牙
        TaskScheduler.getInstance().execute(scanTask);
        beaconManager=new BeaconManager(this);
        if(needRefresh)
        {
            beaconList.clear();
            loadIbeacons();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {

    }

    /**
     * 点击我的设备，进入我的设备页面
     * @param atv
     */
    public static void start(Activity atv, List<FindIbeacon.ListEntity> list,int REQUEST_CODE) {
        Intent it = new Intent();
        it.putExtra("ibearon",(Serializable)list);
        it.setClass(atv, MyIbeaconActivity.class);
        atv.startActivityForResult(it, REQUEST_CODE);
    }

    /**
     * 我的设备列表
     */
    class IbeaconAdapter extends BaseAdapter{
        /**
         * Rows are built straight from beaconList; getItem and getItemId return fixed values and
         * are not used by this class.
         */
        @Override
        public int getCount() {
            return beaconList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the list view has no recycled row, then looks the child views up
            // again on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.searchclass_item, null);
            }
            TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_search_auth_name);
            final TextView tv_fujin = BaseViewHolder.get(convertView, R.id.tv_fuijn);
            RelativeLayout rel_item = BaseViewHolder.get(convertView, R.id.rel_item);
            tv_fujin.setVisibility(View.VISIBLE);
            final FindIbeacon.ListEntity entity = beaconList.get(position);
            rel_item.setBackgroundColor(getResources().getColor(dev.utils.R.color.white));
            tv_name.setText(entity.getIbeaconName());
            // Reflects the nearby flag that handler set after the last completed scan.
            if(entity.isFuJin()) {
                tv_fujin.setText("在附近");
            }else {
                tv_fujin.setText("未在附近");
            }
            // Returns the chosen entry's ID and name with RESULT_OK and closes the screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("ibeaconId", entity.getIbeaconId());
                    bundle.putString("ibeaconName",entity.getIbeaconName());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }
    }
}
