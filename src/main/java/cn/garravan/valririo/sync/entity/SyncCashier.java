package cn.garravan.valririo.sync.entity;

/**
 * A cashier of the shop (uid, userId, jobNumber, name, password, enable); its rows land in the
 * cashier table, which the offline cashier login reads.
 */
public class SyncCashier extends Entity {
}
