/*
 * Maps integer action codes to the handler that serves each one, filling the map once in init.
 * Many codes share one handler instance. Every handler that takes an ActionManager gets the same
 * one, built from a new PendingOrderManager and PendingOrderConverter. getHandler is a plain map
 * lookup.
 */
package app.hostclient.action

import app.pendingorder.ActionManager
import app.pendingorder.PendingOrderConverter
import app.pendingorder.PendingOrderManager
import action.PendingOrderHandler

class ActionRegistry {
    /**
     * Each code maps to exactly one handler, and a later assignment to the same key would replace
     * an earlier one.
     */
    private val handlers = mutableMapOf<Int, ActionHandler>()

    /**
     * Property initializers run before init in declaration order, so this must stay above init.
     * init reads actionManager at once, so the instance is created during construction rather than
     * deferred.
     */
    private val actionManagerLazy = lazy {
        ActionManager(PendingOrderManager(), PendingOrderConverter())
    }

    private val actionManager get() = actionManagerLazy.value

    init {
        // Each handler that needs one is handed the same actionManager.
        val pendingOrderHandler = PendingOrderHandler.get(actionManager)
        val submitOrderHandler = OrderSubmitAction.get(actionManager)
        val defaultAction = DefaultAction()
        val orderSyncAction = OrderSyncAction()
        val orderRefreshAction = OrderRefreshAction()
        val batchPendingOrderAction = BatchPendingOrderAction(actionManager)

        // Codes 1001 to 1008 all go to the shared pendingOrderHandler.
        handlers[1001] = pendingOrderHandler
        handlers[1002] = pendingOrderHandler
        handlers[1003] = pendingOrderHandler
        handlers[1004] = pendingOrderHandler
        handlers[1005] = pendingOrderHandler
        handlers[1006] = pendingOrderHandler
        handlers[1007] = pendingOrderHandler
        handlers[1008] = pendingOrderHandler


        // Codes 2001, 2002 and 2015 go to the submit handler. Most other 2xxx codes go to
        // pendingOrderHandler.
        handlers[2001] = submitOrderHandler
        handlers[2002] = submitOrderHandler
        handlers[2003] = pendingOrderHandler
        handlers[2004] = defaultAction
        handlers[2005] = defaultAction
        handlers[2006] = PendingOrderDeleteAction.get(actionManager)
        handlers[2007] = pendingOrderHandler
        handlers[2008] = pendingOrderHandler
        handlers[2009] = pendingOrderHandler
        handlers[2010] = pendingOrderHandler
        handlers[2011] = pendingOrderHandler
        handlers[2015] = submitOrderHandler
        handlers[2016] = pendingOrderHandler
        handlers[2012] = pendingOrderHandler
        handlers[2020] = pendingOrderHandler
        handlers[2021] = pendingOrderHandler
        handlers[2100] = pendingOrderHandler
        handlers[2101] = pendingOrderHandler
        handlers[2102] = pendingOrderHandler
        handlers[2103] = pendingOrderHandler

        // Only code 2106 goes to the batch handler.
        handlers[2106] = batchPendingOrderAction

        handlers[2200] = pendingOrderHandler
        handlers[2201] = pendingOrderHandler

        handlers[3002] = orderSyncAction

        handlers[6001] = orderRefreshAction
        handlers[6002] = ClearPendingOrderAction.get(actionManager)

        handlers[3501] = NoOpAction

        handlers[4001] = pendingOrderHandler
        handlers[4002] = pendingOrderHandler
        handlers[4003] = pendingOrderHandler
        handlers[4004] = pendingOrderHandler
        handlers[4005] = pendingOrderHandler
        handlers[4010] = pendingOrderHandler
        handlers[4011] = pendingOrderHandler
        handlers[4012] = pendingOrderHandler
        handlers[5002] = ProductStockAction.get(actionManager)

        handlers[6004] = pendingOrderHandler
        handlers[7001] = defaultAction
        handlers[7002] = defaultAction
        handlers[7005] = defaultAction
        handlers[7006] = defaultAction
        handlers[2210] = pendingOrderHandler
        handlers[2211] = pendingOrderHandler
        handlers[2212] = pendingOrderHandler
    }

    /**
     * Returns null for any code not registered, such as 2013 or 2014, so callers must handle a
     * missing handler.
     */
    fun getHandler(actionCode: Int): ActionHandler? {
        return handlers[actionCode]
    }
}
