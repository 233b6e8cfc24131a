/*
 * Runs a full-screen queue board for TV mode: it shows the shop name, a clock, a scrolling notice
 * line and a table of queues, rebuilt by refreshQueueList. The table is rebuilt when the window
 * gains focus, when an Otto RefreshEvent of type 30 or 31 arrives, and from a one-minute task on
 * the shared main-thread handler. Other event types play announcements through VoicePlayer.
 * Entering sets the TV-mode flag and shorter SyncHelper intervals. Three quick taps on the top bar
 * undo both and close the screen, and the back key is swallowed.
 */
package cn.valririo.www.android_phone_queue.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.view.MarQueeTextView
import cn.valririo.www.android_phone_queue.view.dialog.TvModeGuideDialog
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import com.squareup.otto.Subscribe
import app.config.ConfigLoader
import app.db.tables.QueueDatabase
import app.nav.TvQueueHelper
import app.nav.ViewUtils
import app.nav.VoicePlayer
import app.logging.DebugLog
import app.queue.state.NoticeStore
import app.operatelog.AppSettings
import app.domain.SyncHelper

class TvMainActivity : BaseActivity() {

    /**
     * Taps on llBar counted toward the three-tap exit; the count goes back to 0 after a third tap
     * or once 1500 ms pass since the first tap.
     */
    private var clickCount: Int = 0
    private var clickStartTime: Long = 0
    private var clickEndTime: Long = 0


    /**
     * Main-looper handler shared by refreshTask and the event handlers; onDestroy clears it so no
     * queued work runs after the activity is gone.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When restored is set, setup stops here with no layout and no bus registration, which is
        // why onDestroy unregisters only when restored is false.
        if (restored) {
            return
        }
        setContentView(R.layout.activity_tv_main)
        BusProvider.getInstance().register(this)
        // Runs before setTvMode(true), so the guide dialog in setupViews only shows when TV mode
        // was off on entry.
        setupViews()
        AppSettings.setTvMode(true)
        SyncHelper.queryIntervalMs = 5000L
        SyncHelper.confirmIntervalMs = 20000L
        // refreshTask is a property initialised at construction, so it already exists when
        // onCreate posts it.
        handler.postDelayed(refreshTask, 60000L)
    }


    /**
     * Every 60 s it compares the first 16 characters of getTimeMorning() and getTimeNow(),
     * refreshes the queue table when they are equal, and then reposts itself.
     */
    private val refreshTask = object : Runnable {
        override fun run() {
            val loggedMorningTime = ClickGuard.getTimeMorning()
            val loggedMorningMinute = loggedMorningTime.substring(0, 16)
            DebugLog.d("xxx${loggedMorningMinute}")

            val morningTime = ClickGuard.getTimeMorning()
            val morningMinute = morningTime.substring(0, 16)
            val nowTime = ClickGuard.getTimeNow()
            val nowMinute = nowTime.substring(0, 16)
            if (morningMinute == nowMinute) {
                refreshQueueList()

            }

            // 重新安排下一次任务
            handler.postDelayed(this, 60000L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!restored) {
            BusProvider.getInstance().unregister(this)
        }
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so the immersive decor is applied again after the screen returns
        // to the foreground.
        getImmersiveDecorView()
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Refreshing on focus means llContent has been laid out, so the row height computed in
            // refreshQueueList is not based on a zero height.
            refreshQueueList()
        }
    }


    fun setupViews() {
        if (!AppSettings.isTvMode()) {
            TvModeGuideDialog.newInstance().show(supportFragmentManager, this.localClassName)
        }
        // Example: taps at 0, 600 and 1200 ms give end − start = 1200 ≤ 1500, so TV mode turns off
        // and the activity finishes. Taps at 0, 1000 and 1800 ms fail the test. The count goes to
        // 0 and the start moves to 1800.
        findViewById<LinearLayout>(R.id.llBar).setOnClickListener {
            clickCount++
            if (clickCount == 1) {
                clickStartTime = System.currentTimeMillis()
                DebugLog.d("xxxx-->start=$clickStartTime")
            }
            if (clickCount == 3) {
                clickEndTime = System.currentTimeMillis()
                DebugLog.d("xxxx-->end=$clickEndTime")
            }
            // 连续点击三次（须在1500毫秒之内点击完成），关闭TV模式
            if (clickCount >= 3) {
                if ((clickEndTime - clickStartTime) <= 1500) {
                    AppSettings.setTvMode(false)
                    SyncHelper.queryIntervalMs = 15000L
                    SyncHelper.confirmIntervalMs = 30000L
                    finish()
                }
                clickCount = 0
            }
            // 距第一次点击超过1500毫秒，重置
            if ((System.currentTimeMillis() - clickStartTime) > 1500) {
                clickCount = 0
                clickStartTime = System.currentTimeMillis();
                DebugLog.d("xxxx-->超过1000ms$clickEndTime")
            }
        }

        findViewById<TextView>(R.id.tvShopName).text = AppSettings.getShopName();
        findViewById<TextClock>(R.id.dataView).format12Hour = "yyyy.MM.dd  EE  HH:mm"
        findViewById<TextClock>(R.id.dataView).format24Hour = "yyyy.MM.dd  EE  HH:mm"
        val content = StringBuilder()
        // Joins the notices with a run of spaces between them but not after the last one; with no
        // notices the marquee gets an empty string.
        for (i in 0 until NoticeStore.notices.size) {
            content.append(NoticeStore.notices[i].content)
            if (i != NoticeStore.notices.size - 1) {
                content.append("                 ") // 添加空格
            }
        }
        findViewById<MarQueeTextView>(R.id.tvVoice).text = content.toString()
        // Only businessType 1 and 8 change the logo, and 8 also changes the bar colours; any other
        // value keeps the layout defaults.
        when (ConfigLoader.businessType) {
            1 -> {
                findViewById<ImageView>(R.id.ivLogo).setBackgroundResource(R.drawable.shop_food)
            }

            8 -> {
                findViewById<ImageView>(R.id.ivLogo).setBackgroundResource(R.drawable.shop_leisure)
                findViewById<LinearLayout>(R.id.llBar).setBackgroundColor(ViewUtils.getColor(R.color.tv_leisure_bg))
                findViewById<LinearLayout>(R.id.bottomLl).setBackgroundColor(ViewUtils.getColor(R.color.tv_leisure_bg))
                findViewById<MarQueeTextView>(R.id.tvVoice).setBackgroundColor(ViewUtils.getColor(R.color.tv_voice_bg))
            }
        }
    }


    private fun refreshQueueList() {
        // Clears the old rows first, so each call rebuilds the whole table from TvQueueHelper
        // instead of adding to it.
        findViewById<LinearLayout>(R.id.llInclude).removeAllViews()
        // Each row is one seventh of llContent's height, for example 700 px gives 100 px. The
        // header row and every queue row share the same params.
        val itemHeight = (findViewById<LinearLayout>(R.id.llContent).height.toFloat() / 7).toInt()
        val headView = LayoutInflater.from(this).inflate(R.layout.list_head_tv, findViewById<LinearLayout>(R.id.llInclude), false)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
        findViewById<LinearLayout>(R.id.llInclude).addView(headView, layoutParams)
        for (listEntity in TvQueueHelper.getTvQueueEntities()) {
            val contentView =
                LayoutInflater.from(this).inflate(R.layout.item_tv, findViewById<LinearLayout>(R.id.llInclude), false)
            findViewById<LinearLayout>(R.id.llInclude).addView(contentView, layoutParams)
            val tvProjectName = contentView.findViewById<TextView>(R.id.tvProjectName);
            val tvCurNumber = contentView.findViewById<TextView>(R.id.tvCurNumber);
            val tvWaitingCount = contentView.findViewById<TextView>(R.id.tvWaitingCount);
            val tvCurQueueNumber = contentView.findViewById<TextView>(R.id.tvCurQueueNumber);

            tvProjectName.text = listEntity.projectName
            tvCurNumber.text = listEntity.currentCallNumber
            tvWaitingCount.text = listEntity.waittingCount.toString()
            tvCurQueueNumber.text = listEntity.currentQueueNumber
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Consumes back so this screen cannot be left with the back key. The three-tap gesture
            // on llBar closes it instead.
            KeyEvent.KEYCODE_BACK -> {
                DebugLog.d("xxx---->click back")
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // 开始刷新排号数据
        if (event.type == 30 || event.type == 31) {
            // Each action is posted to the main handler, so the view changes and speech run on the
            // UI thread whatever thread posted the event.
            handler.post { refreshQueueList() }
        } else if (event.type == 35) {
            // The database lookup runs on the thread that delivered the event. It uses only the
            // first uid, and only the first matching record is announced.
            val records = QueueDatabase.getInstance().queryWhere("uid=?", arrayOf(event.uids[0].toString()))
            handler.post { VoicePlayer.announceQueueNumber(records[0]) }
        } else if (event.type == 36) {
            handler.post { VoicePlayer.speakText(event.getContent()) }
        }
    }

}
