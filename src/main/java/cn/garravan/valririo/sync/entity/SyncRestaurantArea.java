/*
 * Entity subtype for restaurant areas that declares no fields of its own.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantArea extends Entity {
}
