package cn.valririo.www.otto;

/**
 * Scheduled product prices changed on the server.
 */
public class ProductPriceScheduleEvent {
}
