/*
 * Shows a guide pager of four full-screen images that wraps endlessly, with a row of dots whose
 * red marker slides as pages scroll. initView builds the pages and dots through initData before
 * wiring the adapter, then measures dot spacing once after layout into mPaintDis, which
 * onPageScrolled uses to place the red marker. The start button is visible only on the first and
 * last image and opens StartActivity, and a "finish" string posted on EventBus also closes the
 * activity.
 */
package com.veltato.motor.controller

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.hyphenate.easeui.ui.EaseBaseActivity
import com.veltato.motor.R
import com.veltato.motor.utils.DepthPageTransformer

import kotlinx.android.synthetic.main.activity_guide.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 引导页
 */
class GuideActivity : EaseBaseActivity() {
    /**
     * Holds one ImageView per image, created once in initData and reused by the adapter for every
     * page that shows that image.
     */
    private var mImageViewList: ArrayList<ImageView>? = null
    // 图片资源id
    private val mImageIds = intArrayOf(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4)
    private var currentPosition = 0
    //两个圆点的移动距离
    private var mPaintDis: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        initView()
        // Registration lasts until onDestroy unregisters, so the bus stops delivering to and
        // referencing the activity once it is gone.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(string: String) {
        // Only the exact string "finish" closes the activity, and the isDestroyed check skips
        // events that arrive after teardown.
        if (string.length>0&&"finish"==string && !this@GuideActivity.isDestroyed){
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun initView() {
        // Must run first, because the adapter reads mImageViewList and the layout listener below
        // needs at least two dots in ll_container.
        this.initData()
        val adapter = GuideAdapter()
        vp_guide.setPageTransformer(true, DepthPageTransformer())
        vp_guide.adapter = adapter

        // 注册按钮点击监听
        start_btn.setOnClickListener {
            val intent = Intent(this@GuideActivity, StartActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Dot positions are known only after layout, so the spacing is measured in a global layout
        // listener that removes itself and runs once.
        iv_red.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                iv_red.viewTreeObserver.removeGlobalOnLayoutListener(this)
                // For example, a 10 px dot plus the 20 px left margin gives mPaintDis = 30, and
                // until this runs mPaintDis stays 0, so the red dot doesn't move.
                mPaintDis = ll_container.getChildAt(1).left - ll_container.getChildAt(0).left
                println("距离：$mPaintDis")
            }
        })
        vp_guide.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
                println("state:$state")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Red dot offset is mPaintDis × (position % image count + offset), e.g. 40 × (1 + 0.5) = 60.
                val leftMargin = (mPaintDis * positionOffset).toInt() + (position % mImageIds.size) * mPaintDis
                val layoutParams = iv_red.layoutParams as RelativeLayout.LayoutParams
                layoutParams.leftMargin = leftMargin
                iv_red.layoutParams = layoutParams

            }

            override fun onPageSelected(position: Int) {
                println("position:$position")
                currentPosition = position
                //开始按钮
                if (position < mImageIds.size){
                    // With four images the divisor is 3, so index 0 and 3 (the first and last
                    // image) show the button, while 1 and 2 hide it.
                    if (position% (mImageIds.size-1) == 0){
                        start_btn.visibility = View.VISIBLE
                    }else{
                        start_btn.visibility = View.GONE
                    }
                }else{
                    // Past the first cycle the page is mapped back to its image, e.g. page 7 → 3
                    // shows the button and page 5 → 1 hides it.
                    val imageIndex = position % mImageIds.size
                    if (imageIndex% (mImageIds.size-1) == 0){
                        start_btn.visibility = View.VISIBLE
                    }else{
                        start_btn.visibility = View.GONE
                    }
                }

            }
        })
    }

    /**
     * 准备数据
     */
    fun initData() {
        mImageViewList = ArrayList()
        // 初始化引导页的页面
        for (i in 0 until mImageIds.size) {
            val iv = ImageView(this)
            iv.setBackgroundResource(mImageIds[i])
            (mImageViewList as ArrayList<ImageView>).add(iv)

            // 初始化小圆点
            val point = ImageView(this)
            point.setImageResource(R.drawable.shape_point1)// 设置图片(shape形状)
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            if (i > 0) {
                params.leftMargin = 20// 设置左边距
            }
            point.layoutParams = params// 设置LayoutParams (setLayoutParams)
            ll_container.addView(point)
        }
    }

    inner class GuideAdapter : PagerAdapter() {
        override fun getCount(): Int {
            // Reporting Integer.MAX_VALUE pages lets the pager scroll practically without end, and
            // positions map onto the four images by modulo.
            return Integer.MAX_VALUE
        }

        /**
         * view:当前创建的view和instantiateItem的返回值是不是同一个
         * obj : instantiateItem的返回值
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /* 初始化view */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var index = position % mImageIds.size
            // A negative position would give a negative remainder in Kotlin, so adding the size
            // keeps index within 0 to 3.
            if (index < 0) {
                index += mImageIds.size
            }
            val iv = mImageViewList!![index]
            // 检查iv是否有父亲，有的话，必须吧iv从父亲中移除
            val parent = iv.parent
            // Each image has a single reused view, and a View can have only one parent, so addView
            // would throw if it were still attached elsewhere.
            if (parent != null) {
                val vg = parent as ViewGroup
                vg.removeView(iv)
            }
            container.addView(iv)
            return iv
        }

        /* 销毁view */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

}
