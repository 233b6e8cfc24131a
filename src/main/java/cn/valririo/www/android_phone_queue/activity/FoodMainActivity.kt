/*
 * Shows the restaurant queues as tabs over a pager, with one content fragment per entry in
 * QueueState.details. Each time the screen gains focus it reloads the queue details, which rebuild
 * the pager, and the queue rule, which sets the QueueState fields that decide what the pick-number
 * button does. Otto bus events arrive at onRefreshEvent, and each event type updates badges,
 * pages, rule fields or stored empty tables. The loaders, the tab views and the event handler all
 * share QueueState, so tab i, fragment i and details[i] must refer to the same queue.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import queue.ApiService
import queue.onError
import queue.onSuccess
import cn.valririo.www.android_phone_queue.adapter.QueueMemberContentTabPagerAdapter
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.databinding.ActivityFoodMainBinding
import cn.valririo.www.android_phone_queue.databinding.FoodTablayoutItemBinding
import cn.valririo.www.android_phone_queue.entity.QueueRule
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.fragment.QueueMemberContentFragment
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.queue.SyncQueueEmptyTable
import cn.valririo.www.queue.SyncQueueTableRule
import cn.valririo.www.util.GsonUtil
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe
import app.db.tables.QueueEmptyTable
import app.domain.SyncHelper
import app.logging.DebugLog
import app.nav.ActivityLauncher
import app.nav.announceQueueNumber
import app.nav.startFoodPickNumberByTableType
import app.nav.startFoodSetting
import app.nav.startPopFoodPickNumber
import startup.ClientInit
import app.queue.state.QueueState
import app.statusbar.StatusBarTinter

/**
 * 中文：菜单排队主界面
 * English: Restaurant queue main screen
 */
class FoodMainActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityFoodMainBinding
    private lateinit var pagerAdapter: QueueMemberContentTabPagerAdapter
    /**
     * Filled by setupViewPager in the same order as QueueState.details; event 54 indexes it by tab
     * position, which only works while the tab count equals its size.
     */
    private lateinit var contentFragments: MutableList<QueueMemberContentFragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When wasRecreated is true setup stops here, so binding is never set and the bus is not
        // registered for this instance.
        if (wasRecreated) return
        binding = ActivityFoodMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registration happens after binding is set, because onRefreshEvent reads binding for
        // every event type except 59.
        registerBus()

        // 初始化状态栏（中文）
        // Initialize status bar (English)
        StatusBarTinter.createBuilder()
            .setStatusColor(resources.getColor(R.color.colorPrimary))
            .setStatusAlpha(0)
            .attach(this)
            .applyTint()

        // 初始化运行环境
        // Prepare runtime environment
        ClientInit.initialize()

        SyncHelper.getInstance().startSyncIfEnabled()

        // 初始化按钮事件
        // Bind click events
        binding.pickNumberTv.setOnClickListener(this)
        binding.ivSetting.setOnClickListener(this)
    }

    /**
     * Both requests run on every focus and do not wait for each other, so the rule may land before
     * or after the tabs are rebuilt; the rule request has no error handler, so on failure
     * QueueState keeps its earlier rule values.
     */
    override fun shouldRefreshOnFocus(): Boolean {
        // 加载排队数据  // Refresh queue list
        loadQueueData()

        // 获取排队规则  // Fetch queue rule
        ApiService.queueRule()
            .onSuccess { data: ApiRespondData<*> ->
                applyQueueRule(data)
            }
        return super.shouldRefreshOnFocus()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.pick_number_tv) {
            // 中文：判断当前设置是否允许取号
            // English: Check whether taking a number is allowed
            if (QueueState.pickNumberAllowed) {
                // tableType is queueNumberType from the rule: 1 opens the by-table-type pick
                // screen and any other value opens the popup.
                if (QueueState.tableType == 1) {
                    startFoodPickNumberByTableType(currentActivity)
                } else {
                    startPopFoodPickNumber(currentActivity)
                }
            } else {
                showToastText("当前设置不允许取号！")
            }
        } else if (viewId == R.id.iv_setting) {
            startFoodSetting(currentActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 请求码判断
        when (requestCode) {
            // Request code 8 answered with RESULT_FIRST_USER opens the cashier login, and finish
            // removes this screen so back does not return to it.
            8 -> if (resultCode == Activity.RESULT_FIRST_USER) {
                ActivityLauncher.openCashierLogin(this)
                finish()
            }
            else -> {
            }
        }
    }

    // 加载排队数据，成功后建立标签页
    private fun loadQueueData() {
        // Each of the three callbacks hides the loader; only the success path rebuilds the tabs
        // and pager, and the error paths leave the current tabs in place.
        showLoading()
        ApiService.queueDetail({
            hideLoading()
            updateContentVisibility()
        }, { msg: String ->
            hideLoading()
            showToastText(msg)
        }, { volleyError: VolleyError ->
            hideLoading()
            handleVolleyError(volleyError)
        })
    }

    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        DebugLog.printChunked("chlll onRefreshEvent=" + refreshEvent.type)

        when (refreshEvent.type) {
            // 更新排队号
            54 -> {
                val content = refreshEvent.content
                // With content, the refresh goes ahead only if some member in any queue has that
                // orderNo, e.g. content "A12" with no such member ends the handler; empty or null
                // content always refreshes.
                if (!content.isNullOrEmpty()) {
                    val queue = QueueState.details.find {
                        it.members?.any { member -> content == member.orderNo } == true
                    } ?: return
                }

                // This reload refreshes each existing tab badge and fragment but does not rebuild
                // the pager; its message and network error callbacks do nothing.
                ApiService.queueDetail({
                    val tabCount = binding.tabLayout.tabCount
                    for (i in 0 until tabCount) {
                        updateTabBadge(i)
                        contentFragments[i].refreshDataForMain()
                    }
                }, {
                }, {
                }
                )
            }

            // 更新空桌号
            55 -> {
                val content = refreshEvent.content ?: return
                // The parsed table is matched to a queue by queueName; with no match the event is
                // dropped before anything is stored.
                val emptyTable = GsonUtil.getInstance().fromJson(content, SyncQueueEmptyTable::class.java)
                val queue = QueueState.details.find {
                    val emptyTableName = emptyTable.queueName
                    emptyTableName == it.queueName
                } ?: return
                // Only members whose status is 10 can be called for the table, and with none the
                // table is not even stored.
                val callableMembers = queue.members?.filter { it.status == 10 }

                if (callableMembers.isNullOrEmpty()) {
                    return
                }

                val rowId = QueueEmptyTable.insertTable(emptyTable)

                // -1L means the insert gave no row. Nothing is refreshed or called, since row rowId is
                // needed later to record the called member.
                if (rowId == -1L) {
                    return
                }
                // The cast assumes every adapter item is a QueueMemberContentFragment; the
                // empty-table list is refreshed only when the event's queue is the page on screen.
                val currentPageQueue =
                    pagerAdapter.getItem(binding.pager.currentItem) as QueueMemberContentFragment
                if (queue.queueName == currentPageQueue.queueName) {
                    // runOnUiThread runs the block at once on the main thread, otherwise it posts
                    // it there.
                    runOnUiThread {
                        currentPageQueue.refreshEmptyTables()
                    }
                }

                // autoNotifyTableNumber comes from the rule. At 0 the table is stored and shown, but
                // no number is called.
                if (QueueState.autoNotifyTableNumber == 0) {
                    return
                }

                // memberUids lists members already tied to stored tables, e.g. candidates with
                // uids 5 and 7 and stored uid 5 means uid 7 is called; if every candidate is
                // listed, the row stays without a member.
                val calledMemberUids = QueueEmptyTable.memberUids
                val memberToCall = callableMembers.firstOrNull {
                    !calledMemberUids.contains(it.memberUid)
                } ?: return

                ApiService.callNumber(
                    memberToCall.memberUid,
                    1
                ) // 叫号
                    .onSuccess { data: ApiRespondData<*> ->
                        if (data.isSuccess) {
                            // Reloads the page on screen, which may hold a different queue from
                            // the one that was called.
                            currentPageQueue.loadQueueData()
                            showToastRes(R.string.call_number_success)
                            announceQueueNumber(memberToCall.number)
                            // Ties the called member to the inserted row rowId. This is what the
                            // filter above checks on the next event.
                            QueueEmptyTable.updateMemberUid(rowId, memberToCall.memberUid)
                        } else {
                            showToastText(data.allErrorMessage)
                        }
                    }
                    .onError { e: VolleyError -> handleVolleyError(e) }
            }

            56 -> {
                // 清空各队列的排队成员，并刷新标签和页面
                for (queueDetailInfo in QueueState.details) {
                    // The safe cast leaves a read-only members list untouched, but its
                    // waitingNumber still drops to 0, so its badge hides.
                    queueDetailInfo.waitingNumber = 0
                    (queueDetailInfo.members as? MutableList)?.clear()
                }

                for (i in 0 until binding.tabLayout.tabCount) {
                    updateTabBadge(i)
                }

                // The adapter only exists after a successful details load, so before then only the
                // badges are touched.
                if (::pagerAdapter.isInitialized) {
                    pagerAdapter.notifyDataSetChanged()
                    // the tab strip rebuilds its tabs from the adapter: give them their badges again
                    setupTabViews()
                }
            }

            58 -> {
                // Redraws badges from the waitingNumber values already in QueueState, without any
                // request.
                val tabCount = binding.tabLayout.tabCount
                for (i in 0 until tabCount) {
                    updateTabBadge(i)
                }
            }

            59 -> {
                if (refreshEvent.content.isNullOrEmpty()) {
                    return
                }

                val syncQueueTableRule =
                    GsonUtil.getInstance().fromJson(
                        refreshEvent.content,
                        SyncQueueTableRule::class.java
                    )
                // Uses the same field mapping as applyQueueRule. QueueState.pickNumberAllowed is
                // left unchanged here.
                QueueState.allowNoPhoneQueue = syncQueueTableRule?.allowNoPhoneQueue == 1
                // A null parse result or missing field gives 0, so auto-calling is off and the
                // popup pick screen is used.
                QueueState.autoNotifyTableNumber = syncQueueTableRule?.autoNotifyTableNumber ?: 0
                QueueState.tableType = syncQueueTableRule?.queueNumberType ?: 0
            }

            else -> {

            }
        }

    }

    // 创建自定义标签
    private fun createTabView(position: Int): View {
        // The queue name is stored as the tab view's tag, and updateTabBadge finds the queue by
        // that name rather than by position; a waiting count of 0 hides the badge.
        val tabBinding = FoodTablayoutItemBinding.inflate(layoutInflater)
        val queueDetailInfo = QueueState.details[position]

        tabBinding.tvTitle.text = queueDetailInfo.queueName
        val waitingNumber = queueDetailInfo.waitingNumber
        tabBinding.tvMessageCount.text = waitingNumber.toString()
        tabBinding.tvMessageCount.visibility = if (waitingNumber == 0) View.GONE else View.VISIBLE
        tabBinding.root.tag = queueDetailInfo.queueName
        return tabBinding.root
    }

    private fun setupViewPager() {
        // 初始化每个 fragment 的数据
        contentFragments = ArrayList(QueueState.details.size)
        for ((index, _) in QueueState.details.withIndex()) {
            // 每个 Fragment 初始化时设置对应的 Queue
            contentFragments.add(
                QueueMemberContentFragment.create(
                    index,
                    QueueState.details[index].queueName
                )
            )
        }
        pagerAdapter = QueueMemberContentTabPagerAdapter(supportFragmentManager, QueueState.details, contentFragments)

        binding.pager.adapter = pagerAdapter
        // setupWithViewPager recreates the tabs from the adapter, which drops custom views, so
        // setupTabViews must run after it.
        binding.tabLayout.setupWithViewPager(binding.pager)
        setupTabViews()
    }

    private fun updateTabBadge(i: Int) {
        // Tabs without a custom view are skipped; if two queues share a name, the first match in
        // details supplies the count.
        val tabAt = binding.tabLayout.getTabAt(i) ?: return
        val view = tabAt.customView ?: return

        // This local binding shadows the activity's binding field for the rest of the method.
        val binding = FoodTablayoutItemBinding.bind(view)

        // 更新标签上的等待人数
        val queueName = view.tag?.toString()
        val queueDetailInfo = QueueState.details.find { it.queueName == queueName }
        if (queueDetailInfo != null) {
            val waitingNumber = queueDetailInfo.waitingNumber
            binding.tvMessageCount.visibility =
                if (waitingNumber == 0) View.GONE else View.VISIBLE
            binding.tvMessageCount.text = waitingNumber.toString()
        }
    }

    private fun setupTabViews() {
        // More than three tabs scroll, e.g. four tabs give MODE_SCROLLABLE and three give
        // MODE_FIXED.
        binding.tabLayout.tabMode = if (binding.tabLayout.tabCount > 3) {
            TabLayout.MODE_SCROLLABLE
        } else {
            TabLayout.MODE_FIXED
        }

        // 自定义标签外观
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            // Only tabs without a custom view get a new one, so calling this again keeps existing
            // tab views and their badges.
            if (tab?.customView == null) {
                tab?.customView = createTabView(i)
            }
        }
    }

    fun updateContentVisibility() {
        // Empty details hide both tab strip and pager and keep the old adapter; otherwise the
        // pager is rebuilt on every successful load.
        if (QueueState.details.isNotEmpty()) {
            binding.tabLayout.visibility = View.VISIBLE
            binding.pager.visibility = View.VISIBLE
            setupViewPager()
        } else {
            binding.tabLayout.visibility = View.GONE
            binding.pager.visibility = View.GONE
        }
    }

    companion object {
        /**
         * An unsuccessful response changes nothing; a successful one with a null result resets
         * auto-notify and table type to 0 and turns off no-phone queueing and picking.
         */
        private fun applyQueueRule(data: ApiRespondData<*>) {
            if (data.isSuccess) {
                val queueRule =
                    data.result as QueueRule?
                QueueState.autoNotifyTableNumber = queueRule?.autoNotifyTableNumber ?: 0
                QueueState.allowNoPhoneQueue = (queueRule?.allowNoPhoneQueue ?: 0) == 1
                QueueState.tableType = queueRule?.queueNumberType ?: 0

                // pickNumberAllowed is true only for a present activityUid other than -1, and it
                // gates taking a number in onClick.
                QueueState.pickNumberAllowed = (queueRule?.activityUid ?: -1L) != -1L
            }
        }
    }
}
