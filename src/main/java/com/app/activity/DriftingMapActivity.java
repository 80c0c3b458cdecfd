/*
 * Shows a book's drift route on a Baidu map: drawRoute builds four stops with hard-coded
 * coordinates and relation labels, joins them with a red polyline, centres the map on the first
 * stop and adds a labelled marker for each. Tapping a marker reads the person id stored in its
 * extra Bundle and opens that person's detail screen. The MapView follows the activity's onResume,
 * onPause and onDestroy. startLocation picks an enabled location provider and registers
 * locationListener, which onDestroy unregisters when a manager was obtained.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.database.LendPersionOrder;
import com.map.MarkerItem;
import com.jaldatia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DriftingMapActivity extends BaseActivity {
    private DriftingMapActivity activity;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * moveToLocation animates the camera only while this is true and clears it, so later calls
     * just move the location dot.
     */
    boolean firstLocate = true;
    private LocationManager locationManager;
    private String provider;
    /**
     * Filled by drawRoute; each entry in order gives one polyline point and one marker.
     */
    private List<LendPersionOrder.ListBean> orders = new ArrayList<>();
    /**
     * Every callback is empty; the listener exists so startLocation has something to register and
     * onDestroy something to remove.
     */
    LocationListener locationListener = new LocationListener() {

        //Provider的装在状态发生变化是的时候调用，
        // provider：装载的provider对象，
        // status：状态码，有三个值OUT_OF_SERVICE、TEMPORARILY_UNAVAILABLE和AVAILABLE，当前状态没有任何的服务，
        // 当前状态是临时服务不可用状态，当前状态是可用服务状态。
        // extras：消息额外参数，可以进行元素设置
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // 当移动时经纬度发生变化时调用，
        // location：当前所获得的位置信息
        @Override
        public void onLocationChanged(Location location) {
        }

        // 当GPS禁用时调用
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当GPS启用时调用
        @Override
        public void onProviderEnabled(String provider) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The Baidu SDK has to be initialised before setContentView inflates the layout holding
        // the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_drifting_map);
        initTopBar();
        mapView = (MapView) findViewById(R.id.mTexturemap);
        baiduMap = mapView.getMap();
        drawRoute();

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(Marker marker) {
                // The Bundle was attached in addMarkers, so the id is whatever getPersonId
                // returned for that stop when its marker was added.
                String persionId = marker.getExtraInfo().getString("persionId");
                MyPersonInfoDetailActivity.start(activity,persionId);
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs after the detail screen is started.
                return false;
            }
        });


    }

    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);
        topBarContent.setText("漂书动态详情");
        topBarNext.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

    }
    private void drawRoute() {
        // Stops are added in route order: first drift, two continued drifts, then the return; the
        // polyline follows this order.
        LendPersionOrder.ListBean order0= new LendPersionOrder.ListBean();
        order0.setParentRalation("首漂");
        order0.setLatitude(24.489136);
        order0.setLongitude(118.103895);

        LendPersionOrder.ListBean  order1= new LendPersionOrder.ListBean();
        order1.setParentRalation("续漂");
        order1.setLatitude(39.963175);
        order1.setLongitude(116.400244);

        LendPersionOrder.ListBean  order2= new LendPersionOrder.ListBean();
        order2.setParentRalation("续漂");
        order2.setLatitude(24.606461);
        order2.setLongitude(118.102538);

        LendPersionOrder.ListBean  order3= new LendPersionOrder.ListBean();
        order3.setParentRalation("归还");
        order3.setLatitude(24.490591);
        order3.setLongitude(118.185425);
        orders.add(order0);
        orders.add(order1);
        orders.add(order2);
        orders.add(order3);
        //绘图线
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i=0;i<orders.size();i++) {
            LendPersionOrder.ListBean order = orders.get(i);
            LatLng lp = new LatLng(order.getLatitude(), order.getLongitude());
            points.add(lp);
        }
        OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000).points(points);
        baiduMap.addOverlay(ooPolyline);

        //定位到初地位置
        baiduMap.setMyLocationEnabled(true);
        //地图移动
        moveToLocation(orders.get(0).getLatitude(), orders.get(0).getLongitude());
        MapStatusUpdate mapStatusUpdate;
        // After the animated move, the status is set directly to the first stop at zoom 16, then
        // one marker is added per stop.
        if (orders.size()!=0) {
            LatLng mLatLng = new LatLng(orders.get(0).getLatitude(), orders.get(0).getLongitude());
            MapStatus.Builder mMapStatusBuilder = new MapStatus.Builder();
            mMapStatusBuilder.target(mLatLng).zoom(16.0f);
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatusBuilder.build());
            baiduMap.setMapStatus(mapStatusUpdate);
            addMarkers(orders);
        }
    }

    private void startLocation() {
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        String serviceString = Context.LOCATION_SERVICE;// 定位服务
        locationManager = (LocationManager) getSystemService(serviceString);
        // getProviders(true) returns only enabled providers; GPS wins over network, and with
        // neither a toast is shown and no listener is registered.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS卫星定位
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            //当前不能提供
            ToastUtil.showShort(this, "当前不能提供位置信息");
            return;
        }

        Location location = locationManager.getLastKnownLocation(provider);
        // 参数：1、定位的方式，2、定位的间隔时间，3、定位的最小位移变化，4、位移的监听。
        locationManager.requestLocationUpdates(provider, 5000, 1,
                locationListener);
    }



    /**
     * 移动到定位点
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void moveToLocation(double latitude, double longitude) {
        if (firstLocate) {
            // 设置定位点(经纬度)
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(
                    latitude, longitude));
            // 地图移动
            baiduMap.animateMapStatus(update);
            // 设置定位点缩放级别
            MapStatusUpdate update2 = MapStatusUpdateFactory.zoomBy(5f);
            baiduMap.animateMapStatus(update2);
            firstLocate = false;
        }

        // Only latitude and longitude are set, so the dot carries no accuracy or direction.
        MyLocationData.Builder build = new MyLocationData.Builder();
        build.latitude(latitude);
        build.longitude(longitude);
        MyLocationData data = build.build();
        baiduMap.setMyLocationData(data);
    }

    public static void launch(Context c, List<LendPersionOrder.ListBean> list) {
        Intent intent = new Intent(c, DriftingMapActivity.class);
        // The cast requires the list, and each element, to be Serializable at runtime, as an
        // ArrayList of serializable beans is.
        intent.putExtra("allChainHeadMap",(Serializable) list);
        c.startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // locationManager is set only once startLocation has run, so removal is skipped otherwise.
        if (locationManager!=null){
            locationManager.removeUpdates(locationListener);
        }

        baiduMap.setMyLocationEnabled(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void addMarkers(List<LendPersionOrder.ListBean>list) {
        // 第一步 : 将marker所需的bitmap(即图片) 设置好
        LatLng mLatLng;
        MarkerOptions markerOptions;

        // Copies coordinates into an n-by-2 array, latitude in column 0 and longitude in column 1;
        // four stops give a 4x2 array.
        double[][] location = new double[list.size()][2];
        for (int i = 0; i < list.size(); i++) {
            LendPersionOrder.ListBean order=list.get(i);
            location[i][0]=order.getLatitude();
            location[i][1]=order.getLongitude();
        }

        final LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // One view is inflated and reused for every marker; only its label text changes between
        // snapshots.
        final View view = inflater.inflate(R.layout.map_marker, null);
        final TextView  tv_name_marker= (TextView) view.findViewById(R.id.tv_name_marker);
        final RoundImageView  img_marker= (RoundImageView) view.findViewById(R.id.img_persion_lend);

        for (int i = 0; i < list.size(); i++) {
            mLatLng = new LatLng(location[i][0], location[i][1]);
            tv_name_marker.setText(list.get(i).getParentRalation());
            // Each marker gets a bitmap captured right after its label is set, so the text shown
            // is that stop's relation.
            BitmapDescriptor  bitmap = BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(view));
            markerOptions = new MarkerOptions().position(mLatLng).icon(bitmap).draggable(true);
            // addOverlay returns the general overlay type; the cast holds because the options are
            // MarkerOptions.
            Marker mMarker = (Marker) baiduMap.addOverlay(markerOptions);
            Bundle bundle=new Bundle();
            bundle.putString("persionId", list.get(i).getPersonId());
            mMarker.setExtraInfo(bundle);
        }
    }

    private Bitmap createMarkerBitmap(View mView) {
        // Dropping the old cache first forces a new bitmap, so one marker's text does not carry
        // over to the next.
        mView.destroyDrawingCache();
        // UNSPECIFIED specs let the view take its natural size, and the layout call gives it
        // bounds, both needed before the drawing cache can be built.
        mView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
        mView.setDrawingCacheEnabled(true);
        Bitmap mBitmap = mView.getDrawingCache();
        return mBitmap;
    }

    /**
     * Adapts one order and its position to MarkerItem; getIcon inflates a fresh view per call and
     * builds the icon with fromView, instead of snapshotting a shared view as addMarkers does.
     */
    class MarkerProvider implements MarkerItem {
        private LendPersionOrder.ListBean order;
        private LatLng position;

        public MarkerProvider(LatLng position,LendPersionOrder.ListBean order) {
            this.order=order;
            this.position=position;
        }


        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            View view = LayoutInflater.from(activity).inflate(R.layout.map_marker, null);
            final TextView  tv_name_marker= (TextView) view.findViewById(R.id.tv_name_marker);
            final RoundImageView  img_marker= (RoundImageView) view.findViewById(R.id.img_persion_lend);
            tv_name_marker.setText(order.getParentRalation());
            BitmapDescriptor descriptor = BitmapDescriptorFactory
                    .fromView(view);
            return descriptor;
        }
    }

}
