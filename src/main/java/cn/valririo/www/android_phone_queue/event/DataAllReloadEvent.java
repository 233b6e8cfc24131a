package cn.valririo.www.android_phone_queue.event;

/**
 * Posted when every list must be read again from the local tables (numbers cleared, a new day).
 */
public class DataAllReloadEvent {
}
