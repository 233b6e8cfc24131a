package app.hostclient.action

/**
 * 空命令处理
 *
 * @see DefaultAction
 */
internal object NoOpAction : DefaultAction()
