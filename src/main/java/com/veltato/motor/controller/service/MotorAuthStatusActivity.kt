/*
 * Shows the certification state of one motor passed in as the serializable "motorEntity" extra and
 * routes the user to the step that state needs. onCreate stores the entity, starts fetchAuthInfo,
 * then picks status text, icon and next-button behaviour from attestationType. The request fills
 * the description text with the approver's content when its result parses. Each next-button action
 * passes the same entity on as "updateMotor" with "isAddMotor" false and finishes this screen, so
 * going back does not return here.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.model.entity.AuthInfo
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.widget.MotorTitleView

/**
 * attestationType 0:未认证，1:审核中（已上传），2：已通过，3:未通过，4:需要补充信息
 */
class MotorAuthStatusActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {

    /**
     * Set only in onCreate from the intent; fetchAuthInfo and both next-button targets read it.
     */
    var motorEntity: MotorEntity? = null
    /**
     * Filled by fetchAuthInfo's success callback; stays null until then, or when parsing yields
     * null.
     */
    var authInfo: AuthInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MotorTitleView>(R.id.title_view)?.setOnTitleClickListener(this)
        // Without the extra, no request is made and no state is shown.
        if (intent.getSerializableExtra("motorEntity") != null) {
            motorEntity = intent.getSerializableExtra("motorEntity") as MotorEntity

            fetchAuthInfo()
            // A value outside 0 to 4, or a null type, matches no branch and leaves the layout's
            // defaults untouched.
            when (motorEntity?.attestationType) {
                0 -> {
                    // 未认证
                    findViewById<TextView>(R.id.state_tv)?.setText("未认证")
                    findViewById<ImageView>(R.id.state_iv)?.setImageResource(R.drawable.auth_no)
                    findViewById<Button>(R.id.next_btn)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.next_btn).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            toAuthFirst()
                        }
                    })
                }
                1 -> {
                    //  待审核
                    findViewById<TextView>(R.id.state_tv)?.setText("待审核")
                    findViewById<ImageView>(R.id.state_iv)?.setImageResource(R.drawable.auth_wait)
                    // Pending review offers no action, so the button is hidden.
                    findViewById<Button>(R.id.next_btn)?.visibility = View.GONE
                }
                2 -> {
                    //  已认证
                    findViewById<TextView>(R.id.state_tv)?.setText("已认证")
                    findViewById<ImageView>(R.id.state_iv)?.setImageResource(R.drawable.icon_success)
                    findViewById<Button>(R.id.next_btn)?.visibility = View.GONE
                }
                3 -> {
                    //  未通过
                    findViewById<TextView>(R.id.state_tv)?.setText("不通过")
                    findViewById<ImageView>(R.id.state_iv)?.setImageResource(R.drawable.auth_fail)
                    findViewById<Button>(R.id.next_btn)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.next_btn)?.setText("重新认证")
                    findViewById<Button>(R.id.next_btn).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            toAuthFirst()
                        }
                    })
                }
                // Needing more information skips the first step and opens MotorAuthSecondActivity
                // directly, while the not-certified and rejected states restart at
                // MotorAuthActivity through toAuthFirst.
                4 -> {
                    //  待补充
                    findViewById<TextView>(R.id.state_tv)?.setText("待补充")
                    findViewById<ImageView>(R.id.state_iv)?.setImageResource(R.drawable.auth_need_info)
                    findViewById<Button>(R.id.next_btn)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.next_btn)?.setText("补充发票")
                    findViewById<Button>(R.id.next_btn).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            val intent = Intent(this@MotorAuthStatusActivity,MotorAuthSecondActivity::class.java)
                            intent.putExtra("isAddMotor",false)
                            intent.putExtra("updateMotor",motorEntity)
                            startActivity(intent)
                            finish()
                        }
                    })
                }
            }
        }
    }

    /**
     * Shared by the not-certified and rejected states: restarts certification at the first step
     * for the existing motor, then finishes this screen.
     */
    private fun toAuthFirst(){
        val intent = Intent(this,MotorAuthActivity::class.java)
        intent.putExtra("updateMotor",motorEntity)
        intent.putExtra("isAddMotor",false)
        startActivity(intent)
        finish()
    }

    private fun fetchAuthInfo() {
        // params comes from the base class and is reused across requests, so it is cleared first
        // and only customerId is sent; a null customerId is stored as a null value.
        params.clear()
        params["customerId"] = motorEntity?.customerId
        getWithProgress("https://device.ride-service.example/wx/wx/authentication/id", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String?, requestData: Any?) {
                // The text returned by parseResult is mapped onto AuthInfo by fastjson before the
                // description is shown.
                authInfo = JSONObject.parseObject(parseResult(result), AuthInfo::class.java)
                authInfo?.let {
                    findViewById<TextView>(R.id.auth_desc_tv)?.setText(authInfo?.approverContent)
                }

            }

            override fun onServerError(result: String?, statusCode: Int) {

            }
        })
    }

    override fun onLeftClick(view: View?) {
        finish()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_auth_layout
    }
}
