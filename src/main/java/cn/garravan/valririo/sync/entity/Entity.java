package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * Base of the records the server syncs into local tables; the sync engine maps each subclass to
 * its table.
 */
public abstract class Entity implements Serializable {
}
