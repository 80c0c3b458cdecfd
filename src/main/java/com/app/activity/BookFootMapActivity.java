/*
 * Shows a book's trail on a Baidu map. A signed POST with the share record id returns the book's
 * title, author, counts and footprints, and each footprint becomes a map marker that carries its
 * details in an extra-info Bundle. Marker icons are built asynchronously: a Glide bitmap load
 * fills one shared inflated marker layout, which becomes a BitmapDescriptor when the load
 * finishes, while footprints with no image, or whose load fails, get a freshly inflated no-head
 * layout. Tapping a marker fills a comment card from that Bundle, and the card and head image open
 * detail screens. Final camera centring goes through a Handler, so it runs after the response
 * callback returns.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.MarkerIconCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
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
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.database.bean.BookFootListVo;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 轨迹查看
 */
public class BookFootMapActivity extends BaseActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationManager locationManager;
    private String providerName;
    /**
     * Comment card shown by a marker tap and hidden again by any touch that reaches the activity.
     */
    private RelativeLayout commentLayout;
    private RoundImageView personHeadImage;
    private TextView bookNameView,bookAuthorView,footNumView,canyuNumView,dayNumView;
    /**
     * Coordinates of the first footprint, kept for handler message 1.
     */
    private double latitude,longitude;
    private String bookFootId,shareRecordId;
    private TextView commentView,commentTimeView;
    /**
     * Single inflated marker layout reused for every footprint whose image loads; markerHolder
     * caches its child views.
     */
    private View markerView;
    private MarkerHolder markerHolder;
    /**
     * True until updateMyLocation handles its first fix, which is the only fix allowed to move the
     * camera.
     */
    boolean firstLocate = true;
    /**
     * Starts empty and is replaced by the tapped marker's persionId, which may be null.
     */
    private String persionId="";
    /**
     * Built on the activity's thread, so messages run on its looper only after the current
     * callback finishes. Message 1 centres on the stored first footprint; message 2 falls back to
     * the position held in AppUtil; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showLocation(latitude, longitude);
                    break;
                case 2:
                    showLocation(AppUtil.latitude, AppUtil.longitude);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * All four callbacks are empty, so updates registered in startLocating change nothing on the
     * map; only the last known fix read there is shown.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK has to be initialized with the application context before the layout
        // containing the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_book_foot_map);
        shareRecordId=getIntent().getStringExtra("shareRecordId");
        initViews();
        // Hides every ImageView or ZoomControls child the MapView adds to itself; the scale
        // control is switched off just after.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        mapView.showScaleControl(false);
        // The request is asynchronous; markers and header text appear only when its response
        // arrives.
        loadTripData();
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Keys match those written in addMarker; imgheadpath is an empty string, not
                // absent, when the footprint has no head path, so the check below falls back to
                // the default head.
                Bundle bundle=marker.getExtraInfo();
                String headPath=bundle.getString("imgheadpath");
                String context=bundle.getString("context");
                // Stored in fields so the card and head-image click listeners open screens for the
                // most recently tapped marker.
                persionId=bundle.getString("persionId");
                bookFootId=bundle.getString("bookFootId");
                // Read as epoch milliseconds; DateUtil.getStartDate receives both this time and
                // now to produce the displayed time text.
                long creatTime=bundle.getLong("createDatetime");
                commentLayout.setVisibility(View.VISIBLE);
                personHeadImage.setVisibility(View.VISIBLE);
                commentView.setText(context);
                Date creatTimeDate=new Date(creatTime);
                Date nowTime=new Date();
                commentTimeView.setText(DateUtil.getStartDate(creatTimeDate, nowTime));

                if(!DataUtil.isEmpty(headPath)){
                    ImageLoader2.displayImage(headPath,personHeadImage);
                }else {
                    personHeadImage.setImageResource(R.drawable.pic_default_head);
                }
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }

        });

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mTexturemap);
        baiduMap = mapView.getMap();

        commentLayout=(RelativeLayout)findViewById(R.id.rel_book_foot_comment);
        personHeadImage=(RoundImageView)findViewById(R.id.img_persion_head);
        bookNameView=(TextView)findViewById(R.id.tv_book_name);
        bookAuthorView=(TextView)findViewById(R.id.tv_book_author);
        footNumView=(TextView)findViewById(R.id.tv_foot_num);
        canyuNumView=(TextView)findViewById(R.id.tv_canyu_num);
        dayNumView=(TextView)findViewById(R.id.tv_day_num);
        commentView=(TextView)findViewById(R.id.tv_comment);
        commentTimeView=(TextView)findViewById(R.id.tv_comment_time);

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bookFootId stays null until a marker is tapped, so the card opens the trip
                // detail only after one has been.
                if(!DataUtil.isEmpty(bookFootId)){
                    BookTravleDetailActivity.start(BookFootMapActivity.this,bookFootId);
                }
            }
        });
        personHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPersonInfoDetailActivity.start(BookFootMapActivity.this,persionId);
            }
        });
    }



    /**
     * Touches not consumed by a child view hide the comment card and head image.
     */
    public boolean onTouchEvent(MotionEvent event){
        commentLayout.setVisibility(View.GONE);
        personHeadImage.setVisibility(View.GONE);
        return super.onTouchEvent(event);
    }
    private void loadTripData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("shareRecordId", shareRecordId);
        // shareRecordId comes from the launching Intent and is the only parameter sent.
        HttpHelper.postSigned(this, "https://api.booktrail.example/userCenter/API/v3/bookDrift/getItsTrip.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object res) {
                String response = (String) res;
                // An empty response does nothing at all: no toast and no camera move.
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    BookFootListVo dataVo = gson.fromJson(response, BookFootListVo.class);
                    // Only errcode 0 fills the views; any other code just centres on the AppUtil
                    // position.
                    if (dataVo.getErrcode() == 0) {
                        if(!DataUtil.isEmpty(dataVo.getTitle())){
                            // The title is wrapped in Chinese book-title marks, so "X" is shown as
                            // 《X》; a missing title clears the view.
                            bookNameView.setText("《"+dataVo.getTitle()+"》");
                        }else {
                            bookNameView.setText("");
                        }
                        if(!DataUtil.isEmpty(dataVo.getAuthor())){
                            bookAuthorView.setText("作者："+dataVo.getAuthor());
                        }else {
                            bookAuthorView.setText("");
                        }
                        // Counts are concatenated with an empty string, so a count of 0 shows as
                        // "0".
                        footNumView.setText(dataVo.getFootPointCount()+"");
                        canyuNumView.setText(dataVo.getParticipantsNum()+"");
                        dayNumView.setText(dataVo.getDayNum()+"");
                        if(!DataUtil.isEmpty(dataVo.getFootCommentList())){
                            List<BookFootListVo.ListBean> footCommentList = dataVo.getFootCommentList();
                            List<LatLng> ll = new ArrayList<LatLng>();
                            for (int i = 0; i < footCommentList.size(); i++) {
                                BookFootListVo.ListBean dataBean = footCommentList.get(i);
                                LatLng p = new LatLng(dataBean.getLatitude(), dataBean.getLongitude());
                                ll.add(p);
                            }
                            // The camera first jumps to the first footprint at zoom 16 and markers
                            // are queued; the message sent below later recentres on the same point
                            // at zoom 18, because the handler runs after this callback.
                            if (footCommentList.size() != 0) {
                                LatLng latLng = new LatLng(footCommentList.get(0).getLatitude(), footCommentList.get(0).getLongitude());
                                MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16f).build();
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                                baiduMap.setMapStatus(mapStatusUpdate);
                                addMarkers(footCommentList);
                            }
                            latitude = footCommentList.get(0).getLatitude();
                            longitude = footCommentList.get(0).getLongitude();
                            handler.sendEmptyMessage(1);
                        }else {
                            // Toast says the book has no footprints yet; the camera then falls
                            // back to the AppUtil position.
                            ToastUtil.showShort(BookFootMapActivity.this,"该书还未有足迹");
                            handler.sendEmptyMessage(2);
                        }

                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error a server-busy toast is shown and the camera falls back to the
                // AppUtil position.
                ToastUtil.showShort(BookFootMapActivity.this, R.string.server_is_busy);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Enables the my-location layer, then prefers GPS over network among enabled providers; with
     * neither it toasts and returns before anything is registered.
     */
    private void startLocating() {
        baiduMap.setMyLocationEnabled(true);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providerList = locationManager.getProviders(true);
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            providerName = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            providerName = LocationManager.NETWORK_PROVIDER;
        } else {
            ToastUtil.showShort(BookFootMapActivity.this, "当前不能提供位置信息");
            return;
        }

        // The last known fix can be null; then no position is shown, because the listener ignores
        // later updates.
        Location location = locationManager.getLastKnownLocation(providerName);
        if (location != null) {
            updateMyLocation(location);
        }
        // Updates are requested at most every 5000 ms or every 1 metre of movement.
        locationManager.requestLocationUpdates(providerName, 5000, 1, locationListener);
    }

    /**
     * Jumps without animation to the point at zoom 18, closer than the zoom 16 used when markers
     * are first loaded.
     */
    private void showLocation(double lati, double longi) {
        baiduMap.setMyLocationEnabled(true);
        LatLng p = new LatLng(lati, longi);
        MapStatus mapStatus = new MapStatus.Builder().target(p).zoom(18f).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    private void updateMyLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // On the first fix the camera animates to the point and then zooms in one level from its
        // current zoom; later fixes only move the my-location data.
        if (firstLocate) {
            MapStatusUpdate mapLatEntitye = MapStatusUpdateFactory
                    .newLatLng(new LatLng(latitude, longitude));
            baiduMap.animateMapStatus(mapLatEntitye);
            MapStatusUpdate mapZoomEntity = MapStatusUpdateFactory.zoomBy(1);
            baiduMap.animateMapStatus(mapZoomEntity);
            firstLocate = false;
        }
        MyLocationData.Builder locData = new MyLocationData.Builder();
        locData.latitude(latitude);
        locData.longitude(longitude);
        MyLocationData myLocationData = locData.build();
        baiduMap.setMyLocationData(myLocationData);
    }

    /**
     * Launcher that puts the shareRecordId extra read in onCreate.
     */
    public static void start(Context context,String shareRecordId) {
        Intent intent = new Intent(context, BookFootMapActivity.class);
        intent.putExtra("shareRecordId",shareRecordId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // locationManager is assigned only in startLocating, so it can still be null here.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        baiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onResume() {
        // The MapView must receive the activity's resume and pause calls to keep its rendering in
        // step with the screen.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void addMarkers(List<BookFootListVo.ListBean> listVo) {
        // Row i holds latitude then longitude of footprint i; for three footprints the array is 3
        // by 2.
        double latLngGps[][] = new double[listVo.size()][2];
        for (int i = 0; i < listVo.size(); i++) {
            BookFootListVo.ListBean dataBean = listVo.get(i);
            latLngGps[i][0] = dataBean.getLatitude();
            latLngGps[i][1] = dataBean.getLongitude();
        }
        // The marker layout is inflated once per activity and its holder stored as the view's tag,
        // so loadMarkerIcon can fetch it; the name label is always hidden.
        if (markerView == null) {
            markerHolder = new MarkerHolder();
            markerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker, null).findViewById(R.id.bitmapFl);
            markerHolder.nameView = (TextView) markerView.findViewById(R.id.tv_name_marker);
            markerHolder.headImage = (RoundImageView) markerView.findViewById(R.id.img_persion_lend);
            markerHolder.picNumLayout = (RelativeLayout) markerView.findViewById(R.id.rel_picnum);
            markerHolder.picImage = (ImageView) markerView.findViewById(R.id.img_pics);
            markerHolder.picNumView = (TextView) markerView.findViewById(R.id.tv_pic_num);
            markerView.setTag(markerHolder);
            markerHolder.nameView.setVisibility(View.GONE);
        }
        // Head image is forced to a 60 dp square on each call; the no-head layouts use 70 dp
        // instead.
        ViewGroup.LayoutParams layoutParams=markerHolder.headImage.getLayoutParams();
        layoutParams.height=AppUtil.dpToPx(this, 60);
        layoutParams.width=AppUtil.dpToPx(this,60);
        markerHolder.headImage.setLayoutParams(layoutParams);
        for (int j = 0; j < listVo.size(); j++) {
            final LatLng latLng = new LatLng(latLngGps[j][0], latLngGps[j][1]);
            final BookFootListVo.ListBean dataBean = listVo.get(j);
            // Each footprint gets its own icon load. The callback fires only when an image loads,
            // and fromView renders the shared view as it is at that moment, so markers appear in
            // completion order, not list order. The no-image and failed-load paths call addMarker
            // themselves.
            loadMarkerIcon(dataBean, latLng, new MarkerIconCallback() {

                @Override
                public void onResult(Object iconObj) {
                    addMarker(BitmapDescriptorFactory.fromView((View) iconObj), latLng, dataBean);
                }
            });
        }
    }

    private void addMarker(BitmapDescriptor bitmap, LatLng latLng, BookFootListVo.ListBean dataBean) {
        // The Bundle attached below carries the footprint data that the marker click listener
        // reads back.
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(true);
        Marker marker = (Marker) baiduMap.addOverlay(option);
        Bundle b=new Bundle();
        if(!DataUtil.isEmpty(dataBean.getBorrowPersonImgpath())){
            b.putString("imgheadpath",dataBean.getBorrowPersonImgpath());
        }else {
            b.putString("imgheadpath","");
        }
        // Person id, content and id are stored as given and may be null.
        b.putString("persionId",dataBean.getBorrowPersonId());
        b.putString("context",dataBean.getContent());
        b.putString("bookFootId", dataBean.getId());
        b.putLong("createDatetime",dataBean.getCreateDatetime());
        marker.setExtraInfo(b);
    }

    private void loadMarkerIcon(final BookFootListVo.ListBean dataBean, final LatLng latLng, final MarkerIconCallback callback) {
        markerHolder = (MarkerHolder) markerView.getTag();
        String headImgageUrl = "";
        // Captured as final so the Glide callback can show the picture count.
        final int  picNum = dataBean.getBookShareImgPathCount();
        boolean isBookPic = false;
        // A book photo takes precedence over the person's head. Only the part before the first
        // underscore is loaded, e.g. "a.jpg_b.jpg" gives "a.jpg", and a path without an underscore
        // is used whole.
        if (!DataUtil.isEmpty(dataBean.getBookShareImgPath())) {
            // These visibilities are set again in onResourceReady, since another footprint's load
            // may have changed the shared view before this one finishes.
            markerHolder.picNumLayout.setVisibility(View.VISIBLE);
            markerHolder.headImage.setVisibility(View.GONE);
            headImgageUrl = dataBean.getBookShareImgPath().split("\\_")[0];
            isBookPic = true;
        }else {
            markerHolder.picNumLayout.setVisibility(View.GONE);
            markerHolder.headImage.setVisibility(View.VISIBLE);
            if(!DataUtil.isEmpty(dataBean.getBorrowPersonImgpath())){
                headImgageUrl = dataBean.getBorrowPersonImgpath();
            }
        }
        // An empty URL skips Glide and uses the no-head layout below.
        if (!headImgageUrl.equals("")) {
            final boolean finalIsBookPic = isBookPic;
            Glide.with(BookFootMapActivity.this).load(headImgageUrl).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                            // finalIsBookPic carries this call's choice into the callback: the
                            // picture variant shows the image count, the other shows the head.
                            if (finalIsBookPic){
                                markerHolder.picNumLayout.setVisibility(View.VISIBLE);
                                markerHolder.headImage.setVisibility(View.GONE);
                                markerHolder.picNumView.setText(picNum+"");
                                markerHolder.picImage.setImageBitmap(bitmap);
                            }else{
                                markerHolder.picNumLayout.setVisibility(View.GONE);
                                markerHolder.headImage.setVisibility(View.VISIBLE);
                                markerHolder.headImage.setImageBitmap(bitmap);
                            }
                            // Hands over the shared view; the caller renders it to a descriptor
                            // immediately, before any other load can change it.
                            callback.onResult(markerView);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On a failed load a fresh no-head layout with a 70 dp image is built
                            // and added directly, without the callback.
                            View failedView=((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_nohead, null).findViewById(R.id.bitmapFl);
                            RoundImageView failedImage = (RoundImageView) failedView.findViewById(R.id.img_persion_nohead);
                            ViewGroup.LayoutParams failedParams=failedImage.getLayoutParams();
                            failedParams.height=AppUtil.dpToPx(BookFootMapActivity.this,70);
                            failedParams.width=AppUtil.dpToPx(BookFootMapActivity.this,70);
                            failedImage.setLayoutParams(failedParams);
                            addMarker(BitmapDescriptorFactory.fromView(failedView), latLng, dataBean);
                        }
                    });
        } else {
            // Footprints with neither a book photo nor a head path get the same freshly inflated
            // 70 dp no-head layout.
            View marker_noHeadView=((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_nohead, null).findViewById(R.id.bitmapFl);
            RoundImageView nohead_headImage = (RoundImageView) marker_noHeadView.findViewById(R.id.img_persion_nohead);
            ViewGroup.LayoutParams layoutParams1=nohead_headImage.getLayoutParams();
            layoutParams1.height=AppUtil.dpToPx(this,70);
            layoutParams1.width=AppUtil.dpToPx(this,70);
            nohead_headImage.setLayoutParams(layoutParams1);
            addMarker(BitmapDescriptorFactory.fromView(marker_noHeadView), latLng, dataBean);
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that
     * size, then builds the drawing cache and returns a bitmap made from it.
     */
    private Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // Dropping the old cache first makes the build below reflect the view's current state.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * Child views of the shared marker layout, kept as its tag so each icon load skips repeated
     * lookups.
     */
    private class MarkerHolder {
        TextView nameView, picNumView;
        RoundImageView headImage;
        ImageView picImage;
        RelativeLayout picNumLayout;

    }
}
