/*
 * An Entity with no fields; SyncConfigurationContainer.get, given its class name, would look for a
 * paymethodswitch table.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPayMethodSwitch extends Entity {
}
