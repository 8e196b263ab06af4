/*
 * Shows the current motorbike's rides on a month calendar and sums up the rides of a selected day.
 * Loading starts when a "loadJourneyData" string event arrives. Smart bikes first fetch their VIP
 * records, then query each record's time window in turn, appending every ride to the shared
 * `list`; other bikes fetch one list for the visible month between `startTime` and `endTime`. Once
 * `list` is filled, ride days are marked on the calendar. `showInfo` then filters `list` by day
 * and hands the matches to `showBottomInfo`, which fills the summary and the detail button.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.BaseFragment;
import com.veltato.motor.controller.ride.RidingFinishActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.MotorInfoModel;
import com.veltato.motor.model.entity.MonthDayInfo;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.RidingShowInfoEntity;
import com.veltato.motor.model.entity.VipInfoEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.mult_calendar.CalendarLayout;
import com.veltato.motor.widget.mult_calendar.CalendarView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JourneyFragment extends BaseFragment implements OnItemClickListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, View.OnClickListener {

    
    /**
     * All views below are bound by ButterKnife, so they can be used only after the base fragment
     * has bound the layout from `pushLayoutId`.
     */
    @BindView(R.id.calendarView) CalendarView mCalendarView;
    @BindView(R.id.calendarLayout) CalendarLayout mCalendarLayout;
    @BindView(R.id.left_iv) ImageView left_iv;
    @BindView(R.id.right_iv) ImageView right_iv;
    @BindView(R.id.title_text_left) TextView title_text_left;
    @BindView(R.id.title_text_brand) TextView   title_text_brand;
    @BindView(R.id.title_text_type) TextView title_text_type;

    @BindView(R.id.activity_journey_finish_speedest) TextView              activity_journey_finish_speedest;
    @BindView(R.id.activity_journey_finish_average_speed) TextView         activity_journey_finish_average_speed;
    @BindView(R.id.activity_journey_finish_time) TextView                  activity_journey_finish_time;
    @BindView(R.id.activity_journey_finish_mileage) TextView               activity_journey_finish_mileage;
    @BindView(R.id.activity_journey_finish_duration) TextView              activity_journey_finish_duration;
    @BindView(R.id.quick_down_tv) TextView  quick_down_tv;
    @BindView(R.id.quick_round_tv) TextView  quick_round_tv;
    @BindView(R.id.quick_speed_tv) TextView quick_speed_tv;

    @BindView(R.id.month_tv) TextView month_tv;
    @BindView(R.id.show_journey_tv)  TextView show_journey_tv;

    /**
     * Only `onItemClick` reads this list; nothing in this class adds to it.
     */
    private List<RidingEntity> journeyEntities=new ArrayList<>();
    private int         page       = 1;
    private int         size       = 10;
    /**
     * Bounds of the month being fetched for non-smart bikes. `endTime` is the first day of the
     * following month, so the range covers the whole month.
     */
    String startTime;
    String endTime;
    SimpleDateFormat sdf;
    /**
     * Holds the last parsed smart-bike response; it is replaced on each request in the chain.
     */
    MonthDayInfo motorMonthInfo;
    /**
     * Set from the JSON stored under "current_motor". Null means no bike is chosen, and then every
     * fetch method returns early.
     */
    MotorEntity currentMotor;
    Typeface fontFace;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_journey;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wires the calendar callbacks, sets the labels to today's month and loads the current
        // bike. Ride data is not fetched here: `loadData` runs only when the "loadJourneyData"
        // event arrives.
        super.onActivityCreated(savedInstanceState);

        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);

        Date date =new Date();
        sdf = new SimpleDateFormat("yyyy/MM");
        month_tv.setText(sdf.format(date));

        Calendar instance = Calendar.getInstance();
        // `Calendar.MONTH` is zero-based, so 1 is added to match the calendar widget's 1-based
        // months.
        mYear =instance.get(Calendar.YEAR);
        mMonth =instance.get(Calendar.MONTH)+1;

        // Defaults the selected day to today in the same "yyyy-MM-dd" form used for matching, so
        // the first load summarises today's rides.
        currentDay=new SimpleDateFormat("yyyy-MM-dd").format(date);

        try {
            // Any exception from the date helper is only printed, and the range then keeps its
            // previous values.
            startTime = DateTimeUtils.getFirstDayOfMonth(mYear,mMonth,"yyyy-MM-dd HH:mm:ss");
            endTime = DateTimeUtils.getFirstDayOfMonth(mYear,mMonth+1,"yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }

        title_text_left.setOnClickListener(view -> activity.finish());
        activity_journey_finish_time.setVisibility(View.GONE);

        left_iv.setOnClickListener(view -> mCalendarView.scrollToPre());

        right_iv.setOnClickListener(view -> mCalendarView.scrollToNext());

        fontFace =Typeface.createFromAsset(activity.getAssets(),"DINEngAlt.ttf");

        activity_journey_finish_duration.setTypeface(fontFace);
        activity_journey_finish_mileage.setTypeface(fontFace);
        activity_journey_finish_average_speed.setTypeface(fontFace);
        quick_speed_tv.setTypeface(fontFace);
        quick_down_tv.setTypeface(fontFace);
        quick_round_tv.setTypeface(fontFace);
        activity_journey_finish_speedest.setTypeface(fontFace);

        // An empty string means no bike was saved, and `currentMotor` stays null.
        String motor= SharedPrefsUtil.getValue(activity,"current_motor","");
        if(!TextUtils.isEmpty(motor)){
            currentMotor= JSON.parseObject(motor,MotorEntity.class);
        }
    }

    /**
     * With a bike, its brand and model go in the title and the month is fetched with needInit
     * true, so the selected day's summary is drawn after loading. Without one, the brand label
     * becomes a prompt that opens the garage.
     */
    private void loadData() {
        if(currentMotor!=null){
            title_text_brand.setText(currentMotor.brand);
            title_text_type.setText(currentMotor.model);
            getMonthData(true);
        }else{
            title_text_brand.setText(getResources().getString(R.string.str_add_motor));
            title_text_brand.setOnClickListener(view -> toGarage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String messages) {
        if(!TextUtils.isEmpty(messages)){
            if(messages.equals("loadJourneyData")){
                loadData();
            }
        }
    }

    private void toGarage() {
        // The garage screen gets the logged-in user's id from the application's user info.
        Intent intent=new Intent(activity, GarageActivity.class);
        intent.putExtra("userId",MotorApplication.getInstance().getUserInfo().userId);
        startActivity(intent);
    }

    /**
     * Marks every day that has a ride. `createAt` must start with "yyyy-MM-dd", because year,
     * month and day are cut from fixed positions 0–4, 5–7 and 8–10. Entries are keyed by the
     * calendar's `toString`, so a second ride with the same key replaces the first. The new map is
     * passed to `setSchemeDate` as a whole, and the month's marks come only from this call.
     */
    protected void setHasRidingDate(List<RidingEntity> infoEntityList) {
        Map<String, com.veltato.motor.widget.mult_calendar.Calendar> map = new HashMap<>();
        for (RidingEntity bean : infoEntityList){
            String infos = bean.createAt;
            int year = Integer.parseInt(infos.substring(0,4));
            int month = Integer.parseInt(infos.substring(5,7));
            int day = Integer.parseInt(infos.substring(8,10));
            com.veltato.motor.widget.mult_calendar.Calendar calendar ;
            calendar = getSchemeCalendar(year, month, day, 0xFFff0000, "");
            map.put(calendar.toString(), calendar);
        }
        mCalendarView.setSchemeDate(map);

    }

    /**
     * Builds a marker for one date with the given colour and scheme text; `setHasRidingDate`
     * always passes red and an empty text.
     */
    private com.veltato.motor.widget.mult_calendar.Calendar getSchemeCalendar(int year, int month, int day, int color, String text){
        com.veltato.motor.widget.mult_calendar.Calendar calendar = new com.veltato.motor.widget.mult_calendar.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onItemClick(int position) {
        // Opens the ride detail for the tapped row. The screen gets the ride id and brand plus
        // model joined with no separator, and is flagged as viewing a ride rather than finishing
        // one.
        RidingEntity dataBean=journeyEntities.get(position);
        Intent intent =new Intent(activity, RidingFinishActivity.class);
        intent.putExtra("travelId",dataBean.id);
        intent.putExtra("isFinishRiding", false);
        intent.putExtra("motor",dataBean.brand+dataBean.model);
        startActivity(intent);
    }

    /**
     * Day whose summary is shown, as "yyyy-MM-dd", or empty when the last selected day had no
     * rides; it is also sent to the detail screen.
     */
    String currentDay="";
    /**
     * Collects the rides in `list` whose `createAt` starts with `day`, keeping one ride per
     * `travelCode`. If two entries share a code, only the first is kept. When any ride matches,
     * the list holds at least one entry, which `showBottomInfo` needs for `Collections.max`. No
     * match clears `currentDay` and resets the summary to zeros.
     */
    private void showInfo(String day) {
        boolean contains = false;
        ArrayList<RidingEntity> dayInfoList = new ArrayList<>();
        for (RidingEntity entity:list){
            if(entity.createAt.substring(0,10).equals(day)){
                contains=true;
                boolean isEqual =false;
                // A linear scan for the same travel code, so a day with n rides costs up to n²
                // comparisons.
                for(int i=0; i<dayInfoList.size(); i++){
                    RidingEntity infoEntity =dayInfoList.get(i);
                    if(entity.travelCode.equals(infoEntity.travelCode)){
                        isEqual=true;
                        break;
                    }
                }

                if(!isEqual){
                    dayInfoList.add(entity);
                }
            }
        }

        if (contains){
            currentDay=day;
            showBottomInfo(dayInfoList);
        }else{
            currentDay="";
            setDefault();
        }
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Called when the calendar pages to another month, including through the arrow buttons.
        Log.i(TAG, "onMonthChange: "+month);
        // The label is not zero-padded here, so month 3 shows as "/3".
        month_tv.setText(year+"/"+month);
        startTime = DateTimeUtils.getFirstDayOfMonth(year,month,"yyyy-MM-dd HH:mm:ss");
        endTime = DateTimeUtils.getFirstDayOfMonth(year,month+1,"yyyy-MM-dd HH:mm:ss");
        // needInit is false, so only the calendar marks are refreshed and the day summary stays as
        // it was.
        getMonthData(false);
    }

    /**
     * Smart bikes take the VIP-record chain; all others take the single month query. Both read
     * `currentMotor`, so it must not be null.
     */
    private void getMonthData(boolean needInit) {
        if(currentMotor ==null){
            return;
        }

        if(currentMotor.isSmart){
            //还需要获取该用户的行程
            getVipInfo(needInit);
        }else{
            getCurrentMonthJourney(needInit);
        }
    }

    /**
     * `queue` holds the VIP records still to be queried, and `list` collects the rides from every
     * step of the chain; both are cleared when a new fetch starts.
     */
    Queue<VipInfoEntity> queue=new LinkedList<>();
    List<RidingEntity> list=new ArrayList<>();
    /**
     * Fetches the VIP records for the bike's IMEI, queues all of them and starts the chain with
     * the first. With no records the chain is not started, so after the clear the calendar and
     * summary keep what they showed before.
     */
    private void getVipInfo(boolean needInit) {
        params.clear();
        params.put("imei",currentMotor.imei);
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/tbox/records",params,new HttpCallbackListener(){
            @Override
            public void onRequestSuccess(String result, Object status) {
                JSONObject object = JSONObject.parseObject(parseResult(result,false));
                String items = object.getString("items");
                List<VipInfoEntity> vipInfoEntityList = JSONArray.parseArray(items, VipInfoEntity.class);
                queue.clear();
                list.clear();
                if(vipInfoEntityList.size()>0){
                    for(int i=0;i<vipInfoEntityList.size();i++){
                        VipInfoEntity entity=vipInfoEntityList.get(i);
                        queue.add(entity);
                    }

                    getBrainMonthRidingInfo(needInit,queue.poll());
                }
            }

            @Override
            public void onServerError(String message, int code) {

            }
        });
    }

    /**
     * Ends the smart-bike chain. It dismisses the loading dialog, then marks the ride days, and
     * shows the selected day only on the initial load. With no rides it shows zeros.
     */
    private void updateUI(boolean needInit) {
        loadingDialog.dismiss();
        if (list != null && list.size()>0){
            setHasRidingDate(list);
            if (needInit) {
                showInfo(currentDay);
            }
        }else{
            setDefault();
        }
    }

    /**
     * One step of the chain: a null record means the queue is drained, so the UI is updated.
     * Otherwise the rides for this record's window are requested, and both success and server
     * error move on to the next queued record through `getTravelData`.
     */
    private void getBrainMonthRidingInfo(boolean needInit,VipInfoEntity entity) {
        if(entity==null){
            updateUI(needInit);
        }else{
            loadingDialog.show();
            JSONObject object=new JSONObject();
            object.put("deviceCode",currentMotor.imei);
            // A page size of 65535 on page 1 asks for the window's rides in one response.
            object.put("pageSize","65535");
            object.put("pageCount","1");
            try {
                // `createAt` is cut to 19 characters and its "T" replaced by a space, so it fits
                // "yyyy-MM-dd HH:mm:ss". The window starts at the later of this time and the
                // record's start. If parsing throws, neither "from" nor "to" is put in the
                // request.
                long vipStartTime = DateTimeUtils.stringToLong(currentMotor.createAt.substring(0, 19).replace("T", " "),
                        "yyyy-MM-dd HH:mm:ss");
                long from = entity.getVipStartTime();
                if(from>vipStartTime){
                    object.put("from",from);
                }else{
                    object.put("from",vipStartTime);
                }
                object.put("to",entity.getVipEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            MotorInfoModel.getInstance().httpPost("https://203.0.113.10:8090/moto/api/data/travelList", object.toJSONString(), new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object status) {
                    Log.i(TAG, "DayGetBrainMonthRidingInfo: "+result);
                    if(TextUtils.isEmpty(result)){return;}
                    motorMonthInfo = JSONObject.parseObject(result, MonthDayInfo.class);
                    if(motorMonthInfo!=null ){
                        if(motorMonthInfo.getData()!=null){
                            if(motorMonthInfo.getData().getRows()!=null&&motorMonthInfo.getData().getRows().size()>0){
                                List<MonthDayInfo.DataBean.RowsBean> rowsBeen = motorMonthInfo.getData().getRows();
                                for (int j = 0; j<rowsBeen.size(); j++) {
                                    MonthDayInfo.DataBean.RowsBean dayInfoEntity = rowsBeen.get(j);

                                    RidingEntity journeyRvItemEntity = new RidingEntity();
                                    journeyRvItemEntity.createAt = DateTimeUtils.formatDate(dayInfoEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                                    // The average speed is scaled by 3.6, the factor from metres
                                    // per second to kilometres per hour, so it matches the km/h
                                    // values shown elsewhere.
                                    journeyRvItemEntity.averageSpeed = dayInfoEntity.getAvgSpeed()*3.6d;
                                    journeyRvItemEntity.duration = dayInfoEntity.getRidingTime();
                                    journeyRvItemEntity.endTime=DateTimeUtils.formatDate(dayInfoEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                                    journeyRvItemEntity.startTime=DateTimeUtils.formatDate(dayInfoEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                                    journeyRvItemEntity.topSpeed=dayInfoEntity.getMaxSpeed();
                                    journeyRvItemEntity.totalMileage=dayInfoEntity.getRidingMileage();

                                    journeyRvItemEntity.quick_speed=dayInfoEntity.getAccelerateTimes();
                                    journeyRvItemEntity.quick_round=dayInfoEntity.getSharpTurnTimes();
                                    journeyRvItemEntity.quick_down=dayInfoEntity.getDecelerateTimes();

                                    // The travel code is what `showInfo` uses to drop duplicate
                                    // rides.
                                    journeyRvItemEntity.travelCode=dayInfoEntity.getTravelCode();

                                    list.add(journeyRvItemEntity);
                                }

                                // Each branch continues the chain the same way, so a missing page,
                                // missing data or missing rows only means no rides are added for
                                // this record.
                                getTravelData(needInit);
                            }else{
                               getTravelData(needInit);
                            }
                        }else{
                            getTravelData(needInit);
                        }
                    }else{
                        getTravelData(needInit);
                    }
                }

                @Override
                public void onServerError(String errorMsg, int code) {
                    getTravelData(needInit);
                }
            });
        }
    }

    /**
     * Polls the next VIP record; when the queue is empty, `poll` returns null and
     * `getBrainMonthRidingInfo` finishes with `updateUI`.
     */
    private void getTravelData(boolean needInit) {
        getBrainMonthRidingInfo(needInit,queue.poll());
    }

    private void getCurrentMonthJourney(boolean needInit) {
        if(currentMotor ==null){
            return;
        }
        // Queries the trips between `startTime` and `endTime` for this bike's id. Both values are
        // put into the URL as they are.
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/travel/list?&startTime=" + startTime + "&endTime="
                + endTime + "&userMotorbikeId=" + currentMotor.id, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object status) {
                LogUtil.e(TAG, "getCurrentMonthJourney() Success result = " + parseResult(result));
                if(TextUtils.isEmpty(result)){return;}
                // `list` is cleared only once a non-empty response arrives, so a failed request
                // leaves the previous month's rides in place.
                list.clear();
                String dataJson=parseResult(result,false);
                if(!TextUtils.isEmpty(dataJson)){
                    // The payload is read as an array of raw JSON strings, and each one is parsed
                    // separately into a `RidingEntity`.
                    List<String> strings = JSON.parseArray(dataJson, String.class);
                    for(int i=0; i<strings.size(); i++){
                        String itemJson =strings.get(i);
                        RidingEntity dataBeen=new RidingEntity();
                        JSONObject object = JSONObject.parseObject(itemJson);
                        double averageSpeed = object.getDouble("averageSpeed");

                        dataBeen.averageSpeed=averageSpeed;
                        dataBeen.coverImg= object.getString("coverImg");
                        dataBeen.createAt= object.getString("createAt");
                        dataBeen.destinationAddress= object.getString("destinationAddress");
                        dataBeen.duration= object.getIntValue("duration");
                        dataBeen.endTime= object.getString("endTime");
                        dataBeen.id= object.getIntValue("id");
                        // The trip id doubles as the travel code, so deduplication in `showInfo`
                        // is done by id for these bikes.
                        dataBeen.travelCode= object.getString("id");
                        dataBeen.originAddress= object.getString("originAddress");
                        dataBeen.startTime= object.getString("startTime");
                        dataBeen.status= object.getIntValue("status");
                        dataBeen.topSpeed= object.getDouble("topSpeed");
                        dataBeen.totalMileage= object.getDouble("totalMileage");
                        dataBeen.userId= object.getString("userId");
                        dataBeen.userMotorbikeId= object.getInteger("userMotorbikeId");
                        dataBeen.valid= object.getIntValue("valid");
                        // The counters start at the entity's default values and have each count
                        // added once, which in effect assigns them.
                        dataBeen.quick_speed+=object.getIntValue("accelerateCount");
                        dataBeen.quick_down+=object.getIntValue("decelerateCount");
                        dataBeen.quick_round+=object.getIntValue("turnCount");
                        list.add(dataBeen);
                    }

                    if (list != null && list.size()>0){
                        setHasRidingDate(list);
                        if (needInit) {
                            showInfo(currentDay);
                        }
                    }else{
                       setDefault();
                    }
                }

            }

            @Override
            public void onServerError(String errorMsg, int code) {
                LogUtil.e(TAG, "getCurrentMonthJourney() Error result = " + errorMsg);
            }
        });
    }

    /**
     * Adds up the day's rides and fills the summary. Durations are summed and divided by 3600 into
     * hours; for example, 5400 gives 1.50 and is shown as "1.5". Mileage is rounded to one decimal
     * for display and to two for the speed. The average speed is mileage over hours, rounded to a
     * whole number: 45.0 over 1.50 gives "30". The top speed is the largest `topSpeed` of the day.
     */
    private void showBottomInfo(ArrayList<RidingEntity> dayInfoList){
        RidingShowInfoEntity showInfoEntity=new RidingShowInfoEntity();
        List<Double> list= new ArrayList<>();

        double totalDuration=0;
        double  totalMileage=0;

        double quick_speed=0;
        double quick_down=0;
        double quick_round=0;
        for (int i = 0; i<dayInfoList.size(); i++) {

            RidingEntity dataBean =dayInfoList.get(i);
            totalDuration+=dataBean.duration;
            totalMileage+=dataBean.totalMileage;
            list.add(dataBean.topSpeed);

            quick_speed+=dataBean.quick_speed;
            quick_down+=dataBean.quick_down;
            quick_round+=dataBean.quick_round;
        }

        // Safe only because callers pass a non-empty list; an empty list would make
        // `Collections.max` throw.
        Double max = Collections.max(list);

        double durationHours = new BigDecimal((totalDuration/60.0)/60.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        activity_journey_finish_duration.setText(String.format("%.1f", durationHours));

        BigDecimal bigDecimal=new BigDecimal(totalMileage);

        double displayMileage = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        activity_journey_finish_mileage.setText(String.format("%.1f", displayMileage));

        double mileageForSpeed = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // `durationHours` is rounded to two decimals, so rides of only a few seconds round to 0.00
        // (10 seconds gives 0.0028). The else branch shows 0 rather than dividing by zero.
        if(durationHours>0){
            double averageSpeed = new BigDecimal(mileageForSpeed/durationHours).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            activity_journey_finish_average_speed.setText(String.format("%.0f", averageSpeed));
        }else{
            activity_journey_finish_average_speed.setText("0");
        }

        quick_speed_tv.setText(String.format("%.0f", quick_speed));
        quick_down_tv.setText(String.format("%.0f", quick_down));
        quick_round_tv.setText(String.format("%.0f", quick_round));
        activity_journey_finish_speedest.setText(String.format("%.0f", max));

        showInfoEntity.duration=durationHours;
        showInfoEntity.totalMileage=totalMileage;
        // The parcelled summary carries an average speed of 0 whatever is displayed here.
        showInfoEntity.averageSpeed=0;

        showInfoEntity.quick_down=quick_down;
        showInfoEntity.quick_round=quick_round;
        showInfoEntity.quick_speed=quick_speed;
        showInfoEntity.topSpeed=max;

            show_journey_tv.setVisibility(View.VISIBLE);

        // Joins the ride ids with commas, for example ids 12 and 15 become "12,15", and passes
        // them as "travelId".
        StringBuffer buffer =new StringBuffer();
        for (int i=0;i<dayInfoList.size();i++){
            if (i!=dayInfoList.size()-1){
                buffer.append(dayInfoList.get(i).id+",");
            }else {
                buffer.append(dayInfoList.get(i).id);
            }
        }

        RidingShowInfoEntity entity = showInfoEntity;
            // The listener captures this call's day list and summary, but it reads `currentDay`
            // when the button is clicked.
            show_journey_tv.setOnClickListener(view -> {
                startActivity(new Intent(activity, RidingFinishActivity.class)
                        .putExtra("travelId", buffer.toString())
                        .putExtra("isFinishRiding", false).putExtra("currentDay",currentDay)
                        .putExtra("infoEntity", entity).putParcelableArrayListExtra("dayInfoList",dayInfoList)
                        .putExtra("currentMotor", currentMotor));

            });
    }

    /**
     * Shows zero for every summary figure and keeps the button visible, but a tap shows a toast
     * instead of opening the detail screen.
     */
    private void setDefault() {
        activity_journey_finish_duration.setText(String.format("%.1f", 0d));
        activity_journey_finish_mileage.setText(String.format("%.1f", 0d));
        activity_journey_finish_average_speed.setText(String.format("%.0f", 0d));
        quick_speed_tv.setText(String.format("%.0f", 0d));
        quick_down_tv.setText(String.format("%.0f", 0d));
        quick_round_tv.setText(String.format("%.0f", 0d));
        activity_journey_finish_speedest.setText(String.format("%.0f", 0d));

        show_journey_tv.setVisibility(View.VISIBLE);
        show_journey_tv.setOnClickListener(view -> ToastUtils.showShortToast(activity,"当日暂无行程"));
    }

    /**
     * Year and month of the last selected date, 1-based like the calendar widget; they start as
     * today's in `onActivityCreated`.
     */
    private int mYear;
    private int mMonth;
    @Override
    public void onCalendarOutOfRange(com.veltato.motor.widget.mult_calendar.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.veltato.motor.widget.mult_calendar.Calendar calendar, boolean isClick) {
        mYear=calendar.getYear();
        mMonth=calendar.getMonth();
        
        int day = calendar.getDay();

        StringBuffer buffer =new StringBuffer();
        buffer.append(mYear);
        buffer.append("-");
        // The ternary mixes a String and an int, so it is appended as an Object; both print the
        // same digits.
        buffer.append(mMonth < 10 ? "0"+mMonth : mMonth);
        buffer.append("-");
        buffer.append(day < 10 ? "0"+day : day);


        Log.i(TAG, "onDateSelected: "+buffer.toString());

        // Keeps the month label in step with the selected date, without zero-padding.
        month_tv.setText(mYear+"/"+mMonth);
        showInfo(buffer.toString());
    }

    @Override
    public void onClick(View view) {


    }
}
