/*
 * Lets the user set up a service order by choosing one of three order types, a dealer, a day
 * within the next two weeks and a morning or afternoon slot, then hands these to
 * OrderConfirmActivity. Choosing a type reloads the dealer list. Its first entry, or a dealer
 * picked in ChoiceDealerActivity, is shown and triggers a slot request for the selected day.
 * Choosing a day or a slot updates selectDay, startTime and endTime. The current motorbike is
 * reloaded on every resume and the spot-check window once at creation, and the first good location
 * fix reloads the dealers with the user's position. Every request reuses the inherited params map,
 * so each builder clears it before putting its own keys.
 */
package com.veltato.motor.controller.service

import android.graphics.Color
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.controller.mine.GarageActivity
import com.veltato.motor.model.entity.AllMotor
import com.veltato.motor.model.entity.AmPmEntity
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.MotorLatLng
import com.veltato.motor.model.entity.RepairModel
import com.veltato.motor.model.entity.ServiceExam
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.DateTimeUtils
import com.veltato.motor.utils.LocationUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.dialog.WarningDialog
import kotlinx.android.synthetic.main.activity_repair.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as its own location listener and title-bar listener, so location fixes and the title's left
 * tap arrive in the methods below.
 */
class OrderRepairActivity : BaseButterKnifeActivity(), AMapLocationListener, MotorTitleView.OnTitleClickListener {

    /**
     * The title's left button closes the screen.
     */
    override fun onLeftClick(v: View?) {
        finish()
    }

    /**
     * currentType is stored before getDealerList runs, because that request sends it as orderType.
     * Only the tab matching the type stays selected; a value outside 1 to 3 leaves all three
     * unselected.
     */
    private fun setTextType(typeName: Int) {
        currentType = typeName
        maintain_tv?.isSelected = false
        repair_tv?.isSelected = false
        exam_tv?.isSelected = false
        when (typeName) {
            1 -> {
                maintain_tv?.isSelected = true
            }
            2 -> {
                repair_tv?.isSelected = true
            }
            3 -> {
                exam_tv?.isSelected = true
            }
        }
        getDealerList()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_repair;
    }

    /**
     * Paging for the dealer list; nothing in this class changes them, so only the first page of 10
     * is requested.
     */
    var page: Int = 1
    var size = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller may preselect a type; without the extra the screen opens on type 1.
        currentType = intent.getIntExtra("currentType", 1)
        initView()
        // Location permission is asked under request code 258; doLocation starts a fix only when
        // it is told location is on.
        requestPermission(258, getString(R.string.str_need_location_per))
        // The spot-check window is fetched once here; the exam tab and the day strip read it
        // later.
        examMotor()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a bike chosen in GarageActivity shows when the user comes back.
        getMotor()
    }

    /**
     * Starts location with this activity as listener; onLocationChanged stops it after the first
     * good fix.
     */
    override fun doLocation(isLocationOn: Boolean) {
        if (isLocationOn) {
            LocationUtils.getInstance().startLocation(this, this)
        }
    }

    /**
     * Request code shared by the dealer chooser launch and onActivityResult.
     */
    var GET_DEALER = 101

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the dealer chooser replaces the dealer, and showDealerInfo then
        // reloads the slots for it.
        if (requestCode == GET_DEALER && resultCode == ChoiceDealerActivity.RESULT) {
            dealerInfo = data?.getSerializableExtra("dealerInfo") as DealerInfo
            showDealerInfo(dealerInfo)
        }
    }

    /**
     * 1, 2 and 3 match maintain_tv, repair_tv and exam_tv; the value is sent as orderType to the
     * dealer and slot requests.
     */
    var currentType: Int = 1
    private fun initView() {
        // Selects the starting tab and loads its dealers; the day strip is built once further
        // down.
        setTextType(currentType)
        maintain_tv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setTextType(1)
                // showSelectDay only appends items, so the old strip is cleared first or the strip
                // would grow by 14 days on each tap.
                date_layout?.removeAllViews()
                showSelectDay(14)
            }
        })
        repair_tv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setTextType(2)
                date_layout?.removeAllViews()
                showSelectDay(14)
            }
        })
        exam_tv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The strip is rebuilt before the check, so the chosen slot is reset even when the
                // type does not change.
                date_layout?.removeAllViews()
                showSelectDay(14)
                val nowDate = Date()
                var startDate = DateTimeUtils.parseDate(serviceExam?.startTime, "yyyy-MM-dd HH:mm:ss")
                var endDate = DateTimeUtils.parseDate(serviceExam?.endTime, "yyyy-MM-dd HH:mm:ss")
                if (serviceExam != null) {
                    // Type 3 is taken only when the window is enabled and the current time lies
                    // strictly between its start and end; otherwise SpecialExamActivity opens and
                    // currentType keeps its old value.
                    if (serviceExam?.isEnable!! && nowDate.compareTo(startDate) > 0 && nowDate.compareTo(endDate) < 0) {
                        setTextType(3)
                        return
                    }
                }
                startActivity(Intent(this@OrderRepairActivity, SpecialExamActivity::class.java))
            }
        })
        layout_public_title?.setOnTitleClickListener(this)
        dealer_layout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Passes the current type along; the chosen dealer comes back through
                // onActivityResult under GET_DEALER.
                ChoiceDealerActivity.choiceDealer(this@OrderRepairActivity, GET_DEALER, "repair", currentType)
            }
        })
        showSelectDay(14)
        next_btn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in order: a bike must exist, it must have attestationType 2, and
                // a slot must be chosen, with a toast for the first check that fails.
                if (currentMotor == null) {
                    ToastUtils.showShortToast(this@OrderRepairActivity, "请先选择车辆")
                    return
                }
                if (currentMotor?.attestationType != 2) {
                    ToastUtils.showShortToast(this@OrderRepairActivity, "请选择认证成功车辆")
                    return
                }
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtils.showShortToast(this@OrderRepairActivity, "请选择预约时间")
                    return
                }
                // Spot-check orders first look for an existing one; other types go straight to
                // confirmation.
                if (currentType == 3) {
                    getSpotCheckOrderList()
                } else
                    goOrderConfirmActivity()
            }
        })
    }

    /**
     * Passes bike, dealer, slot times and type as extras; dealerInfo can still be null if no
     * dealer was ever loaded.
     */
    fun goOrderConfirmActivity() {
        val intent = Intent(this@OrderRepairActivity,
                OrderConfirmActivity::class.java)
        intent.putExtra("currentMotor", currentMotor)
        intent.putExtra("dealerInfo", dealerInfo)
        intent.putExtra("startTime", startTime)
        intent.putExtra("endTime", endTime)
        intent.putExtra("type", currentType)
        startActivity(intent)
    }

    /**
     * Resets the chosen slot and the day to 1 (tomorrow), asks for that day's slots, then appends
     * one item per day starting today.
     */
    private fun showSelectDay(dayLength: Int) {
        startTime = ""
        endTime = ""
        selectDay = 1
        getAmPmInfo()
        val days = getDays(dayLength)
        for (index in days.indices) {
            val layout = LayoutInflater.from(this).inflate(R.layout.item_date, null)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.layoutParams = params
            val week_tv = layout.findViewById<TextView>(R.id.week_tv)
            val date_tv = layout.findViewById<TextView>(R.id.date_tv)
            date_tv.text = days[index]
            // The label shows MM-dd, while the weekday is worked out from the full yyyy-MM-dd date
            // of the same offset.
            week_tv.text = getWeek(getNextDate(index, true))
            val line_day: View = layout.findViewById(R.id.line_date)
            // Only the second item is underlined at first, matching the selectDay of 1 set above.
            if (index == 1)
                line_day.visibility = View.VISIBLE
            else
                line_day.visibility = View.INVISIBLE
            date_layout?.addView(layout)
            // The tag keeps the day offset so the click handler can read it back into selectDay.
            layout.tag = index
            layout.setOnClickListener {
                // For spot checks a day is refused when its midnight is at or after the window
                // end. If the end falls late on some day, that day's 00:00:00 is still earlier and
                // can be chosen, but the next day's midnight cannot; a refused tap only shows the
                // end time and changes nothing.
                if (currentType == 3 && DateTimeUtils.stringToLong("${getNextDate(index, true)} 00:00:00", "yyyy-MM-dd HH:mm:ss") >= DateTimeUtils.stringToLong(serviceExam?.endTime, "yyyy-MM-dd HH:mm:ss")) {
                    warningDialog.create("", "点检预约截止时间：${serviceExam?.endTime}", object : WarningDialog.OnSelectDialogListener {
                        override fun onLeftClick() {

                        }

                        override fun onRightClick() {

                        }

                    }).show()
                } else {
                    val it = layout.tag as Int
                    selectDay = it
                    // New day: its slots are requested and any earlier slot choice is dropped.
                    getAmPmInfo()
                    startTime = ""
                    endTime = ""
                    setNext_btn()
                    val childLength = date_layout?.childCount
                    // Every item is recoloured, so exactly the tapped one is underlined and drawn
                    // in the darker colour.
                    for (day in 0 until childLength!!) {
                        val week_tv = date_layout?.getChildAt(day)?.findViewById<View>(R.id.week_tv) as TextView
                        val date_tv = date_layout?.getChildAt(day)?.findViewById<View>(R.id.date_tv) as TextView
                        if (day == it) {
                            date_layout?.getChildAt(day)?.findViewById<View>(R.id.line_date)?.visibility = View.VISIBLE
                            week_tv.setTextColor(Color.parseColor("#ff0b1338"))
                            date_tv.setTextColor(Color.parseColor("#ff0b1338"))
                        } else {
                            date_layout?.getChildAt(day)?.findViewById<View>(R.id.line_date)?.visibility = View.INVISIBLE
                            week_tv.setTextColor(Color.parseColor("#B0B4C4"))
                            date_tv.setTextColor(Color.parseColor("#B0B4C4"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Full start and end of the chosen slot; an empty or null startTime means no slot yet, and the
     * next button refuses to go on.
     */
    var endTime: String? = null
    var startTime: String? = null
    var serviceExam: ServiceExam? = null
    /**
     * A server error leaves serviceExam null, and then the exam tab always opens
     * SpecialExamActivity.
     */
    private fun examMotor() {
        params.clear()
        getWithProgress("https://api.service.example/wx/wx/spot/check/get", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String?, requestData: Any?) {
                serviceExam = JSONObject.parseObject(parseResult(result), ServiceExam::class.java)
            }

            override fun onServerError(result: String?, statusCode: Int) {

            }
        })
    }

    /**
     * Day offset from today used for the slot request; 0 is today and 1 is tomorrow.
     */
    var selectDay = 1
    /**
     * params is cleared even when no dealer is known, so no slot request goes out before a dealer
     * is shown.
     */
    private fun getAmPmInfo() {
        params.clear()
        if (dealerInfo == null) {
            return
        }
        params.put("suId", dealerInfo?.suId)
        params.put("orderType", currentType)
        // The date is selectDay days after today in yyyy-MM-dd form, so the default of 1 asks for
        // tomorrow.
        params.put("currentDate", getNextDate(selectDay, true))

        getWithoutProgress("https://api.service.example/wx/wx/maintain/get/order/time", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                val response = parseResult(result)
                val jsonObject = JSONObject.parseObject(response)
                //上午下午需要单独处理
                val items = jsonObject.getString("items")
                val entityList = JSON.parseArray(items, AmPmEntity::class.java)
                // The items are read by position, morning first and afternoon second.
                val amEntity = entityList[0]
                val pmEntity = entityList[1]
                // Start and end have the form yyyy-MM-dd HH:mm:ss, so characters 11 to 15 are
                // HH:mm and the label reads as HH:mm-HH:mm.
                am_tv?.text = StringBuilder()
                        .append(amEntity.start.substring(11, 16))
                        .append("-")
                        .append(amEntity.end.substring(11, 16))
                        .toString()
                pm_tv?.text = StringBuilder()
                        .append(pmEntity.start.substring(11, 16))
                        .append("-")
                        .append(pmEntity.end.substring(11, 16))
                        .toString()

                if (!amEntity.isIsHas) {
                    //无有效时间
                    am_tv?.isEnabled = false
                    am_layout?.setBackgroundResource(R.drawable.am_not_able)
                    am_tv?.setTextColor(Color.parseColor("#ffdadbe3"))
                    am_no_tv?.visibility = View.VISIBLE
                } else {
                    am_tv?.isEnabled = true
                    am_layout?.setBackgroundResource(R.drawable.selector_time)
                    am_tv?.setTextColor(Color.parseColor("#ff0b1338"))
                    am_no_tv?.visibility = View.GONE
                    am_layout?.isSelected = false
                }
                if (!pmEntity.isIsHas) {
                    pm_tv?.isEnabled = false
                    pm_layout?.setBackgroundResource(R.drawable.am_not_able)
                    pm_tv?.setTextColor(Color.parseColor("#ffdadbe3"))
                    pm_no_tv?.visibility = View.VISIBLE
                } else {
                    pm_tv?.isEnabled = true
                    pm_layout?.setBackgroundResource(R.drawable.selector_time)
                    pm_tv?.setTextColor(Color.parseColor("#ff0b1338"))
                    pm_no_tv?.visibility = View.GONE
                    pm_layout?.isSelected = false
                }

                // The listeners are bound again on every response, so they always hold this day's
                // entities. Only a half whose isIsHas is true sets startTime/endTime. The other
                // half is deselected only when this half is chosen, so at most one half looks chosen.
                am_layout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (amEntity.isIsHas) {
                            startTime = amEntity.start
                            endTime = amEntity.end
                            am_layout?.isSelected = true
                        }
                        if (amEntity.isIsHas && pmEntity.isIsHas) {
                            pm_layout?.isSelected = false
                        }
                        setNext_btn()
                    }
                })
                pm_layout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (amEntity.isIsHas && pmEntity.isIsHas) {
                            am_layout?.isSelected = false
                        }
                        if (pmEntity.isIsHas) {
                            startTime = pmEntity.start
                            endTime = pmEntity.end
                            pm_layout?.isSelected = true
                        }
                        setNext_btn()
                    }
                })
            }

            // The listeners are removed so that slots from an earlier day or dealer can no longer
            // be tapped after a failed load.
            override fun onServerError(result: String, statusCode: Int) {
                am_layout?.setOnClickListener(null)
                pm_layout?.setOnClickListener(null)
                am_layout?.isSelected = false
                pm_layout?.isSelected = false
            }

            override fun onConnectionFailed() {
                // A connection failure is treated the same way as a server error.
                onServerError("", 0)
            }
        })
    }

    var amPmEntityList: List<AmPmEntity>? = null
    var dealerInfo: DealerInfo? = null
    var currentMotor: MotorEntity? = null
    var options: DisplayImageOptions? = null
    /**
     * Loads the user's bikes and shows the first one with isCycling equal to 1; without one, a
     * chooser shows instead.
     */
    private fun getMotor() {
        params.clear()
        params.put("tagUserId", MotorApplication.getInstance().userInfo.userId)
        getWithoutProgress("https://api.service.example/wx/wx/user/get/motorbike", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "Success result = $result")
                // The raw result is parsed here, not the parseResult output, because AllMotor
                // holds the items under data.
                val allMotor = JSONObject.parseObject(result, AllMotor::class.java)
                val items = allMotor.data.items
                // Reset first, so a bike from an earlier load does not remain when none is marked
                // as riding now.
                currentMotor = null
                if (items != null && items.size >= 0) {
                    for (motor in items) {
                        if (motor.isCycling == 1) {
                            currentMotor = motor
                            break
                        }
                    }
                }
                options = DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .cacheInMemory(true)
                        .build()
                // Both branches send taps to the garage; only which left-side view is visible
                // differs.
                if (currentMotor != null) {
                    fragment_motor_choose?.visibility = View.GONE
                    left_layout?.visibility = View.VISIBLE
                    motor_name_tv?.text = currentMotor?.model
                    motor_name_brand_tv?.text = currentMotor?.brand
                    if (!TextUtils.isEmpty(currentMotor?.coverImg)) {
                        // A cover image is cropped to fill; the bundled placeholder is fitted
                        // inside instead.
                        ImageLoader.getInstance().displayImage(currentMotor?.coverImg, motor_image, options)
                        motor_image?.scaleType = ImageView.ScaleType.CENTER_CROP
                    } else {
                        motor_image?.setImageResource(R.drawable.ic_motor_no_pic)
                        motor_image?.scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                    left_layout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toGarageList()
                        }
                    })
                    right_layout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toGarageList()
                        }
                    })
                } else {
                    fragment_motor_choose?.visibility = View.VISIBLE
                    left_layout?.visibility = View.GONE
                    fragment_motor_choose?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toGarageList()
                        }
                    })
                    right_layout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            toGarageList()
                        }
                    })
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Error result = $result")
            }
        })
    }

    /**
     * Opens the garage for the logged-in user's id, where the current bike is chosen.
     */
    fun toGarageList() {
        val intent = Intent(this@OrderRepairActivity, GarageActivity::class.java)
        intent.putExtra("userId", MotorApplication.getInstance().userInfo.userId)
        startActivity(intent)
    }

    /**
     * Asks for up to 20 enabled spot-check orders of the current bike to see whether one already
     * exists.
     */
    private fun getSpotCheckOrderList() {
        params.clear()
        params.put("page", 1)
        params.put("size", 20)
        params.put("userMotorId", currentMotor?.id)
        params.put("isEnable", true)
        params.put("isSpotCheck", true)
        getWithoutProgress("https://api.service.example/wx/wx/maintain/get", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                val response = parseResult(result)
                val jsonObject = JSONObject.parseObject(response)
                val items = jsonObject.getString("items")
                val orderList = JSONArray.parseArray(items, RepairModel::class.java)
                // With no existing order the user goes on to confirmation; otherwise a dialog
                // offers to open the first existing order.
                if (orderList == null || orderList.size == 0) {
                    goOrderConfirmActivity()
                } else {
                    warningDialog.create("", "已存在点检订单，请您到我的-服务订单中查看",
                            "取消", "查看",
                            object : WarningDialog.OnSelectDialogListener {
                                override fun onLeftClick() {

                                }

                                override fun onRightClick() {
                                    RepairServiceDetailActivity.newInstance(this@OrderRepairActivity, orderList[0].orderId)
                                }

                            }).show()
                }
            }

            // A failed check does not block the user; confirmation opens anyway.
            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                goOrderConfirmActivity()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                loadingDialog.dismiss()
                goOrderConfirmActivity()
            }
        })
    }

    /**
     * Parses a yyyy-MM-dd date, formats the full weekday name in the default locale and replaces
     * 星期 with 周; a parse failure returns an empty string.
     */
    private fun getWeek(times: String): String {
        var formatType = "yyyy-MM-dd"
        var dates = SimpleDateFormat(formatType)
        var mWeek = ""
        try {
            val date = dates.parse(times)
            val simpleDateFormat = SimpleDateFormat("EEEE")
            mWeek = simpleDateFormat.format(date)
            mWeek = mWeek.replace("星期".toRegex(), "周")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mWeek
    }

    /**
     * Builds one MM-dd label per day, from today up to intervals minus 1 days ahead, so 14 covers
     * today and the next 13 days.
     */
    private fun getDays(intervals: Int): ArrayList<String> {
        val pastDaysList = ArrayList<String>()
        for (i in 0 until intervals) {
            pastDaysList.add(getNextDate(i, false))
        }
        return pastDaysList
    }

    /**
     * 获取今天之后第 next 天的日期
     */
    private fun getNextDate(next: Int, showYear: Boolean): String {
        // A new Calendar each call, so every offset counts from the current day.
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so an offset past the end of the year rolls into January
        // of the next year.
        calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + next
        val today = calendar.time
        val format: SimpleDateFormat
        // yyyy-MM-dd is used for requests and weekday lookups, MM-dd for the day labels.
        format = if (showYear) {
            SimpleDateFormat("yyyy-MM-dd")
        } else {
            SimpleDateFormat("MM-dd")
        }
        return format.format(today)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        LogUtil.e(TAG, "location" + aMapLocation.toStr() + "," + aMapLocation.address)
        // A failed fix has no position: the list loaded without one stays, and location goes on.
        if (aMapLocation.errorCode != 0) return
        try {
            var mpp = MotorApplication.getInstance()
            // The fix is also stored on the application object.
            mpp.currentLocation = aMapLocation
            val ll = MotorLatLng(aMapLocation.latitude, aMapLocation.longitude)
            // Sent to the dealer list as "latitude,longitude".
            userLocation = aMapLocation.latitude.toString() + "," + aMapLocation.longitude.toString()
            getDealerList()
            // Location stops after the first good fix, and userLocation is no longer null, so
            // onDestroy does not stop it a second time.
            LocationUtils.getInstance().stopLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null userLocation means the one-shot request started in doLocation is still pending.
        if (userLocation == null) {
            LocationUtils.getInstance().stopLocation()
        }
    }

    var userLocation: String? = null
    /**
     * Loads dealers for the current type, with the user's position once a fix has arrived. Each
     * success replaces the shown dealer with the first one in the list, which also replaces a
     * dealer picked in the chooser.
     */
    private fun getDealerList() {
        params.clear()
        params.put("page", page)
        params.put("size", size)
        params.put("orderType", currentType)
        if (!TextUtils.isEmpty(userLocation))
            params.put("userLocation", userLocation)
        params.put("isAuthen", "1")
        loadingDialog.show()
        getWithoutProgress("https://api.service.example/wx/wx/mz/sales/list", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                Log.i(TAG, "onRequestSuccess: $result")
                loadingDialog.dismiss()

                // The raw body is checked for an UNAUTHORIZED error before parseResult, and such a
                // reply opens LoginActivity instead of updating the dealer.
                if (!TextUtils.isEmpty(result) && JSON.parseObject(result).getString("error") == "UNAUTHORIZED") {
                    startActivity(Intent(this@OrderRepairActivity, LoginActivity::class.java))
                    return
                }

                val items = JSON.parseObject(parseResult(result)).getString("items")
                val list = JSON.parseArray(items, DealerInfo::class.java)
                // An empty or missing list keeps the dealer already shown.
                if (list == null || list.isEmpty()) return
                LogUtil.v(TAG, "size " + list.size)
                dealerInfo = list[0]
                showDealerInfo(dealerInfo)
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
            }

            override fun onConnectionFailed() {
                loadingDialog.dismiss()
            }
        })
    }

    fun setNext_btn() {

    }

    private fun showDealerInfo(dealerInfo: DealerInfo?) {
        // The slots are fetched first so that the morning and afternoon times follow the dealer
        // now shown. A missing coverImage leaves the placeholder.
        getAmPmInfo()
        // The cover image is loaded at its original size with all of it cached on disk.
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.default_blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        Glide.with(this)
                .load(dealerInfo?.coverImage)
                .apply(requestOptions)
                .into(dealer_iv!!)
        dealer_name_tv?.text = dealerInfo?.supplierName
        dealer_address_tv?.text = dealerInfo?.address
    }

}
