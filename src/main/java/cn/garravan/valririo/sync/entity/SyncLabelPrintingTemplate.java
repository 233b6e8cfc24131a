/*
 * An Entity with no fields; SyncConfigurationContainer.get, given its class name, would look for a
 * labelprintingtemplate table.
 */
package cn.garravan.valririo.sync.entity;

public class SyncLabelPrintingTemplate extends Entity {
}
