/*
 * Entity subtype for promotion coupons that declares no fields of its own.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionCoupon extends Entity {
}
