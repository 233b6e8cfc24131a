/*
 * An Entity with no fields; SyncConfigurationContainer.get, given its class name, would look for a
 * customerprivilegecardrule table.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerPrivilegeCardRule extends Entity {
}
