/*
 * Renders an article's detail screen by parsing its JSON content into blocks and inflating one
 * view per block into showLayout. Each block is drawn by its type: 0 as a heading, 1 as text, 2 as
 * image plus text, and 3 as video plus text. Headings are also gathered into cateList, which backs
 * a drawer list. setView wires the adapter and the drawer before showContent fills them. Tapping a
 * drawer entry finds the matching block's child view and shifts the app bar offset by that view's
 * position.
 */
package com.veltato.motor.controller.circle

import android.os.Bundle
import android.text.TextUtils
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.veltato.motor.R
import com.veltato.motor.adapter.CateAdapter
import com.veltato.motor.controller.TopicDetailActivity
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.model.entity.HotTopicEntity
import com.veltato.motor.model.entity.PublishItemEntity
import com.veltato.motor.widget.MotorCoverVideo
import com.veltato.motor.widget.image.RoundImageView
import kotlinx.android.synthetic.main.activity_article_detail.*

class ArticleDetailActivity:BaseDetailActivity(){
    override fun pushLayoutId(): Int =R.layout.activity_article_detail
    // Headings (type 0 blocks) in document order; the same list is shared by the adapter and the
    // drawer click handler.
    private val cateList:MutableList<PublishItemEntity> = mutableListOf()
    private var cateAdapter: CateAdapter?=null
    var list:List<PublishItemEntity>?=null
    private var mToggle: ActionBarDrawerToggle? = null
    // Image URLs in document order, used to pick the starting index for the full-screen picture
    // viewer.
    var images:MutableList<String> = mutableListOf()
    override fun setView(savedInstanceState:Bundle?) {
        super.setView(savedInstanceState)
        // Sets type and currentType to 1 before anything else reads them.
        type = 1
        currentType = type

        cateAdapter = CateAdapter( cateList,this)
        cate_listView.adapter = cateAdapter
        // While the drawer is open, cate_layout is hidden, and it is shown again on close.
        mToggle = object:ActionBarDrawerToggle(this, drawerLayout, R.string.str_cate, R.string.str_cate){
            override fun onDrawerOpened(drawerView: View) {
                this@ArticleDetailActivity.cate_layout.visibility = View.INVISIBLE
                invalidateOptionsMenu()
            }

            override fun onDrawerClosed(drawerView: View) {
                this@ArticleDetailActivity.cate_layout.visibility = View.VISIBLE
                invalidateOptionsMenu()
            }

        }

        mToggle!!.syncState()
        // With the indicator off, the drawer opens only from the cate_layout click below; the
        // toggle still serves as the drawer listener.
        mToggle?.isDrawerIndicatorEnabled = false


        cate_layout.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        drawerLayout.setDrawerListener(mToggle)
        // Detail is requested only when no entity is loaded yet and a feedId is present.
        if (momentEntity==null&& !TextUtils.isEmpty(feedId)){
            getDetail()
        }

    }



    override fun showContent() {
        // With an entity present, its id and type overwrite feedId and type before user info and
        // comments are requested.
        if (momentEntity != null) {
            feedId = momentEntity!!.id
            type = momentEntity!!.type
            getUserInfo(momentEntity!!.userId)
            getComment()
        }
        showBottom()
        // Cleared on every render so the image index lookup never sees URLs from an earlier
        // render.
        images.clear()
        title_text_center.setText(momentEntity!!.title)
        title_text_center.visibility = View.GONE
        titleTextView.setText(momentEntity!!.title)
        if (!TextUtils.isEmpty(momentEntity!!.topicName)) {
            topic_tv.visibility = View.VISIBLE
            topic_tv.text = "#" + momentEntity!!.topicName
            topic_tv.setOnClickListener {
                val entity = HotTopicEntity()
                entity.topicId = momentEntity.topicId
                TopicDetailActivity.startActivity(this, entity)
            }
        } else {
            topic_tv.visibility = View.GONE
        }
        label_tv.text = momentEntity!!.lableName
        // Old block views and headings are dropped so a repeated call rebuilds both from scratch.
        showLayout.removeAllViews()
        cateList.clear()
        // One child view is added per parsed element, in the same order, so child index equals
        // list index; the click handler relies on this.
        list = JSONArray.parseArray(momentEntity!!.content, PublishItemEntity::class.java)
        for (i in list!!.indices) {
            val entity = list?.get(i)
            val view = LayoutInflater.from(this).inflate(R.layout.view_show_article, null)
            val video_player = view.findViewById(R.id.video_player) as MotorCoverVideo
            val imageView = view.findViewById(R.id.imageView) as RoundImageView
            val title_tv = view.findViewById(R.id.title_tv) as TextView
            val content_tv = view.findViewById(R.id.content_tv) as TextView
            content_tv.isSelected = true
            content_tv.isLongClickable = true
            content_tv.isEnabled = true
            content_tv.setAutoLinkMask(Linkify.ALL)
            video_player.visibility = View.GONE
            imageView.visibility = View.GONE
            title_tv.visibility = View.GONE
            // Every part starts hidden and the type case reveals only its own views; an unknown
            // type still adds an empty view, which keeps the index alignment.
            content_tv.visibility = View.GONE
            if (entity != null) when (entity.type) {
                0 -> {
                    title_tv.visibility = View.VISIBLE
                    title_tv.text = entity.content
                    cateList.add(entity)
                }
                1 -> {
                    content_tv.visibility = View.VISIBLE
                    content_tv.text = entity.content
                }
                2 -> {
                    content_tv.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    images.add(entity.url)
                    Glide.with(this).load(entity.url).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView)
                    imageView.setOnClickListener {
                        var currentIndex = 0
                        // The first matching URL wins, so with images [a, b, a], tapping the third
                        // image opens the viewer at index 0.
                        for (j in 0 until images.size) {
                            if (entity.url == images[j]) {
                                currentIndex = j
                                break
                            }
                        }
                        val picArr = images.toTypedArray()
                        ScanBigPictureActivity.showBigPic(currentIndex, picArr, this)
                    }
                    content_tv.text = entity.content
                }
                3 ->{
                    content_tv.visibility = View.VISIBLE
                    video_player.visibility = View.VISIBLE
                    setVideoConfig(entity.url, video_player)
                    content_tv.text = entity.content
                }
                else -> {
                }
            }
            showLayout.addView(view)
        }
        // The drawer button shows only when at least one heading exists.
        if (cateList.size > 0)
            cate_layout.visibility = View.VISIBLE
        else
            cate_layout.visibility = View.GONE
        // Without an adapter the method returns here, and no click handler is set.
        cateAdapter?: return
        cateAdapter!!.notifyDataSetChanged()
        cate_listView.invalidate()
        // Maps drawer row i to a block position by matching heading text against type 0 items;
        // duplicate heading text resolves to the first occurrence, and position stays 0 when
        // nothing matches.
        cate_listView.setOnItemClickListener { _, _: View, i: Int, _ ->
            val entity = cateList[i]
            var position = 0
            run outLoop@ {
                list!!.indices.forEach {
                    val item = list?.get(it)
                    if (item!=null&&item.type==0) {
                        if (entity.content==item.content) {
                            position = it
                            return@outLoop
                        }
                    }
                }
            }
            val layoutTop = showLayout.top.toFloat()
            val currentTop = showLayout.getChildAt(position).top.toFloat()
            // The target is the container's top plus the child's top, for example 200 + 850 =
            // 1050.
            val currentY = layoutTop + currentTop
            Log.i(TAG, "onItemClick: $currentTop")
            drawerLayout.closeDrawer(GravityCompat.START)
            // Scroll the app bar so the chosen heading comes into view
            val lp = appbar_layout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = lp.behavior
            if (behavior is AppBarLayout.Behavior) {
                // The negative offset collapses the app bar by currentY, so 1050 gives an offset
                // of -1050.
                behavior.topAndBottomOffset = (-currentY).toInt()
            }
        }
    }


    // Overridden with an empty body, so it does nothing on this screen.
    override fun logOut() {

    }

}
