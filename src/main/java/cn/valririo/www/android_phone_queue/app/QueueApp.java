/*
 * Creates and initialises the PayApp, turns on logging for the iFlytek speech SDK and creates its
 * SpeechUtility with an app id, then runs the ManagerApp start-up.
 */
package cn.valririo.www.android_phone_queue.app;

import cn.valririo.www.app.ManagerApp;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;

import app.brivera.PayApp;

public class QueueApp extends ManagerApp {

    @Override
    public void onCreate() {
        payApp = new PayApp();
        payApp.init();

        // 语音账号信息设置
        Setting.setShowLog(true);

        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");

        super.onCreate();
    }

}
