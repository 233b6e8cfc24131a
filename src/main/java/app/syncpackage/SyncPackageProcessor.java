/*
 * Reads every waiting row of the syncpackage table and groups the rows by package uid. Each group
 * becomes one list of SdkSync objects that is passed to SyncHelper as a single batch, and then
 * those rows are set to state 1. Packages are applied in the order their first row appears by id.
 */
package app.syncpackage;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import app.domain.SyncHelper;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.sync.SyncPackage;

/**
 * Applies the stored sync packages (a batch of syncs sent as one message, type 10001): the
 * waiting syncs (state 0) of each package, in order and as one batch, then marks them done
 * (state 1).
 */
public final class SyncPackageProcessor {
    private static final SyncPackageProcessor INSTANCE = new SyncPackageProcessor();

    private SyncPackageProcessor() {
    }

    public static SyncPackageProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the single instance, so two callers cannot read and apply the same waiting
     * rows at the same time.
     */
    public synchronized void process() {
        Map<Long, List<SyncPackage>> packages = new LinkedHashMap<>();
        for (SyncPackage syncPackage : EntityRows.query(DatabaseHelper.getDatabase(), "syncpackage", "state=?",
                new String[]{"0"}, "id ASC", SyncPackage.class)) {
            // The LinkedHashMap keeps first-seen order. For example, rows id 1 (package A), 2 (B)
            // and 3 (A) give batch A=[1,3] and then B=[2].
            packages.computeIfAbsent(syncPackage.getPackageUid(), k -> new ArrayList<>()).add(syncPackage);
        }
        ContentValues done = new ContentValues();
        done.put("state", 1);
        for (List<SyncPackage> members : packages.values()) {
            List<SdkSync> syncs = new ArrayList<>(members.size());
            for (SyncPackage member : members) {
                SdkSync sync = new SdkSync();
                sync.setUid(member.getUid());
                sync.setSyncTypeNumber(member.getSyncTypeNumber());
                sync.setJson(member.getJson());
                sync.setDatetime(member.getCreatedDatetime());
                syncs.add(sync);
            }
            SyncHelper.getInstance().handleSyncBatch(syncs);
            // Rows are marked only after handleSyncBatch returns. If it throws, this package and
            // the later ones stay at state 0 for the next call, while earlier packages are already
            // marked.
            for (SyncPackage member : members) {
                DatabaseHelper.getDatabase().update("syncpackage", done, "uid=?", new String[]{String.valueOf(member.getUid())});
            }
        }
    }
}
