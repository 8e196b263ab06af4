/*
 * Shows the signed-in user's recorded journeys for a chosen date range on an AMap map, with four
 * summary figures. onCreate sets up the map and sets both ends of the range to today, then calls
 * getMyJourney. That call requests the range's track points and statistics. On success the map is
 * cleared and drawLines joins consecutive points into polylines with start and end markers, while
 * the statistics fill the text fields. Each date button opens a picker bounded by the account
 * creation date and today; every pick replaces startTime or endTime and fetches again.
 * onRight1Click saves a map screenshot and opens SendToActivity with it.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.util.PathUtil;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.SendToActivity;
import com.veltato.motor.model.entity.TravelPathEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.GpsUtil;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorAMapUtils;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.datepicker.DatePicker;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JourneyCombineActivity extends BaseButterKnifeActivity{
    @BindView(R.id.activity_journey_combine_title)
    MotorTitleView activity_journey_combine_title;
    @BindView(R.id.activity_journey_combine_map)
    MapView activity_journey_combine_map;
    @BindView(R.id.activity_journey_combine_start_txt)
    TextView activity_journey_combine_start_txt;
    @BindView(R.id.activity_journey_combine_end_txt)
    TextView activity_journey_combine_end_txt;
    @BindView(R.id.activity_journey_finish_duration)
    TextView activity_journey_finish_duration;
    @BindView(R.id.activity_journey_finish_mileage)
    TextView activity_journey_finish_mileage;
    @BindView(R.id.activity_journey_finish_average_speed)
    TextView activity_journey_finish_average_speed;
    @BindView(R.id.activity_journey_finish_speedest)
    TextView activity_journey_finish_speedest;
    AMap aMap;
    /**
     * Start markers map to their entity and end markers map to null. It is emptied on every fetch
     * result, together with the map overlays.
     */
    Map<Marker, TravelPathEntity> markers = new HashMap<>();
    LBSTraceClient mTraceClient;
    /**
     * Points placed on the map for the current range; moveMap fits the camera to them and the end
     * marker sits on the last one.
     */
    List<LatLng> latLngs = new ArrayList<>();
    StatisticsEntity statisticsEntity;
    List<TravelPathEntity> mTravelPathEntities;
    /**
     * Three strings: year, month, day. onCreate zero-pads month and day; picker results are stored
     * exactly as the picker passes them.
     */
    String[] startTime;
    String[] endTime;
    /**
     * Date prefix of the account creation time, used as the earliest start the picker allows.
     */
    String orignalStart;//初始时间
    /**
     * Captured once in onCreate and used as the pickers' upper bound, so it stays fixed while the
     * activity lives.
     */
    Calendar now;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the status bar style is in place before the layout is
        // set.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        //高德地图
        MapsInitializer.updatePrivacyShow(this,true,true);
        MapsInitializer.updatePrivacyAgree(this,true);
        // A failure here is only printed and leaves mTraceClient null.
        try {
            mTraceClient = LBSTraceClient.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity_journey_combine_title.setOnTitleClickListener(this);
        // MapView needs the activity lifecycle forwarded to it (onCreate here, plus onResume,
        // onPause and onDestroy below); getMap is called after it.
        activity_journey_combine_map.onCreate(savedInstanceState);
        aMap = activity_journey_combine_map.getMap();
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(true);// 设置地图的全部手势
        aMap.getUiSettings().setScrollGesturesEnabled(true);// 设置地图是否可以通过手势平移
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 矢量地图模式
        //初始化日期
        orignalStart=MotorApplication.getInstance().getUserInfo().createAt.substring(0,10);
        AMapLocation aMapLocation=MotorApplication.getInstance().getCurrentLocation();
        // With no known location the camera keeps the map's default view until a fetched journey
        // is fitted by moveMap.
        if (aMapLocation != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15);
            aMap.moveCamera(update);
        }
        now=Calendar.getInstance();
        // The label uses slashes and an unpadded month and day, while picked dates are shown with
        // dashes.
        String dateText=now.get(Calendar.YEAR)+"/"+(now.get(Calendar.MONTH)+1)+"/"+now.get(Calendar.DAY_OF_MONTH);
        activity_journey_combine_start_txt.setText(dateText);
        activity_journey_combine_end_txt.setText(dateText);
        // Month and day are zero-padded to two digits so the request dates read year-MM-dd; a
        // Calendar month index of 2 becomes "03".
        startTime= new String[]{String.valueOf(now.get(Calendar.YEAR)), now.get(Calendar.MONTH)+1<10?("0"+(now.get(Calendar.MONTH)+1)):String.valueOf((now.get(Calendar.MONTH)+1)),
                now.get(Calendar.DAY_OF_MONTH)<10?("0"+now.get(Calendar.DAY_OF_MONTH)):String.valueOf(now.get(Calendar.DAY_OF_MONTH))};
        // Both ends refer to one array. The picker callback always assigns a new array rather than
        // writing into the old one, so changing one end never alters the other.
        endTime=startTime;
        // The first load covers today only.
        getMyJourney();
    }
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_journey_combine;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(activity_journey_combine_map!=null)activity_journey_combine_map.onResume();
    }

    @OnClick({R.id.activity_journey_combine_start, R.id.activity_journey_combine_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_journey_combine_start:
                showYearMonthDayTimePicker(activity_journey_combine_start_txt,true);
                break;
            case R.id.activity_journey_combine_end:
                // The end picker opens only when a three-part start date exists.
                if(startTime==null||startTime.length!=3)
                    ToastUtils.showShortToast(this, R.string.str_select_start_time);
                else
                    showYearMonthDayTimePicker(activity_journey_combine_end_txt,false);
                break;
        }
    }
    /**
     * Builds a year-month-day picker for one end of the range. The start picker runs from the
     * account creation date to today. The end picker runs from the current start (or the creation
     * date if none) to today, so an end before the start cannot be chosen. It preselects the
     * current value of that end.
     */
    public void showYearMonthDayTimePicker(TextView view, boolean isStartTime) {
        DatePicker picker = new DatePicker(this, 0);
        String minStartDate[]=this.orignalStart.split("-");
        if(isStartTime)
            picker.setRangeStart(Integer.valueOf(minStartDate[0]),  Integer.valueOf(minStartDate[1]),  Integer.valueOf(minStartDate[2]));
        else{
            if(startTime!=null)
                picker.setRangeStart(Integer.valueOf(startTime[0]),  Integer.valueOf(startTime[1]),  Integer.valueOf(startTime[2]));
            else
                picker.setRangeStart(Integer.valueOf(minStartDate[0]),  Integer.valueOf(minStartDate[1]),  Integer.valueOf(minStartDate[2]));
        }
        picker.setRangeEnd(now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DAY_OF_MONTH));
        if(isStartTime)
            picker.setSelectedItem(Integer.parseInt(startTime[0]), Integer.parseInt(startTime[1]), Integer.parseInt(startTime[2]));
        else
            picker.setSelectedItem(Integer.parseInt(endTime[0]), Integer.parseInt(endTime[1]), Integer.parseInt(endTime[2]));
        picker.setTopLineColor(getResources().getColor(R.color.mainThemeColor));
        picker.setLabelTextColor(getResources().getColor(R.color.mainThemeColor));
        picker.setDividerColor(getResources().getColor(R.color.mainThemeColor));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String dateText=year+"-"+month+"-"+day;
                view.setText(dateText);
                // A new start later than the current end pulls the end forward to match; either
                // branch then fetches again.
                if(isStartTime){
                    startTime= new String[]{year, month, day};
                    if(toDayNumber(startTime)>toDayNumber(endTime)){
                        endTime=startTime;
                        activity_journey_combine_end_txt.setText(dateText);
                    }
                    getMyJourney();
                }else{
                    endTime= new String[]{year, month, day};
                    getMyJourney();
                }
            }
        });
        picker.show();
    }
    /**
     * Packs a date into one comparable int: year*10000 + month*100 + day. Month and day are both
     * under 100, so they never overlap; month 2, day 5 adds 205. Larger numbers are therefore
     * later dates.
     */
    private int toDayNumber(String[] date) {
        return Integer.parseInt(date[0]) * 10000 + Integer.parseInt(date[1]) * 100 + Integer.parseInt(date[2]);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(activity_journey_combine_map!=null)activity_journey_combine_map.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(activity_journey_combine_map!=null)activity_journey_combine_map.onDestroy();
    }
    @Override
    public void onRight1Click(View view) {
        getScreenShot();
    }
    private void getScreenShot() {
        // The map renders asynchronously and hands the bitmap to the listener. A null bitmap ends
        // the flow with nothing saved or shared.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int i){
                // The file name has one-second resolution, so two shots within the same second
                // write to the same path.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                if(null == bitmap){
                    return;
                }
                try {
                    String path=PathUtil.getInstance().getImagePath().getPath()+"/"+dateFormat.format(new Date())+".png";
                    FileOutputStream fos = new FileOutputStream(path);
                    // PNG is lossless, so Android ignores the quality argument of 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Type 10 marks an image message; imageUrl carries the local file path, not a
                    // remote URL.
                    CustomMessage customMessage = new CustomMessage();
                    customMessage.type = 10;
                    customMessage.imageUrl = path;
                    startActivity(new Intent(JourneyCombineActivity.this, SendToActivity.class).putExtra("custom_message",customMessage));
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, SendToActivity is not started.
                    e.printStackTrace();
                }
            }
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }
        });
    }
    //获得数据
    private void getMyJourney() {
        // The loading dialog shown here is dismissed on each response path: by drawLines, by one
        // of the else branches, or by the error callback.
        loadingDialog.show();
        // params is a reused field, so it is cleared before the three query keys are set.
        params.clear();
        params.put("userId", MotorApplication.getInstance().getUserInfo().userId);
        params.put("startDate",startTime[0]+"-"+startTime[1]+"-"+startTime[2]);
        params.put("endDate",endTime[0]+"-"+endTime[1]+"-"+endTime[2]);
        // The no-progress variant is used because the loading dialog above already covers the
        // request.
        getWithoutProgress(GlobalConstants.MOTOR_MODEL + "/travel/user/data", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                LogUtil.e(TAG, "Success result = " + result);
                // The parsed payload is read for two keys, "travel" (the point list) and
                // "statistics".
                JSONObject travelData = JSON.parseObject(parseResult(result));
                // The previous range's drawing is cleared for every result, so a range without
                // journeys shows an empty map. aMap.clear does not empty the markers map or the
                // latLngs list.
                aMap.clear();
                markers.clear();
                latLngs.clear();
                // A missing or empty travel list only dismisses the dialog, leaving the map
                // already cleared.
                if (!TextUtils.isEmpty(travelData.getString("travel"))) {
                    mTravelPathEntities = JSON.parseArray(travelData.getString("travel"), TravelPathEntity.class);
                    if (mTravelPathEntities != null && mTravelPathEntities.size() > 0) {
                        drawLines();
                    }else{
                        dismissLoadingDialog();
                    }
                }else{
                    dismissLoadingDialog();
                }
                if (!TextUtils.isEmpty(travelData.getString("statistics"))) {
                    statisticsEntity = JSON.parseObject(travelData.getString("statistics"), StatisticsEntity.class);
                    // Mileage and average speed are truncated to whole numbers, so 12.9 shows as
                    // 12.
                    activity_journey_finish_mileage.setText(String.valueOf((int)statisticsEntity.totalMileage));
                    // Integer division by 60: 150 shows as 2 and 59 as 0.
                    activity_journey_finish_duration.setText(String.valueOf(statisticsEntity.duration / 60));
                    activity_journey_finish_average_speed.setText(String.valueOf((int)statisticsEntity.averageSpeed));
                    activity_journey_finish_speedest.setText(String.valueOf(statisticsEntity.topSpeed));
                }else{
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onServerError(String result, int state) {
                LogUtil.e(TAG, "Error result = " + result);
                dismissLoadingDialog();
                // The error body goes through parseResult; its return value is not used here.
                parseResult(result);
            }
        });
    }
    /**
     * Groups the points into runs that share a travelId and are not paused, and sends each run to
     * startTrace for route correction. Start and end markers are placed as in drawLines.
     */
    private void cutLatLng() {
        if (mTravelPathEntities != null) {
            List<TraceLocation> lines = new ArrayList<>();
            try {
                for (int i = 0; i < mTravelPathEntities.size(); i++) {
                    TravelPathEntity location = mTravelPathEntities.get(i);
                    // Tells startTrace which query should fit the camera and close the dialog when
                    // it finishes.
                    boolean isLast = i == mTravelPathEntities.size() - 1;//end
                    //only points accepted by GpsUtil.isIllegal are used
                    if (!GpsUtil.isIllegal(location.location)) continue;

                    TraceLocation traceLocation = new TraceLocation();
                    traceLocation.setLatitude(location.location.lat);
                    traceLocation.setLongitude(location.location.lng);
                    traceLocation.setSpeed(location.speed);
                    // A time string that does not match the pattern throws ParseException and ends
                    // the loop, with the error only printed.
                    traceLocation.setTime(DateTimeUtils.stringToLong(location.time, "yyyy-MM-dd HH:mm:ss"));
                    LatLng latLng = new LatLng(location.location.lat, location.location.lng);
                    if (i == 0) {//start
                        Marker marker = aMap.addMarker(new
                                MarkerOptions().position(latLng)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.ic_journey_start)));
                        markers.put(marker, location);
                        lines.add(traceLocation);
                    } else {
                        TravelPathEntity preLocation = mTravelPathEntities.get(i - 1);
                        // && binds tighter than ?:, so isSame is true only when travelId matches
                        // the previous entry and this point is not paused.
                        boolean isSame = location.travelId == preLocation.travelId && location.paused == 0 ? true : false;//is same trace
                        if (isSame) {//same trace, keep connecting
                            lines.add(traceLocation);
                        } else {//not same path
                            // At a break the collected run is sent and the list is emptied; the
                            // point that caused the break is not added to the next list.
                            startTrace(lines, isLast);
                            lines.clear();
                        }
                        if (isLast)
                            startTrace(lines, isLast);
                    }
                }
                if (mTravelPathEntities.size() > 0) {
                    // The end marker uses the last entity's coordinates whether or not that point
                    // passed the GpsUtil filter.
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .position(new LatLng(mTravelPathEntities.get(mTravelPathEntities.size() - 1).location.lat, mTravelPathEntities.get(mTravelPathEntities.size() - 1).location.lng))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.ic_journey_end)));
                    markers.put(marker, null);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //缓存点之间连线：line
    private void drawLines() {
        // Walks the points once, collecting a run of points of one kind (solid or dotted). When
        // the kind changes, or at the last index, it closes the run and draws it. A point is
        // dotted when its travelId differs from the previous entry or it is paused.
        List<LineEntity> lineEntities = new ArrayList<>();
        if (mTravelPathEntities != null) {
            List<LatLng> lines = new ArrayList<>();
            // Kind of the run now being collected; the first run is solid.
            boolean isDottedLine = false;
            for (int i = 0; i < mTravelPathEntities.size(); i++) {
                TravelPathEntity location = mTravelPathEntities.get(i);
                //only points accepted by GpsUtil.isIllegal are used
                if (!GpsUtil.isIllegal(location.location)) continue;
                LatLng latLng = new LatLng(location.location.lat, location.location.lng);
                // The start marker is placed only when the first entry passes the filter; a
                // filtered first point leaves the route without a start marker.
                if (i == 0) {//start
                    latLngs.add(latLng);
                    Marker marker = aMap.addMarker(new
                            MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.ic_journey_start)));
                    markers.put(marker, location);
                    lines.add(latLng);
                } else {
                    TravelPathEntity preLocation = mTravelPathEntities.get(i - 1);
                    // Parsed as (same travelId && not paused) ? false : true.
                    boolean newDottedLine = location.travelId == preLocation.travelId && location.paused == 0 ? false : true;//is same trace
                    LatLng lastLatLng = null;
                    if (lines.size() > 0) {
                        lastLatLng = lines.get(lines.size() - 1);
                    }
                    // A point extends the run only if it is of the same kind. A repeat of the
                    // run's last coordinate is dropped, so a rider standing still adds no points.
                    if (isDottedLine == newDottedLine) {//new is same as old, compare latlng
                        boolean isNewLatLngDifferent = lastLatLng != null ? !latLng.equals(lastLatLng) : true;
                        if (isNewLatLngDifferent) {
                            lines.add(latLng);
                            latLngs.add(latLng);
                        }
                    }

                    // Example with A, B solid and C paused: B joins [A,B]; at C the kind changes,
                    // so [A,B] is drawn solid, the kind switches to dotted and the run restarts as
                    // [B,C].
                    if (isDottedLine != newDottedLine || i == mTravelPathEntities.size() - 1) {
                        LineEntity lineEntity = new LineEntity();
                        lineEntity.isDottedLine = isDottedLine;
                        lineEntity.latLngs.addAll(lines);
                        lineEntities.add(lineEntity);
                        isDottedLine = newDottedLine;//switch to new dotted line
                        drawLines(lineEntity.isDottedLine, lines);
                        // The new run starts at the old run's last point, so consecutive segments
                        // share an endpoint and the route has no gaps.
                        if (lastLatLng != null) {
                            lines.clear();
                            lines.add(lastLatLng);
                            lines.add(latLng);
                        }
                    }
                }
            }
            if (latLngs.size() > 0) {
                // The end marker sits on the last collected point, which may differ from the last
                // entity if later points were filtered or repeated.
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(latLngs.get(latLngs.size() - 1))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_journey_end)));
                markers.put(marker, null);
            }
            dismissLoadingDialog();
            // Fits the camera to every collected point; MotorAMapUtils builds the bounds.
            moveMap(latLngs);
        }
        // The share icon appears one second after drawing, giving the map time to render before a
        // screenshot can be taken.
        HandlerUtils.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                activity_journey_combine_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_share));
            }
        }, 1000);
    }

    private void drawLines(boolean isDottedLine, List<LatLng> points) {
        // Dotted runs return without drawing, so only solid runs appear on the map, in the theme
        // colour.
        if (isDottedLine) {
            return;
        } else {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(points).width(15).color(isDottedLine ? Color.RED : getResources().getColor(R.color.mainThemeColor));
            polylineOptions.setDottedLine(isDottedLine);
            aMap.addPolyline(polylineOptions);
        }
    }

    /**
     * 以动画方式移动地图，使所有点可见
     */
    private void moveMap(List<LatLng> latLngs) {
        // 移动地图，所有marker自适应显示。LatLngBounds与地图边缘100像素的填充区域
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(MotorAMapUtils.getLatLngBounds(latLngs), 100));
    }

    /**
     * @param lines points of the trace to correct
     * @param isTheLast true is the last
     */
    private void startTrace(List<TraceLocation> lines, boolean isTheLast) {
        // Sends one run for route correction in AMap coordinates. Results arrive in onFinished;
        // failures and progress callbacks do nothing.
        mTraceClient.queryProcessedTrace(new Random(10).nextInt(), lines, LBSTraceClient.TYPE_AMAP, new TraceListener() {
            @Override
            public void onRequestFailed(int lineID, String errorInfo) {

            }

            @Override
            public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

            }

            @Override
            public void onFinished(int lineID, List<LatLng> linepoints, int distance, int watingtime) {
                // Corrected routes are drawn at width 30, twice as wide as the raw lines from
                // drawLines.
                Polyline mOriginPolyline = aMap.addPolyline(new PolylineOptions().addAll(linepoints).width(30).color(getResources().getColor(R.color.mainThemeColor)));
                mOriginPolyline.isVisible();
                // Corrected points are added to the shared list, so later camera fits include
                // them.
                latLngs.addAll(linepoints);
                // Only the query flagged as last fits the camera (to its own points) and closes
                // the dialog.
                if (isTheLast) {
                    moveMap(linepoints);
                    dismissLoadingDialog();
                }
            }
        });

    }

    /**
     * One drawn run: its kind and its points, copied from the working list when the run closes.
     */
    public static class LineEntity implements Serializable {
        public boolean isDottedLine;
        public List<LatLng> latLngs = new ArrayList<>();
    }

    /**
     * Filled by fastjson from the "statistics" object by field name; the values go straight into
     * the four summary text views.
     */
    public static class StatisticsEntity implements Serializable {
        public double totalMileage;
        public int duration;//时长
        public int topSpeed;//最高时速
        public double averageSpeed;//平均时速
    }
}
