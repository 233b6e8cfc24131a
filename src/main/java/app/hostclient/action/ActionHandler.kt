/*
 * Contract for handlers of host action codes. handle receives the host's reply and the original
 * command and produces the response. execute applies a message's payload. notify passes a
 * HostMessage on, and the shared NotifyHelper does this by wrapping the message in a
 * PendingOrderNotifyEvent and posting it on the bus from BusProvider.
 */
package app.hostclient.action

import app.hostclient.HostCommand
import app.hostclient.HostMessage
import app.hostclient.HostResponse
import cn.valririo.www.hostclient.communication.common.NotifyMessage2
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent

interface ActionHandler {
    fun handle(
        actionItem: NotifyMessage2,
        actionResponse: HostResponse,
        actionRequestCallbackData: HostCommand
    ): HostResponse

    fun execute(actionItem: NotifyMessage2): HostResponse
    fun notify(notifyInfo: HostMessage)

    object NotifyHelper {
        // The message is set on a new event, which is then posted as a whole.
        fun publishNotify(handler: ActionHandler, notifyInfo: HostMessage) {
            PendingOrderNotifyEvent().apply {
                setNotifyInformation(
                    notifyInfo
                )
            }.also {
                BusProvider.getInstance().post(
                    it
                )
            }
        }
    }
}
