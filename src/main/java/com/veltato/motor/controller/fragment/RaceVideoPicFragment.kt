/*
 * Lists a competition's videos or pictures in a recycler view and pages through them from the
 * server. newInstance puts the URL type, competition type and competition id into the arguments;
 * setView reads them back, sets up the two-column staggered grid and the adapter. refresh and
 * loadMore both go through getData, which fetches one page and then replaces or extends list
 * before handing it to the adapter. initData clears the list and chooses between the grid and a
 * linear layout.
 */
package com.veltato.motor.controller.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.veltato.motor.adapter.RaceVideoPicAdapter
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.model.entity.MatchPicAndVideoBean
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.RetrofitUtils
import com.veltato.motor.utils.ScreenUtils
import com.veltato.motor.widget.recyclerview.StaggeredDividerItemDecoration

/**
 * 赛事视频或者照片
 */
class RaceVideoPicFragment : BaseListStateViewFragment() {
    /**
     * Built in setView, and returned by getAdapter to the base fragment.
     */
    var raceVideoPicAdapter: RaceVideoPicAdapter? = null
    /**
     * Backing data for the adapter: replaced on a refresh, appended to on load more, cleared by
     * initData.
     */
    var list: MutableList<MatchPicAndVideoBean.ItemsDTO>? = mutableListOf()
    var typeUrl: String? = null
    var competitionId:Int?=null
    var competitionType:String?=null
    companion object{
        @JvmStatic
        fun newInstance(typeUrl: String,competitionType: String,competitionId:Int): RaceVideoPicFragment {
            val fragment = RaceVideoPicFragment()
            val bundle = Bundle()
            bundle.putString("typeUrl", typeUrl)
            bundle.putString("competitionType", competitionType)
            bundle.putInt("competitionId", competitionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 瀑布流展示
     */
    lateinit var picGridLayoutManager: StaggeredGridLayoutManager
    /**
     * Created on first use only, which happens in initData for any type other than 1;
     * requireContext means the fragment must be attached by then.
     */
    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }
    lateinit var picItemDecoration: StaggeredDividerItemDecoration

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setView(savedInstanceState: Bundle?) {
        picItemDecoration = StaggeredDividerItemDecoration(requireContext(), 2, ScreenUtils.dp2px(requireContext(), 15f))
        picGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Missing arguments leave all three fields null; a missing competitionId key alone gives
        // 0.
        typeUrl = arguments?.getString("typeUrl")
        competitionType = arguments?.getString("competitionType")
        competitionId = arguments?.getInt("competitionId", 0)

        // The staggered grid is the starting layout until initData picks another.
        fragment_circle_common_recyview.layoutManager = picGridLayoutManager

        // The adapter starts without data; getData and initData fill it through setData.
        raceVideoPicAdapter = RaceVideoPicAdapter( null,activity)
        raceVideoPicAdapter?.setOnMomentListener(
                object : RaceVideoPicAdapter.OnVideoAndPicItemListener {
                    override fun onItemClick(position: Int) {
                        TODO("Not yet implemented")
                    }
                    override fun onCommentClick(momentPosition: Int) {
                        TODO("Not yet implemented")
                    }
                    override fun onCommentMomentClick(momentPosition: Int, commentPosition: Int) {
                        TODO("Not yet implemented")
                    }

                    override fun onPhotoClick(position: Int, userId: String?) {
                        TODO("Not yet implemented")
                    }
                    override fun onScanClick(position: Int) {
                        TODO("Not yet implemented")
                    }
                    override fun onImagesClick(
                            momentPosition: Int,
                            imagePosition: Int,
                            images: Array<String>
                    ) {
                        // Opens the full-screen viewer on the tapped image, given its index within
                        // that item's images.
                        ScanBigPictureActivity.showBigPic(imagePosition, images, activity);
                    }
                })
        fragment_circle_common_recyview.adapter = raceVideoPicAdapter
    }

    override fun retryClick() {
        refresh()
    }

    override fun refresh() {
        // Going back to page 1 makes the next response replace the list rather than add to it.
        page = 1
        fragment_circle_common_recyview.setLoadingMoreEnabled(true)
        // The !! operators require setView to have read all three arguments first.
        getData("refresh",typeUrl!!,competitionType!!, competitionId!!)
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return raceVideoPicAdapter
    }

    override fun loadMore() {
        // The page moves forward before the request, so the request asks for the next page.
        page++
        getData("load_more",typeUrl!!,competitionType!!, competitionId!!)
    }
    /**
     * Stores typeUrl and competitionType back into the fields; competitionId is only passed on to
     * the request.
     */
    fun getData(loadType: String,typeUrl:String,competitionType:String,competitionId:Int){
        this.typeUrl=typeUrl
        this.competitionType=competitionType
        RetrofitUtils.getApiUrl()
            .getMatchVideoAndPic(
                page,
                size,
                typeUrl,
                competitionType,
                competitionId
            )
            .compose(
                RxHelper.observableIO2Main(mContext)
            )
            .subscribe(object : MyObserver<MatchPicAndVideoBean>(mContext, false) {
                override fun onSuccess(picAndVideo: MatchPicAndVideoBean?, result: String?) {
                    fragment_circle_common_recyview.refreshComplete()
                    // loadType must be exactly "refresh" or "load_more"; any other value skips
                    // both branches but still hands list to the adapter.
                    if (loadType == "refresh") {
                        // A null or empty first page clears the list, shows the empty state and
                        // stops further load-more.
                        if (picAndVideo?.items == null || picAndVideo.items.size == 0) {
                            list?.clear()
                            stateView.showEmpty()
                            fragment_circle_common_recyview.setLoadingMoreEnabled(false)
                        } else {
                            // list now points at the response's own item list, so a later
                            // load-more appends to that same object.
                            list =picAndVideo?.items
                            stateView.showContent()
                            fragment_circle_common_recyview.setLoadingMoreEnabled(true)
                        }
                        fragment_circle_common_recyview.refreshComplete()
                    } else if (loadType == "load_more") {
                        // An empty later page only marks the end; the items already loaded stay.
                        if (picAndVideo?.items == null || picAndVideo.items.size == 0) {
                            fragment_circle_common_recyview.setNoMore(true)
                        } else {
                            list?.addAll(picAndVideo.items)
                            fragment_circle_common_recyview.loadMoreComplete()
                        }
                    }
                    // Runs for both load types, so the adapter always sees the current list after
                    // a success.
                    raceVideoPicAdapter?.setData(list)
                    raceVideoPicAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable?, code: String?, msg: String?) {
                    // Any failure, on refresh or on load more, switches to the retry view;
                    // retryClick then restarts from page 1.
                    fragment_circle_common_recyview.refreshComplete()
                    stateView.showRetry()
                }

            })
    }

    /**
     * Resets paging and empties the list, then chooses the layout before redrawing.
     */
    fun initData(typeUrl:Int) {
        page = 1
        list.let {
            it?.clear()
        }
        // For example, initData(1) puts back the two-column grid, while initData(2) uses the
        // linear list.
        if (typeUrl==1){
            fragment_circle_common_recyview.layoutManager = picGridLayoutManager
        }else{
            fragment_circle_common_recyview.layoutManager = layoutManager
        }
        raceVideoPicAdapter?.setData(list)
        raceVideoPicAdapter?.notifyDataSetChanged()
    }
}
