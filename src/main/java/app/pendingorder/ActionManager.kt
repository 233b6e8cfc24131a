package app.pendingorder

/**
 * What the host-link action handlers call to carry out an action on the local pending orders.
 */
typealias ActionManager = PendingOrderHandler
