package cn.valririo.www.http.vo;

import java.util.List;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;

/**
 * The result of a sync request: one execute result per item of the sync definition.
 */
public class SyncData {
    private List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults;

    public List<SyncDefinitionItemExecuteResult> getSyncDefinitionItemExecuteResults() {
        return syncDefinitionItemExecuteResults;
    }

    public void setSyncDefinitionItemExecuteResults(List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults) {
        this.syncDefinitionItemExecuteResults = syncDefinitionItemExecuteResults;
    }
}
