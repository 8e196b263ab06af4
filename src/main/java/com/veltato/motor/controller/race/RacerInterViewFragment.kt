/*
 * Shows a paged list of racer interview items fetched over the network, with refresh, load-more
 * and retry states. refresh() resets the shared page counter to 1 and loadMore() advances it; both
 * call getData, whose loadType decides whether the response replaces the list or is appended to
 * it. The fragment-held list is then pushed into the adapter and redrawn. setView must run before
 * any response arrives, because until then the adapter is null and results are silently not
 * displayed.
 */
package com.veltato.motor.controller.race

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.veltato.motor.adapter.RacerInterViewAdapter
import com.veltato.motor.controller.fragment.BaseListStateViewFragment
import com.veltato.motor.controller.fragment.RaceVideoPicFragment
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.model.entity.RacerInterViewBean
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.RetrofitUtils

import kotlin.jvm.JvmStatic

class RacerInterViewFragment : BaseListStateViewFragment() {


    /**
     * Built in setView; the safe calls in getData skip updates while it is still null.
     */
    var racerInterViewAdapter: RacerInterViewAdapter? = null
    /**
     * Holds every item currently displayed; the adapter is given this same list, not a copy.
     */
    var list: MutableList<RacerInterViewBean.ItemsBean>? = ArrayList()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Accepts "refresh" or "load_more"; any other value only stops the refresh indicator and
     * re-sends the current list.
     */
    fun getData(loadType: String) {
        RetrofitUtils.getApiUrl().getRacerInterView(page, size).compose(RxHelper.observableIO2Main<RacerInterViewBean>(mContext)).subscribe(object : MyObserver<RacerInterViewBean>(mContext, false) {
            public override fun onSuccess(data: RacerInterViewBean?, message: String) {
                // Runs before branching, so the pull-to-refresh indicator stops for either load
                // type.
                fragment_circle_common_recyview.refreshComplete()
                if (loadType == "refresh") {
                    if (data?.items != null && data.items.size != 0) {
                        // Takes the response's list object itself, so later load_more pages are
                        // appended into it.
                        list = data.items
                        stateView.showContent()
                    } else {
                        // An empty first page clears old rows and turns off load-more; refresh()
                        // turns it back on before its next request.
                        list?.clear()
                        stateView.showEmpty()
                        fragment_circle_common_recyview.setLoadingMoreEnabled(false)
                    }
                    fragment_circle_common_recyview.refreshComplete()
                } else if (loadType == "load_more") {
                    if (data?.items != null && data.items.size != 0) {
                        list?.addAll(data.items)
                        fragment_circle_common_recyview.loadMoreComplete()
                    } else {
                        // An empty page ends paging, and the page counter stays at the value
                        // loadMore already set.
                        fragment_circle_common_recyview.setNoMore(true)
                    }
                }
                // Both branches end here, so the adapter always receives the list as it stands
                // after this response.
                racerInterViewAdapter?.setData(list)
                racerInterViewAdapter?.notifyDataSetChanged()
            }

            // Any failure shows the retry view, whose click runs refresh() and reloads from page
            // 1.
            public override fun onFailure(e: Throwable?, errorCode: String?, msg: String?) {
                fragment_circle_common_recyview.refreshComplete()
                stateView.showRetry()
            }


        })
    }

    /**
     * The adapter starts with null data, and rows appear only after getData calls setData.
     */
    override fun setView(savedInstanceState: Bundle?) {
        racerInterViewAdapter = RacerInterViewAdapter(null, activity)
        racerInterViewAdapter?.setOnMomentListener(object : RacerInterViewAdapter.OnVideoAndPicItemListener{
            override fun onImagesClick(momentPosition: Int, position: Int, images: Array<String>) {
                // position indexes into images, so the viewer opens on the tapped picture.
                ScanBigPictureActivity.showBigPic(position, images, activity)
            }

            override fun onScanClick(position: Int) {
                TODO("Not yet implemented")
            }

            override fun onItemClick(position: Int) {
                TODO("Not yet implemented")
            }

            override fun onPhotoClick(position: Int, opt_id: String) {
                TODO("Not yet implemented")
            }

            override fun onCommentClick(position: Int) {
                TODO("Not yet implemented")
            }

            override fun onCommentMomentClick(momentPosition: Int, commentPosition: Int) {
                TODO("Not yet implemented")
            }
        })
        fragment_circle_common_recyview.setAdapter(racerInterViewAdapter)
    }

    override fun refresh() {
        // For example, after two loadMore calls page is 3, and a refresh sets it back to 1.
        page = 1
        fragment_circle_common_recyview.setLoadingMoreEnabled(true)
        getData("refresh")
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return racerInterViewAdapter
    }

    override fun loadMore() {
        // The counter moves before the request, so the first loadMore after a refresh asks for
        // page 2.
        page++
        getData("load_more")
    }

    override fun retryClick() {
        refresh()
    }

    companion object {

        @JvmStatic
        fun newInstance( typeUrl:String,competitionType: String): RaceVideoPicFragment {
            val raceVideoPicFragment = RaceVideoPicFragment()
            val bundle = Bundle()
            bundle.putString("typeUrl",typeUrl)
            bundle.putString("competitionType",competitionType)
            raceVideoPicFragment.setArguments(bundle)
            return raceVideoPicFragment
        }
    }

}
