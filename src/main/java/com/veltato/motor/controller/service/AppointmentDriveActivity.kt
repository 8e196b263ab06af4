/*
 * Lets a user book a test ride by picking a motorcycle model, getting or picking a dealer, and
 * entering a name and phone number before submitting. onCreate requests the model list first,
 * wires the views, and asks for location permission last. doLocation and onLocationChanged both
 * end in getDealerList, which runs with or without userLocation and preselects the first dealer
 * returned. Every input change (model pick, dealer result, either text field) reruns setBtn, which
 * enables submit only when all four values are valid. Each request clears and refills the shared
 * params map, so its contents belong to whichever request was built last.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.DriveMotorEntity
import com.veltato.motor.model.entity.MotorLatLng
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.LocationUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.dialog.ListDialog
import com.veltato.motor.widget.dialog.PromptDialog

/**
 * 文件描述：预约试乘试驾
 */
class AppointmentDriveActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener, AMapLocationListener {

    /**
     * Current dealer: the first entry of the dealer list, or the one returned by
     * ChoiceDealerActivity. setBtn requires it, and its suId is sent on submit.
     */
    var dealerInfo: DealerInfo? = null
    /**
     * Model picked in the dialog; its id is sent as modelId.
     */
    var driveMotorEntity: DriveMotorEntity? = null
    /**
     * Models loaded by getMotorList. While null, tapping the model field does nothing.
     */
    var list: List<DriveMotorEntity>? = null
    /**
     * Both list requests send these values, so each asks for page 1 with up to 100 entries.
     */
    var page: Int = 1
    var size: Int = 100
    /**
     * Request code passed to ChoiceDealerActivity and matched again in onActivityResult.
     */
    var GET_DEALER = 101
    /**
     * Latitude and longitude joined by a comma, e.g. "30.5,114.3". It stays empty until a fix
     * succeeds, and both getDealerList and onDestroy test for that.
     */
    var userLocation: String = ""
    /**
     * Sent as orderType in the dealer request.
     */
    var currentType: Int = 1

    override fun onLeftClick(view: View) {
        finish()
    }

    /**
     * When permission is granted, starts locating with this activity as the listener. When it is
     * denied, loads dealers at once without a position, so the dealer field still fills.
     */
    override fun doLocation(isGranted: Boolean) {
        if (isGranted) {
            LocationUtils.getInstance().startLocation(this, this)
        } else {
            getDealerList()
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        LogUtil.e(TAG, "location" + aMapLocation.toStr() + "," + aMapLocation.address)
        // A nonzero error code counts as failure. Locating stops and dealers load with
        // userLocation still empty.
        if (aMapLocation.errorCode != 0) {
            LocationUtils.getInstance().stopLocation()
            getDealerList()
            return
        }
        try {
//            获取成功
            val application = MotorApplication.getInstance()
            application.setCurrentLocation(aMapLocation)
            val currentLatLng = MotorLatLng(aMapLocation.latitude, aMapLocation.longitude)
            // Must be set before getDealerList below, which reads it while building params.
            userLocation = aMapLocation.latitude.toString() + "," + aMapLocation.longitude.toString()
//          请求经销商列表
            getDealerList()

            // Stops locating after the first successful fix, so each fix leads to one dealer
            // request.
            LocationUtils.getInstance().stopLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // An empty userLocation means the one-shot request started in doLocation may still be pending.
        if (userLocation.isEmpty()) {
            LocationUtils.getInstance().stopLocation()
        }
    }

    /**
     * 获取经销商列表
     */
    private fun getDealerList() {
        // params is shared with getMotorList and commitAppointment, so it is cleared before being
        // refilled.
        params.clear()
        params["page"] = page
        params["size"] = size
        params["orderType"] = currentType
        // The position is optional. Without it, the request carries only paging, orderType and
        // isAuthen.
        if (!TextUtils.isEmpty(userLocation)) {
            params["userLocation"] = userLocation
        }
        params["isAuthen"] = "1"
        loadingDialog.show()
        getWithoutProgress("https://api.vendor.example/wx/wx/mz/sales/list", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                Log.i(TAG, "onRequestSuccess: $result")
                loadingDialog.dismiss()
                // An UNAUTHORIZED error opens LoginActivity and skips the rest. This screen stays
                // underneath, and its dealer field is left unchanged.
                if (!TextUtils.isEmpty(result)) {
                    val resultObject = JSON.parseObject(result)
                    val error = resultObject.getString("error")
                    if (error == "UNAUTHORIZED") {
//                Token无效，需重新登录
                        startActivity(Intent(this@AppointmentDriveActivity, LoginActivity::class.java))
                        return
                    }
                }
                // parseResult unwraps the body, and its items field is parsed as a list of
                // DealerInfo.
                val data = JSON.parseObject(parseResult(result))
                val items = data.getString("items")

                val dealerList = JSON.parseArray(items, DealerInfo::class.java)

                LogUtil.v(TAG, "size " + dealerList?.size)

                // Preselects the first dealer; an empty or missing list leaves it null and keeps the
                // button disabled.
                dealerInfo = dealerList?.firstOrNull()
                findViewById<TextView>(R.id.dealer_tv)?.text = dealerInfo?.supplierName

                // Rechecks the submit button, because the dealer may have just changed.
                setBtn()
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
            }

            override fun onConnectionFailed() {
                loadingDialog.dismiss()
            }
        })
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_appointment_drive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fires the model request without waiting for it. Until it returns, the model dialog
        // cannot open.
        getMotorList()

        findViewById<MotorTitleView>(R.id.common_title)?.setOnTitleClickListener(this)

        val motorTv = findViewById<TextView>(R.id.motor_tv)
        motorTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                createMotorListDialog()
            }
        })

        findViewById<TextView>(R.id.dealer_tv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the dealer picker. Its choice comes back through onActivityResult under
                // GET_DEALER.
                ChoiceDealerActivity.choiceDealer(this@AppointmentDriveActivity, GET_DEALER, "appoint")
            }

        })

        val nameEt = findViewById<EditText>(R.id.name_et)
        nameEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Every edit to the name reruns the button check; the phone field below does the same.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setBtn()
            }

        })

        val telEt = findViewById<EditText>(R.id.tel_et)
        telEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setBtn()
            }

        })

        findViewById<Button>(R.id.next_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commitAppointment()
            }
        })

        // Asks for location permission last, after every view has its listener. The location step
        // then leads to getDealerList.
        requestPermission(258, this.getString(R.string.str_need_location_per))
    }


    /**
     * 提交预约
     */
    private fun commitAppointment() {
        // Builds the submission from the current fields. setBtn has already required a model, a
        // dealer, a name and an 11-character phone number before the button can be tapped.
        params.clear()
        // The trim predicate strips spaces and control characters from both ends, the same way
        // setBtn checks the value.
        params["mobile"] = findViewById<EditText>(R.id.tel_et)?.text.toString().trim { it <= ' ' }
        params["modelId"] = driveMotorEntity?.id
        params["name"] = findViewById<EditText>(R.id.name_et)?.text.toString().trim { it <= ' ' }
        params["remark"] = ""
        params["suId"] = dealerInfo?.suId

        loadingDialog.show()
        postWithoutProgress("https://api.vendor.example/wx/wx/drive/add", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                val dataObject = JSON.parseObject(result)
                val error = dataObject.getString("error")
                val message = dataObject.getString("message")
                // A missing error field means success: a prompt is shown, and confirming it closes
                // the screen. Otherwise the server's message is shown as a toast.
                if (TextUtils.isEmpty(error)) {
                    promptDialog.create("提交成功", "商家在确认信息后与您联系", "确定",
                            object : PromptDialog.OnPromptListener {
                                override fun onPromptClick() {
                                    finish()
                                }
                            }).show()
                } else {
                    ToastUtils.showLongToast(this@AppointmentDriveActivity, message)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showLongToast(this@AppointmentDriveActivity, "预约失败，请重试")

            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the dealer picker carrying its RESULT code replaces the dealer.
        if (requestCode == GET_DEALER && resultCode == ChoiceDealerActivity.RESULT) {
            dealerInfo = data?.getSerializableExtra("dealerInfo") as DealerInfo
            findViewById<TextView>(R.id.dealer_tv)?.text = dealerInfo?.supplierName
            setBtn()
        }
    }

    private fun createMotorListDialog() {
        // Does nothing until getMotorList has filled list.
        if (list == null) return
        // Collects one name per model, in list order, so a picked position maps straight back into
        // list.
        val items = arrayOfNulls<String>(list?.size ?: 0)
        for (index in list!!.indices) {
            items[index] = list!![index].name
        }
        listDialog.create("", items, object : ListDialog.OnDialogItemClickListener {
            override fun onDialogItemClick(value: String?, position: Int) {
                // position can index list directly because items was built in the same order.
                driveMotorEntity = list!![position]
                findViewById<TextView>(R.id.motor_tv)?.text = driveMotorEntity?.name
                setBtn()
            }

        })
        // Passes isNormal false so the dialog list is capped at five rows.
        if (listDialog.dialog_list_view != null) {
            setListViewHeight(listDialog.dialog_list_view!!, false)
        }
        listDialog.show()
    }

    /**
     * 设置Listview的高度显示
     */
    private fun setListViewHeight(listView: ListView, isNormal: Boolean) {
        // Only item 0 is measured, so an empty adapter returns early.
        val listAdapter = listView.adapter?.takeIf { it.count > 0 } ?: return
        val listItem = listAdapter.getView(0, null, listView)
        // measure(0, 0) uses unspecified specs and yields the row's natural height.
        listItem.measure(0, 0)
        val itemHeight = listItem.measuredHeight
        val count = listAdapter.count
        // Treats every row as tall as the first. For example, 8 rows of 120 px give 960.
        var totalHeight = itemHeight * count
        val lp: LinearLayout.LayoutParams
        if (isNormal) {
            lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight)
        } else {
            // When isNormal is false, the height is capped at five rows: 8 rows of 120 px become
            // 600, while 3 rows stay at 360.
            if (count <= 5) {
                lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight)
            } else {
                totalHeight = itemHeight * 5 // 最多只显示5条
                lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight)
            }
        }
        listView.layoutParams = lp
    }

    /**
     * Enables submit only when a model and a dealer are set, the trimmed name is non-empty and the
     * trimmed phone is exactly 11 characters. For example, " 12345678901 " passes after trimming,
     * but "1234567890" does not.
     */
    private fun setBtn() {
        val name = findViewById<EditText>(R.id.name_et)?.text.toString().trim { it <= ' ' }
        val tel = findViewById<EditText>(R.id.tel_et)?.text.toString().trim { it <= ' ' }

        val nextBtn = findViewById<Button>(R.id.next_btn)
        if (nextBtn != null) {
            nextBtn.isEnabled = (driveMotorEntity != null && dealerInfo != null && !TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(tel) && tel.length == 11)
        }
    }


    /**
     * Loads the model catalogue without a loading dialog. A server error leaves list unchanged, so
     * the model field stays inert if nothing loaded.
     */
    private fun getMotorList() {
        params.clear()
        params["page"] = page
        params["size"] = size

        getWithoutProgress("https://api.vendor.example/wx/wx/drive/get/motorbike", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                val data = JSON.parseObject(parseResult(result))
                val items = data.getString("items")

                list = JSON.parseArray(items, DriveMotorEntity::class.java)

            }

            override fun onServerError(result: String, statusCode: Int) {
            }
        })
    }

}
