/*
 * Entity subtype for a user's fixed pay methods that declares no fields of its own.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserFixedPayMethod extends Entity {
}
