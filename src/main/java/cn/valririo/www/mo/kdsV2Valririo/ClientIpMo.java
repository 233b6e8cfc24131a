package cn.valririo.www.mo.kdsV2Valririo;

/**
 * The address of a client on the LAN (from sync type 199).
 */
public class ClientIpMo {
}
