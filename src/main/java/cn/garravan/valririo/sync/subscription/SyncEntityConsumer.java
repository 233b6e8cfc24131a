package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.SyncDefinitionItem;

/**
 * Takes the sync items of an entity that are commands rather than rows: checkConsume acts on the
 * item and answers whether its rows are to be written too.
 */
public interface SyncEntityConsumer {
    boolean checkConsume(SyncDefinitionItem item);
}
