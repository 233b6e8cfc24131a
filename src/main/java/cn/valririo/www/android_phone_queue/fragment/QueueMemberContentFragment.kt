/*
 * Shows the members of one named queue in a list that can be filtered by status, plus a bar of
 * that queue's empty tables. It is created through the factory, which stores the page index and
 * queue name in the arguments that onCreateView reads back. The member list comes from
 * QueueState.details and is rebuilt by refreshList on resume, on pull-to-refresh, after some
 * server actions, and when the activity calls refreshDataForMain. Item buttons send call, dine,
 * pass, kitchen and put-off requests through ApiService. The empty-table bar is filled from the
 * local QueueEmptyTable store, and refreshEmptyTables redraws it.
 */
package cn.valririo.www.android_phone_queue.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import queue.ApiService
import queue.onError
import queue.onSuccess
import app.queue.state.QueueState
import app.db.tables.QueueEmptyTable
import cn.valririo.www.queue.SyncQueueEmptyTable
import app.logging.DebugLog
import app.nav.announceQueueNumber
import app.nav.startPopFoodPutOffNumber
import app.nav.isSameQueueList
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.activity.FoodMainActivity
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration
import cn.valririo.www.android_phone_queue.adapter.QueueMemberContentAdapter
import cn.valririo.www.android_phone_queue.base.BaseFragment
import cn.valririo.www.android_phone_queue.entity.QueueDetailInfo
import cn.valririo.www.android_phone_queue.entity.QueueMember
import cn.valririo.www.android_phone_queue.utils.RemoveItemAnimator
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import popup.EmptyTablePopup

/**
 * 单个队列的成员列表页，可按排队中 / 已过号 / 已就餐筛选。
 */
class QueueMemberContentFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced by a new adapter on every refreshList call, so it always wraps the latest
     * filteredMembers list.
     */
    private lateinit var queueMemberContentAdapter: QueueMemberContentAdapter
    /**
     * Read from the arguments in onCreateView. It selects both the QueueState entry and the
     * empty-table rows, and refreshDataForMain checks whether it has been set before using it.
     */
    lateinit var queueName: String
        private set
    /**
     * Only appears in log messages.
     */
    private var pageIndex: Int = 0

    /** 数据源 */
    private var members: MutableList<QueueMember>? = null
    /**
     * A fresh copy on each refresh that holds only the members passing matchesFilter. This list is
     * what the adapter displays.
     */
    private var filteredMembers: MutableList<QueueMember>? = null
    /**
     * Cached so that the expand popup shows the same rows that the bar was built from.
     */
    private var emptyTables: List<SyncQueueEmptyTable>? = null

    /**
     * Each of the values 10, 20 and 30 is set by one tab click and activates that tab. It starts
     * at 10, so the first tab is selected when the page opens.
     */
    private var statusFilter = 10

    /** 判断某个 QueueMember 是否匹配当前 statusFilter */
    private fun matchesFilter(queueMember: QueueMember): Boolean =
        if (queueMember.status == 50) {
            // 状态 50 的成员只在“排队中”tab（10）显示
            (statusFilter == 10)
        } else {
            // 其他状态：与当前 filter 必须完全一致
            (statusFilter == queueMember.status)
        }

    /**
     * requireArguments throws if the fragment was not built through create, and the !! throws if
     * queueName is missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerBus()
        rootView = inflater.inflate(R.layout.fragment_queue_member_content, container, false)
        pageIndex = requireArguments().getInt("curPage")
        queueName = requireArguments().getString("queueName")!!
        return rootView
    }

    override fun onPause() {
        super.onPause()
        DebugLog.i("chllll 【$pageIndex 】xxx调用了onPause()")
    }

    /** 下拉刷新 */
    override fun onRefresh() {
        DebugLog.i("chllll xxx下拉刷新调用了onRefresh()")
        // Copied before the request so the callback can compare the queue list from before the
        // refresh with the one it reads afterwards.
        val oldList = ArrayList<QueueDetailInfo>(QueueState.details.size)
        oldList.addAll(QueueState.details)
        ApiService.queueDetail(
            {
                // Skips all view work once the fragment is no longer active, because requireView
                // would throw without a view.
                if (isActive) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    showToastRes(R.string.refresh_success)
                    // If the set of queues is unchanged, this page rebuilds its list and posts a
                    // RefreshEvent of type 58. Otherwise the activity updates its content
                    // visibility instead.
                    if (isSameQueueList(oldList, QueueState.details)) {
                        refreshList()
                        val refreshEvent = RefreshEvent()
                        refreshEvent.setType(58)
                        BusProvider.getInstance().post(refreshEvent)
                    } else {
                        (activity as FoodMainActivity).updateContentVisibility()
                    }
                }
            },
            { emsg ->
                if (isActive) {
                    // The spinner is stopped in every branch, so a failed refresh does not leave
                    // it spinning.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    showToastText(emsg)
                }
            },
            { error ->
                if (isActive) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    handleVolleyError(error)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        DebugLog.i("chllll 【$pageIndex 】xxx调用了onResume()")
        // Rebuilds from QueueState each time the page returns to the foreground. The tab filter is
        // kept because statusFilter is a field.
        refreshList()
        // Posted to the view's queue so that the width reads in refreshEmptyTables happen after
        // layout, not against zero sizes.
        rootView?.post { refreshEmptyTables() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is not set here. refreshList assigns a new one each time.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).run {
            itemAnimator = RemoveItemAnimator()
            layoutManager = LinearLayoutManager(this@QueueMemberContentFragment.context)
            addItemDecoration(ContentItemDecoration(1, 0, 0))
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {
            setOnRefreshListener(this@QueueMemberContentFragment)
            setColorSchemeResources(R.color.main_color)
        }

        requireView().findViewById<View>(R.id.queuing_v).setOnClickListener(this)
        requireView().findViewById<View>(R.id.number_passed_v).setOnClickListener(this)
        requireView().findViewById<View>(R.id.already_eaten_v).setOnClickListener(this)
        // Syncs the tab highlight with statusFilter, which keeps its value if the view is
        // recreated.
        updateTabState()
    }

    /** 刷新空桌区域 */
    fun refreshEmptyTables() {
        // The queue name is bound through selection arguments rather than written into the query
        // text.
        emptyTables = QueueEmptyTable.instance.queryTables("queueName=?", arrayOf(queueName))

        // A null result and an empty result both hide the whole bar.
        if (emptyTables.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.empty_table_ll).visibility = View.GONE
            return
        }

        requireView().findViewById<ConstraintLayout>(R.id.empty_table_ll).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.empty_table_cnt_tv).text =
            getString(R.string.current_empty_table_info, emptyTables!!.size)

        requireView().findViewById<LinearLayout>(R.id.table_ll).removeAllViews()
        // Measuring with 0, 0 (an unspecified size) gives the text's natural width, which the
        // width calculation below needs.
        requireView().findViewById<AppCompatTextView>(R.id.empty_table_cnt_tv).measure(0, 0)

        val paddingAll = (requireView().findViewById<ConstraintLayout>(R.id.empty_table_ll).paddingStart
                + requireView().findViewById<ConstraintLayout>(R.id.empty_table_ll).paddingEnd)
        val containerW = requireView().findViewById<ConstraintLayout>(R.id.empty_table_ll).width
        val spaceW = requireView().findViewById<AppCompatTextView>(R.id.dot_tv).width +
                requireView().findViewById<AppCompatTextView>(R.id.empty_table_expand_tv).width
        // The width left for table chips. For example, a container of 1000 with padding of 40,
        // count text of 200 and dot plus expand of 120 leaves 640. With chips 150 wide, four fit
        // and leave 40, so the fifth chip sets hasExtra.
        var remaining = containerW - paddingAll -
                requireView().findViewById<AppCompatTextView>(R.id.empty_table_cnt_tv).measuredWidth - spaceW

        // 依次放入桌位，放不下时改为显示展开按钮
        var hasExtra = false
        for (t in emptyTables!!) {
            val row = layoutInflater.inflate(R.layout.adapter_pop_empty_table,
                requireView().findViewById<LinearLayout>(R.id.table_ll), false)
            row.findViewById<TextView>(R.id.empty_table_tv).text = t.getTableName()
            row.measure(0, 0)
            // Stops at the first chip that does not fit. Later, shorter names are not tried, so
            // the chips keep the query order.
            if (remaining < row.measuredWidth) { hasExtra = true; break }
            requireView().findViewById<LinearLayout>(R.id.table_ll).addView(row)
            remaining -= row.measuredWidth
        }

        if (hasExtra) {
            requireView().findViewById<AppCompatTextView>(R.id.dot_tv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.empty_table_expand_tv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.empty_table_expand_tv).setOnClickListener {
                // The popup gets the full cached list, including the chips that did not fit in the
                // bar.
                EmptyTablePopup(requireActivity()).show(requireView().findViewById<ConstraintLayout>(R.id.empty_table_ll), emptyTables!!)
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.dot_tv).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.empty_table_expand_tv).visibility = View.GONE
        }
    }

    private fun refreshList(refresh: Boolean = true) {
        if (refresh) {
            // Uses the first detail whose name matches. If none matches, members and
            // filteredMembers keep their previous values and the old list is shown again.
            val matched = QueueState.details.filter { it.queueName == queueName }.toMutableList()
            if (matched.isNotEmpty()) {
                members = matched[0].members as MutableList<QueueMember>?
                filteredMembers = members?.filter { matchesFilter(it) }?.toMutableList()
            }
        } else {
            // Used by tab clicks. It refilters the cached members without reading QueueState
            // again.
            filteredMembers = members?.filter { matchesFilter(it) }?.toMutableList()
        }

        // Passes filteredMembers as is, which can still be null if no matching queue has been seen
        // yet.
        queueMemberContentAdapter = QueueMemberContentAdapter(
            requireActivity(),
            filteredMembers,
            ::onItemChildClickListener
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = queueMemberContentAdapter
    }

    /**
     * Shows a loading dialog and requests queue details. On success it rebuilds the list, but only
     * while the fragment is active.
     */
    fun loadQueueData() {
        showDefaultLoading()
        ApiService.queueDetail(
            {
                dismissLoading()
                if (isActive) refreshList()
            },
            { emsg ->
                dismissLoading()
                showToastText(emsg)
            },
            { error ->
                dismissLoading()
                handleVolleyError(error)
            })
    }

    override fun onClick(v: View?) {
        // Ignores rapid repeat taps. Without this, a double tap would rebuild the list twice.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.queuing_v -> {
                statusFilter = 10
                updateTabState()
                refreshList(false)
            }
            R.id.number_passed_v -> {
                statusFilter = 20
                updateTabState()
                refreshList(false)
            }
            R.id.already_eaten_v -> {
                statusFilter = 30
                updateTabState()
                refreshList(false)
            }
        }
    }

    /**
     * Handles the action buttons inside list rows, choosing the action by the clicked view's id.
     */
    private fun onItemChildClickListener(v: View, position: Int, queueMember: QueueMember) {
        if (ClickGuard.isFastClick()) return
        DebugLog.i("chllll pos==$position")
        DebugLog.i("chllll v==" + v.id)
        when (v.id) {
            R.id.iv_call_number -> {
                showLoadingRes(R.string.call_number_ing)
                ApiService.callNumber(queueMember.memberUid)
                    .onSuccess { data ->
                        dismissLoading()
                        if (data.isSuccess()) {
                            // On success the list is reloaded from the server before the member's
                            // number is announced.
                            loadQueueData()
                            showToastRes(R.string.call_number_success)
                            announceQueueNumber(queueMember.number)
                        } else showToastText(data.getAllErrorMessage())
                    }
                    .onError { e -> dismissLoading(); handleVolleyError(e) }
            }
            R.id.iv_eating -> {
                showLoadingRes(R.string.dine_number_ing)
                ApiService.dine(queueMember.memberUid)
                    .onSuccess { data ->
                        dismissLoading()
                        if (data.isSuccess()) {
                            showToastRes(R.string.dine_number_success)
                            // After a successful dine, the list is not reloaded. Only the local
                            // empty-table store and the bar are updated.
                            updateQueueMember(queueName, queueMember.memberUid)
                        } else showToastText(data.getAllErrorMessage())
                    }
                    .onError { e -> dismissLoading(); handleVolleyError(e) }
            }
            R.id.iv_pass_number -> {
                // Both this button and number_passed_opera_tv lead to the same pass request.
                passNumber(queueMember)
            }
            R.id.number_passed_opera_tv -> {
                DebugLog.i("chllll 过号")
                passNumber(queueMember)
            }
            R.id.sync_kitchen_print_opera_tv -> {
                DebugLog.i("chllll 通知厨打")
                showLoadingRes(R.string.sync_kitchen_print)
                ApiService.notifyKitchen(queueMember.memberUid)
                    .onSuccess { data ->
                        dismissLoading()
                        if (data.isSuccess()) {
                            loadQueueData()
                            showToastRes(R.string.sync_kitchen_print_success)
                        } else showToastText(data.getAllErrorMessage())
                    }
                    .onError { e -> dismissLoading(); handleVolleyError(e) }
            }
            R.id.iv_put_off_number -> {
                // The put-off flow is handed to startPopFoodPutOffNumber, with this fragment
                // passed as its host.
                startPopFoodPutOffNumber(this, requireContext(), queueMember)
            }
        }
    }

    /**
     * Sends the pass (expire) request. On success it clears the member's uid from the local
     * empty-table store; on failure it shows the server's error text.
     */
    private fun passNumber(queueMember: QueueMember) {
        showLoadingRes(R.string.expire_number_ing)
        ApiService.expired(queueMember.memberUid)
            .onSuccess { data ->
                dismissLoading()
                if (data.isSuccess()) {
                    showToastRes(R.string.expire_number_success)
                    QueueEmptyTable.instance.resetMemberUid(queueMember.memberUid)
                } else showToastText(data.getAllErrorMessage())
            }
            .onError { e -> dismissLoading(); handleVolleyError(e) }
    }

    /**
     * Removes this member's entry for the named queue from the local store, then redraws the bar
     * from the store.
     */
    private fun updateQueueMember(queueName: String, memberUid: Long) {
        QueueEmptyTable.instance.removeQueue(queueName, memberUid)
        refreshEmptyTables()
    }

    /**
     * Exactly one tab is activated when statusFilter is 10, 20 or 30.
     */
    private fun updateTabState() {
        requireView().findViewById<AppCompatTextView>(R.id.queuing_tv).isActivated = statusFilter == 10
        requireView().findViewById<AppCompatTextView>(R.id.number_passed_tv).isActivated = statusFilter == 20
        requireView().findViewById<AppCompatTextView>(R.id.already_eaten_tv).isActivated = statusFilter == 30
    }

    fun refreshDataForMain() {
        // Called from outside the fragment. It returns early if onCreateView has not yet set the
        // name, and only rebuilds while attached and active.
        if (!::queueName.isInitialized) return
        if ((activity != null) && isActive) {
            DebugLog.i("chllll 【" + pageIndex + " 】xxx调用了refreshDataForMain()")
            refreshList()
        }
    }

    companion object Factory {
        /**
         * The argument keys written here must match the ones onCreateView reads, or onCreateView
         * fails.
         */
        fun create(index: Int, queueName: String): QueueMemberContentFragment {
            val fragment = QueueMemberContentFragment()
            val args = Bundle()
            args.putInt("curPage", index)
            args.putString("queueName", queueName)
            fragment.arguments = args
            return fragment
        }
    }
}
