/*
 * Runs a search screen made of a keyword box, two wrapping chip lists and six result pages in a
 * ViewPager with a matching row of tabs. The chip lists hold recent searches, kept in shared
 * preferences, and hot keywords, fetched from the server. onCreate must build the two adapters
 * before init(), because init() loads the history and fills its adapter at once; the fragments are
 * created last. A search can start from the keyboard action, a chip tap or a page change. It takes
 * its keyword from an intent-supplied hint or the text box, records it in the capped history,
 * saves that history and pushes the keyword to all six fragments, then shows the results in place
 * of the history panel. isShowSearch links search() to the search button: while results show, the
 * button resets the screen; otherwise it closes the activity.
 */
package com.veltato.motor.controller.circle

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hyphenate.easeui.model.MessageEvent
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.adapter.CircleViewPagerAdapter
import com.veltato.motor.adapter.search.SearchAdapter
import com.veltato.motor.controller.fragment.search.SearchAllFragment
import com.veltato.motor.controller.fragment.search.SearchArticleFragment
import com.veltato.motor.controller.fragment.search.SearchAskFragment
import com.veltato.motor.controller.fragment.search.SearchDyFragment
import com.veltato.motor.controller.fragment.search.SearchFriendFragment
import com.veltato.motor.controller.fragment.search.SearchTeamFragment
import com.veltato.motor.model.entity.RecommendSearchEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.ScreenUtils
import com.veltato.motor.utils.SharedPrefsUtil
import com.veltato.motor.utils.StatusbarColorUtils
import com.veltato.motor.widget.ClearEditText
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_search_all.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchAllActivity : BaseButterKnifeActivity() {
    /**
     * Pages in tab order: 0 all, 1 dy, 2 article, 3 ask, 4 friend, 5 team. These match the indices
     * that showIndex and the tab click handlers use. The list is filled once, in initFragment.
     */
    private var mFragments: MutableList<Fragment>? = mutableListOf()

    /**
     * Kept so that search() can refresh each page and the search button can clear it. They stay
     * null until initFragment runs, so every use goes through ?.
     */
    private var allFragment: SearchAllFragment? = null
    private var dyFragment: SearchDyFragment? = null
    private var articleFragment: SearchArticleFragment? = null
    private var askFragment: SearchAskFragment? = null
    /**
     * Recent keywords, loaded from the history_search preference in getHistory and updated and
     * capped at ten entries in search(). setHistoryData sorts them newest first.
     */
    private var history = mutableListOf<RecommendSearchEntity>()
    /**
     * Hot keywords from the last successful /hotsearch/search response. Taps on hot chips index
     * into this list.
     */
    private var hotSearch = mutableListOf<RecommendSearchEntity>()
    private var searchFriendFragment: SearchFriendFragment? = null
    private var searchTeamFragment: SearchTeamFragment? = null
    private var mCurrentPage: Int = 0
    /**
     * Keyword passed in through the hotSearch intent extra and shown as the hint. search() uses
     * its name when it is non-empty and then replaces it with a fresh entity, so it applies to one
     * search only. Typing into the box also replaces it.
     */
    private lateinit var recommendSearchEntity: RecommendSearchEntity
    /**
     * True while the result pages are showing. search() sets it, and the search button reads it to
     * choose between resetting the screen and finishing.
     */
    private var isShowSearch: Boolean = false
    /**
     * Both adapters are lateinit and built in initAdapter. onCreate runs initAdapter before init()
     * because getHistory fills historySearchAdapter straight away.
     */
    private lateinit var hotSearchAdapter: SearchAdapter

    private lateinit var historySearchAdapter: SearchAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusbarColorUtils.setLightStatusBar(this, true)
        initAdapter()
        init()
        initFragment()
    }

    private fun initAdapter() {
        // 热门搜索
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        //方向 主轴为水平方向，起点在左端。
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        //左对齐
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.isAutoMeasureEnabled = true

        hot_flow_layout.layoutManager = flexboxLayoutManager
        hotSearchAdapter = SearchAdapter(R.layout.item_search)
        // A tap puts the chip's name into the box and searches. The position indexes hotSearch.
        hotSearchAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                activity_search_all_key_word.setText(hotSearch[position].name)
                search()
            }
        })

        hot_flow_layout.adapter = hotSearchAdapter
        // Adds 6dp on every side of each chip, so two neighbouring chips sit 12dp apart.
        hot_flow_layout.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                outRect.left = ScreenUtils.dp2px(this@SearchAllActivity,6f)
                outRect.right = ScreenUtils.dp2px(this@SearchAllActivity,6f)
                outRect.top = ScreenUtils.dp2px(this@SearchAllActivity,6f)
                outRect.bottom = ScreenUtils.dp2px(this@SearchAllActivity,6f)
            }
        })


        // 搜索历史
        val historyLayoutManager = FlexboxLayoutManager(this)
        //方向 主轴为水平方向，起点在左端。
        historyLayoutManager.flexDirection = FlexDirection.ROW
        historyLayoutManager.flexWrap = FlexWrap.WRAP
        //左对齐
        historyLayoutManager.justifyContent = JustifyContent.FLEX_START
        historyLayoutManager.isAutoMeasureEnabled = true

        history_flow_layout.layoutManager = historyLayoutManager
        historySearchAdapter = SearchAdapter(R.layout.item_search)
        // Works like the hot list, but the position indexes history.
        historySearchAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                activity_search_all_key_word.setText(history[position].name)
                search()
            }
        })

        history_flow_layout.adapter = historySearchAdapter
        // Same 6dp spacing as the hot list.
        history_flow_layout.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                outRect.left = ScreenUtils.dp2px(this@SearchAllActivity,6f)
                outRect.right = ScreenUtils.dp2px(this@SearchAllActivity,6f)
                outRect.top = ScreenUtils.dp2px(this@SearchAllActivity,6f)
                outRect.bottom = ScreenUtils.dp2px(this@SearchAllActivity,6f)
            }
        })
    }

    /**
     * Layout resource this activity supplies to BaseButterKnifeActivity.
     */
    override fun pushLayoutId(): Int {
        return R.layout.activity_search_all
    }

    /**
     * EventBus handler on the main thread. It accepts every MessageEvent and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: MessageEvent) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by GSYVideoManager when the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Wires up the search box, the tabs and the history delete button, then loads history and hot
     * keywords. It runs from onCreate and again on each reset from the search button. The setters
     * replace the earlier listeners, and both chip lists are reloaded each time.
     */
    private fun init() {
        // The extra is optional. Without it the box keeps its default hint and the keyboard is not
        // raised.
        if (intent.getSerializableExtra("hotSearch") != null) {
            recommendSearchEntity = intent.getSerializableExtra("hotSearch") as RecommendSearchEntity
            if (activity_search_all_key_word != null) {
                activity_search_all_key_word.hint = recommendSearchEntity.name
                activity_search_all_key_word.requestFocus()
            }
            showSoftKeyboard(activity_search_all_key_word)
        }
        if (activity_search_all_key_word != null) {
            activity_search_all_key_word.setOnClearEditTextListener(object : ClearEditText.ClearEditTextListener {
                override fun afterTextChanged4ClearEdit(s: Editable) {
                    // Any typed text drops the pending hint keyword, so search() reads the box
                    // instead. An emptied box hides the results and shows the history panel, but
                    // it leaves isShowSearch and the pages' data unchanged.
                    if (s.length > 0) {
                        recommendSearchEntity = RecommendSearchEntity()
                    } else {
                        if (activity_search_all_new != null) {
                            activity_search_all_new.visibility = View.GONE
                        }
                        if (activity_search_all_history != null) {
                            activity_search_all_history.visibility = View.VISIBLE
                        }

                    }
                }
            })
        }
        if (activity_search_all_key_word != null) {
            activity_search_all_key_word.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the keyboard's search action is consumed. Any other action returns
                    // false so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search()
                        return true
                    }
                    return false
                }
            })
        }

        getHistory()

        // Tab clicks only call showIndex. When the page actually changes, the pager listener added
        // in initFragment runs search() for the new page.
        if (allLayout != null) {
            allLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showIndex(0)
                }
            })
        }
        if (dyLayout != null) {
            dyLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showIndex(1)
                }
            })
        }
        if (articleLayout != null) {
            articleLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showIndex(2)
                }
            })
        }
        if (askLayout != null) {
            askLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showIndex(3)
                }
            })
        }
        if (userLayout != null) {
            userLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showIndex(4)
                }
            })
        }
        if (teamLayout != null) {
            teamLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showIndex(5)
                }
            })
        }

        // Removing the preference key is needed because setHistory never writes an empty list.
        // setHistoryData then hides the history panel.
        history_search_delete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                history.clear()
                SharedPrefsUtil.removeValue(this@SearchAllActivity, "history_search")
                setHistoryData()
            }
        })
    }

    /**
     * Restyles the tab row for the given index. Every tab is first reset to 18sp grey with its
     * indicator hidden, then the pager is moved. After that, only the tab at index gets 23sp, the
     * dark colour and a visible indicator. An index outside 0..5 leaves all six tabs unselected.
     */
    private fun showIndex(index: Int) {
        if (allTv != null) {
            allTv.setTextSize(18f);
        }
        if (allTv != null) {
            allTv.setTextColor(getResources().getColor(R.color.color70768f));
        }
        if (allImageView != null) {
            allImageView.setVisibility(View.GONE);
        }

        if (dyTv != null) {
            dyTv.setTextSize(18f);
        }
        if (dyTv != null) {
            dyTv.setTextColor(getResources().getColor(R.color.color70768f));
        }
        if (dyImageView != null) {
            dyImageView.setVisibility(View.GONE);
        }
        if (askTv != null) {
            askTv.setTextSize(18f);
        }
        if (askTv != null) {
            askTv.setTextColor(getResources().getColor(R.color.color70768f));
        }
        if (askImageView != null) {
            askImageView.setVisibility(View.GONE);
        }
        if (articleTv != null) {
            articleTv.setTextSize(18f);
        }
        if (articleTv != null) {
            articleTv.setTextColor(getResources().getColor(R.color.color70768f));
        }
        if (articleImageView != null) {
            articleImageView.setVisibility(View.GONE);
        }
        if (userTv != null) {
            userTv.setTextSize(18f);
        }
        if (userTv != null) {
            userTv.setTextColor(getResources().getColor(R.color.color70768f));
        }
        if (userImageView != null) {
            userImageView.setVisibility(View.GONE);
        }
        if (teamTv != null) {
            teamTv.setTextSize(18f);
        }
        if (teamTv != null) {
            teamTv.setTextColor(getResources().getColor(R.color.color70768f));
        }
        if (teamImageView != null) {
            teamImageView.setVisibility(View.GONE);
        }

        if (activity_search_all_page != null) {
            // When this changes the page, onPageSelected runs showIndex for the same index and
            // then search(). The styling below therefore ends up the same either way.
            activity_search_all_page.setCurrentItem(index);
        }
        if(index ==0 ){
            if (allTv != null) {
                allTv.setTextSize(23f);
            }
            if (allTv != null) {
                allTv.setTextColor(getResources().getColor(R.color.color0b1338));
            }
            if (allImageView != null) {
                allImageView.setVisibility(View.VISIBLE);
            }
        }else if(index ==1 ){
            if (dyTv != null) {
                dyTv.setTextSize(23f);
            }
            if (dyTv != null) {
                dyTv.setTextColor(getResources().getColor(R.color.color0b1338));
            }
            if (dyImageView != null) {
                dyImageView.setVisibility(View.VISIBLE);
            }
        }else if(index ==2 ){
            if (articleTv != null) {
                articleTv.setTextSize(23f);
            }
            if (articleTv != null) {
                articleTv.setTextColor(getResources().getColor(R.color.color0b1338));
            }
            if (articleImageView != null) {
                articleImageView.setVisibility(View.VISIBLE);
            }
        }
        else if(index ==3 ){
            if (askTv != null) {
                askTv.setTextSize(23f);
            }
            if (askTv != null) {
                askTv.setTextColor(getResources().getColor(R.color.color0b1338));
            }
            if (askImageView != null) {
                askImageView.setVisibility(View.VISIBLE);
            }
        }else if(index ==4 ){
            if (userTv != null) {
                userTv.setTextSize(23f);
            }
            if (userTv != null) {
                userTv.setTextColor(getResources().getColor(R.color.color0b1338));
            }
            if (userImageView != null) {
                userImageView.setVisibility(View.VISIBLE);
            }
        }else if(index ==5 ) {
            if (teamTv != null) {
                teamTv.setTextSize(23f);
            }
            if (teamTv != null) {
                teamTv.setTextColor(getResources().getColor(R.color.color0b1338));
            }
            if (teamImageView != null) {
                teamImageView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Creates the six pages in tab order and attaches them to the pager, with one title per
     * fragment that is simply its index as text.
     */
    private fun initFragment() {
        allFragment = SearchAllFragment()
        mFragments!!.add(allFragment!!)
        dyFragment = SearchDyFragment()
        mFragments!!.add(dyFragment!!)
        articleFragment = SearchArticleFragment()
        mFragments!!.add(articleFragment!!)
        askFragment = SearchAskFragment()
        mFragments!!.add(askFragment!!)
        searchFriendFragment = SearchFriendFragment()
        mFragments!!.add(searchFriendFragment!!)
        searchTeamFragment = SearchTeamFragment()
        mFragments!!.add(searchTeamFragment!!)

        val mTitles: MutableList<String> = ArrayList()
        mTitles.add("0")
        mTitles.add("1")
        mTitles.add("2")
        mTitles.add("3")
        mTitles.add("4")
        mTitles.add("5")
        val adapter = CircleViewPagerAdapter(mFragments as List<Fragment>, mTitles, supportFragmentManager, this)
        val viewPager: ViewPager? = findViewById(R.id.activity_search_all_page)
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        if (viewPager != null) {
            // Keeps all six result pages attached: search() refreshes every one of them, and a
            // page without its views cannot take its answer.
            viewPager.setOffscreenPageLimit(5);
        }
        // Selects tab 0 before the page-change listener is added, so opening the screen runs no
        // search.
        showIndex(0)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab row in step with swipes and reruns search() with the current keyword.
            // With a blank box and no pending hint, that call returns early.
            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                showIndex(position)
                search()
            }
        })
    }

    /**
     * Returns the index of the first entry whose name equals keyword, or -1 when there is none or
     * history is empty.
     */
    private fun isExistKeyword(keyword: String): Int {
        var position = -1
        if (history != null && history.size != 0) {
            for (i in history.indices) {
                // Exact, case-sensitive comparison of names.
                if (history[i].name == keyword) {
                    position = i
                    break
                }
            }
        }
        return position
    }

    /**
     * Reads the history_search preference, a JSON array of RecommendSearchEntity, into history and
     * shows it. With no stored value the history panel is hidden. In both cases it then requests
     * the hot keywords.
     */
    private fun getHistory() {
        var historyStr =
                SharedPrefsUtil.getValue(this, "history_search","");
        if (!TextUtils.isEmpty(historyStr)) {
            history =
                    JSON.parseArray(
                            historyStr, RecommendSearchEntity::class.java);

            setHistoryData()
        }else{
            history_layout.visibility= View.GONE
        }
        getHotKeyword()

    }

    /**
     * Writes history back as JSON. An empty list is never written, so clearing the history has to
     * remove the key, as the delete button does.
     */
    private fun setHistory() {
        if (history != null && history.size > 0) {
            val historyStr = JSON.toJSONString(history)
            SharedPrefsUtil.putValue(this, "history_search", historyStr);
        }
    }

    private fun getHotKeyword() {
        // params is cleared first so that keys left by an earlier request are not sent. The
        // request asks for page 1 with 10 hot keywords.
        params.clear()
        params["page"] = 1
        params["size"] = 10
        getWithoutProgress(GlobalConstants.DOMAIN + "/hotsearch/search", params, object : HttpCallbackListener() {
            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Error result = $result")
                // A server error hides the whole hot section.
                hot_layout.visibility = View.GONE

            }

            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "Success result = $result")
                // The hot keywords are read as an array from the hotsearchs field of the object
                // that parseResult returns.
                val json = JSON.parseObject(parseResult(result))

                hotSearch = JSON.parseArray(
                        json.getString("hotsearchs"), RecommendSearchEntity::class.java)
                setHotDataView()

            }

        })
    }

    private fun setHotDataView() {
        // The hot section is shown only when there is at least one keyword. Otherwise it is hidden
        // and the adapter is given null.
        if (hotSearch != null && hotSearch.size > 0) {
            hot_layout.visibility = View.VISIBLE
            hotSearchAdapter?.setNewInstance(hotSearch)
        } else {
            hot_layout.visibility = View.GONE
            hotSearchAdapter?.setNewInstance(null)
        }
    }

    private fun setHistoryData() {
        if (history != null && history.size > 0) {
            history_layout.visibility = View.VISIBLE
            // 最新的搜索排在前面
            history.sortWith(Comparator { o1, o2 ->
                when {
                    // Sorts by descending time. For o1.time = 9 and o2.time = 5 the result is -1,
                    // so the entry with 9 comes first.
                    o2.time < o1.time -> -1
                    o2.time == o1.time -> 0
                    else -> 1
                }
            })
            historySearchAdapter?.setNewInstance(history)
        } else {
            history_layout.visibility = View.GONE
            historySearchAdapter?.setNewInstance(null)
        }
    }

    /**
     * Search button. While results are shown it resets the screen to its starting state; otherwise
     * it closes the activity.
     */
    @OnClick(R.id.activity_search_all_search)
    fun onClick(view: View) {
        when (view.id) {
            R.id.activity_search_all_search -> {

                hideSoftKeyboard()
                if (isShowSearch) {
                    activity_search_all_key_word.setText("")
                    if (activity_search_all_new != null) {
                        activity_search_all_new.visibility = View.GONE
                    }
                    if (activity_search_all_history != null) {
                        activity_search_all_history.visibility = View.VISIBLE
                    }
                    // This runs before init() puts the intent hint back.
                    showIndex(0)
                    allFragment?.clearData()
                    dyFragment?.clearData()
                    articleFragment?.clearData()
                    askFragment?.clearData()
                    searchFriendFragment?.clearData()
                    searchTeamFragment?.clearData()
                    // Rewires the listeners, reloads history and hot keywords, and restores the
                    // intent hint if there was one.
                    init()

                    isShowSearch = false
                } else {
                    isShowSearch = true
                    finish()
                }
            }
        }
    }

    /**
     * Runs one search. The keyword comes from the pending hint entity when it has a name,
     * otherwise from the trimmed box text. A non-empty keyword is recorded in history, and the
     * history is trimmed and saved. Every page is then refreshed with the keyword before the
     * results replace the history panel.
     */
    private fun search() {
        hideSoftKeyboard()
        var keyword: String
        // The hint keyword is used only once. It is written into the box, the entity is replaced
        // with an empty one, and the default hint comes back.
        if (::recommendSearchEntity.isInitialized && !TextUtils.isEmpty(recommendSearchEntity.name)) {
            keyword = recommendSearchEntity.name
            recommendSearchEntity = RecommendSearchEntity()
            activity_search_all_key_word.setText(keyword)
            if (activity_search_all_key_word != null) {
                activity_search_all_key_word.setHint(getString(R.string.str_search_hint))
            }
        } else {
            keyword = activity_search_all_key_word?.getText().toString().trim()

        }
        // Blank input ends the search here, with no history change, no page refresh and no panel
        // switch. The keyboard has already been hidden.
        if (TextUtils.isEmpty(keyword)) {
            return
        } else {
            val index = isExistKeyword(keyword)
            // A new keyword gets type 3 and the current time. A repeated keyword only gets a new
            // time, so searching the same word twice leaves a single entry that sorts to the
            // front.
            if (index < 0) {
                val search = RecommendSearchEntity()
                search.name = keyword
                search.type = 3
                search.time = System.currentTimeMillis()
                history.add(search)
            } else {
                history.get(index).time = System.currentTimeMillis()
            }

        }
        // The bound history.size - 10 is recomputed after each removal. With 11 entries, i = 0
        // removes the last (oldest) entry, the list drops to 10, and every later i fails the test. Each search
        // adds at most one entry, so at most one removal happens here.
        if (history.size > 10) {
            history.sortByDescending { it.time }
            val count: Int = history.size
            for (i in 0 until count) {
                if (i < (history.size - 10)) {
                    history.removeAt(history.size - 1)
                }
            }
        }
        if (activity_search_all_key_word != null) {
            activity_search_all_key_word.clearFocus()
        }
        // Saves the trimmed list to the history_search preference.
        setHistory()
        // Every page gets the same keyword and has its send flag set. The first four pages also
        // get a type value after their refresh; the friend and team pages get none.
        allFragment?.refresh(keyword)
        allFragment?.setSearchType(-1)
        allFragment?.setSendMessage(true)
        dyFragment?.refresh(keyword)
        dyFragment?.setSearchType(0)
        dyFragment?.setSendMessage(true)
        articleFragment?.refresh(keyword)
        articleFragment?.setSearchType(12)
        articleFragment?.setSendMessage(true)
        askFragment?.refresh(keyword)
        askFragment?.setSearchType(3)
        askFragment?.setSendMessage(true)
        searchFriendFragment?.refresh(keyword)
        searchFriendFragment?.setSendMessage(true)
        searchTeamFragment?.refresh(keyword)
        searchTeamFragment?.setSendMessage(true)
        // The results replace the history panel, and isShowSearch turns the search button into a
        // reset.
        if (activity_search_all_new != null) {
            activity_search_all_new.visibility = View.VISIBLE
        }
        if (activity_search_all_history != null) {
            activity_search_all_history.visibility = View.GONE
        }
        isShowSearch = true
    }
}
