/*
 * Screen for choosing which products relate to the queue number type setting whose uid comes from
 * the launching intent. The left list shows RamStatic.categoryOptions; tapping a category, or a
 * subcategory from the popup, closes the old product cursor, queries the products of that category
 * and binds a new ProductCursorAdapter to the right list. Product taps and the adapter's delete
 * callback update selection state through NoticeStore and refresh both adapters. Back rebuilds
 * NoticeStore's temporary maps from the saved ones, confirm copies the temporary maps over the
 * saved ones, and each then finishes with a result code. Bus refresh events of listed types reload
 * the categories at once when active, or on the next resume.
 */
package cn.valririo.www.android_phone_queue.activity

import ui.adapter.OnProductDeleteListener
import ui.adapter.ProductCursorAdapter
import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.squareup.otto.Subscribe
import cn.valririo.www.android_phone_queue.adapter.CategoryAdapter
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.fragment.WarningDialogFragment
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.config.RamStatic
import app.db.tables.CaseProductService
import app.logging.DebugLog
import popup.SubcategoryPopup
import app.queue.state.NoticeStore
import app.nav.ViewUtils
import java.util.TreeSet

class ProductSelectorActivity : BaseActivity() {

    companion object

    // region Lateinit Properties
    private lateinit var footerView: View
    /**
     * Text view inside the single footer, switched between the no-product message and the list-end
     * message whenever the product list is rebuilt.
     */
    private lateinit var footViewTv: TextView
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var productCursorAdapterListener: OnProductDeleteListener
    /**
     * Category whose products queryProductCursor reads; it is set by showCategoryProducts or
     * selectCategoryOption, so the query must not run before one of them.
     */
    private lateinit var categoryOption: SdkCategoryOption
    /**
     * Replaced on every category change; the click and delete handlers notify whichever adapter is
     * current, so they rely on a category having been shown first.
     */
    private lateinit var mainProductCursorAdapter: ProductCursorAdapter
    // endregion

    // region Properties
    private var settingUid: Long = 0
    /**
     * Time in milliseconds of the last product click that was accepted.
     */
    private var lastClickTime: Long = 0
    /**
     * Owned by this activity: clearProductCursor closes it before each new query and again in
     * onDestroy.
     */
    private var productCursor: Cursor? = null
    /**
     * Set when a refresh event arrives while the screen is inactive; onResume consumes it and runs
     * the reload then.
     */
    private var pendingRefresh = false
    private val sdkProductManager = CaseProductService.getInstance()
    private var selectedCategory: SdkCategoryOption? = null
    private val relatedProducts = ArrayList<SyncQueueNumberTypeSettingRelateProduct>()
    // endregion

    // region Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.product_selector)

        registerBus()

        // Defaults to 0 when the extra is absent; every relate product built below is stamped with
        // this value.
        settingUid = intent.getLongExtra("Key_setting_uid", 0)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.related_goods)
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.confirm)

        // Back: discard edits by restoring the temporary maps from the saved ones
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            // Clearing first drops keys that exist only in the temporary maps; new TreeSet
            // instances keep later edits to the temporary sets from reaching the saved ones.
            NoticeStore.tempCategoryCountMap.clear()
            NoticeStore.tempRelateProductMap.clear()
            for (key in NoticeStore.categoryCountMap.keys) {
                NoticeStore.tempCategoryCountMap[key] = TreeSet(NoticeStore.categoryCountMap[key])
            }
            for (key in NoticeStore.relateProductMap.keys) {
                NoticeStore.tempRelateProductMap[key] = NoticeStore.relateProductMap[key]?.deepCopy()
            }
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Confirm: save the temporary maps as the current selection
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Mirror of the back handler: clearing first removes categories and products that were
            // dropped while editing.
            NoticeStore.categoryCountMap.clear()
            NoticeStore.relateProductMap.clear()
            for (key in NoticeStore.tempCategoryCountMap.keys) {
                NoticeStore.categoryCountMap[key] = TreeSet(NoticeStore.tempCategoryCountMap[key])
            }
            for (key in NoticeStore.tempRelateProductMap.keys) {
                NoticeStore.relateProductMap[key] = NoticeStore.tempRelateProductMap[key]?.deepCopy()
            }
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Inflated against the product list for its layout params without being attached; the same
        // view is removed and re-added as the footer on every rebuild.
        footerView = layoutInflater.inflate(R.layout.list_footer, findViewById(R.id.product_ls), false)
        footViewTv = footerView.findViewById<View>(R.id.tv) as TextView

        categoryAdapter = CategoryAdapter(this, RamStatic.categoryOptions)
        findViewById<ListView>(R.id.ctg_ls).adapter = categoryAdapter

        // Also fired from code through performItemClick(null, 0, 0) on first focus, after a reload
        // and from selectCategoryOption, so view can be null here.
        findViewById<ListView>(R.id.ctg_ls).setOnItemClickListener { _, view, position, _ ->
            DebugLog.printChunked("ctgLs position = $position")
            // The position indexes RamStatic.categoryOptions directly, so the adapter must be
            // built from that same list; categoryOptionMap maps a parent uid to its children.
            val ctgOption = RamStatic.categoryOptions[position]
            val ctgUid = ctgOption.sdkCategory.uid
            val childList = RamStatic.categoryOptionMap[ctgUid]

            if (CollectionUtil.isNotEmpty(childList)) {
                DebugLog.printChunked("showSubcategoryPop")
                // The clicks made on first focus and after a reload pass no row view to anchor the
                // list to; the subcategories then open on the next tap of the row.
                if (view != null) {
                    subcategoryPopup.show(this@ProductSelectorActivity, view, ctgOption, childList)
                }
            } else {
                // A category without children hides the "parent > child" header left over from an
                // earlier subcategory choice.
                findViewById<TextView>(R.id.product_ls_header_tv).visibility = View.GONE
            }

            // showCategoryProducts swaps in the new adapter before the footer code below reads its
            // count.
            categoryAdapter.setSelectedPosition(position)
            showCategoryProducts(position)

            val productLs = findViewById<ListView>(R.id.product_ls)
            if (productLs.visibility == View.VISIBLE) {
                // Removed first so the footer is never added twice; an empty category gets the
                // no-product text, otherwise the list-end text.
                productLs.removeFooterView(footerView)
                if (productLs.adapter.count == 0) {
                    footViewTv.setText(R.string.category_no_product)
                    ViewUtils.addListFooter(productLs, 60, footerView, false)
                } else {
                    footViewTv.setText(R.string.list_end)
                    ViewUtils.addListFooter(productLs, 60, footerView, true)
                }
            }
        }

        findViewById<ListView>(R.id.product_ls).setOnItemClickListener { _, _, position, id ->
            // Ignore repeated clicks within 30 ms
            if (System.currentTimeMillis() - lastClickTime < 30) {
                return@setOnItemClickListener
            }
            lastClickTime = System.currentTimeMillis()

            DebugLog.printChunked("productLs onItemClick = $position")

            // The row id handed over by the list is looked up as a product uid; a product removed
            // since the cursor was opened yields null.
            val product = sdkProductManager.queryProductByUid(id)
            if (product == null) {
                println("clickAddProduct product not found: $id")
                showToastRes(R.string.product_not_found)
                return@setOnItemClickListener
            }

            // Built from the freshly queried product, so name and price are the current database
            // values.
            val relateProduct = SyncQueueNumberTypeSettingRelateProduct()
            relateProduct.userId = RamStatic.loginAccount.userId
            relateProduct.productUid = product.uid
            relateProduct.queueNumberTypeSettingUid = settingUid
            relateProduct.categoryUid = product.categoryUid
            relateProduct.productName = product.name
            relateProduct.sellPrice = product.sellPrice

            NoticeStore.addRelateProduct(relateProduct)
            // Both lists are refreshed so the category counts and the product rows reflect the new
            // selection.
            categoryAdapter.notifyDataSetChanged()
            mainProductCursorAdapter.notifyDataSetChanged()
        }

        // Must run in onCreate, since every ProductCursorAdapter created later is given this
        // listener.
        setupProductListener()

        NoticeStore.tempRelateProductMap.values.forEach {
            relatedProducts.add(it.deepCopy())
        }
    }

    override fun onDestroy() {
        // Detaches the adapter and closes the cursor before the activity is torn down.
        clearProductCursor()
        super.onDestroy()
        unregisterBus()
    }

    /**
     * On a focus that is not a restore, selects the first category as if it were tapped; with no
     * categories a one-button warning is shown instead.
     */
    override fun shouldRefreshOnFocus(): Boolean {
        super.shouldRefreshOnFocus()
        if (restored) {
            return false
        }

        if (categoryAdapter.count > 0) {
            findViewById<ListView>(R.id.ctg_ls).performItemClick(null, 0, 0)
        } else {
            val warningDialog = WarningDialogFragment.newInstanceFromResource(R.string.product_empty_hint)
            warningDialog.setSingleButtonMode(true)
            warningDialog.showInActivity(this)
        }

        return true
    }

    /**
     * Delivered by the bus from registerBus in onCreate until unregisterBus in onDestroy.
     */
    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        val refreshType = refreshEvent.type
        DebugLog.printChunked("onRefreshEvent type = $refreshType")

        if (isFinishing) {
            return
        }

        // Only these event types trigger a reload
        when (refreshType) {
            16, 17, 22, 10, 11, 12 -> {
            }
            else -> return
        }

        DebugLog.printChunked("onRefreshEvent isActive = $isActive")
        // Set before the check so an event is not lost while inactive; when active it is cleared
        // at once and the reload runs now.
        pendingRefresh = true
        if (isActive) {
            pendingRefresh = false
            scheduleRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            pendingRefresh = false
            scheduleRefresh()
        }
    }
    // endregion

    // region Private Functions

    private fun showCategoryProducts(ctgPosition: Int) {
        // Index into the same list the category adapter shows.
        categoryOption = RamStatic.categoryOptions[ctgPosition]

        // The old cursor is closed and detached before the new query so only one cursor stays
        // open.
        clearProductCursor()

        queryProductCursor()

        mainProductCursorAdapter = ProductCursorAdapter(this, productCursor, false)
        mainProductCursorAdapter.setOnProductDeleteListener(productCursorAdapterListener)
        val mainProductLv = findViewById<ListView>(R.id.product_ls)
        mainProductLv.adapter = mainProductCursorAdapter
        mainProductLv.visibility = View.VISIBLE
    }

    /**
     * Popup callback for a chosen subcategory: the header shows "Parent > Child", using the
     * category's own name when the display name is empty.
     */
    private val subcategoryPopup = object : SubcategoryPopup() {
        override fun showSubcategoryTitle(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val childName = childCategoryOption.geteShopDisplayName()
            val displayName = if (StringUtil.isEmpty(childName)) {
                childCategoryOption.sdkCategory.name
            } else {
                childName
            }

            findViewById<TextView>(R.id.product_ls_header_tv).text = "$parentCategoryName > $displayName"
            findViewById<TextView>(R.id.product_ls_header_tv).visibility = View.VISIBLE

            // runOnUiThread runs the block at once when already on the main thread, otherwise it
            // is posted there.
            runOnUiThread {
                selectCategoryOption(childCategoryOption)

                val productLs = findViewById<ListView>(R.id.product_ls)
                if (productLs.visibility == View.VISIBLE) {
                    productLs.removeFooterView(footerView)
                    if (productLs.adapter.count == 0) {
                        footViewTv.setText(R.string.category_no_product)
                        ViewUtils.addListFooter(productLs, 60, footerView, false)
                    } else {
                        footViewTv.setText(R.string.list_end)
                        ViewUtils.addListFooter(productLs, 60, footerView, true)
                    }
                }
            }
        }
    }

    /**
     * A category with a non-zero parentUid also pulls in its child uids; for example uid 5 with
     * parent 2 queries 5 plus the children of 5, while a category with parentUid 0 queries only
     * its own uid.
     */
    private fun queryProductCursor() {
        val allCtgUids = ArrayList<Long>()
        allCtgUids.add(categoryOption.sdkCategory.uid)
        if (categoryOption.sdkCategory.parentUid != 0L) {
            allCtgUids.addAll(sdkProductManager.queryChildCategoryUids(allCtgUids[0]))
        }

        productCursor = CaseProductService.getInstance().queryProductCursorByCategoryUids(allCtgUids)
    }

    private fun setupProductListener() {
        productCursorAdapterListener = object : OnProductDeleteListener {
            override fun onDelete(productUid: Long) {
                // ClickGuard drops rapid repeated delete taps.
                if (ClickGuard.isFastClick()) {
                    return
                }

                val product = sdkProductManager.queryProductByUid(productUid)
                if (product == null) {
                    showToastRes(R.string.product_has_changed)
                } else {
                    NoticeStore.addCategoryCount(product.uid, product.categoryUid)
                    categoryAdapter.notifyDataSetChanged()
                    mainProductCursorAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The adapter is unbound before the cursor closes so the list never reads a closed cursor.
     */
    private fun clearProductCursor() {
        findViewById<ListView>(R.id.product_ls).adapter = null
        if (productCursor != null && !productCursor!!.isClosed) {
            productCursor!!.close()
            productCursor = null
        }
    }

    private fun selectCategoryOption(categoryOption: SdkCategoryOption) {
        // A categoryUid of null or any non-zero value loads that category; 0 instead selects the
        // first top-level category through a simulated tap, which passes no view, so no popup
        // opens.
        if (categoryOption.categoryUid == null || categoryOption.categoryUid!! != 0L) {
            selectedCategory = categoryOption

            this.categoryOption = categoryOption

            clearProductCursor()

            queryProductCursor()

            mainProductCursorAdapter = ProductCursorAdapter(this, productCursor, false)
            mainProductCursorAdapter.setOnProductDeleteListener(productCursorAdapterListener)
            val mainProductLv = findViewById<ListView>(R.id.product_ls)
            mainProductLv.adapter = mainProductCursorAdapter
            mainProductLv.visibility = View.VISIBLE
        } else {
            selectedCategory = RamStatic.categoryOptions[0]
            findViewById<ListView>(R.id.ctg_ls).performItemClick(null, 0, 0)
        }
    }

    /**
     * Warns the user with a toast, then rebuilds the category list.
     */
    private fun scheduleRefresh() {
        DebugLog.printChunked("syncFlusher")

        runOnUiThread {
            showToastRes(R.string.main_update_warning)
            reloadCategories()
        }
    }

    /**
     * loadCategoriesDefault refreshes RamStatic.categoryOptions; a new adapter is built from it
     * and the first category is selected again, so the product list shows fresh data.
     */
    private fun reloadCategories() {
        runOnUiThread {
            RamStatic.sessionState.loadCategoriesDefault()
            categoryAdapter = CategoryAdapter(this, RamStatic.categoryOptions)
            findViewById<ListView>(R.id.ctg_ls).adapter = categoryAdapter

            if (categoryAdapter.count > 0) {
                findViewById<ListView>(R.id.ctg_ls).performItemClick(null, 0, 0)
            }
        }
    }
    // endregion
}
