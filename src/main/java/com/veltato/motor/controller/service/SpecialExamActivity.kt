/*
 * Loads a spot-check campaign when the screen is created and shows its content text. The join
 * button is enabled only when the campaign is enabled and the current time is strictly between its
 * start and end. Clicking it opens OrderRepairActivity with currentType 3. In every other case the
 * button is disabled with a waiting label. Server errors leave the screen unchanged.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.model.entity.ServiceExam
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.DateTimeUtils
import com.veltato.motor.widget.MotorTitleView
import java.util.Date

/**
 * 专项点检 订阅
 */
class SpecialExamActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {
    override fun onLeftClick(v: View) {
        finish()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_special_exam
    }

    var serviceExam: ServiceExam? = null;

    private fun examMotor() {
        params.clear()
        // Sent with no parameters and with a progress indicator.
        getWithProgress("https://device.service.example/wx/wx/spot/check/get", params, object : HttpCallbackListener() {

            override fun onRequestSuccess(result: String, requestData: Any) {
                // serviceExam is replaced on every reply. If the parse yields null, nothing on
                // screen changes.
                serviceExam = JSONObject.parseObject(parseResult(result), ServiceExam::class.java);
                //获取界面上要显示信息的控件
                if (serviceExam != null) {
                    val infoTips = findViewById(R.id.info_tv) as TextView?
                    infoTips?.let {
                        it.text = serviceExam?.content
                    }
                    //活动的开始及结束时间
                    val curdate = Date()
                    //判断是否在点检时间内
                    val startdate = DateTimeUtils.parseDate(serviceExam?.startTime, "yyyy-MM-dd HH:mm:ss")
                    // Both times must match this pattern to be parsed.
                    val enddate = DateTimeUtils.parseDate(serviceExam?.endTime, "yyyy-MM-dd HH:mm:ss")
                    // The comparisons are strict, so at exactly the start or end time the button
                    // stays disabled.
                    if (serviceExam!!.isEnable && curdate.compareTo(startdate) > 0 && curdate.compareTo(enddate) < 0) {
                        (findViewById(R.id.activity_create_team_enter) as Button?)?.setEnabled(true)
                        (findViewById(R.id.activity_create_team_enter) as Button?)?.setText("立即参与")
                        (findViewById(R.id.activity_create_team_enter) as Button?)?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent = Intent(this@SpecialExamActivity, OrderRepairActivity::class.java)
                                // 3 is passed as currentType to OrderRepairActivity.
                                intent.putExtra("currentType", 3);
                                startActivity(intent)
                            }
                        })
                    } else {
                        (findViewById(R.id.activity_create_team_enter) as Button?)?.setEnabled(false)
                        (findViewById(R.id.activity_create_team_enter) as Button?)?.setText("敬请期待")
                    }
                }

            }

            // Errors are ignored, so the button keeps whatever state the layout gives it.
            override fun onServerError(result: String, statusCode: Int) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        var title: MotorTitleView? = findViewById(R.id.title_view) as MotorTitleView?;
        title?.setOnTitleClickListener(this)
        // The request starts after the title listener is set. Its reply then fills the views found
        // by id.
        examMotor()
    }
}
