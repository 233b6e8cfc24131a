/*
 * Edits the list of products linked to one queue type setting and saves it to the server. onCreate
 * loads the saved links into NoticeStore and copies the saved maps into working maps.
 * relateProducts then mirrors the working map's values, and the adapter shows that list with
 * swipe-to-delete and an editable project time per row. ProductSelectorActivity is opened to add
 * products, and on its result the list is rebuilt from NoticeStore.relateProductMap. Saving posts
 * the list with a tagged request, and the reply arrives on the Otto bus in onHttpResponse. On
 * success, onHttpResponse rewrites the local rows for the setting and closes the screen.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import api.ApiRequest
import com.squareup.otto.Subscribe
import app.config.CurrencyConfig
import db.RelateProductDao
import app.logging.DebugLog
import app.nav.ActivityLauncher
import app.nav.ViewUtils
import app.queue.state.NoticeStore
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.we.swipe.helper.WeSwipeHelper
import cn.we.swipe.helper.SwipeHelperBuilder
import java.util.TreeSet

/**
 * 菜品排队项目
 */
class RelateProductActivity : BaseActivity(), ItemClickCallback {

    /**
     * 业务网络请求标签
     */
    private val requestTag = "relate-product"

    private lateinit var queueSetting: SyncQueueNumberTypeSetting

    /**
     * Backing list for the adapter and the payload that is saved; it holds the same objects as
     * NoticeStore.relateProductMap values, so time edits made here also change those working
     * entries.
     */
    private val relateProducts: ArrayList<SyncQueueNumberTypeSettingRelateProduct> = ArrayList()

    private lateinit var adapter: RelateProductAdapter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode 6 with RESULT_OK is handled; the list is rebuilt from the working map
        // in that map's iteration order, then the empty view and list visibility are swapped to
        // match.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            relateProducts.clear()
            relateProducts.addAll(NoticeStore.relateProductMap.values)
            adapter.notifyDataSetChanged()
            if (relateProducts.size == 0) {
                findViewById<LinearLayout>(R.id.emptyLl).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.emptyLl).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relate_project)
        // Registered before any request is sent so onHttpResponse can receive the save response;
        // onDestroy undoes it.
        registerBus()

        // The cast throws unless a SyncQueueNumberTypeSetting was put under "ENTITY".
        queueSetting = intent.getSerializableExtra("ENTITY") as SyncQueueNumberTypeSetting
        findViewById<TextView>(R.id.tv_title).setText(getString(R.string.product_setting))
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            saveRelateProducts()
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.relateProductBtn).setOnClickListener {
            val intent = Intent(currentActivity, ProductSelectorActivity::class.java)
            intent.putExtra("Key_setting_uid", queueSetting.uid)
            ActivityLauncher.startIntentForResult(currentActivity, intent)
        }
        // Loading runs before the copy steps below read savedCategoryCountMap and
        // savedRelateProductMap.
        NoticeStore.loadRelateProducts(queueSetting.uid)
        NoticeStore.categoryCountMap.clear()
        NoticeStore.relateProductMap.clear()
        // putAll first shares the saved TreeSets; the loop then replaces each with a fresh TreeSet
        // so changes to working counts leave the saved sets unchanged.
        NoticeStore.categoryCountMap.putAll(NoticeStore.savedCategoryCountMap)
        for (entry in NoticeStore.savedCategoryCountMap.keys) {
            NoticeStore.categoryCountMap[entry] = TreeSet(NoticeStore.savedCategoryCountMap[entry])
        }
        for (key in NoticeStore.savedRelateProductMap.keys) {
            // Deep copies keep edits and removals on the working entries from reaching the saved
            // map; a null saved value stays null.
            NoticeStore.relateProductMap[key] = NoticeStore.savedRelateProductMap[key]?.deepCopy()
        }

        relateProducts.addAll(NoticeStore.relateProductMap.values)

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        adapter = RelateProductAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.listener = this
        // 为列表挂上侧滑删除
        SwipeHelperBuilder.create(findViewById<RecyclerView>(R.id.recyclerview))
        // Both spacing values are the scaled 20f converted with toInt, which drops any fraction.
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(ContentItemDecoration(DividerItemDecoration.VERTICAL,
                ViewUtils.scaleByDensity(20f).toInt(),
                ViewUtils.scaleByDensity(20f).toInt()))

        if (relateProducts.size == 0) {
            findViewById<LinearLayout>(R.id.emptyLl).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.emptyLl).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBus()
    }

    @Subscribe
    fun onHttpResponse(respondData: ApiRespondData<Any>) {
        val tag = respondData.getTag()
        // Only responses whose tag this activity added through addRequestTag are handled; the save
        // tag is logTag plus requestTag, hence the contains check.
        if (!requestTags.contains(tag)) {
            return
        }
        if (tag.contains(requestTag)) {
            dismissLoading()
            if (respondData.isSuccess) {
                // Local rows for the setting are deleted and then each listed item inserted, so
                // the table holds exactly what was sent.
                RelateProductDao.getInstance().deleteBySettingUid(queueSetting.uid)
                for (relateProduct in relateProducts) {
                    RelateProductDao.getInstance().insert(relateProduct)
                }

                finish()
                showToastRes(R.string.save_success)
            } else {
                // On failure the loading view is already dismissed and the screen stays open for
                // another try.
                handleResponse(respondData)
            }
        }

    }

    /**
     *  视图操作事件
     */
    override fun onItemClick(text: String, position: Int) {
        // Empty or non-numeric text is ignored and the previous projectTime kept; e.g. "15" sets
        // 15, while "1a" or clearing the field changes nothing.
        if (!TextUtils.isEmpty(text)) {
            text.toIntOrNull()?.let { relateProducts[position].projectTime = it }
        }
    }

    /**
     * 保存关联菜品
     */
    private fun saveRelateProducts() {
        val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/queueNumber/coverSaveQueueNumberTypeSettingRelateProducts")
        // The common params are copied into a new map, so adding keys here leaves
        // ApiConfig.commonParams unchanged.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        // The list is sent as it stands, including projectTime values set through onItemClick.
        params["relateProducts"] = relateProducts
        params["queueNumberTypeSettingUid"] = queueSetting.uid
        DebugLog.printChunked("map======" + GsonUtil.getGson().toJson(params))
        val tag = logTag + requestTag
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(url, params, null,
                tag))
        addRequestTag(tag)
        showLoading()
    }

    internal inner class RelateProductAdapter : RecyclerView.Adapter<ProductHolder>() {

        var listener: ItemClickCallback? = null

        override fun onBindViewHolder(holder: ProductHolder, position: Int) {
            // The row's position is kept as the item view's tag.
            holder.itemView.tag = holder.adapterPosition
            val relateProduct = relateProducts[holder.adapterPosition]
            holder.getProductNameView().text = relateProduct.productName
            holder.getSellPriceView().text = CurrencyConfig.symbol + DecimalUtil.formatAmount(relateProduct.sellPrice)
            // The watcher is attached only while the field has focus, so this programmatic setText
            // during binding does not trigger onItemClick.
            holder.getTimeEdit().setText(relateProduct.projectTime.toString())

            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    // The position is read when the text changes, not when the row was bound, so
                    // an edit goes to the row's current index.
                    listener?.onItemClick(s.toString(), holder.adapterPosition)
                }
            }
            holder.getTimeEdit().onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    holder.getTimeEdit().addTextChangedListener(watcher)
                } else {
                    holder.getTimeEdit().removeTextChangedListener(watcher)
                }
            }
            holder.getDeleteIcon().setOnClickListener {
                // The item is removed from NoticeStore's working maps as well as from the list, so
                // both stay in step; the captured object, not the position, picks what to remove.
                NoticeStore.removeRelateProduct(relateProduct.productUid, relateProduct.categoryUid)
                relateProducts.remove(relateProduct)
                notifyItemRemoved(holder.adapterPosition)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
            return ProductHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_relate_product, parent, false))
        }

        override fun getItemCount(): Int {
            return relateProducts.size
        }

    }

    internal class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView), WeSwipeHelper.SwipeLayoutTypeCallBack {
        private val productNameView: TextView = itemView.findViewById(R.id.relateProductTv)
        private val sellPriceView: TextView = itemView.findViewById(R.id.sellPriceTv)
        private val timeEdit: EditText = itemView.findViewById(R.id.timeEt)
        private val slideLayout: RelativeLayout = itemView.findViewById(R.id.slideRl)
        private val normalLayout: LinearLayout = itemView.findViewById(R.id.normalLl)
        private val deleteIcon: ImageView = itemView.findViewById(R.id.ivDelete)

        // 侧滑层
        override fun slideView(): View {
            return slideLayout
        }

        // 内容层
        override fun contentView(): View {
            return normalLayout
        }

        // 侧滑宽度
        override fun swipeWidth(): Float {
            // The row slides open by the delete icon's width plus scaleByDensity(20f).
            return deleteIcon.width + ViewUtils.scaleByDensity(20f)
        }

        fun getDeleteIcon(): ImageView {
            return deleteIcon
        }

        fun getProductNameView(): TextView {
            return productNameView
        }

        fun getSellPriceView(): TextView {
            return sellPriceView
        }

        fun getTimeEdit(): EditText {
            return timeEdit
        }

    }
}
