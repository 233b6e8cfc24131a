/*
 * Lets the user pick an industry code, then clears queue-number settings stored for other industry
 * codes before opening MainActivity. Each industry button writes the code to AppSettings and
 * ConfigLoader, then queries the local queue-type table for settings with a different type. If
 * there are none, MainActivity opens at once. Otherwise a confirm dialog leads to a tagged server
 * delete request. The reply arrives over the Otto bus in onHttpResponse, which removes the local
 * rows and moves on only after the server reports success.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.squareup.otto.Subscribe

import app.config.ConfigLoader
import app.db.tables.QueueTypeDao
import app.operatelog.AppSettings

import api.ApiConfig
import api.ApiRequest

import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.queue.SyncQueueNumberTypeSetting

class IndustryChoiceActivity : BaseActivity() {

    /**
     * Reassigned on every industry tap, so onHttpResponse deletes whatever list the latest query
     * produced.
     */
    lateinit var otherIndustrySetting: ArrayList<SyncQueueNumberTypeSetting>

    private val settingDb = QueueTypeDao.getInstance()

    /**
     * Appended to logTag to form the request tag; onHttpResponse matches replies by substring
     * against it.
     */
    private val deleteTag = "delete-queue-number-setting"

    /**
     * finish() removes this screen, so Back from MainActivity does not return here.
     */
    private fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun checkOtherSettings() {
        // Settings left over from other industries
        otherIndustrySetting = settingDb.queryByCondition(
            "type<>?",
            arrayOf(ConfigLoader.businessType.toString())
        )
        // An empty result means nothing to clean up, so the dialog and the network call are
        // skipped.
        if (otherIndustrySetting.size > 0) {
            val fragment = CommonDialogFragment.createWithMessage(
                getString(R.string.title_tips),
                getString(R.string.clear_other_setting)
            )
            fragment.showInActivity(currentActivity)
            // Cancel and close do nothing, so the user stays here and may pick an industry again.
            fragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed(data: Intent?) {
                    deleteSettings(arrayListOf<Long>().apply {
                        for (setting in otherIndustrySetting) {
                            add(setting.uid)
                        }
                    })
                }

                override fun onCancelled() {
                }

                override fun onClosed() {
                }
            })
        } else {
            goToMainActivity()
        }
    }

    /**
     * The server is asked first; local rows are removed only in onHttpResponse on success, so a
     * failed call leaves both sides unchanged.
     */
    fun deleteSettings(deleteUids: ArrayList<Long>) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/delQueueNumberTypeSetting")
        // Copies the shared common parameters so adding the uid list does not alter
        // ApiConfig.commonParams.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["queueNumberTypeSettingUids"] = deleteUids
        val tag = logTag + deleteTag
        val request = ApiRequest<Any?>(url, params, null, tag)
        ManagerApp.getRequestQueue().add(request)
        // Registering the tag lets onHttpResponse accept the reply; the loading indicator is
        // dismissed there.
        addRequestTag(tag)
        showLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industry_choice)
        // Needed for the @Subscribe handler to receive replies; paired with unregister in
        // onDestroy.
        BusProvider.getInstance().register(this)

        findViewById<TextView>(R.id.tvIndustryFood).setOnClickListener {
            // ConfigLoader.businessType must be set before checkOtherSettings, because the query
            // below excludes settings of that code.
            AppSettings.setIndustryCode(1)
            ConfigLoader.businessType = 1
            checkOtherSettings()
        }

        findViewById<TextView>(R.id.tvIndustryBaby).setOnClickListener {
            AppSettings.setIndustryCode(4)
            ConfigLoader.businessType = 4
            checkOtherSettings()
        }

        findViewById<TextView>(R.id.tvIndustryHair).setOnClickListener {
            AppSettings.setIndustryCode(8)
            ConfigLoader.businessType = 8
            checkOtherSettings()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<Any?>) {
        // The bus delivers every response to every subscriber, so replies to requests not issued
        // here are ignored.
        if (!requestTags.contains(data.tag)) return
        when {
            data.tag.contains(deleteTag) -> {
                dismissLoading()
                if (data.isSuccess) {
                    for (setting in otherIndustrySetting) {
                        QueueTypeDao.getInstance().delete(setting)
                    }
                    goToMainActivity()
                } else {
                    // On failure, the base class handles the error and the screen stays open.
                    handleResponse(data)
                }
            }
        }
    }
}
