package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.SelectResult;

/**
 * What the server did for one item of a sync definition: the rows a select returned.
 */
public class SyncDefinitionItemExecuteResult {
    private SelectResult result;

    public SelectResult getResult() {
        return result;
    }
}
