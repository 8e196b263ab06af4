/*
 * Builds the race tab: an auto-rotating banner pager with dot indicators, a list of the top three
 * scores, and a two-column goods grid. Each part is filled by a network request, and when a
 * request fails the code falls back to JSON cached in SharedPreferences. onViewCreated binds the
 * views, creates the three adapters, and then fires the banner, score and config requests. The
 * goods search runs only after the config response supplies myValue. Pull-to-refresh reruns the
 * same three requests, and runnable moves the pager every 5000 ms while setBannerIndex keeps the
 * dots in step.
 */
package com.veltato.motor.controller.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.RaceGoodsAdapter
import com.veltato.motor.adapter.RaceRankAdapter
import com.veltato.motor.adapter.RecommendAdAdapter
import com.veltato.motor.controller.EnterRaceActivity
import com.veltato.motor.controller.RaceLiveHitActivity
import com.veltato.motor.controller.RaceRankActivity
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.controller.race.RacerInterviewActivity
import com.veltato.motor.model.entity.AdBannerBean
import com.veltato.motor.model.entity.AppConfigBean
import com.veltato.motor.model.entity.GoodsEntity
import com.veltato.motor.model.entity.GoodsSearchBean
import com.veltato.motor.model.entity.MatchScoreBean
import com.veltato.motor.model.entity.RaceAdBannerEntity
import com.veltato.motor.model.entity.RaceEnRollBean
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.DisplayUtils
import com.veltato.motor.utils.HandlerUtils
import com.veltato.motor.utils.RetrofitUtils
import com.veltato.motor.utils.ScreenUtils
import com.veltato.motor.utils.SharedPrefsUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.RTextView
import com.veltato.motor.widget.image.RectImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.io.Serializable

/**
 * The fragment is its own OnRefreshListener, so the pull gesture on refresh arrives in onRefresh
 * below.
 */
class RaceFragment : BaseFragment(), OnRefreshListener {
    /**
     * Assigned in initHeaderView. The getBanner callbacks and runnable both read it, so
     * initHeaderView has to run before any banner response is handled.
     */
    lateinit var adAdapter: RecommendAdAdapter<RaceAdBannerEntity>
    var raceGoodsAdapter: RaceGoodsAdapter? = null
    var raceRankAdapter: RaceRankAdapter? = null
    var fragment_recommend_banner: FrameLayout? = null
    var fragment_recommend_ad: ViewPager? = null
    /**
     * Last pager position used by runnable. It is overwritten from the pager's currentItem on
     * every tick, so a manual swipe changes where the rotation continues.
     */
    var currentBannerItem: Int = 0
    /**
     * Holds one ImageView dot per banner item, rebuilt by initAdIndexView. setBannerIndex relies
     * on its child count matching the adapter data.
     */
    var fragment_recommend_ad_index: LinearLayout? = null
    var refresh: SmartRefreshLayout? = null
    var riv_racer_interview: RectImageView? = null
    var riv_live_hit: RectImageView? = null
    var rvRaceGoods: RecyclerView? = null
    var rvRaceRank: RecyclerView? = null
    var tv_race_place: RTextView? = null

    /**
     * On a REFRESH it is replaced by the returned items when there are any, and cleared when there
     * are none.
     */
    var goodsList: MutableList<GoodsEntity>? = mutableListOf()
    /**
     * Page number sent to searchGoods. onRefresh resets it to 1.
     */
    protected var page = 1
    protected var size = 10
    /**
     * The load type passed to getRaceGoodsData is compared against these with ==, which chooses
     * between replacing and appending.
     */
    val LOAD_MORE = "load_more"
    val REFRESH = "refresh"

    /**
     * Search term taken from the first item of the commodityConfig response. It keeps its previous
     * value when that item is empty or the request fails.
     */
    var myValue : String? = null

    /**
     * The three init calls create the adapters that the request callbacks write into. They must
     * run before the requests, because adAdapter is lateinit and a banner callback would otherwise
     * throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh = view.findViewById(R.id.refresh)
        refresh?.setOnRefreshListener(this)
        // Load-more is disabled, so only the pull-down gesture reaches onRefresh.
        refresh?.setEnableLoadMore(false)

        fragment_recommend_banner = view.findViewById(R.id.fragment_recommend_banner)
        fragment_recommend_ad = view.findViewById(R.id.fragment_recommend_ad)
        fragment_recommend_ad_index = view.findViewById(R.id.fragment_recommend_ad_index)

        riv_racer_interview = view.findViewById(R.id.riv_racer_interview)
        riv_live_hit = view.findViewById(R.id.riv_live_hit)

        riv_racer_interview!!.setOnClickListener {
            requireActivity().startActivity(
                Intent(
                    requireContext(),
                    RacerInterviewActivity::class.java
                )
            )
        }

        riv_live_hit!!.setOnClickListener {
            requireActivity().startActivity(
                Intent(
                    requireContext(),
                    RaceLiveHitActivity::class.java
                )
            )
        }

        // Opens the rank screen with argument 1. The same screen is opened from tv_race_place with
        // 0.
        view.findViewById<ImageView>(R.id.iv_race_rank_more).setOnClickListener {
            RaceRankActivity.newInstance(1, requireContext())
        }

        // Opens the shop category page in WebActivity. The WebEntity is passed as a Serializable
        // extra under the key webEntity, with other set to shop.
        view.findViewById<ImageView>(R.id.iv_race_goods_more).setOnClickListener {
            val intentWeb = Intent(activity, WebActivity::class.java)
            val webEntity = WebEntity()
            webEntity.url = "https://h5.shop.example/#/pages/category/index?id=1036091"
            webEntity.other = "shop"
            intentWeb.putExtra("webEntity", webEntity as Serializable)
            startActivity(intentWeb)
        }

        rvRaceGoods = view.findViewById(R.id.rv_race_goods)
        rvRaceRank = view.findViewById(R.id.rv_race_rank)
        tv_race_place = view.findViewById(R.id.tv_race_place)

        tv_race_place?.setOnClickListener {
            RaceRankActivity.newInstance(0, requireContext())
        }

        //赛事商品
        initRaceGoods()
        //赛事排名
        initRaceRank()
        //banner
        initHeaderView()
        //获取banner
        getBanner()
        //获取成绩
        getScore()
        //获取赛事商品搜索词
        getRaceGoodId()
    }

    /**
     * Fetches the match score, shows its title in tv_race_place and shows at most three entries in
     * the rank list. On success the whole bean is cached as Gson JSON under
     * cache_race_top_3_score. On failure that cache is parsed back with JSON.parseObject and shown
     * the same way, so the last good ranking stays visible.
     */
    private fun getScore() {
        RetrofitUtils.getApiUrl().matchScore
            .compose(RxHelper.observableIO2Main(mContext))
            .subscribe(object : MyObserver<MatchScoreBean>(mContext, false) {
                override fun onSuccess(data: MatchScoreBean?, message: String?) {
                    // The title is set even when scoreList is null, and a null bean passes null to
                    // the text.
                    tv_race_place?.text = data?.title
                    // The cache is written only when scoreList is present, so a response without a
                    // list keeps the older cached ranking.
                    if (data != null && data.scoreList != null) {
                        SharedPrefsUtil.putValue(
                            mContext,
                            "cache_race_top_3_score",
                            Gson().toJson(data)
                        )
                        // Example: a list of 5 shows entries 0 to 2 through subList(0, 3), while a
                        // list of 2 is shown whole.
                        if (data.scoreList.size > 3) {
                            raceRankAdapter?.setNewInstance(data.scoreList.subList(0, 3))
                        } else {
                            raceRankAdapter?.setNewInstance(data.scoreList)
                        }
                    }
                }

                override fun onFailure(e: Throwable?, message: String?, error: String?) {
                    var jsonCache = SharedPrefsUtil.getValue(
                        mContext,
                        "cache_race_top_3_score",
                        ""
                    )

                    // The empty default means nothing was cached. In that case the list and title
                    // stay as they were.
                    if (!TextUtils.isEmpty(jsonCache)) {
                        var data = JSON.parseObject(jsonCache, MatchScoreBean::class.java)
                        tv_race_place?.text = data?.title
                        if (data != null && data.scoreList != null) {
                            if (data.scoreList.size > 3) {
                                raceRankAdapter?.setNewInstance(data.scoreList.subList(0, 3))
                            } else {
                                raceRankAdapter?.setNewInstance(data.scoreList)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sets up the vertical rank list with an empty adapter, which getScore fills later.
     */
    private fun initRaceRank() {
        var rankList = mutableListOf<String>(
            "1",
            "1",
            "1"
        )
        raceRankAdapter = RaceRankAdapter(
            R.layout.item_race_rank, null)
        rvRaceRank!!.layoutManager = LinearLayoutManager(requireContext())
        rvRaceRank!!.adapter = raceRankAdapter
        rvRaceRank!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every item, including the last one, gets a 10 dp bottom gap, converted to pixels
                // by DisplayUtils.dip2px.
                outRect.bottom = DisplayUtils.dip2px(requireContext(), 10f)
            }
        })
    }

    /**
     * Sets up a two-column grid with an empty goods adapter. Taps lead to the product page or to
     * login.
     */
    private fun initRaceGoods() {
        val layoutManager = GridLayoutManager(requireContext(), 2)
        rvRaceGoods!!.layoutManager = layoutManager
        //适配器
        raceGoodsAdapter = RaceGoodsAdapter(R.layout.item_goods, null, requireContext())
        raceGoodsAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast expects GoodsEntity items, which is what both getRaceGoodsData and the
                // cache fallback place in the adapter.
                val entity = adapter.data[position] as GoodsEntity
                val instance = MotorApplication.getInstance()
                // A logged-in user goes to the product page for entity.id. Anyone else is sent to
                // LoginActivity, and in both cases the intent carries FLAG_ACTIVITY_NEW_TASK.
                if (instance.isLogin) {
                    val intentWeb = Intent(activity, WebActivity::class.java)
                    val webEntity = WebEntity()
                    webEntity.url = "https://h5.shop.example/#/pages/product_detail/index?id=" + entity.id
                    webEntity.other = "shop"
                    intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intentWeb.putExtra("webEntity", webEntity as Serializable)
                    activity.startActivity(intentWeb)
                } else {
                    val intent = Intent(activity, LoginActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                }
            }
        })
        rvRaceGoods!!.adapter = raceGoodsAdapter
    }

    override fun pushLayoutId(): Int = R.layout.fragment_race

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Sizes the banner pager to the fixed 1125 by 600 image ratio. For a 1080 px wide screen the
     * height is 600 * 1080 / 1125 = 576 px, and integer division drops any fraction. The 34 bottom
     * margin is applied in raw pixels, since it is not converted from dp.
     */
    private fun initHeaderView() {
        val dm = ScreenUtils.getScreenScreenInfo(activity)
        val screenWidth = dm.screenWidth
        val params = FrameLayout.LayoutParams(
            screenWidth,
            600 * screenWidth / 1125  //根据图片比例计算 图片固定比例 1125 * 600
        )
        //margin
        val margins = 34
        params.setMargins(0, 0, 0, margins)
        fragment_recommend_ad!!.layoutParams = params

        //设置适配器
        adAdapter = object : RecommendAdAdapter<RaceAdBannerEntity>(
            activity,
            null, R.layout.item_ad_vp, 1.0f
        ) {
            // Binds one banner page: it clears the margins of the page's RelativeLayout, loads
            // imageUrl and attaches the tap action. Any exception in this block, including one
            // from the !! on view or entity, is caught and dropped, which leaves that page without
            // an image or tap action.
            override fun pushItem(view: View?, adBannerEntity: RaceAdBannerEntity?, position: Int) {
                try {
                    val item_recommend_image =
                        view!!.findViewById<RectImageView>(R.id.item_recommend_image)
                    val relativeLayout = view.findViewById<RelativeLayout>(R.id.relativeLayout)
                    val linearParams = relativeLayout.layoutParams
                    // The cast only works when the RelativeLayout's parent in item_ad_vp is a
                    // FrameLayout. Otherwise the ClassCastException ends up in the catch below.
                    val itemParams = linearParams as FrameLayout.LayoutParams
                    itemParams.setMargins(0, 0, 0, 0)
                    //设置
                    relativeLayout.layoutParams = itemParams
                    item_recommend_image.setImageWithURL(
                        mContext,
                        adBannerEntity!!.imageUrl
                    )
                    item_recommend_image.setOnClickListener {
                        // isEntry chooses the action: 2 checks enrollment through checkMatch, 1
                        // opens httpUrl in WebActivity with the banner's title and description,
                        // and any other value does nothing on tap.
                        if (adBannerEntity?.isEntry == 2) {
                            //验证报名
                            checkMatch()
                        } else if (adBannerEntity?.isEntry == 1) {
                            val webEntity = WebEntity()
                            webEntity.title = adBannerEntity.title
                            webEntity.content = adBannerEntity.description
                            webEntity.url = adBannerEntity.httpUrl
                            WebActivity.StartWebActivity(mContext, webEntity)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        fragment_recommend_ad!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Runs for both manual swipes and the automatic moves made by runnable, so the
            // highlighted dot follows either.
            override fun onPageSelected(position: Int) {
                setBannerIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        fragment_recommend_ad!!.adapter = adAdapter
        fragment_recommend_ad!!.pageMargin = 0
    }

    /**
     * Asks the server for an open race enrollment. A response with a non-empty competitionName
     * opens EnterRaceActivity. A null response, a response without a name, and any failure all
     * show the same short toast.
     */
    internal fun checkMatch() {
        RetrofitUtils.getApiUrl().submitRaceEnRoll()
            .compose(RxHelper.observableIO2Main(requireContext()))
            .subscribe(object : MyObserver<RaceEnRollBean>(requireContext(), true) {
                override fun onSuccess(data: RaceEnRollBean?, message: String?) {

                    if (data != null && !TextUtils.isEmpty(data?.competitionName)) {
                        startActivity(
                            Intent(
                                requireContext(),
                                EnterRaceActivity::class.java
                            )
                        )
                    } else {
                        ToastUtils.showShortToast(requireContext(), "暂时没有比赛，敬请期待")
                    }
                }

                override fun onFailure(e: Throwable?, message: String, error: String) {
                    ToastUtils.showShortToast(requireContext(), "暂时没有比赛，敬请期待")
                }
            })
    }

    /**
     * Requests banner page 1 with 100 items and caches the items as JSON under cache_race_banner.
     * Both the success path and the cache path set the adapter data, rebuild the dots and call
     * activeBanner. The failure path also makes the banner container visible. If the request fails
     * and there is no cache, the pager keeps whatever it showed before.
     */
    private fun getBanner() {
        RetrofitUtils.getApiUrl().getRaceBanner(1, 100)
            .compose(RxHelper.observableIO2Main(mContext))
            .subscribe(object : MyObserver<AdBannerBean>(mContext, false) {
                override fun onSuccess(data: AdBannerBean?, message: String?) {
                    if (data != null && data!!.items != null) {
                        //存储缓存
                        SharedPrefsUtil.putValue(
                            mContext,
                            "cache_race_banner",
                            Gson().toJson(data.items)
                        )
                        adAdapter.setDatas(data!!.items)
                        adAdapter.notifyDataSetChanged()
                        // The dots must be rebuilt after setDatas, because initAdIndexView counts
                        // them from adAdapter.datas.
                        initAdIndexView()
                        activeBanner()
                    }
                }

                override fun onFailure(e: Throwable?, message: String?, error: String?) {
                    val jsonData =
                        SharedPrefsUtil.getValue(mContext, "cache_race_banner", "")
                    if (!TextUtils.isEmpty(jsonData)) {
                        fragment_recommend_banner!!.visibility = View.VISIBLE
                        adAdapter.setDatas(
                            JSON.parseArray(
                                jsonData,
                                RaceAdBannerEntity::class.java
                            )
                        )
                        adAdapter.notifyDataSetChanged()
                        initAdIndexView()
                        activeBanner()
                    }
                }
            })
    }

    /**
     * Resets every dot to the normal image, then highlights the dot at index. index must be below
     * the dot count, because getChildAt returns null past the end and the non-null cast would then
     * throw.
     */
    private fun setBannerIndex(index: Int) {
        val count = fragment_recommend_ad_index!!.childCount
        for (i in 0 until count) {
            val view = fragment_recommend_ad_index!!.getChildAt(i) as ImageView
            view.setImageResource(R.drawable.bg_banner_index_normal)
        }
        val view = fragment_recommend_ad_index!!.getChildAt(index) as ImageView
        view.setImageResource(R.drawable.bg_banner_index_select)
    }

    /**
     * Reads the commodityConfig entry to get the goods search term, then starts the goods search.
     * If the config request fails, the grid shows the goods from cache_race_goods instead.
     */
    private fun getRaceGoodId(){
        RetrofitUtils.getApiUrl().appConfig("commodityConfig").compose(
            RxHelper.observableIO2Main(
                mContext
            )
        ).subscribe(
            object : MyObserver<AppConfigBean?>(mContext, false) {
                override fun onSuccess(data: AppConfigBean?, message: String?) {
                    // Only the first config item is read, and its myValue must be non-empty for
                    // the search to start. An empty or missing list falls through to
                    // finishRefresh.
                    if (data?.items != null && data?.items!!.size > 0){
                        if(!TextUtils.isEmpty((data?.items as List<AppConfigBean.ItemsBean>).get(0)!!.myValue)){
                            myValue = (data?.items as List<AppConfigBean.ItemsBean>).get(0)!!.myValue
                            getRaceGoodsData(REFRESH)
                            return
                        }
                    }
                    refresh?.finishRefresh()
                }

                // The cache read here was written by the last successful REFRESH in
                // getRaceGoodsData. myValue stays unchanged.
                override fun onFailure(e: Throwable?, message: String, error: String) {
                    refresh?.finishRefresh()
                    //失败加载缓存数据
                    val jsonData = SharedPrefsUtil.getValue(
                        mContext,
                        "cache_race_goods",
                        ""
                    )
                    if (!TextUtils.isEmpty(jsonData)) {
                        val goodsEntities =
                            JSON.parseArray(jsonData, GoodsEntity::class.java)
                        raceGoodsAdapter?.setNewInstance(goodsEntities)
                    }
                }
            })
    }

    /**
     * Searches goods for the current page, 4 per request, using myValue as the term. REFRESH
     * replaces the grid and rewrites cache_race_goods even when the result is empty. LOAD_MORE
     * only appends non-empty results and leaves the cache as it was.
     */
    private fun getRaceGoodsData(loadType: String) {
        RetrofitUtils.getApiUrl().searchGoods(page, 4,myValue,0).compose(
            RxHelper.observableIO2Main(
                mContext
            )
        ).subscribe(
            object : MyObserver<GoodsSearchBean?>(mContext, false) {
                override fun onSuccess(data: GoodsSearchBean?, message: String?) {

                    if (loadType == REFRESH) {
                        if (data?.items != null && data!!.items!!.size != 0) {
                            goodsList = data!!.items!!
                            raceGoodsAdapter?.setNewInstance(goodsList)
                        } else {
                            goodsList?.clear()
                            // An empty REFRESH result clears the grid instead of keeping the
                            // earlier goods.
                            raceGoodsAdapter?.setNewInstance(null)
                        }
                        //保存缓存
                        SharedPrefsUtil.putValue(
                            mContext,
                            "cache_race_goods",
                            Gson().toJson(data?.items)
                        )
                    } else if (loadType == LOAD_MORE) {
                        if (data?.items != null && data!!.items!!.size != 0) {
                            raceGoodsAdapter?.addData(data!!.items!!)
                        }
                    }
                    // The refresh indicator is finished in both outcomes. The config request ends it
                    // only when it sends no goods request.
                    refresh?.finishRefresh()
                }

                // Ends the indicator first, then shows the cached goods if any exist. Without a
                // cache the grid keeps its current items.
                override fun onFailure(e: Throwable?, message: String, error: String) {
                    refresh?.finishRefresh()
                    //失败加载缓存数据
                    val jsonData = SharedPrefsUtil.getValue(
                        mContext,
                        "cache_race_goods",
                        ""
                    )
                    if (!TextUtils.isEmpty(jsonData)) {
                        val goodsEntities =
                            JSON.parseArray(jsonData, GoodsEntity::class.java)
                        raceGoodsAdapter?.setNewInstance(goodsEntities)
                    }
                }
            })
    }

    /**
     * Rebuilds the dots as 11 by 3 dp images, one per banner item, and highlights the first.
     * Example: 3 items give 3 dots, with dot 0 selected and the row visible. With 1 item the row
     * is INVISIBLE, which still keeps its space. With 0 items there are no children, so the safe
     * call on getChildAt(0) does nothing.
     */
    private fun initAdIndexView() {
        //添加index数目
        fragment_recommend_ad_index!!.removeAllViews()
        val sizeDatas = adAdapter.datas
        val sizeCount = sizeDatas.size
        for (i in 0 until sizeCount) {
            val imageView = ImageView(mContext)
            val layoutParams = LinearLayout.LayoutParams(
                DisplayUtils.dip2px(activity, 11f),
                DisplayUtils.dip2px(activity, 3f)
            )
            imageView.setImageResource(R.drawable.bg_banner_index_normal)
            imageView.layoutParams = layoutParams
            fragment_recommend_ad_index!!.addView(imageView)
        }

        //默认设置第一个图片
        val view = fragment_recommend_ad_index!!.getChildAt(0) as ImageView?
        view?.setImageResource(R.drawable.bg_banner_index_select)

        //如果就一张 则不显示
        if (sizeDatas.size == 1) {
            fragment_recommend_ad_index!!.visibility = View.INVISIBLE
        } else {
            fragment_recommend_ad_index!!.visibility = View.VISIBLE
        }
    }

    /**
     * One rotation step. It runs after each activeBanner call and calls activeBanner again, so it
     * repeats every 5000 ms. Once the fragment's view is gone, view is null and the step returns
     * before rescheduling, which ends the loop.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            if (view == null) return
            // Example with 3 items: position 0 moves to 1, 1 moves to 2, and 2 wraps back to 0.
            // With 0 items the comparison is against -1, so the pager is set to 0.
            currentBannerItem = fragment_recommend_ad!!.currentItem
            if (currentBannerItem < adAdapter.datas.size - 1) {
                fragment_recommend_ad!!.setCurrentItem(++currentBannerItem, true)
            } else {
                currentBannerItem = 0
                fragment_recommend_ad!!.setCurrentItem(0, true)

            }
            activeBanner()
        }
    }

    /**
     * Each call hands runnable to HandlerUtils once more. Both banner paths in getBanner call it
     * after loading data.
     */
    private fun activeBanner() {
        HandlerUtils.getInstance().postDelay(runnable, 5000L)
    }

    /**
     * Resets page to 1 and reruns all three requests. Only the goods chain ends the refresh
     * indicator; the score and banner requests never call finishRefresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getRaceGoodId() //获取商品id，查询商品
        getScore() //获取比赛榜单
        getBanner() //获取banner

    }
}
