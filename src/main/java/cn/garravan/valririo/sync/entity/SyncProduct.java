package cn.garravan.valririo.sync.entity;

/**
 * A product of the shop (uid, categoryUid, name, barcode, sellPrice, enable, ...); its rows land in
 * the product table, which the product selector reads.
 */
public class SyncProduct extends Entity {
}
