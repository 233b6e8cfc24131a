/*
 * An Entity with no fields; SyncConfigurationContainer.get, given its class name, would look for a
 * custompaymethod table.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomPayMethod extends Entity {
}
