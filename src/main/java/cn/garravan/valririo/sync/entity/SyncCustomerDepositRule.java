/*
 * An Entity with no fields; SyncConfigurationContainer.get, given its class name, would look for a
 * customerdepositrule table.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerDepositRule extends Entity {
}
