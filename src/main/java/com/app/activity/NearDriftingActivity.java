package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.tools.MarkerIconCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.database.LendPersionOrder;
import com.database.bean.DriftingNearBookListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearDriftingActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationManager locationManager;
    private String locationProvider;
    private NearDriftingActivity activity;

    boolean firstFix = true;
    private List<LendPersionOrder.ListBean> lendOrders = new ArrayList<>();
    private boolean shouldCenter = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The map SDK is initialized before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_near_drifting);
        initTopBar();

        mapView = (MapView) findViewById(R.id.mTexturemap);
        baiduMap = mapView.getMap();

        // Hides every ImageView and ZoomControls child that the MapView adds on its own, and the
        // scale control below, so only the map surface and this screen's own views stay visible.
        int childCount = mapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        mapView.showScaleControl(false);





        // With shouldCenter set, the first moveMapTo zooms to level 17 around the coordinates
        // stored in AppUtil, then clears the flag.
        shouldCenter=true; //第一次定位需要自动移动到该位置
        baiduMap.setMyLocationEnabled(true);
        moveMapTo(AppUtil.latitude,AppUtil.longitude);


        //设置marker的点击监听
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only book markers made by addMarker carry a Bundle; the plain position markers
                // have none, so tapping them opens nothing.
                if (!DataUtil.isEmpty(marker.getExtraInfo())) {
                    Bundle bundle = marker.getExtraInfo();
                    String bookName = bundle.getString("bookName");
                    String bookAuthor = bundle.getString("bookAuthor");
                    final String driftId = bundle.getString("driftId");
                    final String driftDetailId = bundle.getString("driftDetailId");
                    // currPersonNum decides the status label: exactly 1 shows the first-drift
                    // text, and any other value, including 0 from a missing key, shows the
                    // continued-drift text.
                    int currPersonNum = bundle.getInt("currPersonNum");

                    LayoutInflater mInflater = (LayoutInflater) getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                    View makerItemView = mInflater.inflate(R.layout.newar_map_pop_item, null);

                    TextView tvStatu = (TextView) makerItemView.findViewById(R.id.tv_drifting_statu);
                    TextView tvName = (TextView) makerItemView.findViewById(R.id.tv_book_name);
                    TextView tvAuthor = (TextView) makerItemView.findViewById(R.id.tv_book_author);

                    //首漂1
                    if(currPersonNum==1){
                        tvStatu.setText("首漂");
                    }else{
                        tvStatu.setText("续漂");
                    }
                    // Title and author come from the keys that addMarker writes, so those key
                    // names must stay the same in both places.
                    tvName.setText("《"+bookName+"》");
                    tvAuthor.setText("作者："+bookAuthor);

                //将marker所在的经纬度的信息转化成屏幕上的坐标
                final LatLng ll = marker.getPosition();
                // Converts the marker position to screen pixels, moves it 47 px up and converts it
                // back. The popup is then anchored above the marker and given a further -47 y
                // offset, so it does not cover the icon.
                Point p = activity.baiduMap.getProjection().toScreenLocation(ll);
                p.y -= 47;
                LatLng llInfo = activity.baiduMap.getProjection().fromScreenLocation(p);
                //创建弹出的InfoWindow
                infoWindow = new InfoWindow(makerItemView, llInfo, -47);

                //为书名添加点击事件
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转漂流详情
                        DriftingCommentDetailActivity.start(activity,driftId,driftDetailId);
                        baiduMap.hideInfoWindow();

                    }
                });
                    //显示InfoWindow
                    activity.baiduMap.showInfoWindow(infoWindow);
            }
                // Returning false lets the map go on with its default marker-click handling after
                // the popup is shown.
                return false;
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Runs after every pan or zoom ends, including the ones that moveMapTo starts. It
            // clears all overlays, then puts back one position marker at the new center and
            // reloads books around it, so book markers always match the visible center.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng target=mapStatus.target;
                // 只刷新标记和附近图书，不再改变地图状态
                baiduMap.clear();
                baiduMap.addOverlay(new MarkerOptions().position(target)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_map_marker)));
                queryNearbyBooks(target.latitude,target.longitude);
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map re-centers on that point and, because the flag is set, also
                // resets the zoom to 17.
                shouldCenter=true;
                moveMapTo(latLng.latitude,latLng.longitude);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // The locate button goes back to the coordinates stored in AppUtil with the same zoom
        // reset.
        findViewById(R.id.img_dingweiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shouldCenter=true;
                baiduMap.setMyLocationEnabled(true);
                moveMapTo(AppUtil.latitude,AppUtil.longitude);
            }
        });
    }
    /**
     * Any touch that reaches the activity itself closes an open book popup.
     */
    public boolean onTouchEvent(MotionEvent event) {
        baiduMap.hideInfoWindow();
        return super.onTouchEvent(event);
    }
    /**
     * Sets the top bar title, hides its next button and makes the back area finish the activity.
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        title.setText("附近的图书");

        next.setVisibility(View.GONE);
        View back = findViewById(R.id.top_back_bg);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Posts the center coordinates to the nearby-books endpoint. Gson turns a one-element list
     * into a JSON array, and the substring strips the outer brackets. For example
     * [{"lat":30.5,"lon":114.3}] becomes {"lat":30.5,"lon":114.3}, which is sent as the bizParms
     * form field. Key order follows HashMap iteration.
     */
    private void queryNearbyBooks(double lat, double lon) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);
        List<HashMap<String, Object>> data = new ArrayList<>();
        data.add(params);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("bizParms", bizParms);
        HttpHelper.postSigned(activity, "https://app.bookdrift.example/userCenter/API/v3/bookDrift/queryBookListByNearby.do?", requestParams, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast, and the map keeps whatever markers it has.
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String s) {
                // An empty body is ignored. Errcode 0 means success, and the listed books become
                // markers. Any other code shows the server's errmsg as a toast.
                if (!DataUtil.isEmpty(s)) {
                    DriftingNearBookListVo listVo = new Gson().fromJson(s, DriftingNearBookListVo.class);
                    if (listVo.getErrcode() == 0) {

                        if (!DataUtil.isEmpty(listVo.getList())) {
                            List<DriftingNearBookListVo.ListBean> lendOrders =listVo.getList();
                            List<LatLng> latLngList = new ArrayList<>();
                            for (int i=0;i<lendOrders.size();i++){
                                DriftingNearBookListVo.ListBean listBean =lendOrders.get(i);
                                LatLng latLng=new LatLng(listBean.getLatitude(),listBean.getLongitude());
                                latLngList.add(latLng);
                            }

                            // Markers are added only when the list has at least one entry.
                            if(lendOrders.size()!=0) {
                                addBookMarkers(lendOrders);
                            }
                        }

                    } else {
                        ToastUtil.showShort(activity, listVo.getErrmsg());
                    }
                }
            }
        });
    }

    /**
     * 定位
     */
    private void startLocationUpdates() {
        // Prefers GPS over the network provider. If neither is enabled, the map re-centers on the
        // coordinates stored in AppUtil.
        shouldCenter=true;
        baiduMap.setMyLocationEnabled(true);
        // 获取位置服务
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 获取可用位置提供器列表
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            moveMapTo(AppUtil.latitude, AppUtil.longitude);
        }
        // 获取最后一次位置
        Location lastLocation = locationManager.getLastKnownLocation(locationProvider);
        if (lastLocation != null) {
            // 展示地图定位点
            moveMapTo(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        // 注册定位事件
        locationManager.requestLocationUpdates(locationProvider, 5000, 1, locationListener);
    }

    /**
     * Clears every overlay, moves the map to the point, draws one position marker there and starts
     * a nearby-books query. When shouldCenter is true the zoom is forced to 17 and the flag is
     * cleared, so later calls keep the user's zoom. For example, a map tap at zoom 12 lands at
     * zoom 17, but a later location fix keeps 17 or whatever the user picked.
     */
    private void moveMapTo(double latitude, double longitude) {
        baiduMap.clear();
        LatLng point = new LatLng(latitude, longitude);
        MapStatus mapStatus;
        if (shouldCenter) {
            // 是否应该将点位移动到地图中央
            shouldCenter = false;
            mapStatus = new MapStatus.Builder().target(point).zoom(17f).build();
        } else {
            mapStatus = new MapStatus.Builder().target(point).build();
        }
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        // 改变地图状态
        baiduMap.setMapStatus(mapStatusUpdate);

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.img_map_marker);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        queryNearbyBooks(latitude, longitude);
    }

    /**
     * Launches this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NearDriftingActivity.class);
        context.startActivity(intent);
    }

    // marker视图中头像控件的持有者
    private class MarkerViewHolder {
        RoundImageView avatarView;
    }

    /**
     * Filled when the marker template is first inflated and read again in loadMarkerIcon.
     */
    private MarkerViewHolder markerHolder;

    @Override
    protected void onDestroy() {
        // Releases the map view and stops location updates. locationManager is set only by
        // startLocationUpdates, hence the null check.
        super.onDestroy();
        mapView.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        baiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view has to get the activity's resume and pause calls.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * One inflated template reused for every avatar marker. Its current look is captured into each
     * icon when that icon is built.
     */
    private View markerView;
    /**
     * The last popup built by the marker click listener.
     */
    private InfoWindow infoWindow;

    /**
     * Copies each book's latitude and longitude into a two-column array. It inflates the avatar
     * marker template the first time only and sizes its avatar to 35 dp. Then it asks
     * loadMarkerIcon for each book's icon, and each marker is added when its icon is ready.
     */
    private void addBookMarkers(final List<DriftingNearBookListVo.ListBean> checkinDataList) {
        // 纬度、经度数据
        double[][] locations = new double[checkinDataList.size()][2];

        for (int i = 0; i < checkinDataList.size(); i++) {
            DriftingNearBookListVo.ListBean checkinData = checkinDataList.get(i);
            locations[i][0] = checkinData.getLatitude();
            locations[i][1] = checkinData.getLongitude();

        }

        // The template is created once per activity. Later calls reuse markerView and the holder
        // taken from its tag.
        if (markerView == null) {
            markerHolder = new MarkerViewHolder();
            LayoutInflater mInflater = (LayoutInflater) getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View makerItemView = mInflater.inflate(R.layout.map_marker, null);
            markerView = makerItemView.findViewById(R.id.bitmapFl);
            TextView userNameView = (TextView) markerView.findViewById(R.id.tv_name_marker);
            userNameView.setVisibility(View.GONE);
            markerHolder.avatarView = (RoundImageView) markerView.findViewById(R.id.img_persion_lend);
            markerView.setTag(markerHolder);
        }
        //修改头像尺寸
        ViewGroup.LayoutParams params = markerHolder.avatarView.getLayoutParams();
        //取头像控件当前的布局参数
        params.height = AppUtil.dpToPx(this, 35);// 35是你要改变的尺寸
        params.width = AppUtil.dpToPx(this, 35);
        //把参数设置给控件
        markerHolder.avatarView.setLayoutParams(params);

        for (int i = 0; i < checkinDataList.size(); i++) {
            final DriftingNearBookListVo.ListBean checkinLog =checkinDataList.get(i);
            final LatLng point = new LatLng(locations[i][0], locations[i][1]);
            // For books with a photo the callback may run later, after Glide finishes loading, so
            // markers can appear out of list order.
            loadMarkerIcon(checkinLog, point, new MarkerIconCallback() {

                @Override
                public void onIconReady(Object bitmap) {
                    addMarker(checkinLog, point, BitmapDescriptorFactory.fromView((View) bitmap));
                }

            });
        }
    }

    /**
     * Books with a photo path get the shared template with the downloaded avatar put in. The
     * callback gets that view, and the marker icon is taken from it right away. Books without one
     * get a freshly inflated no-avatar view at 50 dp, and the marker is added at once.
     */
    private void loadMarkerIcon(final DriftingNearBookListVo.ListBean checkinLog, final LatLng point, final MarkerIconCallback markerIconCallback) {
        markerHolder = (MarkerViewHolder) markerView.getTag();
        String avatarUrl ="";
        if(!DataUtil.isEmpty(checkinLog.getPhotoPath())){
            avatarUrl=checkinLog.getPhotoPath();
        }
        // avatarUrl stays "" unless the photo path passes the non-empty check, so this comparison
        // picks the branch.
        if(!avatarUrl.equals("")){
            Glide.with(activity)
                    .load(avatarUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                            // Sets the avatar just before the callback reads the template, so the
                            // icon shows this book's image.
                            markerHolder.avatarView.setImageBitmap(bitmap);
                            markerIconCallback.onIconReady(markerView);
                        }
                    });
        }else{
            LayoutInflater mInflater = (LayoutInflater) getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View markerView1 = mInflater.inflate(R.layout.map_nohead, null);
            View view=markerView1.findViewById(R.id.bitmapFl);
            RoundImageView imageView=(RoundImageView)view.findViewById(R.id.img_persion_nohead);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            //取头像控件当前的布局参数
            params.height = AppUtil.dpToPx(this, 50);
            params.width = AppUtil.dpToPx(this, 50);
            //把参数设置给控件
            imageView.setLayoutParams(params);
            // The icon is made from the fresh view, so the no-avatar markers do not share state
            // with the avatar template.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
            addMarker(checkinLog,point,bitmap);
        }
    }

    /**
     * Adds a draggable marker with the given icon and attaches the book's name, author, drift ids
     * and reader count. The marker click listener reads these back under the same keys.
     */
    private void addMarker(DriftingNearBookListVo.ListBean checkinLog, LatLng point, BitmapDescriptor bitmapDescriptor){
        MarkerOptions option = new MarkerOptions()
                .position(point).icon(bitmapDescriptor).draggable(true);
        Marker marker = (Marker) baiduMap.addOverlay(option);
        Bundle bundle = new Bundle();
        //将可包含序列化对象的Bundle传入覆盖物即可
        bundle.putString("bookName", checkinLog.getTitle());
        bundle.putString("bookAuthor", checkinLog.getAuthors());
        bundle.putString("driftId", checkinLog.getDriftId());
        bundle.putString("driftDetailId", checkinLog.getDriftDetailId());
        bundle.putInt("currPersonNum",checkinLog.getCurrPersonNum());
        marker.setExtraInfo(bundle);

    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its own preferred size. It then lays it
     * out from 0,0, rebuilds the drawing cache and returns a Bitmap made from that cache.
     */
    private Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * Only location changes are handled. Each new fix re-centers the map and reloads nearby books
     * through moveMapTo.
     */
    LocationListener locationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onLocationChanged(Location location) {

            moveMapTo(location.getLatitude(), location.getLongitude());

        }
    };
}
