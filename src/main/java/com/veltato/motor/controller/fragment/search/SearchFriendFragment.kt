/*
 * Searches users by nickname one page at a time and lists them, with rows that can be opened or
 * followed and unfollowed. searchUsers sends the keyword with the current page and size, appends
 * users whose userId is not shown yet, and advances page; loadMore calls it again with the stored
 * keyword. getAdapter builds the adapter once and wires a follow handler. That handler either asks
 * through listDialog before unfollowing or follows at once, then reads the server reply and
 * updates the row's isFollowed in mDatas. loadingDialog stays visible from each follow request
 * until either callback dismisses it.
 */
package com.veltato.motor.controller.fragment.search

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.veltato.motor.BaseActivity
import com.veltato.motor.adapter.SearchFriendAdapter
import com.veltato.motor.controller.account.UserCenterActivity
import com.veltato.motor.listener.OnFollowClickListener
import com.veltato.motor.listener.OnMemberListener
import com.veltato.motor.model.entity.ErrorEntity
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.utils.UIUtils
import com.veltato.motor.widget.dialog.ListDialog
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class SearchFriendFragment : SearchBaseFragment<UserEntity>(), OnMemberListener {
    /**
     * Created in onCreate; while it is null, tapping a user with isFollowed 2 or 3 shows no prompt
     * and sends no request.
     */
    protected var listDialog: ListDialog? = null

    override fun onMemberClick(position: Int, isSelected: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listDialog = ListDialog(activity)
    }

    override fun getAdapter(): SearchFriendAdapter {
        // Built only on the first call, so later calls return the same adapter with its listeners
        // already attached.
        if (adapter == null) {
            adapter = SearchFriendAdapter(mContext, mDatas)
            (adapter as SearchFriendAdapter).setOnMemberListener(this)
            (adapter as SearchFriendAdapter).onFollowClickListener = object : OnFollowClickListener {
                override fun onFollowClick(position: Int, followState: Int) {
                    // Ignores taps whose position lies past the end of the current list, such as
                    // an index left over after the list was cleared.
                    if (mDatas!!.size > position) {
                        val entity = mDatas!![position]!!
                        // isFollowed values 2 and 3 go through the confirmation dialog; any other
                        // value follows the user without asking.
                        if (entity != null && entity.isFollowed == 2 || entity != null && entity.isFollowed == 3) {//取消关注对话框
                            if (listDialog != null)
                                // The dialog has an empty title and a single option, so clicking
                                // that option starts the unfollow request.
                                listDialog!!.create("", arrayOf<String>("不再关注"), object : ListDialog.OnDialogItemClickListener {
                                    override fun onDialogItemClick(s: String?, which: Int) {
                                        loadingDialog.show()
                                        unFollow(if (entity != null) entity.userId else null, object : BaseActivity.OnHandleResultListener {
                                            override fun onHandleSuccessResult(result: String) {
                                                loadingDialog.dismiss()
                                                LogUtil.e(TAG, TAG + " result = " + result)
                                                val errorEntity = JSON.parseObject(result, ErrorEntity::class.java)
                                                // An empty error field with status success updates
                                                // the row; any other status changes nothing and
                                                // shows no message, while a non-empty error shows
                                                // the server message.
                                                if (TextUtils.isEmpty(errorEntity!!.error)) {
                                                    if (errorEntity.data!!.status == "success") {
                                                        ToastUtils.showShortToast(mContext, errorEntity.message)
                                                        // The row is looked up again at the same position
                                                        // when the reply arrives, and the new value is
                                                        // computed from the entity captured at tap time.
                                                        val rowEntity = mDatas!![position]
                                                        if (rowEntity != null) {
                                                            rowEntity.isFollowed = UIUtils.setUnFollow(entity?.isFollowed!!)
                                                        }
                                                        // Notifies, sets the adapter again and invalidates
                                                        // the list so the row redraws with its new follow
                                                        // state.
                                                        adapter.notifyDataSetChanged()
                                                        xRecyclerView.adapter = adapter
                                                        xRecyclerView.invalidate()
                                                    }
                                                } else
                                                    ToastUtils.showShortToast(mContext, errorEntity.message)
                                            }

                                            override fun onHandleErrorResult(result: String) {
                                                // Only closes the spinner; the row keeps its old
                                                // follow state.
                                                loadingDialog.dismiss()
                                            }
                                        })
                                    }
                                }, "#FB613D")?.show()
                        } else {
                            loadingDialog.show()
                            follow(if (entity != null) entity.userId else null, object : BaseActivity.OnHandleResultListener {
                                override fun onHandleSuccessResult(result: String) {
                                    loadingDialog.dismiss()
                                    LogUtil.e(TAG, TAG + " Success result = " + result)
                                    val errorEntity = JSON.parseObject(result, ErrorEntity::class.java)
                                    if (TextUtils.isEmpty(errorEntity!!.error)) {
                                        if (errorEntity!!.data!!.status == "success") {
                                            ToastUtils.showShortToast(mContext, errorEntity.message)
                                            val rowEntity: UserEntity? = mDatas!![position]
                                            if (rowEntity != null) {
                                                // Same update as the unfollow path, but the value
                                                // comes from UIUtils.setFollow applied to the tapped
                                                // entity's current state.
                                                rowEntity.isFollowed = UIUtils.setFollow(entity.isFollowed)
                                            }
                                            adapter.notifyDataSetChanged()
                                            xRecyclerView.adapter = adapter
                                            xRecyclerView.invalidate()
                                        }
                                    } else
                                        ToastUtils.showShortToast(mContext, errorEntity.message)
                                }

                                override fun onHandleErrorResult(result: String) {
                                    loadingDialog.dismiss()
                                    LogUtil.e(TAG, TAG + " Error result = " + result)
                                }
                            })
                        }
                    }
                }
            }
        }
        return adapter as SearchFriendAdapter
    }

    override fun onFollowClick(position: Int) {

    }

    override fun onItemClick(position: Int) {
        // Opens the tapped user's profile with both userId and imUsername; assumes the row at this
        // position is not null.
        UserCenterActivity.StartUserCenterActivity(mContext, mDatas!![position]!!.userId, mDatas!![position]!!.imUsername)
    }

    /**
     * Appends each incoming user whose userId is absent from mDatas. The check runs against the
     * list as it grows, so a userId repeated within userList is added only once. Example: mDatas
     * holds ids 1 and 2 and userList holds 2, 3 and 3; only a single 3 is appended.
     */
    private fun dealRepeat(userList: List<UserEntity>) {
        val size = userList.size
        for (i in 0..size - 1) {
            val entity = userList.get(i)
            var isUnique = false
            val uniqueList: MutableList<UserEntity> = ArrayList()
            for (existingUser in mDatas) {
                if (existingUser!!.userId == entity.userId) {
                    isUnique = true
                    break
                }
            }
            if (!isUnique) {
                mDatas!!.add(entity)
            }
        }
    }

    private fun searchUsers(keyword: String) {
        val params: MutableMap<String, Any?> = HashMap()
        params["str"] = keyword
        params["page"] = page
        params["size"] = size
        // Sends str, page and size to the nickname search endpoint under the user model path.
        getWithProgress(GlobalConstants.USER_MODEL + "search/nickname", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "searchUsers() Success result = " + result)
                xRecyclerView.refreshComplete()
                // The first page replaces the list; later pages are appended through dealRepeat.
                if (page == 1) {
                    mDatas!!.clear()
                }
                val result_str = parseResult(result)
                val json_obj = JSON.parseObject(result_str)
                // The users field is turned back into a string and parsed as an array of
                // UserEntity.
                val userList = JSON.parseArray(java.lang.String.valueOf(json_obj.get("users")), UserEntity::class.java)
                if (userList != null && userList.size > 0) {
                    dealRepeat(userList)
                    adapter.notifyDataSetChanged()
                    // page advances only when users arrived. A short page, for example 15 users
                    // when size is 20, marks the list as having no more.
                    page++
                    if (userList.size < size)
                        xRecyclerView.isNoMore = true
                } else {
                    // An empty or missing users array ends paging and shows the empty state, even
                    // when it comes on a later page.
                    xRecyclerView.isNoMore = true
                    setEmptyShow()
                }
                setDataShow()
                sendNotify()
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "searchUsers() Error result = " + result)
                // The parsed value is discarded. Only the loading dialog is closed, and
                // refreshComplete is not called on this path.
                parseResult(result)
                dismissLoadingDialog()
            }

            override fun onConnectionFailed() {
                hideSoftKeyboard()
                showNetworkDialog()
            }
        })
    }

    override fun loadMore() {
        // Requests the next page with the last keyword; keyword must already be set before more
        // can load.
        searchUsers(keyword!!)
    }
}
