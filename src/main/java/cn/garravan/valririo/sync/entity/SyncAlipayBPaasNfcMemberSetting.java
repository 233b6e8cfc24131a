/*
 * An Entity with no fields; SyncConfigurationContainer.get, given its class name, would look for
 * an alipaybpaasnfcmembersetting table in any letter case.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAlipayBPaasNfcMemberSetting extends Entity {
}
