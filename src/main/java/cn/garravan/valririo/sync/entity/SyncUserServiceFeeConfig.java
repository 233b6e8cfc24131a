package cn.garravan.valririo.sync.entity;

public class SyncUserServiceFeeConfig extends Entity {
}
