/*
 * Shows a paged list of repair service orders fetched from a server, optionally filtered by an
 * order status taken from the fragment's "type" argument. setView builds the adapter over the
 * shared list, and its callbacks route each row action to a detail, code, comment or payment
 * screen, or through a confirm dialog to a cancel or delete request. getOrderList replaces the
 * list on refresh and appends to it on load more. A successful cancel or delete posts a refresh
 * event, and a visible page answers it by reloading page 1.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.adapter.RepairOrderAdapter
import com.veltato.motor.controller.fragment.BaseListStateViewFragment
import com.veltato.motor.model.entity.RepairModel
import com.veltato.motor.model.eventbusmessageevent.RepairServiceOrderListMessageEvent
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ScreenUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.dialog.WarningDialog
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RepairBaseFragment : BaseListStateViewFragment() {


    /**
     * Created in setView, so it stays null until the view is set up; getAdapter returns that null
     * before then.
     */
    var repairOrderAdapter: RepairOrderAdapter? = null
    /**
     * The same list object is handed to the adapter, so the fragment changes it in place and calls
     * notifyDataSetChanged instead of passing a new list.
     */
    var list: MutableList<RepairModel> = ArrayList()
    /**
     * Copied from the "type" argument; a value of -1 or below sends no orderStatus, so every order
     * is listed.
     */
    var type = 0
    /**
     * Only a true hint is stored, so once the page has been shown this stays true.
     */
    var isVisibleToUser = false
    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return repairOrderAdapter
    }

    override fun setView(savedInstanceState: Bundle?) {
        // Throws if the fragment was created without arguments.
        type = arguments!!.getInt("type")

        list.clear()
        // Checks the count first so that running setView again does not stack a second divider.
        if (fragment_circle_common_recyview.itemDecorationCount == 0) {
            // The 10dp gap is converted to pixels for the current screen density.
            val line = ScreenUtils.dp2px(context, 10F)
            val color = Color.parseColor("#F8F9FC")
            fragment_circle_common_recyview.addItemDecoration(MotorDividerDecoration(activity, line, color))
        }

        repairOrderAdapter = RepairOrderAdapter(list, activity)
        fragment_circle_common_recyview.adapter = repairOrderAdapter
        // Each callback takes an adapter position and reads list at that index, so it relies on
        // the adapter showing the same list.
        repairOrderAdapter!!.dealOrder = (object : RepairOrderAdapter.DealOrder {
            override fun showCode(position: Int) {
                val repairModel = list[position]
                val intent = Intent(activity, ShowServiceCodeActivity::class.java)
                intent.putExtra("repairModel", repairModel as Serializable)
                activity.startActivity(intent)
            }

            override fun commentOrder(position: Int) {
                val repairModel = list[position]
                val intent = Intent(activity, CommentRepairOrderActivity::class.java)
                intent.putExtra("repairModel", repairModel as Serializable)
                startActivity(intent)
            }

            override fun showDetail(position: Int) {
                val repairModel = list[position]
                RepairServiceDetailActivity.newInstance(activity, repairModel.orderId!!)
            }

            override fun deleteOrder(position: Int) {
                warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                    override fun onRightClick() {
                        deleteDealerOrder(position)
                    }

                    override fun onLeftClick() {
                    }
                }).show()
            }

            override fun cancelOrder(position: Int) {
                warningDialog.create("", "是否确认取消预约", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                    override fun onRightClick() {
                        cancelDealerOrder(position)
                    }

                    override fun onLeftClick() {

                    }
                }).show()
            }

            override fun payOrder(pos: Int) {
                val repairModel = list[pos]
                // This local shadows the fragment's type field and holds only the label sent to
                // the cashier screen.
                var type: String? = null
                when (repairModel.orderType) {
                    //1:保养  2:维修 3:点检
                    1 -> type = "保养"
                    2 -> type = "维修"
                    3 -> type = "点检"
                }
                // The motorbike text joins brand and model directly, so a missing userMotorbike
                // gives the text "nullnull".
                CashierDeskActivity.serviceNewInstance(activity, repairModel.orderId!!, repairModel.actualPrice, type!!, repairModel.userMotorbike?.brand + repairModel.userMotorbike?.model)
            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(repairModel: RepairModel?) {
        for (model in list) {
            if (repairModel?.orderId.equals(model.orderId)) {
                model.isHasComment = repairModel?.isHasComment!!
                break
            }
        }
        repairOrderAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refreshServiceList: RepairServiceOrderListMessageEvent) {
        // Hidden pages ignore the event; each visible page reloads from page 1.
        if (isVisibleToUser) {
            page = 1
            getOrderList("refresh", 1)
        }
    }

    fun cancelDealerOrder(position: Int) {
        // The orderId goes both into params and into the query string of the request.
        val repairModel = list[position]
        params.clear()
        params.put("orderId", repairModel.orderId)
        loadingDialog.show()
        putWithoutProgress("https://api.repair.example/wx/wx/maintain/cancel?orderId=" + repairModel.orderId, params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                parseResult(result, true)
                // A response is taken as successful only when its "error" field is empty; the list
                // is reloaded through the event rather than by removing the row here.
                if (TextUtils.isEmpty(JSONObject.parseObject(result).getString("error"))) {
                    ToastUtils.showShortToast(activity, "取消成功")
                    EventBus.getDefault().post(RepairServiceOrderListMessageEvent())
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showShortToast(activity, "取消失败,请重试")
            }
        })
    }

    fun deleteDealerOrder(position: Int) {
        val repairModel = list[position]
        params.clear()
        params.put("orderId", repairModel.orderId)
        loadingDialog.show()
        deleteWithoutProgress("https://api.repair.example/wx/wx/maintain/del?orderId=" + repairModel.orderId, params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                parseResult(result, true)
                // Same success test as cancel; the event makes the visible page fetch page 1
                // again.
                if (TextUtils.isEmpty(JSONObject.parseObject(result).getString("error"))) {
                    ToastUtils.showShortToast(activity, "删除成功")
                    EventBus.getDefault().post(RepairServiceOrderListMessageEvent())
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showShortToast(activity, "删除失败,请重试")
            }
        })
    }

    override fun retryClick() {
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets paging so that a view rebuilt from the back stack starts again at the first page.
        page = 1
    }


    override fun refresh() {
        // Turns load more back on, since an empty refresh result turns it off.
        page = 1
        fragment_circle_common_recyview.setLoadingMoreEnabled(true)
        getOrderList("refresh", 3)
    }

    fun getOrderList(loadType: String, code: Int) {
        params.clear()
        params.put("page", page)
        params.put("size", size)
        // For example, type 0 sends orderStatus=0, while type -1 leaves the filter out.
        if (type > -1) {
            params.put("orderStatus", type)
        }
        getWithoutProgress("https://api.repair.example/wx/wx/maintain/get", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                fragment_circle_common_recyview.refreshComplete()
                // The body is unwrapped by parseResult and the "items" array is mapped to
                // RepairModel; a null or empty result is treated as no data.
                val items = JSONObject.parseObject(parseResult(result)).getString("items")
                val repairModelList = JSONArray.parseArray(items, RepairModel::class.java)

                if (loadType == "refresh") {
                    // An empty first page clears the old rows, shows the empty state and turns off
                    // load more so no further pages are asked for.
                    if (repairModelList == null || repairModelList.size == 0) {
                        list.clear()
                        stateView.showEmpty()
                        fragment_circle_common_recyview.setLoadingMoreEnabled(false)
                    } else {
                        list.clear()
                        list.addAll(repairModelList)
                        stateView.showContent()
                    }
                    fragment_circle_common_recyview.refreshComplete()
                } else if (loadType == "load_more") {
                    // An empty later page marks the end of the list and keeps the rows already
                    // shown.
                    if (repairModelList == null || repairModelList.size == 0) {
                        fragment_circle_common_recyview.setNoMore(true)
                    } else {
                        list.addAll(repairModelList)
                        fragment_circle_common_recyview.loadMoreComplete()
                    }
                }
                repairOrderAdapter?.notifyDataSetChanged()
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                fragment_circle_common_recyview.refreshComplete()
                // Any server error shows the retry state; retryClick then calls refresh to fetch
                // page 1 again.
                stateView.showRetry()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                fragment_circle_common_recyview.refreshComplete()
                stateView.showRetry()

            }
        })

    }


    override fun loadMore() {
        // The page moves forward before the request, so after the first page this asks for page 2
        // with the same size and filter.
        page++
        getOrderList("load_more", 4)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only true is stored; a later false hint does not clear the flag.
        if (isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser
        }
    }
}
