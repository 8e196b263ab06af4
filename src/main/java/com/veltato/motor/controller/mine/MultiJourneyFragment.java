/*
 * Shows a calendar of one motorcycle's rides for a month, marks the days that have rides, and sums
 * the rides of a chosen day or date range into the bottom panel. onActivityCreated reads the
 * current motor from shared preferences, and getMonthData then takes one of two paths. Smart
 * motors fetch VIP periods into queue, and getBrainMonthRidingInfo and getTravelData then
 * alternate, making one request per period until the queue is empty. Other motors load one month
 * through getCurrentMonthJourney. Both paths fill the shared list field, which showInfo and
 * computeInfo filter and pass to showBottomInfo; setDefault zeroes the panel.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.veltato.motor.widget.mult_calendar.Calendar;
import com.veltato.motor.widget.mult_calendar.CalendarLayout;
import com.veltato.motor.widget.mult_calendar.CalendarView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

/**
 * 普通车和智能车公用的获取行程的界面
 */
public class MultiJourneyFragment extends BaseFragment implements OnItemClickListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnYearChangeListener, CalendarView.OnCalendarRangeSelectListener
{

    @BindView(R.id.title_text_brand)
    TextView title_text_brand;
    @BindView(R.id.title_text_type)
    TextView title_text_type;
    @BindView(R.id.title_text_left)
    TextView title_text_left;
    @BindView(R.id.left_iv)
    ImageView left_iv;
    @BindView(R.id.right_iv)
    ImageView right_iv;
    @BindView(R.id.activity_journey_finish_time)
    TextView activity_journey_finish_time;
    @BindView(R.id.activity_journey_finish_duration)
    TextView activity_journey_finish_duration;
    @BindView(R.id.activity_journey_finish_mileage)
    TextView activity_journey_finish_mileage;
    @BindView(R.id.activity_journey_finish_average_speed)
    TextView activity_journey_finish_average_speed;
    @BindView(R.id.quick_speed_tv)
    TextView quick_speed_tv;
    @BindView(R.id.quick_down_tv)
    TextView quick_down_tv;
    @BindView(R.id.quick_round_tv)
    TextView quick_round_tv;
    @BindView(R.id.activity_journey_finish_speedest)
    TextView activity_journey_finish_speedest;
    @BindView(R.id.show_journey_tv)
    TextView show_journey_tv;

    @BindView(R.id.month_tv)
    TextView month_tv;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;

    /**
     * Parsed from the "current_motor" preference; while it is null, getMonthData and
     * getCurrentMonthJourney return without loading anything.
     */
    MotorEntity currentMotor;
    Typeface fontFace;
    /**
     * Day in "yyyy-MM-dd" form, the same shape as the first ten characters of createAt, so
     * showInfo can compare the two strings directly; showInfo sets it to "" when that day has no
     * rides.
     */
    String currentDay = "";
    private int mYear;
    /**
     * One-based month (java.util.Calendar.MONTH + 1), which is the form
     * DateTimeUtils.getFirstDayOfMonth is given here.
     */
    private int mMonth;

    /**
     * Read by onItemClick to find the ride at the clicked position.
     */
    private List<RidingEntity> journeyEntities = new ArrayList<>();
    /**
     * Rides for the loaded period, shared by both load paths and read by showInfo and computeInfo.
     * The smart path clears it once in getVipInfo and then appends across every VIP period; the
     * plain path clears it on each non-empty response.
     */
    List<RidingEntity> list = new ArrayList<>();

    /**
     * VIP periods still waiting to be loaded; each poll drives one travel list request, so only
     * one request runs at a time.
     */
    Queue<VipInfoEntity> queue = new LinkedList<>();

    /**
     * Month window as "yyyy-MM-dd HH:mm:ss" strings: startTime is the first day of the month and
     * endTime is the first day of the next month; only getCurrentMonthJourney uses them.
     */
    String startTime;
    String endTime;

    SimpleDateFormat sdf;
    /**
     * Last parsed travel list response from the smart path.
     */
    MonthDayInfo motorMonthInfo;


    /**
     * Range ends stored by onCalendarRangeSelect; computeInfo reads the selection from the
     * calendar view instead.
     */
    Calendar startCalender;
    Calendar endCalender;

    @Override
    protected int pushLayoutId()
    {
        return R.layout.activity_journey_multi;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Paging the calendar calls onMonthChange, which recomputes the window and reloads the
        // data, so the view follows the visible month.
        mCalendarView.setOnYearChangeListener(this::onYearChange);
        mCalendarView.setOnMonthChangeListener(this::onMonthChange);
        mCalendarView.setOnCalendarRangeSelectListener(this);

        Date date = new Date();
        sdf = new SimpleDateFormat("yyyy/MM");
        month_tv.setText(sdf.format(date));

        final java.util.Calendar c = java.util.Calendar.getInstance();
        mYear = c.get(java.util.Calendar.YEAR); // 获取当前年份
        // java.util.Calendar months start at zero, so MONTH 0 becomes 1 here.
        mMonth = c.get(java.util.Calendar.MONTH) + 1;// 获取当前月份

        // Today's date; after the first load showInfo(currentDay) fills the panel with today's
        // rides.
        currentDay = new SimpleDateFormat("yyyy-MM-dd").format(date);
        try
        {
            // A failure here is only printed, which leaves startTime and endTime null for the
            // first plain-path request.
            startTime = DateTimeUtils.getFirstDayOfMonth(mYear, mMonth, "yyyy-MM-dd HH:mm:ss");
            endTime = DateTimeUtils.getFirstDayOfMonth(mYear, mMonth + 1, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        title_text_left.setOnClickListener(v -> activity.finish());
        activity_journey_finish_time.setVisibility(View.GONE);
        // The arrows only scroll the calendar; the reload happens in onMonthChange.
        left_iv.setOnClickListener(v -> mCalendarView.scrollToPre());

        right_iv.setOnClickListener(v -> mCalendarView.scrollToNext());

        // Loads the digit font from the app assets and applies it to every numeric summary field.
        fontFace = Typeface.createFromAsset(activity.getAssets(), "DINEngAlt.ttf");
        activity_journey_finish_duration.setTypeface(fontFace);
        activity_journey_finish_mileage.setTypeface(fontFace);
        activity_journey_finish_average_speed.setTypeface(fontFace);
        quick_speed_tv.setTypeface(fontFace);
        quick_down_tv.setTypeface(fontFace);
        quick_round_tv.setTypeface(fontFace);
        activity_journey_finish_speedest.setTypeface(fontFace);

        // An empty string means no motor has been chosen yet.
        String motorStr = SharedPrefsUtil.getValue(activity, "current_motor", "");
        if (!TextUtils.isEmpty(motorStr))
        {
            currentMotor = JSON.parseObject(motorStr, MotorEntity.class);
        }
        if (currentMotor != null)
        {
            title_text_brand.setText(currentMotor.brand);
            title_text_type.setText(currentMotor.model);
            // Passing true makes the end of the load chain also call showInfo for today; month
            // paging passes false and updates only the day marks.
            getMonthData(true);
        } else
        {
            // With no motor the brand title becomes an add-motor prompt, and tapping it opens the
            // garage.
            title_text_brand.setText(activity.getResources().getString(R.string.str_add_motor));
            title_text_brand.setOnClickListener((temp) -> toGarage());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Only forwards to the base class.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Opens the garage for the logged-in user, whose userId is passed as an extra.
     */
    private void toGarage()
    {
        Intent intent = new Intent(activity, GarageActivity.class);
        intent.putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
        startActivity(intent);
    }

    /**
     * Marks each day that has a ride in red. createAt must start with "yyyy-MM-dd": characters 0–3
     * give the year, 5–6 the month and 8–9 the day. For example, "yyyy-MM-dd HH:mm:ss" yields the
     * three numbers. A shorter or non-numeric createAt throws from substring or parseInt.
     */
    protected void setHasRidingDate(List<RidingEntity> list)
    {

        Map<String, Calendar> map = new HashMap<>();
        for (RidingEntity entity : list)
        {
            String time = entity.createAt;
            int year = Integer.parseInt(time.substring(0, 4));
            int month = Integer.parseInt(time.substring(5, 7));
            int day = Integer.parseInt(time.substring(8, 10));
            Calendar calendar = getSchemeCalendar(year, month, day, Color.RED, "");
            // Rides on the same day build equal calendar strings, so they collapse into one map
            // entry and one mark.
            map.put(calendar.toString(), calendar);
        }
        mCalendarView.setSchemeDate(map);
    }

    /**
     * Builds a marker calendar in the shape the view's setSchemeDate map expects; callers here
     * pass an empty scheme text.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text)
    {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onItemClick(int position)
    {
        // Opens the detail screen for one ride; the ride's id becomes travelId, and brand plus
        // model are joined with no separator.
        RidingEntity entity = journeyEntities.get(position);
        Intent intent = new Intent(activity, RidingFinishActivity.class).putExtra("travelId", entity.id);
        intent.putExtra("isFinishRiding", true);
        intent.putExtra("motor", entity.brand + entity.model);
        startActivity(intent);
    }

    /**
     * Collects the rides whose createAt date equals day and keeps only the first ride for each
     * travelCode, so a ride listed twice is counted once. A day of "" never matches, so the panel
     * is zeroed. This is a linear scan of newList for each matching ride, so the cost grows with
     * the square of one day's rides.
     */
    private void showInfo(String day)
    {
        boolean hasData = false;
        ArrayList<RidingEntity> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
        {
            RidingEntity entity = list.get(i);
            String dt = entity.createAt.substring(0, 10);
            if (dt.equals(day))
            {
                hasData = true;
                boolean find = false;
                for (int j = 0; j < newList.size(); j++)
                {
                    RidingEntity ridingEntity = newList.get(j);
                    if (entity.travelCode.equals(ridingEntity.travelCode))
                    {
                        find = true;
                        break;
                    }
                }
                if (!find)
                {
                    newList.add(entity);
                }
            }
        }
        if (!hasData)
        {
            // Clearing currentDay means a later load with value true zeroes the panel instead of
            // showing this day again.
            currentDay = "";
            setDefault();
        } else
        {
            currentDay = day;
            // newList is non-empty here, which showBottomInfo needs for its maximum.
            showBottomInfo(newList);
        }
    }

    @Override
    public void onMonthChange(int year, int month)
    {
        // Called with a one-based month from the calendar view; the label is built as year + "/" +
        // month, with no zero padding.
        Log.i(TAG, "onMonthChange: " + month);
        month_tv.setText(year + "/" + month);
        startTime = DateTimeUtils.getFirstDayOfMonth(year, month, "yyyy-MM-dd HH:mm:ss");
        endTime = DateTimeUtils.getFirstDayOfMonth(year, month + 1, "yyyy-MM-dd HH:mm:ss");
        // Passing false refreshes only the day marks; the bottom panel keeps its current
        // selection.
        getMonthData(false);
    }

    /**
     * Routes by motor type. value is carried unchanged to the end of either chain and decides
     * whether today's summary is shown.
     */
    private void getMonthData(boolean value)
    {
        if (currentMotor == null)
        {
            return;
        }

        if (currentMotor.isSmart)
        {
            getVipInfo(value);
        } else
        {
            getCurrentMonthJourney(value);
        }
    }

    /**
     * Fetches the VIP record periods for the motor's imei and queues them. It clears the inherited
     * params map first so that no earlier keys are sent.
     */
    private void getVipInfo(boolean value)
    {
        params.clear();
        params.put("imei", currentMotor.imei);
        getWithoutProgress("https://device.motor.example/wx/wx/user/tbox/records", params, new HttpCallbackListener()
        {
            @Override
            public void onRequestSuccess(String result, Object tag)
            {
                String str = parseResult(result, false);
                JSONObject jsonObject = JSONObject.parseObject(str);
                String items = jsonObject.getString("items");
                List<VipInfoEntity> items1 = JSONArray.parseArray(items, VipInfoEntity.class);
                // queue and list are cleared only after a response arrives, so a paging request
                // throws away the previous month's data at this point.
                queue.clear();
                list.clear();
                // With an empty items array no ride request is made, so the marks and the panel
                // stay as they were.
                if (items1.size() > 0)
                {
                    for (int i = 0; i < items1.size(); i++)
                    {
                        queue.add(items1.get(i));
                    }
                    // Starts the chain with the first period; each later period is polled in
                    // getTravelData after the previous request finishes.
                    getBrainMonthRidingInfo(value, queue.poll());
                }

            }

            // Errors are ignored, and no marks or panel update follow.
            @Override
            public void onServerError(String error, int tag)
            {

            }
        });
    }

    /**
     * Loads the rides for one VIP period and then moves on through getTravelData. A null item
     * means the queue is used up. In that case the method posts "loadJourneyData", marks the days
     * and, if value is true, shows today; with no rides it zeroes the panel.
     */
    private void getBrainMonthRidingInfo(boolean value, VipInfoEntity item)
    {
        if (item == null)
        {
            EventBus.getDefault().post("loadJourneyData");
            if (list.size() > 0)
            {
                setHasRidingDate(list);
                if (value)
                {
                    showInfo(currentDay);
                }
            } else
            {
                setDefault();
            }
            return;
        }
        // Local params object; it hides the inherited params field and is sent as a JSON body.
        JSONObject params = new JSONObject();
        params.put("deviceCode", currentMotor.imei);
        // A page size of 65535 and a single page ask for all rows of the period in one response.
        params.put("pageSize", "65535");
        params.put("pageCount", "1");
        try
        {
            // Trims the motor's createAt to "yyyy-MM-ddTHH:mm:ss" and replaces the T with a space,
            // so it matches the parse pattern.
            String createAt = currentMotor.createAt.substring(0, 19).replace("T", " ");
            long stringToLong = DateTimeUtils.stringToLong(createAt, "yyyy-MM-dd HH:mm:ss");
            long vipStartTime = item.getVipStartTime();
            // The window starts at whichever is later, the VIP start or the motor's creation time.
            // For example, a creation time of 1000 and a VIP start of 2000 give from = 2000. If
            // parsing fails, from and to are both left out of the request.
            if (vipStartTime > stringToLong)
            {
                params.put("from", vipStartTime);
            } else
            {
                params.put("from", stringToLong);
            }
            params.put("to", item.getVipEndTime());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        String url = "https://203.0.113.12:8090/moto/api/data/travelList";
        MotorInfoModel.getInstance().httpPost(url, params.toJSONString(), new HttpCallbackListener()
        {
            @Override
            public void onRequestSuccess(String result, Object tag)
            {
                Log.i(TAG, "getBrainMonthRidingInfo: " + result);
                if (TextUtils.isEmpty(result))
                {
                    // An empty body returns here, so getTravelData is not called and the remaining
                    // periods are not requested.
                    return;
                }
                motorMonthInfo = JSONObject.parseObject(result, MonthDayInfo.class);
                if (motorMonthInfo != null
                        && motorMonthInfo.getData() != null
                        && motorMonthInfo.getData().getRows() != null
                        && motorMonthInfo.getData().getRows().size() > 0)
                {
                    // The rows from the response are turned into RidingEntity objects and appended
                    // to list, so rides from every period build up together.
                    long startTime;
                    List<MonthDayInfo.DataBean.RowsBean> rows = motorMonthInfo.getData().getRows();
                    for (int i = 0; i < rows.size(); i++)
                    {
                        MonthDayInfo.DataBean.RowsBean rowsBean = rows.get(i);
                        RidingEntity entity = new RidingEntity();
                        startTime = rowsBean.getStartTime();
                        String s = DateTimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm:ss");
                        // createAt is taken from the ride start time, so a ride is grouped under
                        // the day it started.
                        entity.createAt = s;
                        // The average speed is scaled by 3.6, the factor from metres per second to
                        // kilometres per hour; for example, 10 becomes 36.
                        entity.averageSpeed = rowsBean.getAvgSpeed() * 3.6;
                        entity.duration = rowsBean.getRidingTime();
                        entity.endTime = DateTimeUtils.formatDate(rowsBean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                        entity.startTime = DateTimeUtils.formatDate(startTime, "yyyy-MM-dd HH:mm:ss");
                        entity.topSpeed = rowsBean.getMaxSpeed();
                        entity.totalMileage = rowsBean.getRidingMileage();
                        entity.quick_speed = rowsBean.getAccelerateTimes();
                        entity.quick_round = rowsBean.getSharpTurnTimes();
                        entity.quick_down = rowsBean.getDecelerateTimes();
                        // travelCode is the key that showInfo and computeInfo use to count each
                        // ride once.
                        entity.travelCode = rowsBean.getTravelCode();
                        list.add(entity);
                    }
                    // On success with rows, success with no rows, or a server error, the chain
                    // moves on to the next period.
                    getTravelData(value);
                } else
                {
                    getTravelData(value);
                }
            }

            @Override
            public void onServerError(String error, int tag)
            {
                getTravelData(value);
            }
        });
    }

    /**
     * Polls the next VIP period. If the queue is empty it finishes the chain the same way as the
     * null branch of getBrainMonthRidingInfo; otherwise it starts the next request.
     */
    private void getTravelData(boolean b)
    {
        VipInfoEntity item = queue.poll();
        if (item == null)
        {
            EventBus.getDefault().post("loadJourneyData");
            if (list.size() > 0)
            {
                setHasRidingDate(list);
                if (b)
                {
                    showInfo(currentDay);
                }
            } else
            {
                setDefault();
            }
        } else
        {
            getBrainMonthRidingInfo(b, item);
        }
    }

    /**
     * Loads the plain motor's rides for the startTime–endTime window in one GET request, passing
     * the motor's id in the query string.
     */
    private void getCurrentMonthJourney(boolean value)
    {
        if (currentMotor == null)
        {
            return;
        }
        String url = "https://device.motor.example/wx/wx/user/travel/list?&startTime=" + startTime + "&endTime=" + endTime + "&userMotorbikeId=" + currentMotor.id;
        getWithoutProgress(url, null, new HttpCallbackListener()
        {
            @Override
            public void onRequestSuccess(String result, Object tag)
            {
                LogUtil.e(TAG, "getCurrentMonthJourney() Success result = " + parseResult(result));
                // An empty body leaves list and the marks unchanged.
                if (TextUtils.isEmpty(result))
                {
                    return;
                }
                list.clear();
                // The data payload is read as an array in which each element is parsed on its own
                // into a JSON object.
                String dataJson = parseResult(result, false);
                if (!TextUtils.isEmpty(dataJson))
                {
                    List<String> strings = JSON.parseArray(dataJson, String.class);
                    for (int i = 0; i < strings.size(); i++)
                    {
                        String s = strings.get(i);
                        RidingEntity entity = new RidingEntity();
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        entity.averageSpeed = jsonObject.getDouble("averageSpeed");
                        entity.coverImg = jsonObject.getString("coverImg");
                        entity.createAt = jsonObject.getString("createAt");
                        entity.destinationAddress = jsonObject.getString("destinationAddress");
                        // fastjson's getIntValue returns 0 for a missing key, so absent counts or
                        // ids become 0.
                        entity.duration = jsonObject.getIntValue("duration");
                        entity.endTime = jsonObject.getString("endTime");
                        entity.id = jsonObject.getIntValue("id");
                        // The server id doubles as travelCode, so the day filters remove
                        // duplicates by id.
                        entity.travelCode = jsonObject.getString("id");
                        entity.originAddress = jsonObject.getString("originAddress");
                        entity.startTime = jsonObject.getString("startTime");
                        entity.status = jsonObject.getIntValue("status");
                        entity.topSpeed = jsonObject.getDouble("topSpeed");
                        entity.totalMileage = jsonObject.getDouble("totalMileage");
                        entity.userId = jsonObject.getString("userId");
                        entity.userMotorbikeId = jsonObject.getInteger("userMotorbikeId");
                        entity.valid = jsonObject.getIntValue("valid");
                        // Adds to a new entity's counters; the fields are copied from the server's
                        // accelerate, decelerate and turn counts.
                        entity.quick_speed += jsonObject.getIntValue("accelerateCount");
                        entity.quick_down += jsonObject.getIntValue("decelerateCount");
                        entity.quick_round += jsonObject.getIntValue("turnCount");
                        list.add(entity);
                    }
                    // Like the smart path, this notifies EventBus listeners that the journey data
                    // has loaded, but only when the payload was non-empty.
                    EventBus.getDefault().post("loadJourneyData");
                    if (list != null && list.size() > 0)
                    {
                        setHasRidingDate(list);
                        if (value)
                            showInfo(currentDay);
                    } else
                    {
                        setDefault();
                    }
                }
            }

            @Override
            public void onServerError(String error, int tag)
            {
                // Errors are only logged, and the previous marks stay.
                LogUtil.e(TAG, "getCurrentMonthJourney() Error result = " + error);
            }
        });
    }

    /**
     * Sums the given rides into the panel and gets the multi-ride detail button ready. list must
     * be non-empty, because Collections.max throws on an empty list; both callers pass it only
     * when hasData is true.
     */
    private void showBottomInfo(ArrayList<RidingEntity> list)
    {
        RidingShowInfoEntity infoEntity = new RidingShowInfoEntity();

        double totalDuration = 0.00;
        double totalMileage = 0.00;
        double averageSpeed = 0.00;
        List<Double> topSpeedList = new ArrayList<>();

        double quick_speed = 0;
        double quick_down = 0;
        double quick_round = 0;

        for (int j = 0; j < list.size(); j++)
        {
            RidingEntity ridingEntity = list.get(j);
            totalDuration += ridingEntity.duration;
            totalMileage += ridingEntity.totalMileage;
            topSpeedList.add(ridingEntity.topSpeed);
            quick_speed += ridingEntity.quick_speed;
            quick_down += ridingEntity.quick_down;
            quick_round += ridingEntity.quick_round;
        }
        double maxSpeed = Collections.max(topSpeedList);
        // The summed duration is in seconds and is turned into hours rounded to two places. For
        // example, 5400 s becomes 1.50, which shows as "1.5".
        totalDuration = new BigDecimal(totalDuration / 3600)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        activity_journey_finish_duration.setText(String.format("%.1f", totalDuration));
        BigDecimal mileageDecimal = new BigDecimal(totalMileage);
        totalMileage = mileageDecimal
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        activity_journey_finish_mileage.setText(String.format("%.1f", totalMileage));
        // Mileage is rounded to one place for display and to two places for the speed division.
        double mileageForSpeed = mileageDecimal
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        if (totalDuration > 0)
        {
            // Average speed is mileage divided by the rounded hours, then rounded to a whole
            // number. For example, 45.00 over 1.50 gives 30. The duration check above avoids
            // dividing by zero.
            averageSpeed = new BigDecimal(mileageForSpeed / totalDuration)
                    .setScale(0, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            activity_journey_finish_average_speed.setText(String.format("%.0f", averageSpeed));
        } else
        {
            activity_journey_finish_average_speed.setText("0");
        }

        quick_speed_tv.setText(String.format("%.0f", quick_speed));
        quick_down_tv.setText(String.format("%.0f", quick_down));
        quick_round_tv.setText(String.format("%.0f", quick_round));
        activity_journey_finish_speedest.setText(String.format("%.0f", maxSpeed));

        infoEntity.duration = totalDuration;
        infoEntity.totalMileage = totalMileage;
        infoEntity.averageSpeed = 0.0;
        infoEntity.quick_down = quick_down;
        infoEntity.quick_round = quick_round;
        infoEntity.quick_speed = quick_speed;
        infoEntity.topSpeed = maxSpeed;
        show_journey_tv.setVisibility(View.VISIBLE);
        // Joins the ride ids with commas for the travelId extra; ids 3 and 7 give "3,7".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
        {
            if (i != list.size() - 1)
            {
                buffer.append(list.get(i).id + ",");
            } else
            {
                buffer.append(list.get(i).id);
            }
        }
        // The lambda captures this call's infoEntity, list and id string, so each tap opens the
        // detail screen for the selection shown when the panel was filled.
        show_journey_tv.setOnClickListener((v) ->
        {
            Intent intent = new Intent(activity, RidingFinishActivity.class).putExtra("travelId", buffer.toString());
            intent.putExtra("isFinishRiding", true);
            intent.putExtra("isMulti", true);
            intent.putExtra("infoEntity", infoEntity);
            intent.putParcelableArrayListExtra("dayInfoList", list);
            intent.putExtra("currentMotor", currentMotor);
            startActivity(intent);
        });
    }

    /**
     * Shows zero for every summary field. The detail button stays visible but only shows a short
     * toast, so it cannot open an empty detail screen.
     */
    private void setDefault()
    {
        activity_journey_finish_duration.setText(String.format("%.1f", 0.0));
        activity_journey_finish_mileage.setText(String.format("%.1f", 0.0));
        activity_journey_finish_average_speed.setText(String.format("%.0f", 0.0));
        quick_speed_tv.setText(String.format("%.0f", 0.0));
        quick_down_tv.setText(String.format("%.0f", 0.0));
        quick_round_tv.setText(String.format("%.0f", 0.0));
        activity_journey_finish_speedest.setText(String.format("%.0f", 0.0));
        show_journey_tv.setVisibility(View.VISIBLE);
        show_journey_tv.setOnClickListener((v) ->
                ToastUtils.showShortToast(activity, "当日暂无行程")
        );
    }

    /**
     * Year changes need no work; month changes already reload the data.
     */
    @Override
    public void onYearChange(int year)
    {

    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar)
    {
        // Shows a short toast when the selection passes the calendar view's range limit.
        Toast.makeText(activity, "最多选择7天的行程", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange)
    {
        Toast.makeText(activity, "最多选择7天的行程", Toast.LENGTH_SHORT).show();
    }

    /**
     * The first tap of a range resets the panel; the second tap totals the whole selected range.
     */
    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd)
    {
        Log.i(TAG, "onCalendarRangeSelect: " + isEnd);
        if (!isEnd)
        {
            startCalender = calendar;
            setDefault();
        } else
        {
            endCalender = calendar;
            computeInfo();
        }
    }

    /**
     * "yyyyMMdd" keys of the selected days, rebuilt on each computeInfo call.
     */
    List<String> dateList = new ArrayList<>();

    /**
     * Totals the rides on every day of the current calendar selection. Returns early if the host
     * activity is gone, so no views are updated after it is destroyed. Also returns early if there
     * is no selection.
     */
    public void computeInfo()
    {
        if (activity.isDestroyed())
        {
            return;
        }
        List<Calendar> rangeCalendarList = mCalendarView.getSelectCalendarRange();
        if (rangeCalendarList == null || rangeCalendarList.size() == 0)
        {
            return;
        }
        dateList.clear();
        for (int i = 0; i < rangeCalendarList.size(); i++)
        {
            Calendar calendar = rangeCalendarList.get(i);
            StringBuilder builder = new StringBuilder();
            builder.append(calendar.getYear());
            // Pads the month and day to two digits; month 3 and day 9 add "03" and "09" after the
            // year. This makes the string sort match date order.
            if (calendar.getMonth() < 10)
            {
                builder.append("0" + calendar.getMonth());
            } else
            {
                builder.append(calendar.getMonth());
            }
            if (calendar.getDay() < 10)
            {
                builder.append("0" + calendar.getDay());
            } else
            {
                builder.append(calendar.getDay());
            }
            String s = builder.toString();
            Log.i(TAG, "onCalendarRangeSelect: " + s);
            // A key that appears twice is removed again, so only days that appear an odd number of
            // times stay selected.
            if (dateList.contains(s))
            {
                dateList.remove(s);
            } else
            {
                dateList.add(s);
            }
        }
        // Sorting the keys puts the rides in newList in date order.
        Collections.sort(dateList);
        boolean hasData = false;
        ArrayList<RidingEntity> newList = new ArrayList<>();
        try
        {
            for (int i = 0; i < dateList.size(); i++)
            {
                String dateKey = dateList.get(i);
                // Turns the key back into "yyyy-MM-dd" so it can be compared with the first ten
                // characters of createAt.
                Date date = DateTimeUtils.stringToDate(dateKey, "yyyyMMdd");
                String day = DateTimeUtils.formatDate(date, "yyyy-MM-dd");
                for (int j = 0; j < list.size(); j++)
                {
                    RidingEntity entity = list.get(j);
                    String dt = entity.createAt.substring(0, 10);
                    if (dt.equals(day))
                    {
                        hasData = true;
                        // Removes duplicate rides by travelCode across the whole range, not just
                        // within one day.
                        boolean find = false;
                        for (int m = 0; m < newList.size(); m++)
                        {
                            RidingEntity ridingEntity = newList.get(m);
                            if (entity.travelCode.equals(ridingEntity.travelCode))
                            {
                                find = true;
                                break;
                            }
                        }
                        if (!find)
                        {
                            newList.add(entity);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            // A parse failure is only printed; any rides matched before it are still summed below.
            e.printStackTrace();
        }
        if (!hasData)
        {
            setDefault();
        } else
        {
            showBottomInfo(newList);
        }

    }
}
