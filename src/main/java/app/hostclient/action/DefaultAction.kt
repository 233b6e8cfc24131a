/*
 * Base handler: handle copies the host reply into the title and delegates to execute, which here
 * returns the default response. Subclasses such as ClearPendingOrderAction override only execute
 * and inherit this flow.
 */
package app.hostclient.action

import app.hostclient.HostCommand
import app.hostclient.HostMessage
import app.hostclient.HostResponse
import cn.valririo.www.hostclient.communication.common.NotifyMessage2

open class DefaultAction : ActionHandler {
    override fun handle(
        actionItem: NotifyMessage2,
        actionResponse: HostResponse,
        actionRequestCallbackData: HostCommand
    ): HostResponse {
        actionItem.title = actionResponse.reply
        return execute(actionItem)
    }

    override fun execute(actionItem: NotifyMessage2): HostResponse {
        return HostResponse.createDefault()
    }

    override fun notify(notifyInfo: HostMessage) {
        ActionHandler.NotifyHelper.publishNotify(this, notifyInfo)
    }

}
