/*
 * Shows a motorbike alarm on an AMap map: the point and time at which it was raised, its
 * description, and the bike's latest reported position. The alarm comes whole from the
 * "noticeEntity" extra or, when that extra is absent, is fetched by the "noticeId" extra through
 * getDetail. Both paths end in addMotorIcon, which centers the map, drops a report marker and
 * fills in the alarm address, reverse geocoding it when none is given. getMotorInfo separately
 * reads the current bike from shared preferences and asks the device service for its live GPS
 * position, which addMotorMarker draws. The activity forwards its lifecycle calls to the MapView.
 */
package com.veltato.motor.controller.friend;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.CautionEntity;
import com.veltato.motor.model.entity.MotorCurrentPosition;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.SharedPrefsUtil;

public class MotorAlarmActivity extends BaseButterKnifeActivity {
    AMapLocation aMapLocation;
    AMap aMap;
    NoticeEntity noticeEntity;
    String noticeId;
    /**
     * Marker for the live position; kept so that addMotorMarker can remove the previous one and
     * only one is shown.
     */
    Marker motorMarker;
    LatLng motorlatLng;
    /**
     * Zoom level used when centering on the alarm point.
     */
    int zoom = 17;
    MotorEntity currentMotor;
    @BindView(R.id.activity_navigation_map)
    MapView activity_navigation_map;
    @BindView(R.id.motor_info_tv)
    TextView motor_info_tv;
    @BindView(R.id.motor_last_report_location)
    TextView motor_last_report_location;
    @BindView(R.id.tv_real_time_positioning)
    TextView tv_real_time_positioning;
    @BindView(R.id.motor_type_tv)
    TextView motor_type_tv;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.back_iv)
    ImageView back_iv;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_motor_alarm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //同意隐私权限
        MapsInitializer.updatePrivacyShow(MotorAlarmActivity.this, true, true);
        MapsInitializer.updatePrivacyAgree(MotorAlarmActivity.this, true);
        activity_navigation_map.onCreate(savedInstanceState);// 此方法必须重写
        // The map object is fetched only after the view's onCreate, and every later map call goes
        // through aMap.
        aMap = activity_navigation_map.getMap();
        back_iv.setOnClickListener(view -> finish());
        // The my-location layer is turned off here, so the map shows only the markers this screen
        // adds.
        setupLocationStyle(false);
        noticeEntity = (NoticeEntity) getIntent().getSerializableExtra("noticeEntity");
        noticeId = getIntent().getStringExtra("noticeId");
        // A passed notice is drawn at once; otherwise noticeId is used as the caution id of a
        // detail request. The live position is requested in both cases.
        if (noticeEntity != null) {
            addMotorIcon(noticeEntity.lat, noticeEntity.lng, noticeEntity.address);
            motor_type_tv.setText("  " + noticeEntity.content);
            time_tv.setText("触发时间：" + noticeEntity.createAt);
        } else {
            getDetail(noticeId);
        }
        getMotorInfo();

    }

    private void getMotorInfo() {
        currentMotor = null;
        // The bike is stored as JSON under "current_motor". With no stored value, or one that
        // parses to null, no bike line is shown and no position is requested.
        String value = SharedPrefsUtil.getValue(this, "current_motor", "");
        if (!TextUtils.isEmpty(value)) {
            Log.i(TAG, "onResume: " + value);
            currentMotor = JSON.parseObject(value, MotorEntity.class);
            if (currentMotor != null) {
                motor_info_tv.setText(currentMotor.brand + "  " + currentMotor.model);
                // The bike's imei is appended to the path; a failed request is ignored.
                getWithoutProgress("https://device.api.example/wx/wx/user/current/gps/" + currentMotor.imei, null, new HttpCallbackListener() {
                    @Override
                    public void onRequestSuccess(String result, Object object) {
                        Log.i(TAG, "onRequestSuccess: " + result);
                        MotorCurrentPosition motorCurrentPosition = JSONObject.parseObject(result, MotorCurrentPosition.class);
                        if (motorCurrentPosition == null) {
                            return;
                        }
                        // A reply without data leaves any earlier marker and text untouched.
                        if (motorCurrentPosition.getData() == null) {
                            return;
                        }
                        motorlatLng = new LatLng(motorCurrentPosition.getData().getLat(), motorCurrentPosition.getData().getLng());
                        addMotorMarker();
                        // A missing address is shown as an empty string after the label.
                        tv_real_time_positioning.setText("最新位置：" + (motorCurrentPosition.getData().getAddress() == null ? "" : motorCurrentPosition.getData().getAddress()));
                    }

                    @Override
                    public void onServerError(String error, int errorCode) {

                    }
                });
            }
        }

    }

    private void addMotorMarker() {
        // Removing the old marker first keeps a single live-position marker when this runs again.
        if (motorMarker != null) {
            motorMarker.remove();
            motorMarker = null;
        }
        // An anchor of 0.5, 0.5 puts the icon's center on the point.
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_motor))
                .position(motorlatLng)
                .draggable(true);
        motorMarker = aMap.addMarker(options);
    }

    private void getDetail(String cautionId) {

        params.clear();
        params.put("cautionId", cautionId);
        getWithoutProgress("https://device.api.example/wx/wx/user/get/motorbike/caution/detail", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                CautionEntity entity = JSONObject.parseObject(result, CautionEntity.class);
                // The screen is filled only when the reply exists, its status is "success" and it
                // carries the caution data; otherwise the fields stay blank.
                if (entity != null && entity.data != null && "success".equals(entity.data.status) && entity.getDataX() != null) {
                    // The time comes from the GPS point's record timestamp, formatted as
                    // yyyy-MM-dd HH:mm:ss.
                    time_tv.setText("触发时间：" + DateTimeUtils.formatDate(entity.getDataX().getMotorGpsPoint().getRecodeTs(), "yyyy-MM-dd HH:mm:ss"));
                    addMotorIcon(entity.getDataX().getMotorGpsPoint().getLat(), entity.getDataX().getMotorGpsPoint().getLng(), entity.getDataX().getAddress());
                    motor_type_tv.setText("  " + entity.getDataX().getDesc());
                }

            }

            @Override
            public void onServerError(String error, int errorCode) {

            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs the activity's resume, pause and destroy calls forwarded to it;
        // onDestroy checks for null before forwarding.
        activity_navigation_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activity_navigation_map.onPause();
    }

    @Override
    protected void onDestroy() {
        if (activity_navigation_map != null) {
            activity_navigation_map.onDestroy();
        }
        super.onDestroy();
    }

    private void setupLocationStyle(boolean showMyLocation) {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 是否显示默认的定位按钮
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放按钮
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationEnabled(showMyLocation);// 是否显示蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_current_location)));
        // This location type rotates the icon with the device without moving the camera.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeWidth(0);  // 设置圆形的边框宽度
        myLocationStyle.interval(0);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void addMotorIcon(double lat, double lng, String address) {
        // Only a point with both coordinates above zero moves the camera and gets a marker. For
        // example, a lat of 0.0 skips both, but the address step below still runs.
        if (lat > 0.00 && lng > 0.00) {
            LatLng latLng = new LatLng(lat, lng);
            //定位中心
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_report_point))
                    .position(latLng)
                    .draggable(false);
            // This report marker is never removed, unlike the live-position marker.
            aMap.addMarker(options);
        }

        GeocodeSearch geocoderSearch = null;  //逆地理编码
        try {
            geocoderSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(address)) {
                motor_last_report_location.setText("触发地点: " + address);
            }
            return;
        }
        //逆地理编码查询监听
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                //i = 1000 返回正常的数据类型
                if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                    String foundAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    motor_last_report_location.setText("触发地点: " + foundAddress);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }


        });
        // A supplied address is shown as it is. Only an empty one triggers an asynchronous reverse
        // lookup of lat and lng, with a search radius of 200 in AMap coordinates.
        if (TextUtils.isEmpty(address)) {
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        } else {
            motor_last_report_location.setText("触发地点: " + address);
        }

    }

}
