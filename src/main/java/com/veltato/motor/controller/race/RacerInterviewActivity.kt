/*
 * Shows RacerInterViewFragment inside the shared nesting-fragment layout, under a title bar with a
 * fixed centred title. The activity receives the bar's clicks, and a left click finishes the
 * screen.
 */
package com.veltato.motor.controller.race

import android.os.Bundle
import android.view.View

import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.widget.MotorTitleView

class RacerInterviewActivity : BaseButterKnifeActivity() {



    var interviewFragment: RacerInterViewFragment? = null
    override fun pushLayoutId(): Int {
        return R.layout.activity_nesting_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MotorTitleView>(R.id.title_view).setTextCenter("车手专访")
        // Registering the activity as listener is what routes back-button taps to onLeftClick.
        findViewById<MotorTitleView>(R.id.title_view).setOnTitleClickListener(this)

        interviewFragment = RacerInterViewFragment()
        val beginTransaction = supportFragmentManager
                .beginTransaction()
        // replace swaps out any fragment already in the container, so only this one fragment is
        // shown.
        beginTransaction.replace(R.id.container, interviewFragment!!)
        beginTransaction.commit()
    }

    override fun onLeftClick(view: View) {
        super.onLeftClick(view)
        finish()
    }

}
