/*
 * Shows a race's score ranking in a SmartTable under a banner image, with a spinner for picking a
 * driver type and group. onViewCreated styles the table and wraps it in a StateView, reads the
 * section bean and the year flag from the arguments, and starts loading the type/group list. That
 * list fills the spinner with group labels followed by document names. Picking a group calls
 * getScoreList, which fetches rows into contentList and rebuilds the table data. Picking a
 * document opens a PDF or picture viewer instead. getScoreList relies on table and stateView, so
 * onViewCreated must set both before any request starts.
 */
package com.veltato.motor.controller.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bin.david.form.core.SmartTable
import com.bin.david.form.core.TableConfig
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat
import com.bin.david.form.data.format.bg.IBackgroundFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.style.LineStyle
import com.bin.david.form.data.table.TableData
import com.bumptech.glide.Glide
import com.github.nukc.stateview.StateView
import com.luck.picture.lib.tools.ScreenUtils
import com.veltato.motor.R
import com.veltato.motor.controller.PdfViewActivity
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.model.entity.CompetitionTypeAndGroupNew
import com.veltato.motor.model.entity.MatchSectionDetailBean
import com.veltato.motor.model.entity.RaceRankDetailBean
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.RetrofitUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

class RaceRankFragment : BaseFragment() {

    @JvmField
    var pro_spinner: NiceSpinner? = null
    private var iv_banner: ImageView? = null
    lateinit var table: SmartTable<*>
    lateinit var stateView: StateView
    /**
     * Column headers in display order: name, first-round points, second-round points, total
     * points, fastest lap. getScoreList pairs them by index with the bean fields.
     */
    private val rowDataList: MutableList<String> =
        mutableListOf("姓名", "第一场积分", "第二场积分", "总积分", "最快单圈")
    /**
     * Holds the rows handed to TableData; each successful score load clears it before refilling,
     * so results from different groups never mix.
     */
    private val contentList = mutableListOf<RaceRankDetailBean>()
    var data: MatchSectionDetailBean? = null
    var allYearScore = false
    /**
     * Filled from the server at 182; spinner positions below its size map directly to its indices.
     */
    var competitionTypeAndGroupBean: List<CompetitionTypeAndGroupNew.TypeAndGroupBean>? =
        null

    override fun pushLayoutId(): Int {
        return R.layout.fragment_race_rank
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        table = view.findViewById(R.id.table)
        // StateView.inject places the loading, empty and retry views over the table, and each
        // request switches between them.
        stateView = StateView.inject(table)
        // Until the group request fails at 240, tapping retry does nothing.
        stateView.setOnRetryClickListener { }
        stateView.setOnInflateListener { _, _ -> }
        table.config.isShowTableTitle = false //不显示表格名字
        //设置所有的内部网格线宽和颜色
        table.config.contentGridStyle = LineStyle(0F, Color.TRANSPARENT)
        //设置标题的网格线宽和颜色
        table.config.columnTitleGridStyle = LineStyle(0F, Color.TRANSPARENT)
        //设置序列的网格线宽和颜色
        table.config.sequenceGridStyle = LineStyle(0F, Color.TRANSPARENT)
        //内容内上下填充值
        table.config.verticalPadding = 30
        //内容内左右填充值
        table.config.horizontalPadding = 30
        table.config.isShowXSequence = false //是否显示X序列
        table.config.isShowYSequence = false //是否显示序列
        table.config.sequenceHorizontalPadding = 50
        //字段标题背景
        table.config.columnTitleBackground = IBackgroundFormat { canvas, rect, paint ->
            paint.color = Color.parseColor("#F5F5F5")
            canvas.drawRect(rect, paint)
        }
        //字段标题垂直方向内边距
        table.config.columnTitleVerticalPadding = 40
        table.config.columnTitleStyle = object : FontStyle(
            context, 13,
            Color.parseColor("#333333")
        ) {
            override fun fillPaint(paint: Paint) {
                super.fillPaint(paint)
                paint.isFakeBoldText = true
            }
        }

        table.config.contentStyle = object : FontStyle(
            context, 13,
            Color.parseColor("#333333")
        ) {
            override fun fillPaint(paint: Paint) {
                super.fillPaint(paint)
                paint.isFakeBoldText = false
            }
        }

        // Makes the table at least as wide as the screen, so the five columns spread out instead
        // of bunching at the left.
        table.config.minTableWidth = ScreenUtils.getScreenWidth(requireContext())
        table.config.contentBackground = IBackgroundFormat { canvas, rect, paint ->
            paint.color = Color.WHITE
            canvas.drawRect(rect, paint)
        }
        //隔行背景色
        table.config.contentCellBackgroundFormat = object : BaseCellBackgroundFormat<CellInfo<*>>() {
            override fun getBackGroundColor(cellInfo: CellInfo<*>): Int {
                // Odd rows (the second, fourth and so on, counting from 0) get a light grey tint;
                // even rows return TableConfig.INVALID_COLOR instead of a tint, which gives
                // alternating stripes.
                return if (cellInfo.row % 2 == 1) Color.parseColor("#F8F8F8") else TableConfig.INVALID_COLOR
            }
        }
        iv_banner = view.findViewById(R.id.iv_banner)
        pro_spinner = view.findViewById(R.id.pro_spinner)

        // Reads the bean stored under "data" by newInstance.
        data = arguments?.getSerializable("data") as MatchSectionDetailBean
        // When there are no arguments the flag stays false, so the per-race score list is used.
        allYearScore = arguments != null && requireArguments().getBoolean("allYearScore", false)

        // Loads the section's appBanner image into the banner view.
        Glide.with(requireContext()).load(data?.appBanner).into(iv_banner!!)

        if (data != null)
            getCompetitionTypeAndGroup()
    }

    /**
     * Loads the ranking for one type/group pair. An empty or null result shows the empty state, a
     * failure shows retry, and otherwise the table is rebuilt from contentList.
     */
    fun getScoreList(type: String, group: String) {
        stateView.showLoading()
        // With allYearScore the request asks for the season total for the current four-digit year;
        // otherwise it asks for this race's scores by its id.
        val observable =
            if (allYearScore)
                RetrofitUtils.getApiUrl()
                    .getRaceTotalYearScoreList(
                        SimpleDateFormat("yyyy", Locale.CHINA).format(
                            Date()
                        ), type, group
                    )
            else
                RetrofitUtils.getApiUrl()
                    .getRaceScoreList(data?.id.toString(), type, group)
        observable.compose(RxHelper.observableIO2Main(requireContext()))
            .subscribe(object : MyObserver<List<RaceRankDetailBean>?>(requireContext(), false) {
                override fun onSuccess(list: List<RaceRankDetailBean>?, message: String?) {
                    contentList.clear()
                    if (list.isNullOrEmpty()) {
                        stateView.showEmpty()
                        return
                    }
                    stateView.showContent()
                    contentList.addAll(list)
                    // The second argument of each Column names the RaceRankDetailBean property
                    // that column reads, the same fields initTestData fills.
                    val columns = listOf<Column<*>>(
                        Column<String>(rowDataList[0], "name"),
                        Column<String>(rowDataList[1], "firstIntegral"),
                        Column<String>(rowDataList[2], "secondIntegral"),
                        Column<String>(rowDataList[3], "totalIntegral"),
                        Column<String>(rowDataList[4], "theBestCircle")
                    )
                    // table is declared as SmartTable<*>, so it is cast to the bean type before a
                    // typed TableData can be assigned.
                    @Suppress("UNCHECKED_CAST")
                    (table as SmartTable<RaceRankDetailBean>).tableData =
                        TableData("", contentList, columns)
                }

                override fun onFailure(e: Throwable?, message: String?, error: String?) {
                    stateView.showRetry()
                }
            })
    }


    /**
     * 赛事车手组别 类型选择
     */
    private fun getCompetitionTypeAndGroup() {
        RetrofitUtils.getApiUrl().getCompetitionTypeAndGroup(data?.id!!)
            .compose(RxHelper.observableIO2Main(requireContext()))
            .subscribe(object : MyObserver<CompetitionTypeAndGroupNew?>(
                requireContext(),
                false
            ) {
                override fun onSuccess(bean: CompetitionTypeAndGroupNew?, message: String?) {
                    // Continues only when at least one group exists. Otherwise the spinner stays
                    // empty and no score request is made.
                    if (bean != null &&
                        bean.typeAndGroup != null && bean.typeAndGroup.size > 0
                    ) {
                        competitionTypeAndGroupBean = bean.typeAndGroup
                        // Labels are group descriptions followed by document names. With 3 groups
                        // and 2 documents, positions 0–2 are groups and 3–4 are documents.
                        val list: MutableList<Any?> =
                            competitionTypeAndGroupBean!!.map { it.desc }.toMutableList()
                        if (bean.moreVos != null && bean.moreVos.size != 0)
                            list.addAll(bean.moreVos.map {
                                it.name
                            })

                        pro_spinner!!.attachDataSource(list)
                        pro_spinner!!.selectedIndex = 0
                        // Captured by the listener below; it records the last group chosen so a
                        // document pick can restore that label.
                        var shownGroup = 0
                        pro_spinner!!.onSpinnerItemSelectedListener =
                            object : OnSpinnerItemSelectedListener {
                                override fun onItemSelected(
                                    parent: NiceSpinner,
                                    view: View,
                                    position: Int,
                                    id: Long
                                ) {
                                    // Positions inside typeAndGroup load scores. Higher positions
                                    // are shifted into moreVos; for example, with 3 groups,
                                    // position 4 gives documentIndex 1.
                                    if (bean.typeAndGroup.size > position) {
                                        val type = bean.typeAndGroup[position].type.toString()
                                        val group = bean.typeAndGroup[position].group.toString()
                                        shownGroup = position
                                        getScoreList(type, group)
                                    } else {
                                        val documentIndex = position - bean.typeAndGroup.size
                                        if (bean.moreVos.size > documentIndex) {
                                            // The suffix check is case-sensitive: only URLs ending
                                            // exactly in ".pdf" open the PDF viewer, and
                                            // everything else is shown as a single picture.
                                            if (bean.moreVos[documentIndex].url.endsWith(".pdf"))
                                                PdfViewActivity.newInstance(
                                                    requireContext(),
                                                    bean.moreVos[documentIndex].name,
                                                    bean.moreVos[documentIndex].url
                                                )
                                            else
                                                ScanBigPictureActivity.showBigPic(
                                                    0,
                                                    arrayOf(bean.moreVos[documentIndex].url),
                                                    activity
                                                )

                                            // A document entry has no score table of its own, so
                                            // the spinner label is set back to the shown group's
                                            // description.
                                            pro_spinner!!.setText(bean.typeAndGroup[shownGroup].desc)
                                        }
                                    }
                                }
                            }

                        // The listener is attached after selectedIndex is set to 0, so the first
                        // group's scores are requested here directly.
                        getScoreList(
                            bean.typeAndGroup[0].type.toString(),
                            bean.typeAndGroup[0].group.toString()
                        )
                    }
                }

                // Failures show the retry state, and retrying loads the groups again.
                override fun onFailure(e: Throwable?, message: String?, error: String?) {
                    stateView.setOnRetryClickListener { getCompetitionTypeAndGroup() }
                    stateView.showRetry()
                }
            })
    }

    /**
     * Builds one rank label per row in contentList, starting at 1; three rows give "1", "2", "3".
     */
    private fun getColumnData(): MutableList<String> {
        val columnList = mutableListOf<String>()
        for (i in 0 until contentList.size) {
            columnList.add("${i + 1}")
        }
        return columnList
    }

    /**
     * Appends 20 identical sample rows with fixed name, points and lap values to contentList.
     */
    private fun initTestData() {
        for (i in 0 until 20) {
            val raceRankDetailBean = RaceRankDetailBean()
            raceRankDetailBean.name = "张三"
            raceRankDetailBean.firstIntegral = "100"
            raceRankDetailBean.secondIntegral = "257"
            raceRankDetailBean.totalIntegral = "357"
            raceRankDetailBean.theBestCircle = "3:12.50"
            contentList.add(raceRankDetailBean)
        }
    }

    /**
     * Writes the bean and flag under the same keys that onViewCreated reads; putSerializable
     * requires MatchSectionDetailBean to be Serializable.
     */
    companion object {
        @JvmStatic
        fun newInstance(data: MatchSectionDetailBean, allYearScore: Boolean) =
            RaceRankFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", data)
                    putBoolean("allYearScore", allYearScore)
                }
            }
    }
}
