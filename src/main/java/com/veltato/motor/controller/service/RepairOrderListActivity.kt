/*
 * Shows repair orders on five ViewPager pages, with a header row of five tappable tabs kept in
 * step with the pager. Tab taps and page swipes both end in showTab, which repaints the header and
 * moves the pager, so the header and visible page agree however the user navigates. initFragment,
 * run once from onCreate, fills mFragments with one RepairBaseFragment per tab, each with its own
 * int "type" argument, and attaches the adapter and page listener.
 */
package com.veltato.motor.controller.service

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.adapter.CircleViewPagerAdapter
import com.veltato.motor.widget.MotorTitleView

class RepairOrderListActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {
    /**
     * Pages in tab order: position i holds the fragment whose "type" is i - 1, so this order must
     * match the indices used by showTab and the header click handlers.
     */
    var mFragments: MutableList<Fragment> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each header layout maps to a fixed index 0 to 4, which is also its ViewPager position.
        findViewById<RelativeLayout>(R.id.allLayout)?.setOnClickListener { showTab(0) }
        findViewById<RelativeLayout>(R.id.arrearageLayout)?.setOnClickListener { showTab(1) }
        findViewById<RelativeLayout>(R.id.waitLayout)?.setOnClickListener { showTab(2) }
        findViewById<RelativeLayout>(R.id.finishLayout)?.setOnClickListener { showTab(3) }
        findViewById<RelativeLayout>(R.id.cancelLayout)?.setOnClickListener { showTab(4) }
        // showTab is never called here, so until the first tap or swipe the header's highlight
        // comes from the layout itself.
        initFragment()
        findViewById<MotorTitleView>(R.id.layout_public_title).setOnTitleClickListener(this)
    }

    override fun onLeftClick(view: View?) {
        finish()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_repair_list
    }

    /**
     * Resets every tab to the grey label and hidden indicator, then highlights only the chosen
     * one; an index outside 0 to 4 matches no branch and leaves all five grey.
     */
    fun showTab(index: Int) {
        findViewById<TextView>(R.id.allTv)?.setTextColor(Color.parseColor("#B0B4C4"))
        findViewById<TextView>(R.id.arrearageTv)?.setTextColor(Color.parseColor("#B0B4C4"))
        findViewById<TextView>(R.id.waitTv)?.setTextColor(Color.parseColor("#B0B4C4"))
        findViewById<TextView>(R.id.finishTv)?.setTextColor(Color.parseColor("#B0B4C4"))
        findViewById<TextView>(R.id.cancelTv)?.setTextColor(Color.parseColor("#B0B4C4"))
        findViewById<View>(R.id.allView)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.arrearageView)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.waitView)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.finishView)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.cancelView)?.visibility = View.INVISIBLE

        when (index) {
            0 -> {
                findViewById<TextView>(R.id.allTv)?.setTextColor(Color.parseColor("#2A69F6"))
                findViewById<View>(R.id.allView)?.visibility = View.VISIBLE
            }
            1 -> {
                findViewById<TextView>(R.id.arrearageTv)?.setTextColor(Color.parseColor("#2A69F6"))
                findViewById<View>(R.id.arrearageView)?.visibility = View.VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.waitTv)?.setTextColor(Color.parseColor("#2A69F6"))
                findViewById<View>(R.id.waitView)?.visibility = View.VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.finishTv)?.setTextColor(Color.parseColor("#2A69F6"))
                findViewById<View>(R.id.finishView)?.visibility = View.VISIBLE
            }
            4 -> {
                findViewById<TextView>(R.id.cancelTv)?.setTextColor(Color.parseColor("#2A69F6"))
                findViewById<View>(R.id.cancelView)?.visibility = View.VISIBLE
            }
        }

        // After a tap that changes the page, this fires onPageSelected, which calls showTab again
        // with the same index, so a tap repaints the header twice and a swipe once.
        findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(index)
    }


    private fun initFragment() {
        var fragment = RepairBaseFragment()
        var bundle = Bundle()
        // Types run -1, 0, 1, 2, 3 for tabs 0 to 4; for example the third tab, index 2, gets type
        // 1.
        bundle.putInt("type", -1)
        fragment.arguments = bundle
        mFragments.add(fragment)
        fragment = RepairBaseFragment()
        bundle = Bundle()
        bundle.putInt("type", 0)
        fragment.arguments = bundle
        mFragments.add(fragment)
        fragment = RepairBaseFragment()
        bundle = Bundle()
        bundle.putInt("type", 1)
        fragment.arguments = bundle
        mFragments.add(fragment)
        fragment = RepairBaseFragment()
        bundle = Bundle()
        bundle.putInt("type", 2)
        fragment.arguments = bundle
        mFragments.add(fragment)
        fragment = RepairBaseFragment()
        bundle = Bundle()
        bundle.putInt("type", 3)
        fragment.arguments = bundle
        mFragments.add(fragment)
        // One label per page, "0" to "4", handed to the adapter with mFragments; both lists hold
        // five entries.
        var menuList: List<String> = mutableListOf()
        menuList = menuList.plus("0")
        menuList = menuList.plus("1")
        menuList = menuList.plus("2")
        menuList = menuList.plus("3")
        menuList = menuList.plus("4")
        // If setting up the adapter or listener throws, the trace is printed and the screen stays
        // open with a pager that may lack them.
        try {
            findViewById<ViewPager>(R.id.viewPager)?.adapter = CircleViewPagerAdapter(mFragments, menuList, supportFragmentManager, this)
            findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    showTab(position)
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
