/*
 * Shows the rider's trips for one calendar day, with lifetime distance and riding time at the top.
 * onCreate sets the start and end dates to today and wires up a calendar, a title bar and a list
 * whose adapter is wrapped for a footer and for load-more. Picking a day in the calendar rebuilds
 * the date range and starts a reset fetch. The load-more listener fetches the next page for the
 * same range. Paging state lives in page, journeyEntities and requestSeq: getMyJourney reads them
 * to build the URL and updates them when a reply arrives.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.adapter.JourneyAdapter;
import com.veltato.motor.model.entity.MyJourneyData;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.controller.ride.RidingFinishActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.FormatNumberUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.mult_calendar.Calendar;
import com.veltato.motor.widget.mult_calendar.CalendarLayout;
import com.veltato.motor.widget.mult_calendar.CalendarView;
import com.veltato.motor.widget.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.veltato.motor.widget.recyclerview.wrapper.LoadMoreWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourneyActivity extends BaseButterKnifeActivity implements OnItemClickListener, CalendarView.OnDateSelectedListener, CalendarView.OnYearChangeListener, View.OnClickListener {

    @BindView(R.id.layout_public_title)
    MotorTitleView layout_public_title;
    @BindView(R.id.activity_journey_distance)
    TextView activity_journey_distance;
    @BindView(R.id.activity_journey_time)
    TextView activity_journey_time;
    @BindView(R.id.layout_public_time)
    TextView layout_public_time;
    @BindView(R.id.layout_public_switch)
    FrameLayout layout_public_switch;
    @BindView(R.id.single_recyclerview)
    RecyclerView single_recyclerview;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;

    JourneyAdapter adapter;
    private List<RidingEntity> journeyEntities = new ArrayList<>();
    HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    LoadMoreWrapper mLoadMoreAdapter;
    View footerView;

    /**
     * Query range in "yyyy-MM-dd" form; both ends hold the same day, set in onCreate and again in
     * onDateSelected.
     */
    String startTime;
    String endTime;
    /**
     * Year of the last selected day, handed to the year picker; it keeps the int default 0 until
     * onDateSelected first runs.
     */
    private int mYear;
    /**
     * Today's date as "yyyy-MM-dd", set once in onCreate and compared with startTime to choose the
     * empty-list hint.
     */
    private String currentDate = "";
    /**
     * One-based number of the page to request next; set back to 1 before a new date is fetched and
     * raised by one after each non-empty reply.
     */
    private int page = 1;
    /**
     * Page size sent to the server; a reply shorter than this ends loading.
     */
    private int size = 10;
    /**
     * Bumped on each reset fetch so replies for an earlier date are dropped.
     */
    private int requestSeq = 0;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_journey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);

        Date date = new Date();
        // The pattern must match the one built in onDateSelected, because addTextToTopTextView
        // slices fixed positions and getMyJourney compares the strings with equals.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(date);
        startTime = currentDate;
        endTime = currentDate;

        layout_public_title.setOnTitleClickListener(this);

        single_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new JourneyAdapter(this, journeyEntities);
        adapter.setOnItemClickListener(this);
        // JourneyAdapter holds the rows, HeaderAndFooterWrapper surrounds it, and LoadMoreWrapper
        // is outermost, so the RecyclerView is given mLoadMoreAdapter and the footer hints are
        // shown through it.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        mLoadMoreAdapter = new LoadMoreWrapper(mHeaderAndFooterWrapper);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
        mLoadMoreAdapter.setLoadMoreView(footerView);
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Passing false keeps the current requestSeq and appends to the list instead of
                // clearing it.
                getMyJourney(false);
            }
        });
        single_recyclerview.setAdapter(mLoadMoreAdapter);

        layout_public_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the year picker. The top date text is replaced with the
                // year only when the calendar is expanded.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarView.showYearSelectLayout(mYear);
                    return;
                }
                mCalendarView.showYearSelectLayout(mYear);
                layout_public_time.setText(String.valueOf(mYear));
            }
        });

        // The header text comes from today's startTime, and the totals request does not depend on
        // the selected date.
        addTextToTopTextView();
        getTotalRidingData();
        initData();

    }

    /**
     * Hands the calendar an empty scheme list, so no day carries a marker.
     */
    protected void initData() {
        List<Calendar> schemes = new ArrayList<>();
        mCalendarView.setSchemeDate(schemes);
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);

        return calendar;
    }

    public void addTextToTopTextView() {
        // Reads the year from characters 0-3 and the month from 5-6, so startTime must be
        // "yyyy-MM-dd"; for a month-3 date the header shows the four-digit year, "年", "03", "月".
        StringBuffer sb = new StringBuffer().append(startTime.substring(0, 4)).append("年")
                .append(startTime.substring(5, 7)).append("月");
        layout_public_time.setText(sb);
        layout_public_time.setTextColor(getResources().getColor(R.color.fontMainColorMiddle));
        layout_public_time.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onRight1Click(View view) {
        startActivity(new Intent(JourneyActivity.this, JourneyCombineActivity.class));
    }

    @Override
    public void onClick(View view) {

    }

    private void getMyJourney(final boolean isReset) {
        StringBuffer sb = new StringBuffer().append("https://api.ride-app.example/v1/motorbike/travel")
                .append("?size=").append(size)
                .append("&page=").append(page)
                .append("&startDate=").append(startTime)
                .append("&endDate=").append(endTime);
        // A reset takes a new number while a load-more reuses the current one, so a pending next
        // page from before the latest reset is dropped too; with requestSeq at 2 a load-more
        // captures 2, a date tap then captures 3, and the load-more reply no longer matches.
        final int seq = isReset ? ++requestSeq : requestSeq;

        getWithoutProgress(sb.toString(), null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object extra) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    LogUtil.e(TAG, "Success result = " + result);
                    // The list is cleared only when the reply arrives, so the old day's rows stay
                    // visible until the new ones replace them; page returns to 1 so the increment
                    // below yields 2.
                    if (isReset) {
                        journeyEntities.clear();
                        page = 1;
                        mLoadMoreAdapter.notifyDataSetChanged();
                    }
                    List<RidingEntity> entities = JSON.parseArray(parseResult(result), RidingEntity.class);
                    if (entities != null && entities.size() > 0) {
                        journeyEntities.addAll(entities);
                        adapter.notifyDataSetChanged();
                        // With size 10, a reply of 7 rows appends them, stops load-more with the
                        // no-more text and moves page to 2; a reply of 10 leaves loading open for
                        // another request.
                        if (entities.size() < size) {
                            mLoadMoreAdapter.stopLoadMore(R.string.str_no_more);
                        }
                        page += 1;
                    } else {
                        // An empty reply means either the day has no trips, shown with a hint that
                        // differs for today and other days, or the previous page was the last.
                        if (journeyEntities.size() <= 0) {
                            if (startTime.equals(currentDate)) {
                                mLoadMoreAdapter.stopLoadMore(R.string.str_no_riding_today_hint);
                            } else {
                                mLoadMoreAdapter.stopLoadMore(R.string.str_no_riding_hint);
                            }
                        } else {
                            mLoadMoreAdapter.stopLoadMore(R.string.str_no_more);
                        }
                    }
                    mLoadMoreAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, "Error result = " + result);
                // Server errors only log and pass the body to parseResult; the list and the
                // load-more footer stay as they were.
                parseResult(result);
            }
        });
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes journeyEntities directly, so it must be a position among the data rows.
        RidingEntity entity = journeyEntities.get(pos);
        // The detail screen gets the trip id and false for isFinishRiding.
        startActivity(new Intent(JourneyActivity.this, RidingFinishActivity.class)
                .putExtra("travelId", entity.id)
                .putExtra("isFinishRiding", false));
    }

    private void getTotalRidingData() {

        getWithoutProgress("https://api.ride-app.example/v1/motorbike/travel/data/info", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object extra) {
                MyJourneyData entity = JSON.parseObject(parseResult(result), MyJourneyData.class);
                if (entity != null) {
                    // Mileage goes through FormatNumberUtils.float1 while total riding time is
                    // shown raw; a null parse result leaves both views unchanged.
                    activity_journey_distance.setText(String.valueOf(FormatNumberUtils.float1(entity.totalMileage)));
                    activity_journey_time.setText(String.valueOf(entity.totalCyclingTime));
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {

            }
        });
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        mYear = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        // Month and day are zero-padded to two digits, so month 3 and day 12 give "-03-12", which
        // matches currentDate's format for equals and for the substrings in addTextToTopTextView.
        startTime = calendar.getYear() + "-" +
                (month < 10 ? ("0" + month) : month) + "-" +
                (day < 10 ? ("0" + day) : day);
        endTime = startTime;

        addTextToTopTextView();
        // Only a user click refetches; other calls just update the range and header. page is set
        // to 1 first because the URL is built from the current page before the reply's reset runs.
        if (isClick) {
            page = 1;
            getMyJourney(true);
        }
    }

    @Override
    public void onYearChange(int year) {

    }
}
