package cn.valririo.www.otto;

/**
 * Receive sheets (goods acceptance) changed on the server.
 */
public class AcceptanceNoticeEvent {
}
