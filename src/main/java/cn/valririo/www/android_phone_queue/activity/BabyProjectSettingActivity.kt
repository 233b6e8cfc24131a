/*
 * Lets the user edit the list of queue-number projects for the current business type, where each
 * project gets the next letter prefix in order, and sends either the whole list or a single
 * deletion to the server. onCreate loads the stored settings into dataList. The inner adapter
 * shows that list and writes typed names back into it through the ItemClickCallback. The save and
 * delete actions queue tagged HTTP requests, and the replies come back on the Otto bus to
 * onHttpResponse. That method matches each reply by tag, updates the local DAO tables only on
 * success and posts a refresh event.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigLoader
import app.config.RamStatic
import app.db.tables.QueueDatabase
import app.db.tables.QueueTypeDao
import app.nav.ActivityLauncher
import app.nav.ViewUtils
import app.queue.state.NoticeStore
import api.ApiConfig
import api.ApiRequest
import app.logging.DebugLog
import com.squareup.otto.Subscribe
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.we.swipe.helper.SwipeHelperBuilder
import cn.we.swipe.helper.WeSwipeHelper
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class BabyProjectSettingActivity : BaseActivity(), ItemClickCallback {
    /**
     * Working list shown by the adapter; new rows are appended here in memory and only written to
     * QueueTypeDao after a successful save reply.
     */
    lateinit var dataList: ArrayList<SyncQueueNumberTypeSetting>
    lateinit var adapter: ProjectSettingAdapter

    /**
     * Setting most recently sent for deletion; onHttpResponse removes it from both local tables
     * when the delete reply succeeds.
     */
    private var pendingSetting: SyncQueueNumberTypeSetting? = null
    /**
     * Letters from R.array.letter_array; their count caps the number of projects, and a new row at
     * index n takes element n.
     */
    lateinit var queueNumberPrefix: Array<String>
    /**
     * Appended to logTag to form the request tag; onHttpResponse routes a reply by checking
     * whether its tag contains this text, and likewise for deleteTag.
     */
    private val saveTag = "prepareSave-queue-number-setting"
    private val deleteTag = "delete-queue-number-setting"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When restored is set, all setup is skipped, including bus registration; onDestroy checks
        // the same flag so unregister is only called when register was.
        if (restored) {
            return
        }
        setContentView(R.layout.activity_project_setting)
        BusProvider.getInstance().register(this)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_project_setting)
        queueNumberPrefix = this.resources.getStringArray(R.array.letter_array)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // Only settings whose type column equals the current business type, compared as a string,
        // are loaded.
        dataList = QueueTypeDao.getInstance().searchData("type=?", arrayOf(ConfigLoader.businessType.toString())) //获取当前所有项目
        adapter = ProjectSettingAdapter()
        adapter.listener = this
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // attach swipe handling to the list
        SwipeHelperBuilder.create(findViewById<RecyclerView>(R.id.recyclerview))
        // Spacing decoration whose two offsets are both 20 density-independent units converted to
        // pixels.
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(ContentItemDecoration(1, ViewUtils.scaleByDensity(20f).toInt(), ViewUtils.scaleByDensity(20f).toInt()));
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            // When the list already holds as many rows as there are prefix letters, no letter is
            // left for a new row, so adding is refused.
            if (dataList.size >= queueNumberPrefix.size) {
                ManagerApp.getInstance().showToast(getString(R.string.project_length_max))
                return@setOnClickListener
            }
            val userId = RamStatic.valririoAccount.getUserId() //获取最新的用户ID
            val data = SyncQueueNumberTypeSetting()
            data.userId = userId
            data.uid = DecimalUtil.generateUid()
            // The prefix is chosen by the current size: with three rows, the new row takes the
            // letter at index 3. Because only the last row can be deleted, the letters stay
            // contiguous.
            data.tablePrefix = queueNumberPrefix[dataList.size]
            data.type = ConfigLoader.businessType
            // Marks a row the server does not know yet; the adapter lets such rows be renamed
            // freely and removes them without a request.
            data.isLocal = true
            dataList.add(data)
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // A single blank name aborts the whole save, before the duplicate check runs.
            dataList.forEach {
                if (TextUtils.isEmpty(it.projectName)) {
                    showToastRes(R.string.project_name_input_error)
                    return@setOnClickListener
                }
            }
            // The set shrinks only if two entries compare equal under SyncQueueNumberTypeSetting's
            // own equals and hashCode, so the meaning of a repeat is defined by that class.
            if (HashSet<SyncQueueNumberTypeSetting>(dataList).size < dataList.size) {
                showToastRes(R.string.project_name_input_repeat)
                return@setOnClickListener
            }
            saveSettings()
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (!restored) {
            BusProvider.getInstance().unregister(this)
        }
    }

    @Subscribe
    fun onHttpResponse(httpRespondData: ApiRespondData<Any>) {
        val tag = httpRespondData.tag
        // The bus delivers every HTTP reply, so replies whose tag was not registered through
        // addRequestTag by this screen are ignored.
        if (!requestTags.contains(tag)) {
            return
        }
        if (tag.contains(deleteTag)) {
            dismissLoading()
            if (httpRespondData.isSuccess) {
                // On success the setting is removed from the type table and from the queue
                // database rows tied to it. The list is then reloaded from the DAO, which drops
                // any unsaved local rows, and a new adapter is attached to redraw it.
                QueueTypeDao.getInstance().deleteData(pendingSetting)
                QueueDatabase.getInstance().deleteBySetting(pendingSetting)
                dataList =
                    QueueTypeDao.getInstance().searchData("type=?", arrayOf(ConfigLoader.businessType.toString()))
                adapter = ProjectSettingAdapter()
                adapter.listener = this
                findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
                val refreshEvent = RefreshEvent()
                // Subscribers elsewhere receive a refresh event with type 31 after either a delete
                // or a save succeeds.
                refreshEvent.type = 31
                BusProvider.getInstance().post(refreshEvent)
            }else {
                handleResponse(httpRespondData)
            }
        }
        else if (tag.contains(saveTag)) {
            if (httpRespondData.isSuccess) {
                // Every row is persisted, including new local ones. The loading indicator is not
                // dismissed on this path because the screen finishes right after.
                dataList.forEach { QueueTypeDao.getInstance().saveData(it) }
                val refreshEvent = RefreshEvent()
                refreshEvent.type = 31
                BusProvider.getInstance().post(refreshEvent)
                finish()
            }else {
                dismissLoading()
                handleResponse(httpRespondData)
            }
        }
    }


    private fun saveSettings() {
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "pos/v1/queueNumber/saveQueueNumberTypeSetting"
        )
        // The base params are copied into a new map, so adding keys here leaves
        // ApiConfig.baseParams unchanged.
        val map = HashMap<String, Any>(ApiConfig.baseParams)
        // The full list is sent, unchanged rows included, and is also logged as JSON in chunks.
        map["settings"] = dataList
        DebugLog.printChunked("setting--->${GsonUtil.getGson().toJson(dataList)}")
        val finalTag = logTag + saveTag
        val request = ApiRequest<Any>(url, map, null, finalTag)
        ManagerApp.getRequestQueue().add(request)
        // Registering the tag is what lets onHttpResponse accept the matching reply.
        addRequestTag(finalTag)
        showLoading()
    }

    fun deleteSetting(pendingDelete: SyncQueueNumberTypeSetting) {
        pendingSetting = pendingDelete
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "pos/v1/queueNumber/delQueueNumberTypeSetting"
        )
        val map = HashMap<String, Any>(ApiConfig.baseParams)
        // The field takes a list of uids; this call always sends exactly one.
        map["queueNumberTypeSettingUids"] = arrayListOf(pendingDelete.uid)
        val finalTag = logTag + deleteTag
        val request = ApiRequest<Any>(url, map, null, finalTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(finalTag)
        showLoading()
    }

    /**
     * Called by the adapter's text watcher on each edit; this is how typed names reach dataList
     * before a save.
     */
    override fun onItemClick(text: String, position: Int) {
        dataList[position].projectName = text
    }

    inner class ProjectSettingAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<ProjectHolder>() {

        var listener: ItemClickCallback? = null
        override fun onBindViewHolder(holder: ProjectHolder, position: Int) {
            holder.itemView.tag = holder.adapterPosition
            holder.prefixView.text = dataList[holder.adapterPosition].tablePrefix
            holder.projectNameView.text = dataList[holder.adapterPosition].projectName
            // Forwards the full text after every change in the name field to the listener, along
            // with the holder's current position.
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    listener?.onItemClick(s.toString(), holder.adapterPosition)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            }
            holder.projectNameView.addTextChangedListener(watcher)
            // While the name field has focus, the setting link is disabled and greyed out; it is
            // re-enabled with the delete color when focus leaves.
            holder.projectNameView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    holder.settingView.isEnabled = false
                    holder.settingView.setTextColor(ViewUtils.getColor(R.color.graycc))
                } else {
                    holder.settingView.isEnabled = true
                    holder.settingView.setTextColor(ViewUtils.getColor(R.color.color_delete))
                }
            }
            // Local rows are always editable. For saved rows, if the queue database holds entries
            // under the project's name, the touch is consumed so the field cannot be edited, and a
            // warning is shown.
            holder.projectNameView.setOnTouchListener { v, event ->
                if (dataList[holder.adapterPosition].isLocal) {
                    return@setOnTouchListener false
                }
                // 获取当前项目下关联的排号桌位
                val project = NoticeStore.typeSettings[holder.adapterPosition]
                if (QueueDatabase.getInstance().searchByProjectName(project.projectName).size > 0) {
                    ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.edit_table_setting_warning))
                    return@setOnTouchListener true // 拦截触摸事件
                }
                return@setOnTouchListener false
            }
            // Opens RelateProductActivity with this row's setting passed as the "ENTITY" extra.
            holder.settingView.setOnClickListener {
                val intent = Intent(currentActivity, RelateProductActivity::class.java)
                intent.putExtra("ENTITY", dataList[position])
                ActivityLauncher.startIntent(currentActivity, intent)
            }
            holder.deleteView.setOnClickListener {
                // Only the last row may be deleted, which keeps the prefixes in step with
                // positions.
                if (holder.adapterPosition != dataList.size -1) {
                    ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.picknumber_delete_hint))
                    return@setOnClickListener
                }
                // Unsaved rows are removed in memory only, with no server call.
                if (dataList[holder.adapterPosition].isLocal) {
                    dataList.removeAt(holder.adapterPosition)
                    notifyItemRemoved(holder.adapterPosition)
                    return@setOnClickListener
                }
                // 获取当前项目下关联的排号桌位
                val project = NoticeStore.typeSettings[holder.adapterPosition]
                if (QueueDatabase.getInstance().searchByProjectName(project.projectName).size > 0) {
                    ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.edit_table_setting_warning))
                    return@setOnClickListener
                }
                // Saved rows go through a server delete request; the row stays visible until
                // onHttpResponse handles a successful reply.
                deleteSetting(dataList[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHolder {
            return ProjectHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_project_setting, parent, false))
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }

    /**
     * Gives the swipe helper its two layers: the normal content layout and the slide layout behind
     * it.
     */
    class ProjectHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), WeSwipeHelper.SwipeLayoutTypeCallBack {

        val prefixView: TextView = itemView.findViewById(R.id.tv_prefix)
        val projectNameView: TextView = itemView.findViewById(R.id.et_project_name)
        val settingView: TextView = itemView.findViewById(R.id.tv_setting)
        val deleteView: ImageView = itemView.findViewById(R.id.iv_delete)
        private val editView: ImageView = itemView.findViewById(R.id.iv_edit)
        private val normalLayout: LinearLayout = itemView.findViewById(R.id.normal_ll)
        private val slideLayout: RelativeLayout = itemView.findViewById(R.id.slide_rl)

        override fun slideView(): View {
            return slideLayout
        }

        override fun contentView(): View {
            return normalLayout
        }

        /**
         * The swipe distance is the delete icon's width plus 20 dp converted to pixels; for
         * example, a 48 px icon at density 2 gives 48 + 40 = 88 px.
         */
        override fun swipeWidth(): Float {
            return deleteView.width + ViewUtils.scaleByDensity(20f)
        }
    }
}
