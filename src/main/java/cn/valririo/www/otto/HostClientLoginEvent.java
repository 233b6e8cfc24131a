package cn.valririo.www.otto;

/**
 * The LAN host client logged in.
 */
public class HostClientLoginEvent {
}
