/*
 * An Entity with no fields; SyncConfigurationContainer.get, given its class name, would look for a
 * passproduct table.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPassProduct extends Entity {
}
