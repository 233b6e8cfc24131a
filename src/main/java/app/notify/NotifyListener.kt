/*
 * Single-method callback that receives a HostMessage when a notification arrives.
 */
package app.notify

import app.hostclient.HostMessage

/**
 * 通知监听
 */
interface NotifyListener {
    fun onNotify(notifyInformation: HostMessage)
}
