/*
 * Decodes a ProductStockResult from a message's JSON title and passes it to the ActionManager's
 * applyStockResponse, reporting success whatever that call does. Instances come only from the
 * companion built on the private constructor.
 */
package app.hostclient.action

import app.holder.LazyValue
import app.hostclient.HostResponse
import cn.valririo.www.hostclient.communication.common.NotifyMessage2
import cn.valririo.www.hostclient.manager.ActionManager
import cn.valririo.www.hostclient.objects.ProductStockResult
import cn.valririo.www.util.GsonUtil

/**
 * 库存命令处理
 */
class ProductStockAction private constructor(private val actionManager: ActionManager) : DefaultAction() {

    override fun execute(actionItem: NotifyMessage2): HostResponse {
        actionManager.applyStockResponse(GsonUtil.gson.fromJson(actionItem.title, ProductStockResult::class.java))
        return HostResponse.Success()
    }

    companion object : LazyValue<ProductStockAction, ActionManager>(::ProductStockAction)
}
